/*
 * Holds a single system notice string as a SystemNotice-typed live message, converted by Moshi.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class SystemNoticeMessage(
    val notice: String
): AbsLiveMessage(null, LiveEventType.SystemNotice)
