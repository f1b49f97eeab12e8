package app.prinetia

import android.content.Context
import android.net.Uri

internal object PrinetiaUris {
    /**
     * content://<package>.prinetia, the authority the preferences are shared under.
     */
    fun contentUri(context: Context): Uri = Uri.parse("content://" + context.packageName + ".prinetia")
}
