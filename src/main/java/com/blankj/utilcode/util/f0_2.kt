package com.blankj.utilcode.util

/** JSON text of any object, through utilcodex GsonUtils. */
object f0_2 {
    @JvmStatic
    fun v(obj: Any?): String = GsonUtils.toJson(obj)
}
