/*
 * Live message of type LiveConnectMic whose payload is an optional LiveConnectMicMessageBody; its
 * sender is always null.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class LiveConnectMicMessage(val message: LiveConnectMicMessageBody?) : AbsLiveMessage(
  sender = null,
  messageType = LiveEventType.LiveConnectMic
) {
  /**
   * String constants on the class; nothing within this class reads them.
   */
  companion object {
    const val Invite = "invite"
    const val Accept = "accept"
    const val Disconnect = "disconnect"
    const val Mute = "mute"
    const val UnMute = "unmute"
    const val Instability = "instability"
    const val Recover = "recover"
    const val JoinSuccess = "join_success"
    const val JoinFail = "join_fail"
  }
}
