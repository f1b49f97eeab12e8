/*
 * Sets up an activity's or dialog's status bar: its colour and alpha, whether content is laid out
 * beneath it, and whether its icons are dark or light. The translucent setups share translucent,
 * which paints a black bar at the given alpha and lets the layout extend under the bar.
 */
package ui.bar

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager

object StatusBarUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // This is the platform's own dimen resource; the height is 0 when the id is not found.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Draws the content under a transparent status bar darkened by [alpha] (0..255); [view] gets the bar height as top padding. */
    @JvmStatic
    fun setTranslucentForView(activity: Activity, alpha: Int, view: View?) {
        translucent(activity.window, alpha)
        // Adds to the existing top padding, so calling this twice on the same view pads it twice.
        view?.setPadding(view.paddingLeft, view.paddingTop + getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    @JvmStatic
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Alpha is inverted here: 0 gives an opaque bar of the colour and 255 a fully transparent
        // one; for example, alpha 55 gives opacity 200.
        window.statusBarColor = Color.argb(255 - alpha, Color.red(color), Color.green(color), Color.blue(color))
    }

    /** Light icons, for a dark status bar. */
    @JvmStatic
    fun setDarkMode(activity: Activity) {
        val decor = activity.window.decorView
        // Clears only the light-status-bar bit and keeps every other flag.
        decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    /** Dark icons, for a light status bar. */
    @JvmStatic
    fun setLightMode(activity: Activity) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    @JvmStatic
    fun applyTo(dialog: Dialog?) {
        // A dialog gets a fully transparent bar (alpha 0) with its layout drawn beneath it; a null
        // dialog or window does nothing.
        dialog?.window?.let { translucent(it, 0) }
    }

    private fun translucent(window: Window, alpha: Int) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.argb(alpha, 0, 0, 0)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
