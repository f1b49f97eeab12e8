package com.blankj.utilcode.util

import android.app.Application

/** Start-up of utilcodex: hands the application to Utils. */
object o1_2 {
    @JvmStatic
    fun b(app: Application) = Utils.init(app)
}
