package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * channelId and currentOpenCount are required in JSON; sender may be absent.
 */
@Keep
@i_2(generateAdapter = true)
class LiveCloseMessage(
    sender: MessageSender?,
    val channelId: String,
    val currentOpenCount: Int
) : AbsLiveMessage(
  sender = sender,
  eventType = LiveEventType.LiveClose
)
