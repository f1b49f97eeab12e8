package app.common

import android.content.res.Resources

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

    /** Width over height, so a 9:16 portrait screen gives 0.5625. */
    @JvmStatic
    fun getScreenRatio(): Float = getScreenWidth().toFloat() / getScreenHeight()

    @JvmStatic
    fun getScreenDensityDpi(): Int = Resources.getSystem().displayMetrics.densityDpi

    /** Side of a square picture-wall cell: a third of the screen width. */
    @JvmStatic
    fun getDefaultImageSize(): Int = getScreenWidth() / 3
}
