/*
 * Holds a live message of event type LockSeat that carries only the integer index of the affected
 * seat.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class RoomLockSeatMessage(
    sender: MessageSender?,
    val seatIndex: Int
) : AbsLiveMessage(sender, LiveEventType.LockSeat)
