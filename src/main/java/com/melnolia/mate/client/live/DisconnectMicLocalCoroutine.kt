package com.melnolia.mate.client.live

import com.melnolia.mate.client.R
import app.common.ResourceUtils
import app.scope2.retry
import app.toast.showShortToast

/**
 * A system-error toast appears only when runRetry returns false, with " false" appended.
 */
internal suspend fun disconnectMicLocalCoroutine(block: suspend () -> Boolean) {
    val success = retry(block)
    if (!success) {
        showShortToast(ResourceUtils.getString(R.string.toast_system_error) + " " + success)
    }
}
