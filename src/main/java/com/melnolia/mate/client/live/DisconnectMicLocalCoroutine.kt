package com.melnolia.mate.client.live

import com.melnolia.mate.client.R
import app.common.ResourceUtils
import app.scope2.retry
import app.toast.showShortToast
import app.toast.ToastHelper

/**
 * A system-error toast appears only when retry returns false, with " false" appended.
 */
internal suspend fun disconnectMicLocalCoroutine(block: suspend () -> Boolean) {
    val success = retry(block)
    if (!success) {
        showShortToast(ResourceUtils.getString(R.string.toast_system_error) + " " + success)
    }
}

/**
 * 执行本地断麦操作，失败时提示系统错误
 */
internal suspend fun disconnectMicLocal(
    block: suspend () -> Boolean,
) {
    // Only the Boolean from retry decides the toast; true shows nothing.
    val success = retry(block)
    if (!success) {
        val errorText = ResourceUtils.getString(R.string.toast_system_error) + " " + success
        ToastHelper.showShortToast(errorText)
    }
}
