package com.melnolia.mate.client.live

import app.common.ResourceUtils
import app.scope2.retry
import app.toast.ToastHelper
import com.melnolia.mate.client.R

/**
 * 执行本地断麦操作，失败时提示系统错误
 */
internal suspend fun disconnectMicLocal(
    block: suspend () -> Boolean,
) {
    // Only the Boolean from runRetryWithDefaults decides the toast; true shows nothing.
    val success = retry(block)
    if (!success) {
        val errorText = ResourceUtils.getString(R.string.toast_system_error) + " " + success
        ToastHelper.showShortToast(errorText)
    }
}
