/*
 * Live-enter event that holds only an optional sender and passes it on with type
 * LiveEventType.LiveEnter.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveEnterMessage(
    sender: MessageSender?
) : AbsLiveMessage(
    sender = sender,
    messageType = LiveEventType.LiveEnter
)
