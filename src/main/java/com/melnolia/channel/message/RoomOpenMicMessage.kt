package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 *
 * 开关麦.
 *
 */
@JsonClass(generateAdapter = true)
@Keep
class RoomOpenMicMessage(sender: MessageSender?, val micUser: RoomUser) : AbsLiveMessage(sender, LiveEventType.OpenMic)
