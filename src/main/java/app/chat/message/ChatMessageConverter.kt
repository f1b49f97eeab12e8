/*
 * Converts server-side chat lists into local conversation rows and stored messages.
 * saveConversations keeps entries that have both a user id and a nickname, maps each to a
 * Conversation, and writes the batch to IMReceiver.conversationDao. saveMessages picks a builder
 * by messageType: toMessage for text, GiftMessageSender for gifts and CallMessageSender for audio
 * and video calls. It drops any other type and writes the rest to IMReceiver.messageStore. Each
 * method ends with a single vararg insert for its whole batch.
 */
package app.chat.message

import app.common.TimeUtils
import app.core.AppConfig
import app.live2.toCallStatus
import app.rtm.ChatMessageType
import call.CallType
import chat.message.Message2
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.bean.ChatMessageInfo
import com.melnolia.mate.chat.bean.ChatMessageList
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.rtm.GiftForMessage
import token.TokenGenerator

object ChatMessageConverter {

    fun saveConversations(list: List<ChatMessageInfo>) {
        val conversations = list.filter {
                // Both fields are non-blank after this filter, so the orEmpty calls below only
                // satisfy nullability.
                !it.userId.isNullOrBlank() && !it.nickName.isNullOrBlank()
            }.map {
                // Server timestamps use the pattern yyyy-MM-dd'T'HH:mm:ss. A null unread count or
                // line status is stored as 0.
                Conversation(
                    targetUserId = it.userId.orEmpty(),
                    title = it.nickName.orEmpty(),
                    avatarUrl = it.avatarUrl ?: "",
                    time = TimeUtils.parseToMillis(it.createTime ?: "", "yyyy-MM-dd'T'HH:mm:ss"),
                    unReadNum = it.noReadCount ?: 0,
                    lineStatus = it.lineStatus ?: 0
                )
            }
        // The whole filtered batch goes in one call, so an empty input makes an insert with no
        // arguments.
        IMReceiver.conversationDao.insert(*conversations.toTypedArray())
    }

    fun saveMessages(list: List<ChatMessageList>, targetId: String) {
        // Unknown types return null from the else arm, and mapNotNull removes them, so they are
        // never stored.
        val messages = list.mapNotNull { msg ->
            // Message types: 2 = audio call, 3 = video call, 4 = text, 5 = gift
            when (msg.messageType) {
                4 -> msg.toMessage(targetId)
                5 -> {
                    // With no giftDetail, the gift becomes id 0 with quantity 0 and a null icon
                    // and name.
                    val gift = msg.giftDetail
                    GiftMessageSender.buildGiftMessage(msg, GiftForMessage(
                        gift?.giftId?.toLong() ?: 0L,
                        null,
                        gift?.iconUrl,
                        gift?.giftName,
                        null,
                        null,
                        null,
                        null,
                        quantity = gift?.sum ?: 0
                    ), targetId)
                }
                2, 3 -> {
                    // Each party is a default UserInfo with only userId set from the message.
                    val userInfo1 = UserInfo().copy(userId = msg.user1Id)
                    val userInfo2 = UserInfo().copy(userId = msg.user2Id)
                    // The server message id, the call duration and the call status mapped by
                    // toCallStatus go into the result. The other fields are null.
                    CallMessageSender.buildCallMessage(
                        chatBean = ChatCallResult(
                            null,
                            null,
                            null,
                            null,
                            userInfo1,
                            userInfo2,
                            null,
                            msg.id,
                            msg.vvDetail?.time,
                            msg.vvDetail?.voiceOrVideoStatus?.toCallStatus(),
                            when (msg.messageType) {
                                // This arm only runs for 2 or 3, so the else below is never taken.
                                2 -> CallType.Audio
                                3 -> CallType.Video
                                else -> null
                            }
                        ),
                        createTime = TimeUtils.parseToMillis(msg.createTime),
                        targetId = targetId
                    )
                }
                else -> null
            }
        }
        // Messages are stored in input order, minus the dropped ones, in one insert.
        IMReceiver.messageStore.insertMessages(*messages.toTypedArray())
    }

    /**
     * Read is inverted: readStatus 1 gives read 0, and any other
     * value, null included, gives 1.
     */
    fun ChatMessageList.toMessage(targetId: String) =
        Message2(
            uniqueKey = TokenGenerator.generateToken(user2Id),
            serverId = id.toLong(),
            account = targetId,
            fromUid = user1Id,
            toUid = user2Id,
            type = ChatMessageType.Text.type,
            text = wordsDetail?.massage,
            time = TimeUtils.parseToMillis(createTime),
            sendState = sendState,
            readStatus = if (readStatus == 1) 0 else 1,
            versionCode = AppConfig.versionCode,
            os = 0
        )
}
