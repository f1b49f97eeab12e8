/*
 * Live message of type LiveCharge that carries only an optional sender; @Keep preserves it through
 * shrinking.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveChargeMessage(sender: MessageSender?) : AbsLiveMessage(
    sender = sender,
    messageType = LiveEventType.LiveCharge
)
