/*
 * Holds the state of one chat screen with a single target user and sends chat actions through the
 * shared IMReceiver object, the ChatApi HTTP service and the RTM session. Most methods read the
 * target id from conversation and either return early, throw through `!!` or fall back to an empty
 * string when it is missing. Sending writes the message locally under a generated unique key,
 * reports it over HTTP, then pushes the server's text over RTM and records the send state.
 * getChatMessage advances the paging fields, and results and errors reach the UI through LiveData,
 * mostly via status.
 */
package com.melnolia.mate.chat.vm

import app.account.UserManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import chat.model.ChatApi
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.bean.ChatMessageResult
import com.melnolia.mate.db.conversation.Conversation
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import app.ui2.ConsumableValue
import app.chat.message.ChatMessageConverter
import app.chat.message.IMReceiver
import io.agora.rtm.ErrorInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.Logger
import chat.message.Message2
import app.network.ApiClient
import app.network.ErrorRepo
import retrofit2.HttpException
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.scope2.AppScope
import token.TokenGenerator

class ChatViewModel : ViewModel() {
    private val tag = "ChatViewModel"
    var conversation: Conversation? = null
        set(value) {
            // The receiver's current conversation is updated before the backing field, so both
            // always hold the same value after each assignment.
            IMReceiver.currentConversation = value
            field = value
        }

    private val mutableUserInfo = MutableLiveData<UserInfo>()
    var userInfo: LiveData<UserInfo> = mutableUserInfo

    /**
     * Starts as null and is only posted by loadUserInfo's failure callback, wrapped so an observer
     * can consume each error once.
     */
    private val mutableMessageResult = MutableLiveData<ConsumableValue<ErrorRepo>>(null)
    var messageResult: LiveData<ConsumableValue<ErrorRepo>> = mutableMessageResult

    private val mutableToggleState = MutableLiveData<Boolean>()
    var toggleState: LiveData<Boolean> = mutableToggleState

    private val mutableActionEvent = MutableLiveData<Any?>()
    var actionEvent: LiveData<Any?> = mutableActionEvent

    private val mutableStatus = MutableLiveData<ErrorRepo>()
    var status: LiveData<ErrorRepo> = mutableStatus

    /**
     * Posted after every page request, success or failure: true when the newest page was requested
     * (maxId null), false for an older page.
     */
    val readEvent = UnPeekLiveData<Boolean>()
    var loading = false
    var hasMore = true
    /**
     * Starts at 1 and changes only in getChatMessage; it is compared with the server's page count
     * but is not sent in the request.
     */
    var pageNum = 1
        private set

    val userInfoValue: UserInfo?
        get() = mutableUserInfo.value

    /**
     * 不传msgIds则标记全部未读为已读
     */
    fun markMessagesRead(vararg msgIds: Long) {
        // Runs on AppScope rather than viewModelScope, so the work is not tied to this view
        // model's lifetime. With no ids, the server ids of stored messages with read status 1 for
        // the target and current user are joined; ids 4 and 9 become "4,9". A missing current user
        // fails the `!!` inside the try and is only logged.
        val targetUserID = conversation?.targetUserId ?: return
        AppScope.launch(Dispatchers.IO) {
            try {
                val idStr = if (msgIds.isNotEmpty()) {
                    msgIds.joinToString(",")
                } else {
                    IMReceiver.messageStore.findByUidsAndReadStatus(
                        targetUserID,
                        UserManager.userInfo?.userId!!,
                        1
                    ).joinToString(",") { it.serverId.toString() }
                }
                // With no RTM session the call is skipped; the callback's outcome is only logged.
                RtmManager.session?.markMessagesRead(targetUserID, idStr) { success, error ->
                    Logger.verbose("setRead", "${success} ${error}")
                }
            } catch (e: Exception) {
                Logger.exception("getChatMessageDetail fail: " + e.message, e)
            }
        }

    }

    /**
     * Marks messages read three ways: over RTM (markMessagesRead starts its own coroutine, so it
     * is not awaited here), in the receiver, and over HTTP. The HTTP body gets "ids" only when ids
     * were given. An HttpException posts its status code; any other failure posts code -1.
     */
    fun markInMessageRead(vararg ids: Long) {
        val userID = conversation?.targetUserId ?: return
        viewModelScope.launch {
            try {
                markMessagesRead(*ids)
                IMReceiver.markMessagesRead(userID, *ids)
                ApiClient.getService(ChatApi::class.java)
                    .readMessage( mutableMapOf<String, Any>(
                        "targetUserNumber" to userID
                    ).also {
                        if (ids.isNotEmpty()) {
                            it["ids"] = ids
                        }
                    })
                Logger.info("setMessageIsRead", "success targetUserID:$userID")
            } catch (e: HttpException) {
                Logger.error("setMessageIsRead", "exception", e)
                mutableStatus.postValue(ErrorRepo(e.code(), e.message()))
            } catch (e: Exception) {
                Logger.error("setMessageIsRead", "exception", e)
                mutableStatus.postValue(ErrorRepo(-1, exception = e))
            }
        }
    }


    fun deleteConversation() {
        // Requires a conversation, since `!!` throws otherwise; runs on the caller's thread.
        // Messages are deleted first, and the change notification is sent only when a conversation
        // row existed.
        IMReceiver.messageStore.deleteByAccount(conversation?.targetUserId!!)
        IMReceiver.conversationDao.getByTargetUserId(conversation?.targetUserId!!)?.let {
            IMReceiver.conversationDao.delete(it)
            IMReceiver.notifyConversationChanged(null)
        }
    }


    fun countUnreadMessages(messages: List<Message2>): Int {
        // Counts messages from the target to the current user whose readStatus is 1, the same
        // status markMessagesRead queries when given no ids.
        return messages.count {
            it.fromUid == conversation?.targetUserId && it.toUid == UserManager.userInfo?.userId && it.readStatus == 1
        }
    }

    // This function is called to get chat messages.
    fun getChatMessage(targetId: String = conversation?.targetUserId?:"", maxId: Int? = null) {
        Logger.debug(tag, "getChatMessage $maxId")
        // Launches the coroutine to do the background work
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Requests up to 50 messages with rollDirection 0; maxId is added only for older
                // pages, and an empty targetId is still sent.
                val resp =
                    ApiClient.getService(ChatApi::class.java).getChatWordsPage(mutableMapOf<String, Any>(
                        "pageSize" to 50,
                        "targetId" to targetId,
                        "rollDirection" to 0
                    ).also {
                        if(maxId != null)it["maxId"] = maxId
                    })

                if (resp.isSuccess) {
                    val data: ChatMessageResult? = resp.data
                    if (data != null) {
                        // With pageNum 1 and pages 1, hasMore becomes false; with pages 3 and a
                        // returned pageNum of 1, pageNum becomes 2. A null pages counts as 0,
                        // which ends paging.
                        if (pageNum >= (data.pages ?: 0)) {
                            hasMore = false
                        } else {
                            pageNum = (data.pageNum ?: 0) + 1
                        }
                        data.list?.let { ChatMessageConverter.saveMessages(it,targetId) }
                    }

                }
                readEvent.postValue(maxId == null)
            } catch (e: Exception) {
                readEvent.postValue(maxId == null)
                Logger.exception("getChatMessageDetail fail: " + e.message, e)
            }
        }
    }

    /**
     * Returns all conversations only when there is no target id, and in that case also sets the
     * receiver's current conversation. Otherwise a new LiveData with no value is returned on every
     * access.
     */
    val observeConversations: LiveData<List<Conversation>> get() {
        val userID = conversation?.targetUserId
        return if(userID.isNullOrBlank()) {
            IMReceiver.currentConversation = conversation
            IMReceiver.conversationDao.getAllConversations()
        } else {
            MutableLiveData()
        }
    }


    /**
     * Mirrors observeConversations: a live message list exists only when a target id is present.
     */
    val observeMessages: LiveData<List<Message2>> get() {
        val userID = conversation?.targetUserId
        return if(userID.isNullOrBlank()) {
            MutableLiveData()
        } else {
            IMReceiver.messageStore.observeByAccount(userID)
        }
    }

    /**
     * A one-time snapshot from the store, or an empty list without a target id.
     */
    val messages: List<Message2> get() {
        val userID = conversation?.targetUserId
        return if(userID.isNullOrBlank()) {
            ArrayList()
        } else {
            IMReceiver.messageStore.findByAccount(userID)
        }
    }

    fun resendMessage(message: Message2){
        // The old local copy is removed and the text goes out as a new message with a new unique
        // key; a null text is sent as "".
        IMReceiver.messageStore.deleteByUniqueKey(message.uniqueKey)
        sendChatMessage(message.text ?: "")
    }

    // This function is called to clear user information
    fun clearUserInfo() {
        mutableUserInfo.value = null
    }

    // This function is called to send a chat message
    fun sendChatMessage(content: String) {
        viewModelScope.launch {
            val targetUserId = conversation?.targetUserId ?: ""
            val uniqueKey = TokenGenerator.generateToken(targetUserId)
            // The message is recorded before any network call; the same uniqueKey later links the
            // server id and send state to this record.
            IMReceiver.onMessageSend(targetUserId, uniqueKey, content)
            try {
                val resp =
                    ApiClient.getService(ChatApi::class.java).reportChatWords(mapOf<String, Any>(
                        "user2Id" to targetUserId,
                        "uniqueKey" to uniqueKey,
                        "type" to 11,
                        "message" to content,
                        "status" to 0,
                        "voice_time" to 0
                    ))

                // Success needs a non-null server message. The local record is rewritten with the
                // server's text, the response is posted on actionEvent, and after the RTM push
                // sendState becomes 0 on success or 1 otherwise.
                if (resp.isSuccess && resp.data?.message!=null) {
                    Logger.trace("sendChatMessage", "success targetUserId = $targetUserId content=$content")
                    IMReceiver.onMessageSend(targetUserId, uniqueKey, resp.data?.message!!)
                    mutableActionEvent.postValue(resp.data!!)
                    sendImMessage(conversation?.targetUserId!!, resp.data?.msgId, resp.data?.message!!) { success, error ->
                        //标记消息发送结果
                        IMReceiver.updateSendState(uniqueKey = uniqueKey, serverId = resp.data?.msgId, sendState = if(success) 0 else 1)
                    }
                }else{
                    // The API did not accept the message: the local record keeps the typed
                    // content, is marked failed (state 1) with no server id, and the response code
                    // is posted to status.
                    Logger.trace("sendChatMessage", "发送接口失败，入库 targetUserId = $targetUserId content=$content")
                    IMReceiver.onMessageSend(targetUserId, uniqueKey, content)
                    IMReceiver.updateSendState(uniqueKey = uniqueKey, serverId = null, sendState = 1)
                    mutableStatus.postValue(ErrorRepo(resp.code, resp.message))
                }

                Logger.trace("reportChatMessage", "resp = $mutableActionEvent")
            } catch (e: HttpException) {
                Logger.error("reportChatMessage", "exception", e)
                // Marks the send as failed (state 1); the HTTP status code goes to status.
                IMReceiver.updateSendState(uniqueKey = uniqueKey, serverId = null, sendState = 1)

                mutableStatus.postValue(ErrorRepo(e.code(), e.message()))
            } catch (e: Exception) {
                Logger.error("reportChatMessage", "exception", e)
                //消息没发出去,标记发送失败
                IMReceiver.updateSendState(uniqueKey = uniqueKey, serverId = null, sendState = 1)

                mutableStatus.postValue(ErrorRepo(-1, exception = e))
            }
        }
    }

    private fun sendImMessage(
        targetUserId: String,
        msgId: Long?,
        text: String,
        onResult: (Boolean, ErrorInfo?)->Unit,
    ) {
        // When no RTM session exists, onResult is not called, so the caller's send-state update
        // does not run.
        RtmManager.session?.sendTextMessage(targetUserId, ChatMessageType.Text, msgId, text, onResult);

    }

    // This function is called to toggle the state
    fun toggleState() {
        // A null value counts as false, so the first toggle posts true. The toggle reads the
        // current value, not one still pending from postValue.
        mutableToggleState.postValue(!(mutableToggleState.value ?: false))
    }

    // This function is called to load user information
    fun loadUserInfo(userId: String) {
        // On success, the user's line status (0 when absent) is stored before the info is posted.
        // A failure posts the code and message to messageResult, not to status.
        IMReceiver.fetchUserInfo(userId, { userInfo ->
            IMReceiver.setUserLineStatus(targetUserId = userInfo.userIdEx, status = userInfo.lineStatus?:0)
            mutableUserInfo.postValue(userInfo)
        }) { code, message ->
            mutableMessageResult.postValue(ConsumableValue(ErrorRepo(code, message)))
        }
    }
}
