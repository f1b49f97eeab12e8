/*
 * Holds a room notice and its jump link as a RoomNotice-typed live message, converted by Moshi.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class RoomNoticeMessage(val notice: String, val jumpLink: String): AbsLiveMessage(null, LiveEventType.RoomNotice)
