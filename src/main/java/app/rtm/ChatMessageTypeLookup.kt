/*
 * Resolves an integer code from an incoming message into its ChatMessageType entry by comparing it
 * against each entry's type value in turn.
 */
package app.rtm

/**
 * A code with no matching entry, such as 4, yields Unknown. Code 0 has no branch of its own but
 * still reaches Unknown through the else case. A new enum entry also needs a branch here, or its
 * code maps to Unknown.
 */
fun fromType(type: Int): ChatMessageType {
  return when (type) {
    ChatMessageType.Warn.type -> ChatMessageType.Warn
    ChatMessageType.AudioCall.type -> ChatMessageType.AudioCall
    ChatMessageType.AVCall.type -> ChatMessageType.AVCall
    ChatMessageType.Gift.type -> ChatMessageType.Gift
    ChatMessageType.Text.type -> ChatMessageType.Text
    ChatMessageType.Photo.type -> ChatMessageType.Photo
    ChatMessageType.Voice.type -> ChatMessageType.Voice
    ChatMessageType.CallGift.type -> ChatMessageType.CallGift
    ChatMessageType.FinishRTM.type -> ChatMessageType.FinishRTM
    ChatMessageType.DMenu.type -> ChatMessageType.DMenu
    ChatMessageType.ReportExceptionLog.type -> ChatMessageType.ReportExceptionLog
    ChatMessageType.DynamicBanner.type -> ChatMessageType.DynamicBanner
    ChatMessageType.RechargeAmount.type -> ChatMessageType.RechargeAmount
    ChatMessageType.ReceivePK.type -> ChatMessageType.ReceivePK
    ChatMessageType.RefusePK.type -> ChatMessageType.RefusePK
    ChatMessageType.HangUp.type -> ChatMessageType.HangUp
    ChatMessageType.AppPush.type -> ChatMessageType.AppPush
    ChatMessageType.MarkRead.type -> ChatMessageType.MarkRead
    ChatMessageType.NobleLevelChangePush.type -> ChatMessageType.NobleLevelChangePush
    else -> ChatMessageType.Unknown
  }
}
