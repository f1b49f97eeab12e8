/*
 * A live-room message naming a target user by id and name. It is tagged BanInput and passes its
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
class RoomBanInputMessage(sender: MessageSender?,val targetUserId: String,val targetUserName: String) :
    AbsLiveMessage(sender, LiveEventType.BanInput )
