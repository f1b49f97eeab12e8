/*
 * Chat text event with a nullable sender and text, plus an optional atUsers map that defaults to
 * null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveTextMessage(
    sender: MessageSender?,
    val text: String?,
    val atUsers: Map<String, String>? = null,
) : AbsLiveMessage(
    sender,
    LiveEventType.LiveText
) {
}
