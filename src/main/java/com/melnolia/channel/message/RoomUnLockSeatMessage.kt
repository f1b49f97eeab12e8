package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 * Unlocks the seat at seatIndex; the counterpart of RoomLockSeatMessage.
 */
@Keep
@JsonClass(generateAdapter = true)
class RoomUnLockSeatMessage(
    sender: MessageSender?,
    val seatIndex: Int
) : AbsLiveMessage(sender, LiveEventType.UnLockSeat)
