/*
 * Holds the fields of a received message, deserialized through a Moshi-generated adapter; every
 * property has a default, so keys missing from the JSON take those defaults.
 */
package com.melnolia.mate.rtm

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class PKReceiveMessage(
    val avatar: String? = null,
    val nickName: String? = null,
    val viewerCount: Int = 0,
    val liveType: Int = 1,//直播类型
    val actionType: Int? = null,
    val roomName: String? = null,
    val accountId: String? = null,
    val userId: String = "",
    val pkRecordId: Int? = null,
    val voiceBackground: String = "",
    val bgmUrl: String? = "",
    val isOvertime: Int = 0
)
