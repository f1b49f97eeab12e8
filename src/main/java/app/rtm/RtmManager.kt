/*
 * Wraps a single RTM SDK client: init must run first to create it, and login then builds a fresh
 * message sender and peer message dispatcher, which logout drops again. SDK callbacks come back
 * through nested callback classes. Login results and the remote-login hook are posted to the main
 * thread. Connection-state changes update a shared interrupted flag that decides when the
 * registered remote-login listeners are told they were kicked. Incoming peer text messages are
 * parsed as JSON and routed to the current dispatcher.
 */
package app.rtm

import android.content.Context
import app.callback.OperationCallback
import app.config.AppConfig
import app.logging.Logger
import app.thread.MainThreadDispatcher
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import io.agora.rtm.RtmCallManager
import io.agora.rtm.RtmClient
import io.agora.rtm.RtmClientListener
import io.agora.rtm.RtmFileMessage
import io.agora.rtm.RtmImageMessage
import io.agora.rtm.RtmMediaOperationProgress
import io.agora.rtm.RtmMessage
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object RtmManager {

    interface RemoteLoginListener {
        fun onKicked()
    }

    const val TAG = "tag_rtm"

    /**
     * SDK instance.
     */
    private lateinit var rtmClient: RtmClient

    fun getCallManager(): RtmCallManager = rtmClient.rtmCallManager

    var session: RtmMessageSender? = null

    var messageHandler: PeerMessageDispatcher? = null

    /**
     * Copy-on-write lets the connection callback iterate these listeners while other code adds or
     * removes them.
     */
    private val listeners = CopyOnWriteArrayList<RemoteLoginListener>()

    fun addListener(listener: RemoteLoginListener) {
        // The contains check keeps a listener from being registered twice, so onKicked fires once
        // per listener.
        if (!listeners.contains(listener))
            listeners += listener
    }

    fun removeListener(listener: RemoteLoginListener) {
        listeners -= listener
    }

    fun login(uid: String, token: String?, callback: OperationCallback) {
        Logger.debug(TAG, "login rtm uid=${uid}")
        // The sender and dispatcher below are created right away, without waiting for the login
        // result, so they exist even if login later fails.
        rtmClient.login(token, uid, LoginCallback(callback, uid, token))

        session = RtmMessageSender(rtmClient)
        messageHandler = PeerMessageDispatcher()
    }

    fun logout(done: (() -> Unit)? = null, failed: ((String) -> Unit)? = null) {
        Logger.debug(TAG, "logout rtm")
        rtmClient.logout(LogoutCallback(done, failed))
        session = null
        // The old dispatcher is cleared before being dropped, so a later login starts with a new,
        // empty one.
        messageHandler?.clear()
        messageHandler = null
    }

    fun createChannel(channelId: String): RtmChannelManager {
        return RtmChannelManager(rtmClient, channelId)
    }

    fun init(context: Context, onRemoteLogin: (() -> Unit)? = null) { //设置异地登录回调
        rtmClient =
            RtmClient.createInstance(context, AppConfig.appId(), RtmEventListener(onRemoteLogin))
    }

    /**
     * Set by one connection state and consumed by another, so onKicked fires at most once per
     * interruption.
     */
    private var interrupted = false

    class LoginCallback(
        private val callback: OperationCallback,
        private val uid: String,
        private val token: String?
    ) :
        ResultCallback<Void> {

        override fun onSuccess(aVoid: Void?) {
            Logger.info(TAG, "login success")
            MainThreadDispatcher.runOnMain {
                callback.onSuccess()
            }
        }

        override fun onFailure(errorInfo: ErrorInfo) {
            Logger.warn(TAG, "login onFailure $errorInfo")

            var retry = false
            // Only code 8 is retried; every other code, known or not, goes to callback.onFail with
            // its message.
            val msg = when (errorInfo.errorCode) {
                101 -> "未完成初始化。"
                1 -> "登录失败。原因未知。"
                2 -> "登录被拒绝。原因可能是该用户已登录，未初始化或登录被服务器拒绝。"
                3 -> "无效的登录参数。"
                4 -> "App ID 无效。"
                5 -> "信息无效。"
                6 -> "信息已过期，登录被拒绝。"
                7 -> "Token 验证失败。"
                8 -> {
                    retry = true
                    "用户已登录，或已正在登录 Agora RTM 系统，或未调用 logout 方法退出 CONNECTION_STATE_ABORTED 状态。"
                }
                9 -> "登录超时。"
                10 -> "登录或登出过于频繁。"
                else -> "未知错误。"
            }
            MainThreadDispatcher.runOnMain {
                if (!retry) {
                    callback.onFail(errorInfo.errorCode, msg)
                } else {
                    // logout is started but not awaited; login is called at once with the same
                    // uid, token and callback, so that callback receives the result of the new
                    // attempt.
                    logout()
                    login(uid, token, callback) //重复登录
                }
            }
        }
    }

    class LogoutCallback(
        private val done: (() -> Unit)?,
        private val failed: ((String) -> Unit)?
    ) : ResultCallback<Void> {

        override fun onSuccess(result: Void?) {
            done?.invoke()
            Logger.info(TAG, "logout rtm onSuccess")
        }

        override fun onFailure(errorInfo: ErrorInfo?) {
            // When errorInfo or its description is null, failed receives an empty string.
            failed?.invoke(errorInfo?.errorDescription ?: "")
            Logger.info(TAG, "logout rtm onFailure: $errorInfo")
        }
    }

    class RtmEventListener(private val onRemoteLogin: (() -> Unit)?) : RtmClientListener {
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            // Only states 3, 4 and 5 are handled; any other state is ignored.
            when (state) {
                4 -> {
                    interrupted = true
                }
                3 -> {
                    // connected again after an interruption: notify the listeners
                    if (reason == 2) {
                        // Reconnecting with reason 2 notifies listeners only when state 4 was seen
                        // first, and the flag is reset so the next reconnect does not notify
                        // again.
                        if (interrupted) {
                            interrupted = false
                            // Unlike the remote-login hook below, the listeners run on the thread
                            // that delivered this SDK callback, not on the main thread.
                            for (listener in listeners) {
                                listener.onKicked()
                            }
                        }
                    }
                }

                5 -> {
                    MainThreadDispatcher.runOnMain {
                        Logger.debug(TAG, "remoteLoginHandler run")
                        onRemoteLogin?.invoke()
                    }
                }
            }
        }

        override fun onMessageReceived(message: RtmMessage?, peerId: String?) {
            Logger.debug(TAG, "onMessageReceived: message=${message?.text} peerId=${peerId}")
            try {
                // A message with null text returns early; a null peerId is skipped without
                // dispatching.
                val json = message?.text ?: return
                if (peerId != null) {
                    // optInt yields 0 when the type field is missing or not a number, so such
                    // messages depend on how fromType maps 0.
                    val type = JSONObject(json).optInt("type")
                    val msgType = fromType(type)
                    if (msgType != ChatMessageType.Unknown) {
                        // If logout has cleared the dispatcher, recognized messages are dropped
                        // silently.
                        messageHandler?.dispatch(msgType, peerId, json)
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON lands here and is only logged, so one bad message does not break
                // later ones.
                Logger.error(TAG, "消息解析失败", e)
            }
        }

        override fun onImageMessageReceivedFromPeer(
            fileMessage: RtmImageMessage?,
            peerId: String?
        ) {
            // Image, file and media-progress events are only logged; nothing is forwarded.
            Logger.debug(TAG, "onImageMessageReceivedFromPeer")
        }

        override fun onFileMessageReceivedFromPeer(
            fileMessage: RtmFileMessage?,
            peerId: String?
        ) {
            Logger.debug(TAG, "onFileMessageReceivedFromPeer")
        }

        override fun onMediaUploadingProgress(
            mediaOperationProgress: RtmMediaOperationProgress?,
            progress: Long
        ) {
            Logger.debug(TAG, "onMediaUploadingProgress")
        }

        override fun onMediaDownloadingProgress(
            mediaOperationProgress: RtmMediaOperationProgress?,
            progress: Long
        ) {
            Logger.debug(TAG, "onMediaDownloadingProgress")
        }

        override fun onTokenExpired() {
            // Token expiry is only logged; no new token is requested here.
            Logger.info(TAG, "onTokenExpired")
        }

        override fun onPeersOnlineStatusChanged(peers: MutableMap<String, Int>) {
            Logger.info(TAG, "onPeersOnlineStatusChanged $peers")
        }
    }
}
