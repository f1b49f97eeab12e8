/*
 * Pairs an optional sender with a required channelId and an Int roomDiamonds under the
 * RoomDiamonds event type, mapped by RoomDiamondsMessageJsonAdapter.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class RoomDiamondsMessage(
  sender: MessageSender?,
  val channelId: String,
  val roomDiamonds: Int
) : AbsLiveMessage(sender, LiveEventType.RoomDiamonds) {

}
