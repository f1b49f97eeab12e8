/*
 * Declares the message carrying a required MessageInfo, tagged LiveEventType.LiveEndPk, with null
 * passed to AbsLiveMessage.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LivePkEndMessage(
    val message: MessageInfo
) : AbsLiveMessage(null, LiveEventType.LiveEndPk)
