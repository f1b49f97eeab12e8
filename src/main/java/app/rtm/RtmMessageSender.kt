package app.rtm

import app.common.MoshiHelper
import app.logging.Logger
import com.melnolia.mate.rtm.DMenuForMessage
import com.melnolia.mate.rtm.GiftForMessage
import com.melnolia.mate.rtm.MessageBean
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmClient

/**
 * Sends peer messages as MessageBean JSON, whose "type" is what RtmManager dispatches on.
 */
class RtmMessageSender(private val rtmClient: RtmClient) {

    fun sendTextMessage(
        peerId: String,
        type: ChatMessageType,
        msgId: Long?,
        text: String,
        onResult: (Boolean, ErrorInfo?) -> Unit
    ) {
        send(peerId, MessageBean(msgId = msgId, type = type.type, text = text), onResult)
    }

    fun sendActionMessage(
        peerId: String,
        type: ChatMessageType,
        msgId: Long?,
        gift: GiftForMessage,
        onResult: (Boolean, ErrorInfo?) -> Unit
    ) {
        send(peerId, MessageBean(msgId = msgId, type = type.type, gift = gift), onResult)
    }

    /**
     * msgIds is the comma-separated list of server ids the receiver marks as read.
     */
    fun markMessagesRead(peerId: String, msgIds: String, onResult: (Boolean, ErrorInfo?) -> Unit) {
        send(peerId, MessageBean(type = ChatMessageType.MarkRead.type, msgIds = msgIds), onResult)
    }

    fun sendGiftMessage(
        peerId: String,
        gift: GiftForMessage,
        onSuccess: (() -> Unit)?,
        onError: ((ErrorInfo) -> Unit)?
    ) {
        send(peerId, MessageBean(type = ChatMessageType.CallGift.type, gift = gift)) { success, err ->
            if (success) onSuccess?.invoke() else onError?.invoke(err ?: ErrorInfo(-1, "send failed"))
        }
    }

    /**
     * The menu item travels as a JSON string in the message field.
     */
    fun sendDMenuMessage(
        peerId: String,
        dmenu: DMenuForMessage,
        onSuccess: () -> Unit,
        onError: (ErrorInfo) -> Unit
    ) {
        val body = MoshiHelper.getMoshi().adapter(DMenuForMessage::class.java).toJson(dmenu)
        send(peerId, MessageBean(type = ChatMessageType.DMenu.type, message = body)) { success, err ->
            if (success) onSuccess() else onError(err ?: ErrorInfo(-1, "send failed"))
        }
    }

    /**
     * A PK invitation or answer to another host; the PK body travels as a JSON string in the
     * message field.
     */
    fun sendPkMessage(peerId: String, type: Int, body: String, onSuccess: () -> Unit, onError: (ErrorInfo) -> Unit) {
        send(peerId, MessageBean(type = type, message = body)) { success, err ->
            if (success) onSuccess() else onError(err ?: ErrorInfo(-1, "send failed"))
        }
    }

    private fun send(peerId: String, bean: MessageBean, onResult: (Boolean, ErrorInfo?) -> Unit) {
        val json = MoshiHelper.getMoshi().adapter(MessageBean::class.java).toJson(bean)
        rtmClient.sendMessageToPeer(peerId, rtmClient.createMessage(json), object : ResultCallback<Void> {
            override fun onSuccess(v: Void?) {
                Logger.info(RtmManager.TAG, "sendMessageToPeer success: peerId=$peerId, $json")
                onResult(true, null)
            }

            override fun onFailure(err: ErrorInfo) {
                Logger.warn(RtmManager.TAG, "sendMessageToPeer fail: peerId=$peerId, $err, $json")
                onResult(false, err)
            }
        })
    }
}
