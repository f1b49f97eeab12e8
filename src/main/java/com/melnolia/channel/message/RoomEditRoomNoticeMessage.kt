/*
 * Carries an optional sender with a required channelId and RoomNotice under the EditRoomNotice
 * event type, and @JsonClass asks Moshi for a matching JSON adapter.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.melnolia.channel.model.data.RoomNotice
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
class RoomEditRoomNoticeMessage(
  sender: MessageSender?,
  val channelId: String,
  val roomNotice: RoomNotice

) : AbsLiveMessage(sender, LiveEventType.EditRoomNotice)
