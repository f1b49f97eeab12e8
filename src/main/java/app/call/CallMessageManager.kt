/*
 * Routes call-related RTM messages to UI listeners and ends a call when the server asks. Once
 * register() adds this object as a user-info listener, each login registers messageReceiver with
 * the RTM message handler for the CallGift, FinishRTM and DMenu types, and logout unregisters it.
 * Incoming content is parsed into a MessageBean. Gifts and DMenu payloads are then posted to the
 * main thread and passed to every listener, while FinishRTM leads to finishCall. Outgoing gifts go
 * through the RTM session, and a suspend wrapper turns its callbacks into true or false.
 */
package app.call

import androidx.annotation.MainThread
import app.account.LiveRole
import app.account.UserInfoChangeListener
import app.account.UserManager
import app.common.GsonHelper
import app.audio.LiveCore
import app.logging.Logger
import app.rtm.ChatMessageType
import app.rtm.MessageListener
import app.rtm.RtmManager
import app.thread.MainThreadDispatcher
import app.toast.ToastHelper
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.rtm.DMenuForMessage
import com.melnolia.mate.rtm.FinishRtm
import com.melnolia.mate.rtm.GiftForMessage
import com.melnolia.mate.rtm.MessageBean
import io.agora.rtm.ErrorInfo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * [zh] 通话RTM信息
 * [en] Call RTM message management
 */
object CallMessageManager : UserInfoChangeListener {
    private const val TAG = "call_message"

    /**
     * Read only inside runnables posted to the main thread, and addListener keeps it free of
     * duplicates.
     */
    private val listeners: ArrayList<CallMessageListener> = arrayListOf()

    override fun onUserInfoChanged(userInfo: UserInfo, isLogin: Boolean) {
        if (isLogin) {
            // This runs on every login event. When messageHandler is null, the safe call skips
            // registration and logs nothing.
            RtmManager.messageHandler?.register(listOf(ChatMessageType.CallGift, ChatMessageType.FinishRTM,ChatMessageType.DMenu),
                messageReceiver
            )
        } else {
            RtmManager.messageHandler?.unregister(messageReceiver)
        }
    }

    private val messageReceiver = object : MessageListener() {
        override fun onMessage(peerId: String, content: String?) {
            // A null result matches no branch of the when below, so the message is ignored.
            val messageBean = GsonHelper.fromJson(content, MessageBean::class.java)
            when (messageBean?.type) {
                ChatMessageType.CallGift.type -> {
                    Logger.info(TAG, "receive CallGift: gift=${messageBean?.gift}")
                    val gift = messageBean?.gift
                    if (gift != null) {
                        MainThreadDispatcher.post {
                            listeners.forEach {
                                it.onGiftReceived(peerId, gift)
                            }
                        }
                    }
                }
                ChatMessageType.FinishRTM.type -> {
                    // The finish payload is a second JSON string nested inside messageBean.message
                    // and is parsed separately.
                    val finishRtm = GsonHelper.fromJson(messageBean?.message, FinishRtm::class.java)
                    Logger.info(TAG, "receive FinishRTM: finishRtm=$finishRtm")
                    MainThreadDispatcher.post {
                        // finishCall is posted even when finishRtm is null, and then it gets a
                        // null message.
                        finishCall(finishRtm?.message)
                    }
                }

                ChatMessageType.DMenu.type -> {
                    val dmenu = GsonHelper.fromJson(messageBean?.message, DMenuForMessage::class.java)
                    Logger.info(TAG, "receive DMenu: dmenu=${dmenu}")
                    MainThreadDispatcher.post {
                        // The null check runs inside the posted block, so a DMenu that fails to
                        // parse is logged but reaches no listener.
                        if (dmenu != null) {
                            listeners.forEach {
                                it.onDMenuReceived(peerId, dmenu)
                            }
                        }
                    }
                }
            }
        }
    }


    fun addListener(listener: CallMessageListener) {
        // Adding the same listener twice leaves one entry, so each callback fires once per message
        // for it.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }


    fun removeListener(listener: CallMessageListener) {
        listeners.remove(listener)
    }

    /**
     * Only a user whose role is Host is affected. It shows the server message as a toast, calls
     * refuseCall with reason Other, hangs up, then posts error code 2 to LiveCore.
     */
    @MainThread
    private fun finishCall(message: String?) {
        val userInfo = UserManager.userInfo
        if (userInfo?.userTypeEnum == LiveRole.Host) {
            Logger.info(TAG, "finishRtm message=$message")
            ToastHelper.showShortToast(message)
            CallHelper.refuseCall(CallRejectReason.Other, null)
            CallHelper.hangUp()
            LiveCore.postErrorCode(2)
        }
    }

    /**
     * Must be called before any call message can arrive, because the receiver is only registered
     * from onUserInfoChanged.
     */
    fun register(){
        UserManager.addUserInfoChangeListener(this)
    }

    @MainThread
    fun sendCallGift(
        peerId: String,
        gift: GiftForMessage,
        onSuccess: (() -> Unit)? = null,
        onError: ((ErrorInfo) -> Unit)?=null
    ) {
        val rtmSender = RtmManager.session
        // With no RTM session, onError is invoked at once with code -1 and nothing is sent.
        if (rtmSender == null) {
            Logger.info(TAG, "sendCallGiftMessage fail: sender is not init")
            onError?.invoke(ErrorInfo(-1,"sender is not init"))
        } else {
            rtmSender.sendGiftMessage(peerId, gift, onSuccess, onError)
        }
    }

    /**
     * Suspends until one callback fires. It returns true on success and false on any error,
     * including the no-session case.
     */
    suspend fun sendCallGiftSuspend(peerId: String, gift: GiftForMessage):Boolean {
        return suspendCoroutine { continuation ->
            sendCallGift(peerId, gift, {
                continuation.resume(true)
            }, {
                continuation.resume(false)
            })
        }
    }
}
