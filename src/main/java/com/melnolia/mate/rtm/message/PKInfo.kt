/*
 * Data carried in a message and read or written as JSON by PKInfoJsonAdapter. Every property is
 * nullable and may be left out. serverTime, startTime, muteStatus and clientType default to 0, and
 * all the others default to null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class PKInfo(
    val accountId: String? = null,
    val roomName: Int? = null,
    val rtcToken: String? = null,
    val pkRecordId: Int? = null,
    val targetRtcToken: String? = null,
    val userId: String? = null,
    val roomType: Int? = null,
    val liveBgImage: String? = null,
    val avatarUrl: String? = null,
    val nickName: String? = null,
    val serverTime: Long? = 0,
    val startTime: Long? = 0,
    val muteStatus: Int? = 0,
    val clientType: Int? = 0,
    val status: Int? = null,
    val newPkRecordId: Int? = null,
)
