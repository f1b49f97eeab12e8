/*
 * Event message whose only field is a required MuteMessage; it passes a null sender.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveRefreshMute(
    val message: MuteMessage,
) : AbsLiveMessage(null, LiveEventType.LiveRefreshMute)
