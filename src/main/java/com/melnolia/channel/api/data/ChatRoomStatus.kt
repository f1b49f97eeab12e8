/*
 * Holds a chat room's channel id with its lock, online and public-screen status codes, plus
 * Boolean views over the two mutable codes.
 */
package com.melnolia.channel.api.data

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class ChatRoomStatus (
    @Json(name = "channelId")
    val channelId: String,

    @Json(name = "lockStatus")
    val lockStatus: Int?,

    @Json(name = "onlineStatus")
    var onlineStatus: Int?,

    @Json(name = "publicScreenStatus")
    var publicScreenStatus: Int?) {

    /**
     * Only 1 reads as online; null, 0 or any other value gives false, and setting writes 1 or 0.
     */
    var isOnline: Boolean
        get() = (onlineStatus == 1)
        set(value) {
            onlineStatus = if (value) 1 else 0
        }

    // A status of 0 means the public screen is enabled
    var isPublicScreenEnabled: Boolean
        get() = (publicScreenStatus == 0)
        set(value) {
            publicScreenStatus = if (value) 0 else 1
        }
}
