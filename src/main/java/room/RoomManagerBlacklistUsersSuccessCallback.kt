/*
 * Success receiver for a blacklist fetch: it logs only the channel id, not the result, then hands
 * the result, which may be null, to the optional caller callback.
 */
package room

import app.logging.Logger
import com.melnolia.channel.api.data.BlacklistUsersResult

/**
 * 成功获取黑名单列表接收
 * @param channelId 要获取黑名单列表的频道ID
 * @param onSuccess 获取成功回调
 */
internal class RoomManagerBlacklistUsersSuccessCallback(
    private val channelId: String,
    private val onSuccess: ((BlacklistUsersResult?) -> Unit)?
) : (BlacklistUsersResult?) -> Unit {

    override fun invoke(blacklistUsersResult: BlacklistUsersResult?) {
        Logger.info("tag_room", "getBlacklistUsers success: channelId=$channelId")
        onSuccess?.invoke(blacklistUsersResult)
    }
}
