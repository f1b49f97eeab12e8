/*
 * Live-detail event that wraps a required LiveDetail, with sender fixed to null and type
 * LiveEventType.LiveDetail.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveDetailMessage(
    val message: LiveDetail
) : AbsLiveMessage(sender = null, messageType = LiveEventType.LiveDetail) {
}
