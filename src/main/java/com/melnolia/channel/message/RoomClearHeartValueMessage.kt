/*
 * A live-room message carrying a channel id string. It is tagged ClearHeartValue and passes its
 * sender, which may be null, to AbsLiveMessage.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass
import app.live.LiveEventType

@Keep
@JsonClass(generateAdapter = true)
class RoomClearHeartValueMessage(sender: MessageSender?, val channelId: String) :
    AbsLiveMessage(sender, LiveEventType.ClearHeartValue)
