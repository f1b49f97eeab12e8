/*
 * Wraps ChatApi calls made through ApiClient so that any exception becomes a plain false or null
 * result instead of propagating. Before asking the server for the chat list, it reads the newest
 * message from IMReceiver's local store.
 */
package chat.model

import app.chat.message.IMReceiver
import app.logging.Logger
import app.network.ApiClient
import com.melnolia.mate.chat.bean.ChatMessageListResult

class ChatModel {
    suspend fun deleteChatMessage(targetNumber: String): Boolean = try {
        // The result is the Repo's isSuccess flag, and any thrown error is logged and turned into
        // false.
        ApiClient.getService(ChatApi::class.java).deleteWordsWithChat(targetNumber).isSuccess
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.log("deleteChatMessage fail: ${e.message}")
        false
    }

    suspend fun getChatMessageList(): ChatMessageListResult? = try {
        val message = IMReceiver.messageStore.findLatest()
        val params = LinkedHashMap<String, Any>()
        // latestMsgId is sent only when a stored last message has a server id.
        message?.serverId?.let { params["latestMsgId"] = it }
        // With an empty params map the request carries no latestMsgId, and the Repo's data is
        // returned as it is.
        ApiClient.getService(ChatApi::class.java).showChatList(params).data
    } catch (e: Exception) {
        Logger.logException("getChatMessageList", "exception", e)
        null
    }
}
