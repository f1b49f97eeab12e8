package com.blankj.utilcode.util

/** Process checks, through utilcodex ProcessUtils. */
object t0_2 {
    /** True in the app's main process. */
    @JvmStatic
    fun g(): Boolean = ProcessUtils.isMainProcess()
}
