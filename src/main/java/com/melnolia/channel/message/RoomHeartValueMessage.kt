/*
 * Holds a live message of event type HeartValue, naming a channel and a user together with an
 * integer value.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 * Moshi builds this message's adapter from the constructor parameters, and sender is passed on to
 * AbsLiveMessage.
 */
@Keep
@JsonClass(generateAdapter = true)
class RoomHeartValueMessage(
    sender: MessageSender?,
    val channelId: String,
    val userId: String,
    /**亲密度值*/
    val loverVal: Int
) : AbsLiveMessage(sender, LiveEventType.HeartValue)
