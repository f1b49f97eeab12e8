/*
 * Builds and stores gift chat messages. buildGiftMessage maps a server chat record into an
 * in-memory Message2. sendGiftMessage, saveGiftMessage and saveGiftRecord each run a
 * DBManager.submitSafe task that finds a conversation, inserts a gift message with the gift
 * serialised to JSON by Moshi, clears the conversation's unread count and sets its preview to the
 * bracketed gift label, then notifies IMReceiver. They differ in where the key, sender and time
 * come from and in which conversation source is tried first.
 */
package app.chat.message

import app.account.UserManager
import app.common.MoshiHelper
import app.common.TimeUtils
import app.core.AppConfig
import app.logging.Logger
import app.rtm.ChatMessageType
import chat.message.Message2
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.bean.ChatMessageList
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.rtm.GiftForMessage
import foundation.getApplication
import token.TokenGenerator

object GiftMessageSender {
    const val TAG = "GiftMessageSender"

    /**
     * 构造礼物消息
     */
    fun buildGiftMessage(
        chatMessage: ChatMessageList,
        gift: GiftForMessage,
        targetId: String
    ): Message2 {
        // The key is derived from user2Id, which also becomes toUid, while user1Id becomes the
        // sender.
        val uniqueKey = TokenGenerator.generateToken(chatMessage.user2Id)

        val serverId = chatMessage.id.toLong()
        val messageType = ChatMessageType.Gift.type
        val fromUid = chatMessage.user1Id
        val toUid = chatMessage.user2Id
        // Time comes from parsing the server's createTime string, not from the local clock.
        val time = TimeUtils.parseToMillis(chatMessage.createTime)
        val text = chatMessage.giftDetail?.giftName
        // A serialisation failure is logged and leaves the gift field null instead of aborting the
        // message.
        val giftJson = try {
            MoshiHelper.getMoshi().adapter(GiftForMessage::class.java).toJson(gift)
        } catch (e: Exception) {
            Logger.error("JsonUtil", "toJson parse failed!!!", e)
            null
        }
        val sendState = chatMessage.sendState
        // Inverts the source flag: readStatus 1 maps to 0, and any other value, such as 0 or 2,
        // maps to 1.
        val isRead: Int = if (1 == chatMessage.readStatus) 0 else 1 // 1未读，0已读
        val appVersion = AppConfig.versionCode

        return Message2(
            uniqueKey = uniqueKey,
            serverId = serverId,
            account = targetId,
            fromUid = fromUid,
            toUid = toUid,
            type = messageType,
            text = text,
            time = time,
            gift = giftJson,
            sendState = sendState,
            readStatus = isRead,
            versionCode = appVersion,
            os = 0,
        )
    }

    fun sendGiftMessage(chatMessage: ChatMessageList, gift: GiftForMessage, targetId: String): String {
        // Returned immediately, whether or not the task below finds a conversation.
        val uniqueKey = TokenGenerator.generateToken(chatMessage.user2Id)

        DBManager.submitSafe {
            // The stored conversation for targetId is tried first and
            // IMReceiver.currentConversation second. If both are null, nothing is inserted or
            // notified.
            val talkDb = IMReceiver.conversationDao
                .getByTargetUserId(targetId)
                ?: IMReceiver.currentConversation
            if (talkDb != null) {
                // 添加到数据库
                val message = Message2.createDefault()
                message.uniqueKey = uniqueKey
                message.account = targetId
                message.serverId = chatMessage.id.toLong()
                message.fromUid = chatMessage.user1Id
                message.toUid = chatMessage.user2Id
                message.text = chatMessage.giftDetail?.giftName
                message.type = ChatMessageType.Gift.type
                message.time = TimeUtils.parseToMillis(chatMessage.createTime)
                message.sendState = chatMessage.sendState
                message.gift = try {
                    MoshiHelper.getMoshi().adapter(GiftForMessage::class.java).toJson(gift)
                } catch (e: Exception) {
                    Logger.error("JsonUtil", "toJson parse failed!!!", e)
                    null
                }

                IMReceiver.messageStore.insertMessages(message)

                //修改最后一条消息
                talkDb.unReadNum = 0
                talkDb.time = message.time
                talkDb.content = "[" + getApplication().getString(R.string.chat_gift) + "]"
                IMReceiver.conversationDao.insert(talkDb)

                // 通知一条消息更新
                IMReceiver.notifyMessageChanged(message)
                // TODO: 通知聊天信息数量改变，更新聊天UI界面
                IMReceiver.notifyConversationChanged(talkDb)
            }
        }

        return uniqueKey
    }

    /**
     * 保存礼物消息并更新数据库
     */
    fun saveGiftMessage(
        targetUserId: String,
        conversation: Conversation?,
        gift: GiftForMessage,
        logId: Long,
    ): String {
        // Key and time are taken on the calling thread before the task runs, so the message time
        // is the call time, not the insert time.
        val uniqueKey = TokenGenerator.generateToken(targetUserId)
        val time = System.currentTimeMillis()

        // 添加到数据库
        DBManager.submitSafe {
            // Unlike sendGiftMessage, a passed conversation wins over the stored one, and
            // currentConversation is never consulted.
            val talkDb = conversation ?: IMReceiver.conversationDao
                .getByTargetUserId(targetUserId)
            if (talkDb != null) {
                // 添加到数据库
                val message = Message2.createDefault()
                message.uniqueKey = uniqueKey
                // logId becomes the server id. The local user is the sender, and the
                // conversation's title and avatar fill the message's nickname and icon.
                message.serverId = logId
                message.account = targetUserId // 对方账号
                // The !! throws inside the task when no user info or user id is present, before
                // anything is inserted.
                message.fromUid = UserManager.userInfo?.userId!! // 自己
                message.toUid = targetUserId
                message.fromNick = talkDb.title
                message.iconUrl = talkDb.avatarUrl
                message.text = gift.displayContent
                message.type = ChatMessageType.Gift.type
                message.time = time
                message.sendState = 0 // 发送状态
                message.gift = try {
                    MoshiHelper.getMoshi().adapter(GiftForMessage::class.java).toJson(gift)
                } catch (e: Exception) {
                    Logger.error("JsonUtil", "toJson parse failed!!!", e)
                    null
                }

                IMReceiver.messageStore.insertMessages(message)

                // 修改最后一条消息
                talkDb.unReadNum = 0
                talkDb.time = message.time
                talkDb.content = "[" + getApplication().getString(R.string.chat_gift) + "]"
                IMReceiver.conversationDao.insert(talkDb)

                // 通知一条消息更新
                IMReceiver.notifyMessageChanged(message)
                // TODO: 通知聊天信息数量改变，更新聊天UI界面
                IMReceiver.notifyMessageSaved(message)
                IMReceiver.notifyConversationChanged(talkDb)
            }
        }

        return uniqueKey
    }

    /**
     * Follows the same flow as saveGiftMessage, with these differences: the caller supplies the
     * key, which is returned unchanged, and no server id is set. The message is stored with
     * sendState 2 instead of 0. The conversation lookup tries the stored one first and falls back
     * to currentConversation.
     */
    fun saveGiftRecord(
        targetUserId: String,
        gift: GiftForMessage,
        uniqueKey: String
    ): String {
        val time = System.currentTimeMillis()

        // 添加到数据库
        DBManager.submitSafe {
            val talkDb = IMReceiver.conversationDao
                .getByTargetUserId(targetUserId)
                ?: IMReceiver.currentConversation
            if (talkDb != null) {
                // 添加到数据库
                val message = Message2.createDefault()
                message.uniqueKey = uniqueKey
                message.account = targetUserId // 对方账号
                message.fromUid = UserManager.userInfo?.userId!! // 自己
                message.toUid = targetUserId
                message.fromNick = talkDb.title
                message.iconUrl = talkDb.avatarUrl
                message.text = gift.displayContent
                message.type = ChatMessageType.Gift.type
                message.time = time
                message.sendState = 2
                message.gift = try {
                    MoshiHelper.getMoshi().adapter(GiftForMessage::class.java).toJson(gift)
                } catch (e: Exception) {
                    Logger.error("JsonUtil", "toJson parse failed!!!", e)
                    null
                }

                IMReceiver.messageStore.insertMessages(message)

                // 修改最后一条消息
                talkDb.unReadNum = 0
                talkDb.time = message.time
                talkDb.content = "[" + getApplication().getString(R.string.chat_gift) + "]"
                IMReceiver.conversationDao.insert(talkDb)

                // 通知一条消息更新
                IMReceiver.notifyMessageChanged(message)
                // TODO: 通知聊天信息数量改变，更新聊天UI界面
                IMReceiver.notifyMessageSaved(message)
                IMReceiver.notifyConversationChanged(talkDb)
            }
        }

        return uniqueKey
    }
}
