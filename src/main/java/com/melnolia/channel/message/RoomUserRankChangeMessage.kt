package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 * Tells the room that a member's place on the wealth ranking changed, so the ranking is fetched
 * again.
 */
@Keep
@JsonClass(generateAdapter = true)
class RoomUserRankChangeMessage(
    sender: MessageSender?,
    val channelId: String
) : AbsLiveMessage(sender, LiveEventType.RoomUserRankChange)
