package room

import app.logging.Logger

/**
 * 成功发送直播间消息接收
 * @param channelId 要发送消息的频道ID
 * @param text 消息文本
 * @param onSuccess 发送成功回调
 */
internal class RoomManagerSendLiveMessageSuccessCallback(
    private val channelId: String,
    private val text: String,
    private val onSuccess: ((String) -> Unit)?
) : (String) -> Unit {

    /**
     * message is the service result, not text; text is only logged.
     */
    override fun invoke(message: String) {
        Logger.info("tag_room", "sendLiveMessage success: channelId=$channelId, text=$text")
        onSuccess?.invoke(message)
    }
}
