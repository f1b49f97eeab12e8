package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 *
 * 开关公屏.
 *
 */
@JsonClass(generateAdapter = true)
@Keep
class RoomOpenPublicScreenMessage(sender: MessageSender?, val channelId: String) : AbsLiveMessage(sender, LiveEventType.OpenPublicScreen)
