package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 *
 * 屏蔽用户.
 *
 */
@JsonClass(generateAdapter = true)
@Keep
class RoomShieldUserMessage(sender: MessageSender?, val targetUserId: String, val targetUserName: String) : AbsLiveMessage(sender,
    LiveEventType.ShieldUser)
