/*
 * Turns a finished call result into a chat message of audio-call or video-call type.
 * buildCallMessage only returns the Message2. saveCallMessage builds the same kind of message
 * inside a DBManager.submitSafe task, stores it, updates the matching conversation's preview, time
 * and unread count, and then fires the IMReceiver notifications. Both derive the message key from
 * the target user's id through TokenGenerator.
 */
package app.chat.message

import app.core.AppConfig
import app.rtm.ChatMessageType
import call.CallType
import chat.message.Message2
import com.melnolia.mate.chat.R
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.db.conversation.Conversation
import com.melnolia.mate.live.api.model.ChatCallResult
import foundation.getApplication
import token.TokenGenerator

object CallMessageSender {

    /**
     * 构造通话记录消息
     */
    fun buildCallMessage(
        chatBean: ChatCallResult,
        createTime: Long = System.currentTimeMillis(),
        targetId: String
    ): Message2 {
        // A missing targetUserInfo or userId falls back to an empty string, both for the key and
        // for toUid.
        val uniqueKey = TokenGenerator.generateToken(chatBean.targetUserInfo?.userId ?: "")

        val chatType = chatBean.chatType
        // A null chatType, or any type other than audio, yields the video-call type and the video
        // label.
        val isAudio = chatType != null && chatType.value == CallType.Audio.value
        val type = if (isAudio) ChatMessageType.AudioCall.type else ChatMessageType.AVCall.type
        val resources = getApplication().resources
        val chatTypeName =
            resources.getString(if (isAudio) R.string.chat_audio else R.string.chat_video)

        val fromUid = chatBean.selfUserInfo?.userId ?: ""
        val toUid = chatBean.targetUserInfo?.userId ?: ""
        val serverId = chatBean.logId?.toLong()
        val talkTime = chatBean.timeByHungUp ?: 0
        val roomId = chatBean.successResult?.roomNumber ?: 0
        // Null fields fall back to defaults: talk time 0, room number 0 and call status -1.
        val voiceOrVideoStatus = chatBean.callStatus?.value ?: -1
        val appVersion = AppConfig.versionCode

        return Message2(
            uniqueKey = uniqueKey,
            serverId = serverId,
            account = targetId,
            fromUid = fromUid,
            toUid = toUid,
            type = type,
            text = chatTypeName,
            time = createTime,
            sendState = 0,
            talkTime = talkTime,
            roomNumber = roomId,
            voiceOrVideoStatus = voiceOrVideoStatus,
            versionCode = appVersion,
            os = 0,
        )
    }

    fun saveCallMessage(
        chatBean: ChatCallResult,
        createTime: Long = System.currentTimeMillis(),
        targetId: String,
        chatDb: Conversation?,
    ): String {
        // The key is computed before the database task and returned whatever that task finds.
        // Callers therefore get a key even when no conversation exists and nothing is stored.
        val uniqueKey = TokenGenerator.generateToken(chatBean.targetUserInfo?.userId ?: "")

        val chatType = chatBean.chatType
        val isAudio = chatType != null && chatType.value == CallType.Audio.value
        val type = if (isAudio) ChatMessageType.AudioCall.type else ChatMessageType.AVCall.type
        val resources = getApplication().resources
        val chatTypeName =
            resources.getString(if (isAudio) R.string.chat_audio else R.string.chat_video)

        // 添加到数据库
        DBManager.submitSafe {
            // 添加到数据库
            val talkDb =
                chatDb ?: IMReceiver.conversationDao.getByTargetUserId(targetId)
            if (talkDb != null) {
                // 添加到数据库
                val message = Message2.createDefault()
                message.uniqueKey = uniqueKey
                message.account = targetId
                message.fromUid = chatBean.selfUserInfo?.userId ?: ""
                message.toUid = chatBean.targetUserInfo?.userId ?: ""
                message.type = type
                message.time = createTime
                message.sendState = 0 // 发送状态
                message.serverId = chatBean.logId?.toLong()
                message.talkTime = chatBean.timeByHungUp ?: -1
                message.roomNumber = chatBean.successResult?.roomNumber ?: 0
                message.voiceOrVideoStatus = chatBean.callStatus?.value ?: -1
                message.text = chatTypeName

                IMReceiver.messageStore.insertMessages(message)

                // 修改最后一条消息
                talkDb.time = message.time
                talkDb.content = "[$chatTypeName]"
                // Only an incoming call, where the target is the sender, raises the unread count,
                // for example from 2 to 3. An outgoing call leaves the count unchanged.
                if (targetId == message.fromUid) {
                    talkDb.unReadNum = 1 + talkDb.unReadNum
                }
                talkDb.targetUserId = targetId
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
