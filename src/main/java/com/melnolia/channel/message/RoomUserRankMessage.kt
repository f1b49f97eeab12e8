package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

/**
 * The room's wealth rank as the server pushes it; the rank view shows wealthRankUsers.
 */
@Keep
@JsonClass(generateAdapter = true)
class RoomUserRankMessage(sender: MessageSender?,
                          val channelId: String,
                          val wealthRankUsers: List<RoomUser>?) : AbsLiveMessage(sender, LiveEventType.RoomUserRank)
