package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 *
 * 锁房: tells the members that the room was locked.
 *
 */
@JsonClass(generateAdapter = true)
@Keep
class RoomLockChannelMessage(sender: MessageSender?, val channelId: String) : AbsLiveMessage(sender, LiveEventType.LockChannel)
