package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * Carries only an optional sender; the event type is fixed by the class.
 */
@Keep
@i_2(generateAdapter = true)
class LiveChargeMessage(sender: MessageSender?) : AbsLiveMessage(
    sender = sender,
    eventType = LiveEventType.LiveCharge
)
