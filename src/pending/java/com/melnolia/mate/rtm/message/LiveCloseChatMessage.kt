package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * Tagged with the public-screen event type rather than one of its own.
 */
@Keep
@i_2(generateAdapter = true)
class LiveCloseChatMessage(
    sender: MessageSender?,
    val text: String?,
    val isClose: Boolean
) : AbsLiveMessage(
  sender = sender,
  eventType = LiveEventType.LivePublicScreen
)
