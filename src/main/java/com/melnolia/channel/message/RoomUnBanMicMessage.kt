package com.melnolia.channel.message

import androidx.annotation.Keep
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass
import app.live.LiveEventType

/**
 * Gives micUser the right to speak again; the counterpart of RoomBanMicMessage.
 */
@Keep
@JsonClass(generateAdapter = true)
class RoomUnBanMicMessage(sender: MessageSender?, val micUser: RoomUser) :
    AbsLiveMessage(sender, LiveEventType.UnBanMic)
