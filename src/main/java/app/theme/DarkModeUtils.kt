package app.theme

import android.content.Context
import android.content.res.Configuration

object DarkModeUtils {
    fun isDarkModeOf(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
