package com.blankj.utilcode.util

import android.app.Activity

/** Activity lookups, through utilcodex ActivityUtils. */
object a_2 {
    /** The activity on top of the stack, or null. */
    @JvmStatic
    fun P(): Activity? = ActivityUtils.getTopActivity()
}
