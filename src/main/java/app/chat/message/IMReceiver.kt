/*
 * Connects the real-time messaging channel and call results to the local chat database. Incoming
 * payloads are parsed into MessageBean and stored as messages. Call events become call messages
 * whose status is updated later through currentPeerId. Most database work is queued with
 * DBManager.submitSafe. When a peer has no stored conversation, user details are first fetched
 * from the chat server, and the conversation is created with them, or without them if the fetch
 * fails. After each save the message, saved-message and conversation listeners are called, and
 * nothing arrives until registerListeners has been called.
 */
package app.chat.message

import app.account.UserManager
import chat.model.ChatApi
import app.call.CallHelper
import app.common.MoshiHelper
import app.common.ResourceUtils
import app.db.FollowCountDao
import app.db2.ConversationDao
import app.logging.Logger
import chat.message.Message2
import chat.message.MessageDao
import app.network.ApiCallback
import app.network.ApiClient
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.R
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.rtm.GiftForMessage
import com.melnolia.mate.rtm.MessageBean
import foundation.getApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArrayList
import token.TokenGenerator

object IMReceiver {

    private val TAG = IMReceiver::class.java.simpleName

    /**
     * Copy-on-write lists let the notify loops iterate over a snapshot, so a listener can be added
     * or removed from another thread, or from inside a callback, while a notification is running.
     */
    private val messageListeners = CopyOnWriteArrayList<MessageListener>()
    private val conversationListeners = CopyOnWriteArrayList<ConversationListener>()
    private val messageSavedListeners = CopyOnWriteArrayList<MessageSavedListener>()

    // 最近保存的通话消息的 uniqueKey，之后用它更新通话状态
    private var currentPeerId: String = ""

    /**
     * 获取聊天服务器ApiService。
     */
    val chatApi by lazy { ApiClient.getService(ChatApi::class.java) }

    /**
     * These getters run on every access, so each use asks DBManager for the database again instead
     * of holding on to a DAO instance.
     */
    val conversationDao: ConversationDao get() = DBManager.getOrCreateDatabase().conversationDao()

    val syncDao: FollowCountDao get() = DBManager.getOrCreateDatabase().followCountDao()

    val messageStore: MessageDao get() = DBManager.getOrCreateDatabase().messageDao()

    // 当前会话，发送消息时数据库中没有会话记录则使用它
    var currentConversation: Conversation? = null

    fun addConversationListener(listener: ConversationListener) {
        conversationListeners += listener
    }

    fun removeConversationListener(listener: ConversationListener) {
        conversationListeners -= listener
    }

    fun addMessageSavedListener(listener: MessageSavedListener) {
        messageSavedListeners += listener
    }

    fun addMessageListener(listener: MessageListener) {
        messageListeners += listener
    }

    fun removeMessageListener(listener: MessageListener) {
        messageListeners -= listener
    }

    /**
     * When RtmManager.messageHandler is null, the RTM registration is skipped without any error,
     * but the call-result listener below is still installed.
     */
    fun registerListeners() {
        RtmManager.messageHandler?.let {
            it.register(
                listOf(
                    ChatMessageType.Unknown, ChatMessageType.Warn, ChatMessageType.Gift, ChatMessageType.Text, ChatMessageType.Photo, ChatMessageType.Voice, ChatMessageType.MarkRead
                ),
                object : app.rtm.MessageListener() {
                    // A blank or unparsable payload becomes a null bean, which saveReceivedMessage
                    // drops without writing anything; the parse error is only logged.
                    override fun onMessage(peerId: String, json: String?) {
                        val messageBean =
                            if (json.isNullOrBlank()) {
                                null
                            } else {
                                try {
                                    MoshiHelper.getMoshi().adapter(MessageBean::class.java)
                                        .fromJson(json)
                                } catch (e: Exception) {
                                    Logger.error("JsonUtil", "fromJson parse failed!!!", e)
                                    null
                                }
                            }
                        saveReceivedMessage(targetUserId = peerId, bean = messageBean, warning = null)
                    }
                }
            )
        }

        CallHelper.updateCallResultListener{ result ->
            Logger.debug("mediaMessage；status-->", result.callStatus?.name.toString())
            // Call and Receive write a new call message, Accepted writes nothing, and every other
            // status updates the call message saved last.
            when (result.callStatus?.value) {
                CallStatus.Call.value, CallStatus.Receive.value -> {
                    // The peer is whichever side is not the current user. If selfUserInfo is the
                    // current user A and targetUserInfo is B, the peer is B. If selfUserInfo is
                    // another user C, the peer is C.
                    val targetUserId: String = result.selfUserInfo?.userId.orEmpty()
                    val peerId = if (isSelf(targetUserId)) {
                        result.targetUserInfo?.userId
                    } else {
                        result.selfUserInfo?.userId
                    }.orEmpty()
                    handleCallResult(result, peerId)
                }

                CallStatus.Accepted.value ->
                    Unit
                else -> {
                    // A blank currentPeerId means no call message has been saved yet since the
                    // last Call/Receive, so the status is dropped. A missing hang-up time is
                    // passed as 0 here, not the method's default of -1.
                    if (!currentPeerId.isBlank()) {
                        updateCallStatus(
                            currentPeerId,
                            result.logId?.toLong(),
                            result.callStatus ?: CallStatus.Other,
                            timeByHungUp = result.timeByHungUp ?: 0,
                        )
                    }
                }
            }
        }
    }

    /**
     * insertMessage uses this check to decide whether a received message keeps its own type and
     * media fields.
     */
    fun isTextOrGift(type: Int): Boolean {
        return type == ChatMessageType.Text.type || type == ChatMessageType.Gift.type
    }

    // 通话监听
    fun interface CallResultListener {

        fun onCallResult(result: ChatCallResult)
    }


    // 保存通话消息
    private fun handleCallResult(result: ChatCallResult, peerId: String) {
        // The key is cleared right away, but it is set again only after the queued save returns. A
        // status that arrives in between sees a blank key and is skipped.
        currentPeerId = ""
        DBManager.submitSafe {
            // Only a peer without a stored conversation gets a new Conversation passed to
            // saveCallMessage; for a known peer, null is passed instead.
            if (conversationDao.getByTargetUserId(peerId) == null) {
                val chatInfo = Conversation().apply {
                    time = System.currentTimeMillis()
                    targetUserId = peerId
                }
                // The request is enqueued, so these callbacks run after this submitSafe block has
                // already returned. On failure, the call message is still saved, with a
                // conversation that has no avatar or title.
                IMReceiver.fetchUserInfo(
                    peerId,
                    onSuccess = {
                        chatInfo.avatarUrl = it.avatarUrl.orEmpty()
                        chatInfo.title = it.nickNameEx
                        currentPeerId =
                                CallMessageSender.saveCallMessage(
                                    chatBean = result,
                                    targetId = peerId,
                                    chatDb = chatInfo
                                )
                    },
                    onFailure = { _, _ ->
                        currentPeerId =
                                CallMessageSender.saveCallMessage(
                                    chatBean = result,
                                    targetId = peerId,
                                    chatDb = chatInfo
                                )
                    }
                )
            } else {
                currentPeerId =
                        CallMessageSender.saveCallMessage(
                            chatBean = result,
                            targetId = peerId,
                            chatDb = null
                        )
            }
        }
    }

    // 保存已经发送的消息
    fun onMessageSend(account: String, uniqueKey:String, content: String) {
        // The timestamp is taken when this method is called, not when the queued task runs, so the
        // message keeps its send time.
        val time = System.currentTimeMillis()
        DBManager.submitSafe {
            // The stored conversation comes first, then currentConversation. If neither exists,
            // nothing is written and no listener is called.
            val conversation =
                conversationDao.getByTargetUserId(account) ?:
                currentConversation ?:
                return@submitSafe

            val message = Message2.createDefault().apply {
                this.uniqueKey = uniqueKey
                this.account = account
                // The message is stored as sent by the current user to the peer. The peer's
                // conversation title and avatar are copied onto it.
                this.fromUid = UserManager.userInfo?.userId!!
                this.toUid = account
                this.fromNick = conversation.title
                this.iconUrl = conversation.avatarUrl
                this.text = content
                this.type = ChatMessageType.Text.type
                this.time = time
                this.sendState = 2
                this.readStatus = 1
            }
            Logger.info(TAG,"DatabaseProxy ==> onMessageSend ==> insertMessage ==>" + conversation.content)

            messageStore.insertMessages(message)
            // Sending a message clears the unread count and moves the conversation's time and
            // preview to this message.
            conversation.apply {
                unReadNum = 0;
                this.time = message.time;
                this.content = content
            }
            conversationDao.insert(conversation)

            // Listeners are called in this order: the message first, then the saved-message
            // listeners, then the conversation.
            notifyMessageChanged(message)
            notifyMessageSaved(message)
            notifyConversationChanged(conversation)
        }
    }

    // 接收消息保存数据库
    fun insertMessage(owner: String, chatInfo: Conversation, msgBean: MessageBean, warning: String?) {
        Logger.info(TAG, "insertData $owner")
        // The unread count and preview are changed on the caller's Conversation object and written
        // before the message itself. A gift shows as its localized name in brackets; anything else
        // shows displayText.
        chatInfo.unReadNum++
        chatInfo.content =  if (ChatMessageType.Gift.type == msgBean.type) {
                "[" + getApplication().getString(R.string.chat_gift) + "]"
            } else {
                msgBean.displayText
            }
        conversationDao.insert(chatInfo)

        val message = Message2.createDefault().apply {
            serverId = msgBean.msgId
            // Each received message gets a fresh uniqueKey from TokenGenerator. The bean's msgId
            // is kept only as serverId.
            uniqueKey = TokenGenerator.generateToken(UserManager.userInfo?.userId!!)
            account = chatInfo.targetUserId
            time = chatInfo.time
            text = msgBean.displayText
            // Only Text and Gift keep their type and media fields. Any other type, such as Photo
            // or Voice, is stored as a Text message carrying only displayText.
            if (isTextOrGift(msgBean.type)) {
                type = msgBean.type
                thumb = msgBean.thumb
                url = msgBean.url
                localPath = msgBean.localPath
                fileSize = msgBean.fileSize
                duration = msgBean.duration
                // The gift object is stored as a JSON string. If serialization throws, the message
                // is saved with a null gift.
                gift =
                    msgBean.gift?.let { giftForMessage ->
                        try {
                            MoshiHelper.getMoshi().adapter(GiftForMessage::class.java).toJson(giftForMessage)
                        } catch (e: Exception) {
                            Logger.error("JsonUtil", "toJson parse failed!!!", e)
                            null
                        }

                    }
            } else {
                type = ChatMessageType.Text.type
            }
            // Received messages run from the peer (the conversation's targetUserId) to the current
            // user.
            fromUid = chatInfo.targetUserId
            toUid = UserManager.userInfo?.userId!!
            fromNick = chatInfo.title
            iconUrl = chatInfo.avatarUrl
        }
        Logger.debug("sendMessage", "DatabaseProxy ==> insertData ==> insertMessage")

        messageStore.insertMessages(message)
        // A non-empty warning is added as a separate Warn message through insertSystemWarn, which
        // notifies no listener.
        if(!warning.isNullOrEmpty()) {
            IMReceiver.insertSystemWarn(chatInfo.targetUserId, warning)
        }

        notifyMessageChanged(message)
        notifyMessageSaved(message)
        notifyConversationChanged(chatInfo)
    }

    /**
     * 通知聊天消息发生变化的回调接口。
     */
    fun interface MessageListener {
        /**
         * 消息新增或发生变化时的回调。
         * @param message [Message2] 实例。
         */
        fun onMessage(message: Message2)
    }

    /**
     * 通知会话发生变化的回调接口。
     */
    fun interface ConversationListener {
        fun onConversationChanged(conversation: Conversation?)
    }

    /**
     * 通知消息已保存的回调接口。
     */
    fun interface MessageSavedListener {

        /**
         * 当消息被成功保存后触发的回调。
         * @param message 已保存的消息实例。
         */
        fun onMessageSaved(message: Message2)
    }


    /**
     * Listeners run one after another on the calling thread, which is usually the submitSafe task.
     * A slow listener delays the rest of that task.
     */
    fun notifyMessageSaved(message: Message2) {
        for (listener in messageSavedListeners) {
            listener.onMessageSaved(message)
        }
    }

    fun notifyConversationChanged(conversation: Conversation?) {
        for (listener in conversationListeners) {
            listener.onConversationChanged(conversation)
        }
    }

    fun notifyMessageChanged(message: Message2) {
        for (listener in messageListeners) {
            listener.onMessage(message)
        }
    }

    /**
     * If no user is logged in, userId is null, so this returns false for any account string.
     */
    private fun isSelf(account: String): Boolean {
        return account == UserManager.userInfo?.userId
    }

    fun fetchUserInfo(
        userId: String,
        onSuccess: ((UserInfo) -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        ApiClient.getService(ChatApi::class.java).getUserDetail(mapOf("chatUserId" to userId))
            .enqueue(object : ApiCallback<UserInfo>() {
                // A successful response with a null body is reported as a failure with code -1 and
                // the system-error string. An error with a null code or message gets the same
                // defaults.
                override fun onSuccess(info: UserInfo?) {
                    if (info != null) {
                        onSuccess?.invoke(info)
                    } else {
                        onFailure?.invoke(-1, ResourceUtils.getString4(R.string.toast_system_error))
                    }
                }

                override fun onError(code: Int?, msg: String?, repo: UserInfo?) {
                    onFailure?.invoke(code ?: -1, msg ?: ResourceUtils.getString4(R.string.toast_system_error))
                }
            })
    }

    /**
     * Works like handleCallResult, but needs no network fetch: the conversation for a new peer is
     * built from the UserInfo passed in, and a known peer gets null.
     */
    fun saveGiftMessage(info: UserInfo, giftForMessage: GiftForMessage, guid: Long) {
        DBManager.submitSafe {
            if (conversationDao.getByTargetUserId(info.userId.orEmpty()) == null) {
                val chatInfo = Conversation().apply {
                    time = System.currentTimeMillis()
                    targetUserId = info.userId.orEmpty()
                    avatarUrl = info.avatarUrl.orEmpty()
                    title = info.nickNameEx
                }
                GiftMessageSender.saveGiftMessage(
                    info.userId.orEmpty(),
                    chatInfo,
                    giftForMessage,
                    guid
                )
            } else {
                GiftMessageSender.saveGiftMessage(info.userId.orEmpty(), null, giftForMessage, guid)
            }
        }
    }



    // 更新通话消息状态
    fun updateCallStatus(uniqueKey: String, serverId: Long?, callStatus: CallStatus, timeByHungUp: Int = -1) {
        // Every row sharing the uniqueKey is updated. The conversation is found through the first
        // row's account.
        DBManager.submitSafe {
            val messageList = messageStore.findByUniqueKey(uniqueKey)
            val chatInfo = conversationDao.getByTargetUserId(messageList[0].account)
            messageList.forEach {message->
                message.apply {
                    // sendState becomes 0, a null serverId is stored as -1, and the talk time is
                    // overwritten even when it is left at the default of -1.
                    this.sendState = 0
                    this.serverId = serverId ?: -1
                    this.voiceOrVideoStatus = callStatus.value
                    this.talkTime = timeByHungUp
                }
                messageStore.insertMessages(message)
                notifyMessageChanged(message)
            }
            // The conversation is written back unchanged, so its listeners are told that the call
            // message changed.
            if (null != chatInfo) {
                conversationDao.insert(chatInfo)
                notifyConversationChanged(chatInfo)
            }
        }
    }


    private fun saveReceivedMessage(
        targetUserId: String,
        bean: MessageBean?,
        warning: String?
    ) {
        val messageBean = bean ?: return
        // The conversation lookup runs before the type check, although a MarkRead message never
        // uses it.
        DBManager.submitSafe {
            val chatInfo = conversationDao.getByTargetUserId(targetUserId)
            if (messageBean.type == ChatMessageType.MarkRead.type) {
                // msgIds is a comma-separated list; for example, "11,12" marks those two messages.
                // A null list marks every message between the current user and the peer. No
                // listener is told about a read receipt.
                val ids = messageBean.msgIds?.split(",")
                if (ids.isNullOrEmpty()) {
                    messageStore.markAsRead(UserManager.userInfo?.userIdEx.orEmpty(), targetUserId)
                } else {
                    messageStore.markAsReadByMsgIds(ids)
                }
                return@submitSafe
            }
            // For a peer not yet stored, the conversation is created only inside the user-info
            // callback. On success it is filled from the profile; on failure it is saved bare.
            if (null == chatInfo) {
                val newConversation = Conversation().apply {
                    time = System.currentTimeMillis()
                    this.targetUserId = targetUserId
                }
                // Another message of the peer may have created the conversation meanwhile: it is
                // created once, and each answer adds its message to it in turn.
                IMReceiver.fetchUserInfo(targetUserId,  onSuccess = { userInfo ->
                        synchronized(this) {
                            val conversation = conversationDao.getByTargetUserId(targetUserId) ?: newConversation.apply {
                                this.avatarUrl = userInfo.avatarUrl.orEmpty()
                                this.content = messageBean.displayText
                                this.title = userInfo.nickNameEx
                                this.lineStatus = userInfo.lineStatus ?: 0
                            }
                            insertMessage("remote success", conversation, messageBean, warning);
                        }
                    },
                    onFailure = { _, _ ->
                        synchronized(this) {
                            insertMessage("remote fail", conversationDao.getByTargetUserId(targetUserId) ?: newConversation, messageBean, warning);
                        }
                    }
                )
                return@submitSafe
            }
            // For a known peer, the time is set to now, and insertMessage copies this time onto
            // the stored message.
            chatInfo.time = System.currentTimeMillis()
            insertMessage("local db ", chatInfo, messageBean, warning)
        }
    }



    ///IM通道：发送成功；或者发送失败
    fun updateSendState(uniqueKey: String, serverId: Long?, sendState: Int) {
        // Every row with this uniqueKey gets the new state, and a null serverId becomes -1. No
        // listener is notified of the change.
        DBManager.submitSafe {
            val messages = messageStore.findByUniqueKey(uniqueKey)
            messages.forEach {
                it.apply {
                    this.sendState = sendState
                    this.serverId = serverId ?: -1
                }
            }
            messages.forEach {
                Logger.info("sendMessage","DatabaseProxy ==> onMessageStateChange ==> insertMessage")
                messageStore.insertMessages(it)
            }
        }
    }

    ///获取会话列表
    suspend fun loadConversations(): List<Conversation>? {
        // An empty result and a failed query both return null, so callers cannot tell "no
        // conversations" from an error.
        return withContext(Dispatchers.IO) {
            try {
                conversationDao.getAllConversationsSync().takeIf { !it.isNullOrEmpty() }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.warn("getNewChatInfoList fail: ${e.message}")
                null
            }
        }
    }


    // 阅读消息
    fun markMessagesRead(userId: String, vararg ids: Long) {
        DBManager.submitSafe {
            val conversation = conversationDao.getByTargetUserId(userId)
            if (conversation != null) {
                // The unread counters are reset in the database only when they are not already
                // cleared. The in-memory copy is kept in step, so listeners see zero.
                if (conversation.readStatus != 0 || conversation.unReadNum > 0) {
                    conversationDao.resetUnread(userId)
                    conversation.readStatus = 0
                    conversation.unReadNum = 0
                }
                val toUid = UserManager.userInfo?.userId!!
                // With no ids given, every message from this peer to the current user is marked
                // read; otherwise only the listed ids are.
                if (ids.isNotEmpty()) {
                    messageStore.markAsReadForUidsByIds(userId, toUid, *ids)
                } else {
                    messageStore.markAsRead(userId, toUid)
                }
                // Listeners are notified even when nothing was unread. If there is no conversation
                // for the user, nothing is marked at all.
                notifyConversationChanged(conversation)
            }
        }
    }

    ///插入会话
    fun saveConversation(chatInfo: Conversation) {
        DBManager.submitSafe {
            // A new peer's conversation is inserted only after the profile request answers, with
            // the fetched avatar and title on success. An existing one is overwritten with the
            // given object right away.
            if (conversationDao.getByTargetUserId(chatInfo.targetUserId) == null) {
                fetchUserInfo(
                    chatInfo.targetUserId,
                    onSuccess = {
                        chatInfo.avatarUrl = it.avatarUrl.orEmpty()
                        chatInfo.title = it.nickNameEx
                        conversationDao.insert(chatInfo)
                    },
                    onFailure = { _, _ ->
                        conversationDao.insert(chatInfo)
                    }
                )
                return@submitSafe
            }
            conversationDao.insert(chatInfo)
        }
    }

    // 系统警告
    private fun insertSystemWarn(targetUserId: String, text: String) {
        DBManager.submitSafe {
            // The warning's uniqueKey is generated from the peer's id. No conversation field is
            // changed, and no listener is notified.
            val message = Message2.createDefault().apply {
                this.uniqueKey = TokenGenerator.generateToken(targetUserId)
                account = targetUserId
                time = System.currentTimeMillis()
                this.text = text
                fromUid = targetUserId
                toUid =  UserManager.userInfo?.userId!!
                type = ChatMessageType.Warn.type
            }
            Logger.info("sendMessage","DatabaseProxy ==> insertDataOfSystemWarn ==> insertMessage")
            messageStore.insertMessages(message)
        }
    }

    fun setUserLineStatus(targetUserId: String, status: Int) {
        // Unlike the other writes, this runs directly on the caller's thread and is not queued
        // with submitSafe.
        conversationDao.updateLineStatus(targetUserId, status);
    }
}
