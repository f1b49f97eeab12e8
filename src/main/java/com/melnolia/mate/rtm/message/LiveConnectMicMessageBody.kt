/*
 * Nullable payload for connect-mic messages: a notice type, a channel name and mic details.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class LiveConnectMicMessageBody(
    val noticeType: String?,
    val channelName: String?,
    val liveMicInfo: LiveMicInfo?,
)
