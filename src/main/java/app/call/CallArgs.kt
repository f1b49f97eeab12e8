package app.call

import com.melnolia.mate.live.call.message.CallMessage

/**
 * 通话参数：呼叫消息与 RTC 令牌。
 */
data class CallArgs(
    val callMessage: CallMessage,
    val rtcToken: String
)
