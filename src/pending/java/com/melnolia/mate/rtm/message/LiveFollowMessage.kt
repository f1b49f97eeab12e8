package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * type is always LiveFollow, sender may be null, and target is null when left out.
 */
@Keep
@i_2(generateAdapter = true)
class LiveFollowMessage(
    sender: MessageSender?,
    val target: FollowTarget? = null
) : AbsLiveMessage(
    sender = sender,
    type = LiveEventType.LiveFollow
)
