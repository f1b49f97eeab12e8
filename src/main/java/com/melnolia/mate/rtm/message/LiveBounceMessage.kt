/*
 * Wraps a LiveBounce payload as a live message of event type LiveBounce.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class LiveBounceMessage(
    val message: LiveBounce
) : AbsLiveMessage(
    null, LiveEventType.LiveBounce
)
