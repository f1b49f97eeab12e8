// Stands in for the theme set-up the first commit lacks (written from its caller, AbsBaseActivity.onCreate).
package app.common

import android.app.Activity
import ui.bar.ThemeUtils

object ThemeInitializer {
    /** Applies the app's night mode before the activity creates its views. */
    fun initialize(activity: Activity) {
        ThemeUtils.getInstance().init(activity.application)
    }
}
