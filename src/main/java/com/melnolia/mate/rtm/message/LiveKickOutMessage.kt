/*
 * A kick-out event wrapping a required CallHangUpMessage, with no sender, tagged
 * LiveEventType.LiveOut.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class LiveKickOutMessage(val message: CallHangUpMessage) :AbsLiveMessage
(null, LiveEventType.LiveOut)
