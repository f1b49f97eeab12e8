/*
 * Pairs an optional sender with a required RoomUser micUser under the CloseMic event type, read
 * and written as JSON by RoomCloseMicMessageJsonAdapter.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class RoomCloseMicMessage(
        sender: MessageSender?,
        val micUser: RoomUser
) : AbsLiveMessage(sender, LiveEventType.CloseMic)
