package room

import app.logging.Logger
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.live.api.model.GifResult
import com.melnolia.mate.live.api.model.Gift

/**
 * 成功赠送礼物接收类
 * @param channelId 要赠送的频道ID
 * @param gift 要赠送的礼物
 * @param quantity 赠送的数量
 * @param targetUserIds 被赠送的用户ID列表
 * @param users 被赠送的用户列表
 * @param onSuccess 赠送成功回调
 */
internal class RoomManagerSendGiftsSuccessCallback(
    private val channelId: String,
    private val gift: Gift,
    private val quantity: Int,
    private val targetUserIds: List<String>,
    private val users: List<RoomUser>,
    private val onSuccess: (() -> Unit)?
) : (GifResult) -> Unit {

    override fun invoke(result: GifResult) {
        Logger.info("tag_room", "sendGifts success: channelId=$channelId, gift=${gift.let { it.toLogString() }}, quantity=$quantity," +
                " targetUserIds=$targetUserIds, result=${result.let { it.toLogString() }}")
        // The gift message goes to the users list, not targetUserIds, which is only logged; it is
        // sent before onSuccess runs.
        RoomManager.sendGift(users, gift, quantity)
        onSuccess?.invoke()
    }

}
