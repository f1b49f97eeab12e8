package app.update

import android.content.Intent
import android.net.Uri
import foundation.getApplication

object MarketLauncher {
    /**
     * Opens this app's page in the store app, or in the browser when no store app handles it.
     */
    fun openMarket() {
        val context = getApplication()
        val packageName = context.packageName
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (market.resolveActivity(context.packageManager) != null) {
            context.startActivity(market)
        } else {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
