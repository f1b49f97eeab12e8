package com.melnolia.channel.message

import androidx.annotation.Keep
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass
import app.live.LiveEventType

/**
 * Lets the target user write in the chat again; the counterpart of RoomBanInputMessage.
 */
@Keep
@JsonClass(generateAdapter = true)
class RoomUnBanInputMessage(sender: MessageSender?,val targetUserId: String,val targetUserName: String) :
    AbsLiveMessage(sender, LiveEventType.UnBanInput )
