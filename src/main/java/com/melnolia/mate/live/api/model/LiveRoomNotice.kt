/*
 * Carries the room and system notice texts plus a URL string, each defaulting to null when absent
 * from JSON.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.melnolia.mate.rtm.message.TextI18N
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LiveRoomNotice(
    val roomNoticeMap: TextI18N? = null,
    val sysNoticeMap: TextI18N? = null,
    val urlModel: String? = null,
)
