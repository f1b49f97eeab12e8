/*
 * Follow event that holds an optional sender, passed on with type LiveEventType.LiveFollow, and an
 * optional target that defaults to null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveFollowMessage(
    sender: MessageSender?,
    val target: FollowTarget? = null
) : AbsLiveMessage(
    sender = sender,
    messageType = LiveEventType.LiveFollow
)
