/*
 * Live message of type LiveEventType.LiveClose that carries a required channelId and
 * currentOpenCount plus an optional sender.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveCloseMessage(
    sender: MessageSender?,
    val channelId: String,
    val currentOpenCount: Int
) : AbsLiveMessage(
  sender = sender,
  messageType = LiveEventType.LiveClose
)
