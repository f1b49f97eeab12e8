/*
 * Live message tagged with the LivePublicScreen event type that carries optional text, a required
 * isClose flag and an optional sender.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveCloseChatMessage(
    sender: MessageSender?,
    val text: String?,
    val isClose: Boolean
) : AbsLiveMessage(
  sender = sender,
  messageType = LiveEventType.LivePublicScreen
)
