package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import re.i_2

/**
 * sender is always null and type is always LiveDetail, while message may never be null.
 */
@Keep
@i_2(generateAdapter = true)
class LiveDetailMessage(
    val message: LiveDetail
) : AbsLiveMessage(sender = null, type = LiveEventType.LiveDetail) {
}
