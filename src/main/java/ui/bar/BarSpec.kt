/*
 * Immutable description of system bar styling for a screen: bar colors and modes, full-screen and
 * window fitting flags, optional title and status views, and optional keyboard settings.
 */
package ui.bar

import android.view.View

import androidx.annotation.ColorInt

import app.common.ResourceUtils

import com.melnolia.mate.base.R

/**
 * Both colors default to the windowBackground resource, resolved when an instance is built with
 * defaults; null keyboard fields mean no keyboard setting is given.
 */
data class BarSpec(
    @ColorInt val statusBarColor: Int = ResourceUtils.getColor(R.color.windowBackground),
    @ColorInt val navigationBarColor: Int = ResourceUtils.getColor(R.color.windowBackground),
    val statusBarMode: BarMode = BarMode.Dark,
    val navigationBarMode: BarMode = BarMode.Dark,
    val fullScreen: Boolean = false,
    val fitsSystemWindows: Boolean = true,
    val titleBarView: View? = null,
    val statusBarView: View? = null,
    val keyboardEnabled: Boolean? = null,
    val keyboardMode: Int? = null,){

    /**
     * Applied separately to the status and navigation bars, and both default to Dark.
     */
    enum class BarMode {
        FollowSystem,
        Light,
        Dark,
    }

}
