/*
 * Failure receiver for sending gifts: it logs the channel, gift, quantity, code and message, and
 * forwards the code and message to the optional caller callback. It then shows the message as a
 * short toast.
 */
package room

import app.logging.Logger
import app.toast.ToastHelper
import com.melnolia.mate.live.api.model.Gift

/**
 * 赠送礼物失败接收类
 * @param channelId 要赠送的频道ID
 * @param gift 要赠送的礼物
 * @param quantity 赠送的数量
 * @param onFail 赠送失败回调
 */
internal class RoomManagerSendGiftsFailCallback(
    private val channelId: String,
    private val gift: Gift,
    private val quantity: Int,
    private val onFail: ((Int, String) -> Unit)?
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "sendGifts fail: channelId=$channelId, gift=${gift.let { it.toLogString() }}, quantity=$quantity, code=$errorCode, message=$message")
        onFail?.invoke(errorCode, message)
        // The toast is shown even when no callback was given.
        ToastHelper.showShortToast(message)
    }
}
