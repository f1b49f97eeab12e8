package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 *
 * 送出麦位上的表情.
 *
 */
@JsonClass(generateAdapter = true)
@Keep
class RoomSeatEmojiMessage(sender: MessageSender?, val micUser: RoomUser, val emoji: EmojiData) : AbsLiveMessage(sender,
    LiveEventType.SeatEmoji)
