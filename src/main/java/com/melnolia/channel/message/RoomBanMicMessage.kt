/*
 * A live-room message carrying one RoomUser as micUser. It is tagged BanMic and passes its sender,
 * which may be null, to AbsLiveMessage.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass
import app.live.LiveEventType

@Keep
@JsonClass(generateAdapter = true)
class RoomBanMicMessage(sender: MessageSender?, val micUser: RoomUser) :
    AbsLiveMessage(sender, LiveEventType.BanMic)
