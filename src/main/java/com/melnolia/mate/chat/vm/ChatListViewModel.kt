/*
 * Exposes the locally stored conversation list and keeps it in step with the server and local
 * message storage. Reads go straight to IMReceiver's conversation DAO, either as observable
 * LiveData or synchronously. refreshConversation fetches the list through ChatModel and saves the
 * returned entries as conversations. clearChatData removes one user's messages and conversation
 * locally, then notifies listeners.
 */
package com.melnolia.mate.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnolia.mate.db.conversation.Conversation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import app.chat.message.ChatMessageConverter
import app.chat.message.IMReceiver
import chat.model.ChatApi
import chat.model.ChatModel
import app.network.ApiClient

class ChatListViewModel : ViewModel() {
    private val repository = ChatModel()

    fun observeConversations(): LiveData<List<Conversation>> {
        return IMReceiver.conversationDao.getAllConversations()
    }

    fun getConversations(): List<Conversation>? {
        return IMReceiver.conversationDao.getAllConversationsSync()
    }

    fun refreshConversation() {
        viewModelScope.launch {
            val resp = repository.getChatMessageList()
            // A null response or null vos leaves the stored conversations untouched.
            resp?.vos?.let {
                ChatMessageConverter.saveConversations(it)
            }
        }
    }

    fun deleteChatMessage(targetNumber: String) {
        viewModelScope.launch {
            try {
                val resp = ApiClient.getService(ChatApi::class.java).deleteWordsWithChat(targetNumber)
            } catch (e: Exception) {
                // Other failures are swallowed, but cancellation is rethrown so the coroutine
                // still stops when viewModelScope is cleared.
                if (e is CancellationException) throw e
            }
        }
    }

    fun clearChatData(targetUserId: String) {
        //清空数据库中所有消息表
        IMReceiver.messageStore.deleteByAccount(targetUserId)
        //清除会话列表
        IMReceiver.conversationDao.deleteByTargetUserId(targetUserId)
        // Runs synchronously on the caller's thread, after both deletions.
        IMReceiver.notifyConversationChanged(null)
    }

}
