/*
 * Maps each chat message kind to the integer code it carries on the wire; fromType turns a code
 * back into an entry.
 */
package app.rtm

enum class ChatMessageType(val type: Int) {
  Unknown(0),
  Warn(-1),
  AudioCall(2),
  AVCall(3),
  Gift(5),
  Text(11),
  Photo(12),
  Voice(13),
  CallGift(20),
  FinishRTM(30),
  DMenu(31),
  RechargeAmount(32),
  MarkRead(33),

  ReportExceptionLog(100),

  DynamicBanner(101),

  HangUp(103),
  ReceivePK(106),

  RefusePK(107),

  AppPush(108),

  /**
   * 贵族升级推送
   */
  NobleLevelChangePush(109),
  ;
}
