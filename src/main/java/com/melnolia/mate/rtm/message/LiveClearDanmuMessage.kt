/*
 * Live message of type LiveClearDanmu with just an optional sender, handled by
 * LiveClearDanmuMessageJsonAdapter.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveClearDanmuMessage(sender: MessageSender?) : AbsLiveMessage(
  sender = sender,
  messageType = LiveEventType.LiveClearDanmu
)
