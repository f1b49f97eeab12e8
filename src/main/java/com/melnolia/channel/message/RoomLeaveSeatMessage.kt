/*
 * Holds a live message of event type LeaveSeat that carries the RoomUser leaving a seat, together
 * with an optional sender.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class RoomLeaveSeatMessage(
    sender: MessageSender?,
    val micUser: RoomUser

) : AbsLiveMessage(sender, LiveEventType.LeaveSeat)
