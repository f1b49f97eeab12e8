package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

/**
 * Holds a call hang-up message; only callApi is required, and CallHangUpMessageJsonAdapter reads
 * and writes it.
 */
@Keep
@JsonClass(generateAdapter = true)
data class CallHangUpMessage(
    val roomName:String?,
    val roomNumber:String?,
    val userNumber:String?,
    val anchorNumber:String?,
    val callApi :Boolean,
    val textI18N: TextI18N?
)
