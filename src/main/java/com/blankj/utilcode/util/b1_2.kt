package com.blankj.utilcode.util

/** Screen size in pixels, through utilcodex ScreenUtils. */
object b1_2 {
    @JvmStatic
    fun g(): Int = ScreenUtils.getScreenHeight()

    @JvmStatic
    fun i(): Int = ScreenUtils.getScreenWidth()
}
