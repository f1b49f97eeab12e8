/*
 * Wraps a server response as a code, message and data payload. Only a code of exactly 200 counts
 * as success; any other code, including null, counts as failure.
 */
package com.melnolia.mate.auge

import androidx.annotation.Keep

import app.common.ResourceUtils

import com.melnolia.mate.R

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Repo<T>(
    val code: Int? = null,
    val message: String? = null,
    val data: T? = null
) {

    fun isFailure() = code == null || code != 200

    val isSuccess: Boolean
        get() = code != null && code == 200

    /**
     * Falls back to the localized system-error string when the server sent no message.
     */
    fun messageEx() = message ?: ResourceUtils.getString(R.string.toast_system_error)
}
