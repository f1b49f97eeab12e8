package com.blankj.utilcode.util

import android.app.Activity

/** System bar helpers, through utilcodex BarUtils. */
object f {
    /** Dark navigation-bar buttons on a light bar when isLightMode. */
    @JvmStatic
    fun A(activity: Activity, isLightMode: Boolean) = BarUtils.setNavBarLightMode(activity, isLightMode)
}
