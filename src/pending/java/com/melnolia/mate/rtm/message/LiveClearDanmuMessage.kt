package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * Like the charge message, this carries only an optional sender.
 */
@Keep
@i_2(generateAdapter = true)
class LiveClearDanmuMessage(sender: MessageSender?) : AbsLiveMessage(
  sender = sender,
  eventType = LiveEventType.LiveClearDanmu
)
