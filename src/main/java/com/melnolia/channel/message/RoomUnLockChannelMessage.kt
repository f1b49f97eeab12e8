package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 *
 * 解锁房间: tells the members that the room was unlocked.
 *
 */
@JsonClass(generateAdapter = true)
@Keep
class RoomUnLockChannelMessage(sender: MessageSender?, val channelId: String) : AbsLiveMessage(sender, LiveEventType.UnLockChannel)
