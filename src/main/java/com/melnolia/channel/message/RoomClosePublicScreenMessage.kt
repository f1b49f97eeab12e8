/*
 * Holds an optional sender and a required channelId under the ClosePublicScreen event type,
 * converted to JSON by RoomClosePublicScreenMessageJsonAdapter.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class RoomClosePublicScreenMessage(sender: MessageSender?, val channelId: String) :
    AbsLiveMessage(sender, LiveEventType.ClosePublicScreen)
