/*
 * Holds a live message of event type RoomOnlineCount with a channel id and an integer online
 * count. Moshi builds its adapter from these constructor parameters.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class RoomOnlineCountMessage(sender: MessageSender?,
                             val channelId:String,
                             val onlineCount:Int) : AbsLiveMessage(sender, LiveEventType.RoomOnlineCount)
