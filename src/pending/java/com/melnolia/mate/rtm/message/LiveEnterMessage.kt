package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * Only sender varies, and it may be null, while type is always LiveEnter.
 */
@Keep
@i_2(generateAdapter = true)
class LiveEnterMessage(
    sender: MessageSender?
) : AbsLiveMessage(
    sender = sender,
    type = LiveEventType.LiveEnter
)
