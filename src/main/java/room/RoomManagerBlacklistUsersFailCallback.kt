/*
 * Failure receiver for a blacklist fetch: it logs the channel id, code and message, then passes
 * the code and message unchanged to the optional caller callback.
 */
package room

import app.logging.Logger

/**
 * 获取黑名单列表失败接收
 * @param channelId 要获取黑名单列表的频道ID
 * @param onFail 获取失败回调
 */
internal class RoomManagerBlacklistUsersFailCallback(
    private val channelId: String,
    private val onFail: ((Int, String) -> Unit)?
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "getBlacklistUsers fail: channelId=$channelId, code=$errorCode, message=$message")
        onFail?.invoke(errorCode, message)
    }
}
