package com.blankj.utilcode.util

/** App life-cycle actions, through utilcodex AppUtils. */
object d_2 {
    /** Finishes every activity and ends the process. */
    @JvmStatic
    fun a() = AppUtils.exitApp()

    /** Restarts the app from its launcher activity; isKillProcess ends the old process. */
    @JvmStatic
    fun g0(isKillProcess: Boolean) = AppUtils.relaunchApp(isKillProcess)
}
