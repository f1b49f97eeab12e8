/*
 * Failure receiver for sending a room text message: it logs the channel, message text, code and
 * message, then forwards the code and message to the optional caller callback.
 */
package room

import app.logging.Logger

/**
 * 发送直播间消息失败接收
 * @param channelId 要发送消息的频道ID
 * @param text 消息文本
 * @param onFail 发送失败回调
 */
internal class RoomManagerSendLiveMessageFailCallback(
    private val channelId: String,
    private val text: String,
    private val onFail: ((Int, String) -> Unit)?
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "sendLiveMessage fail: channelId=$channelId, text=$text, code=$errorCode, message=$message")
        onFail?.invoke(errorCode, message)
    }
}
