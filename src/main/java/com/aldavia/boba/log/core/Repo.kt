package com.aldavia.boba.log.core

import androidx.annotation.Keep

/**
 * Only code 200 counts as success; msg and data are ignored.
 */
@Keep
data class Repo<T>(
    val msg: String = "",
    val code: Int = 0,
    val data: T? = null
) {
    /**
     * 检测请求是否成功
     *
     * @return code 为 200 时返回 true.
     */
    val isSuccessful: Boolean
        get() = code == 200
}
