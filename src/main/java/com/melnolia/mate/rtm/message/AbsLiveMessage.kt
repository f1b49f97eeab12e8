/*
 * Turns a raw realtime JSON payload into a typed live-room message. The companion's fromJson reads
 * only the "type" field first, picks the matching concrete subclass and parses the whole payload
 * again into that class with the shared Moshi instance. Types not listed in the branch go to a
 * caller-supplied callback. Each instance keeps its sender and the wire type string, which
 * isNotify and the dispatch both compare against LiveEventType values.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import app.live.LiveEventType
import app.logging.Logger
import app.common.MoshiHelper
import org.json.JSONObject

@Keep
abstract class AbsLiveMessage(val sender: MessageSender?, messageType: LiveEventType) {
  /**
   * Stores the wire string rather than the enum, so it can be compared directly with the "type"
   * field of incoming JSON.
   */
  val type: String = messageType.type

  /**
   * Yields an empty string when either the sender or its userId is null, so callers never get
   * null.
   */
  fun getSenderId() = sender?.userId ?: ""

  /**
   * Only the banner type counts as a notification.
   */
  fun isNotify() = type == LiveEventType.LiveBanner.type

  companion object {
    /**
     * Returns null in four cases: empty input, malformed JSON, a failed subclass parse, or an
     * unknown type with no callback result. It never throws.
     */
    fun fromJson(json: String?, fromProjectJson: ((String) -> AbsLiveMessage?)? = null): AbsLiveMessage? {
      if (json.isNullOrEmpty()) {
        Logger.debug("AbsLiveMessage fromJson fail: json is empty")
        return null
      }
      try {
        // This first parse reads only the type; the matched branch below parses the full string
        // again into the concrete class.
        val type = JSONObject(json).optString("type")
        return when (type) {
          // 文本
          LiveEventType.LiveText.type -> json.parseJson<LiveTextMessage>()
          // 进入房间
          LiveEventType.LiveEnter.type -> json.parseJson<LiveEnterMessage>()
          // 退出房间
          LiveEventType.LiveExit.type -> json.parseJson<LiveExitMessage>()
          // 礼物
          LiveEventType.LiveGift.type -> json.parseJson<LiveGiftMessage>()
          // 充值
          LiveEventType.LiveCharge.type -> json.parseJson<LiveChargeMessage>()
          LiveEventType.LiveBanner.type -> json.parseJson<LiveBannerMessage>()
          LiveEventType.GameState.type -> json.parseJson<GameStateMessage>()
          LiveEventType.LiveBounce.type -> json.parseJson<LiveBounceMessage>()
          // 房间信息
          LiveEventType.LiveDetail.type -> json.parseJson<LiveDetailMessage>()
          // 踢出房间
          LiveEventType.LiveOut.type -> json.parseJson<LiveKickOutMessage>()
          // 公屏
          LiveEventType.LivePublicScreen.type -> json.parseJson<LiveCloseChatMessage>()
          // pk 开始
          LiveEventType.LiveBeginPk.type -> json.parseJson<LivePkStartMessage>()
          // pk 结束
          LiveEventType.LiveEndPk.type -> json.parseJson<LivePkEndMessage>()
          // pk 贡献值
          LiveEventType.LivePkContribution.type -> json.parseJson<LivePkContributionMessage>()
          // 刷新静音开关
          LiveEventType.LiveRefreshMute.type -> json.parseJson<LiveRefreshMute>()
          // pk 状态变更
          LiveEventType.PkStateChange.type -> json.parseJson<LivePkStateChangeMessage>()
          // 用户信息更新
          LiveEventType.LiveUserInfo.type -> json.parseJson<LiveUserInfoMessage>()
          // 系统消息
          LiveEventType.SystemNotice.type -> json.parseJson<SystemNoticeMessage>()
          // 房间通知
          LiveEventType.RoomNotice.type -> json.parseJson<RoomNoticeMessage>()
          // 关注
          LiveEventType.LiveFollow.type -> json.parseJson<LiveFollowMessage>()
          // 直播关闭
          LiveEventType.LiveClose.type -> json.parseJson<LiveCloseMessage>()
          LiveEventType.LiveWishListChange.type -> json.parseJson<LiveWishListChangeMessage>()
          // 礼物墙
          LiveEventType.GiftWallNotice.type -> json.parseJson<GiftWallMessage>()
          // 粉丝团消息
          LiveEventType.FanClubNotice.type -> json.parseJson<FansClubMessage>()
          // 连麦消息
          LiveEventType.LiveConnectMic.type -> json.parseJson<LiveConnectMicMessage>()
          // 清空弹幕
          LiveEventType.LiveClearDanmu.type -> json.parseJson<LiveClearDanmuMessage>()
          else -> {
            // Lets a caller handle types this switch does not list; with no callback the result is
            // null and gets logged.
            val result = fromProjectJson?.invoke(json)
            if (result == null) {
              Logger.info("tag", "AbsLiveMessage fromJson fail: $type")
            }
            result
          }
        }
      } catch (ex: Exception) {
        // Catches errors such as malformed JSON from JSONObject; execution then falls through to
        // the null return below.
        Logger.warn("tag", "AbsLiveMessage fromJson fail", ex)
      }
      return null
    }

    /** Parses the JSON with the shared Moshi instance; blank input or a parse error yields null. */
    private inline fun <reified T> String?.parseJson(): T? {
      // Blank input returns null before Moshi sees it, so no parse error is logged for it.
      if (this == null || this.isBlank()) {
        return null
      }
      return try {
        MoshiHelper.getMoshi().adapter(T::class.java).fromJson(this)
      } catch (e: Exception) {
        Logger.error("JsonUtil", "fromJson parse failed!!!", e)
        null
      }
    }
  }
}
