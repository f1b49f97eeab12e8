/*
 * Holds an optional sender plus required channelId and channelName strings under the EditRoomName
 * event type, mapped by RoomEditRoomNameMessageJsonAdapter.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class RoomEditRoomNameMessage(
        sender: MessageSender?,
        val channelId: String,
        val channelName: String
) : AbsLiveMessage(sender, LiveEventType.EditRoomName)
