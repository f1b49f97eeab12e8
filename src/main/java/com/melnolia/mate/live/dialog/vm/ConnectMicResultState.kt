package com.melnolia.mate.live.dialog.vm

import com.melnolia.mate.live.api.model.ConnectMicResult

/**
 * The co-host mic request list: data on success, else the error code and message.
 */
data class ConnectMicResultState(
    val data: ConnectMicResult? = null,
    val code: Int? = null,
    val message: String? = null
)
