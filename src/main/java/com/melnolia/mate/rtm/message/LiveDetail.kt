/*
 * Holds room details for a live-detail message; clientType defaults to 0 when omitted but may
 * still be explicitly null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LiveDetail(
    val roomName: String?,
    val chatNumber: String?,
    val roomNumber: String?,
    val accountId: String?,
    val clientType: Int? = 0
)
