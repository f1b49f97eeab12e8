/*
 * Drives session setup and teardown. tryAutoLogin moves the shared autoLoginLiveData from Idle to
 * LoggingIn, opens the user's database and fetches the system config. loadUserInfo then fetches
 * the profile and RTM token, and completeLogin signs into RTM, so the state ends as LoggedIn or
 * Failed. registerLoginListeners must run first so that UserManager notifies onUserInfoChanged,
 * which hooks or unhooks the RTM push listener, and so that exitAppAction performs the logout
 * chain. That chain unbinds the FCM token, stops playback, leaves any room and signs out of Google
 * and Facebook; exitApp then clears preferences, logs out of RTM and resets the state to Idle.
 */
package auth.login

import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.account.AppViewModel
import app.account.UserInfoChangeListener
import app.account.UserManager
import api.UserApi
import app.audio.LiveCore
import foundation.getApplication
import app.callback.OperationCallback
import app.chat.message.IMReceiver
import app.common.GsonHelper
import app.common.ResourceUtils
import app.ext.isMainThread
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.rtm.ChatMessageType
import app.rtm.MessageListener
import app.rtm.RtmManager
import app.scope2.AppScope
import app.storage.AppDataPrefs

import com.facebook.login.LoginManager
import com.melnolia.mate.R
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.SysConfig
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.db.DBManager
import com.melnolia.mate.rtm.MessageBean
import com.melnolia.mate.ui.main.push.DeepLinkHelper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams

import kotlinx.coroutines.launch

import player.PlayerManager

import room.RoomManager

import wallet.WalletModel

/**
 * Acts as a process-wide singleton; autoLoginLiveData is the state every caller shares.
 */
object LoginHelper : UserInfoChangeListener {

    private const val TAG = "tag_login"

    /**
     * Forwards app push messages received over RTM to DeepLinkHelper.
     */
    private val rtmListener = object : MessageListener() {
        override fun onMessage(peerId: String, json: String?) {
            // Returns silently when the payload cannot be parsed; the message is decoded twice,
            // first the envelope and then its message field as a PushMessage.
            val msgBean = GsonHelper.fromJson(json, MessageBean::class.java) ?: return
            // Only AppPush messages are forwarded; any other type that reaches this listener is
            // ignored.
            if (msgBean.type == ChatMessageType.AppPush.type) {
                Logger.info("tag_deeplink", "onRtmPushReceived message=${msgBean.message}")
                val pushMessage = GsonHelper.fromJson(msgBean.message, PushMessage::class.java)
                // An inner payload that fails to parse is dropped without forwarding.
                if (pushMessage != null) {
                    DeepLinkHelper.onRtmPushDeliver(pushMessage)
                }
            }
        }
    }

    /**
     * Starts with an Idle state, so requireAutoLoginState only throws if the value is later set to
     * null.
     */
    val autoLoginLiveData = MutableLiveData(AutoLoginViewState())

    private val application: Application
        get() = getApplication()

    /**
     * Called by UserManager once registerLoginListeners has added this object as a listener.
     */
    override fun onUserInfoChanged(userInfo: UserInfo, loggedIn: Boolean) {
        if (loggedIn) {
            DeepLinkHelper.tryBindFcmToken()

            // The safe call makes registration a no-op while RtmManager has no message handler, so
            // no pushes are forwarded in that case.
            RtmManager.messageHandler?.register(
                listOf(
                    ChatMessageType.AppPush,
                ), rtmListener
            )
        } else {
            // Unregistering on logout stops pushes for the old account from reaching
            // DeepLinkHelper.
            RtmManager.messageHandler?.unregister(rtmListener)
        }
    }

    fun exitApp() {
        Logger.info(TAG, "exitApp loginUser=${UserManager.userInfo}")
        // 清空LocalStore数据
        AppDataPrefs.clear(application)
        // 退出rtm登录
        RtmManager.logout()

        // Assigning value must happen on the main thread under LiveData rules, so exitApp must be
        // called from it. Within this object, only this reset to Idle lets tryAutoLogin run again
        // after a LoggedIn or Failed state.
        autoLoginLiveData.value = AutoLoginViewState()
    }

    /**
     * Throws NullPointerException instead of returning null, so callers can read the state
     * directly.
     */
    fun requireAutoLoginState(): AutoLoginViewState {
        return autoLoginLiveData.value
            ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
    }

    /**
     * logoutGoogle rebuilds its sign-in client from these same options; the ID token is requested
     * for the server client id taken from string resources.
     */
    fun buildGoogleSignInOptions():GoogleSignInOptions{
        return GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(ResourceUtils.getString(R.string.server_client_id))
            .requestEmail()
            .requestProfile()
            .requestId()
            .build()
    }

    /**
     * Requests only the PROFILE scope.
     */
    fun buildLineAuthParams(): LineAuthenticationParams {
        return LineAuthenticationParams.Builder()
            .scopes(listOf(Scope.PROFILE))
            .build()
    }

    fun registerLoginListeners() {
        UserManager.addUserInfoChangeListener(this)
        // The order matters: the FCM unbinding reads the current user, token and channel before
        // exitApp clears preferences and logs out of RTM.
        UserManager.exitAppAction = {
            sendDeepLinkBindingAction()

            // 停止播放
            PlayerManager.releaseAndClearRenderView()

            // 退出房间
            RoomManager.leaveCurrentRoomIfAny()

            // 退出谷歌登录
            logoutGoogle()
            // 退出Facebook登录
            logoutFacebook()

            exitApp()
        }
    }


    /**
     * The callbacks may be invoked off the main thread, which is why tryAutoLogin's handlers check
     * isMainThread before updating LiveData.
     */
    private fun loadUserInfo(
        onSuccess: ((UserInfo) -> Unit)? = null,
        onFail: ((code: Int, message: String) -> Unit)? = null
    ) {
        AppScope.launch {
            // 获取用户信息
            var exception: Exception? = null
            val userInfoRepo = try {
                ApiClient.getService(app.account.UserApi::class.java).getMyselfDetail()
            } catch (e: Exception) {
                exception = e
                null
            }

            // A null response and a response with null data both count as failure.
            val userInfo = userInfoRepo?.data
            if (userInfo != null) {
                Logger.info(TAG, "loadUserInfo success: userInfo=$userInfo")

                // 获取rtm的token
                val agoraTokenRepo = try {
                    ApiClient.getService(UserApi::class.java).getAgoraToken()
                } catch (e: Exception) {
                    exception = e
                    null
                }

                val data = agoraTokenRepo?.data
                if (data != null) {
                    Logger.info(TAG, "get agora token success")

                    // 设置rtmToken
                    userInfo.rtmToken = data.rtmToken
                    // 登录im
                    completeLogin(userInfo, object : OperationCallback {
                        override fun onFail(code: Int, message: String) {
                            Logger.warn(TAG, "loginAfter fail: code=$code, message=$message")
                            onFail?.invoke(code, message)
                        }

                        override fun onSuccess() {
                            Logger.info(TAG, "loginAfter success: userInfo=$userInfo")
                            // The user is stored in UserManager only after RTM login succeeds,
                            // with rtmToken already set on it.
                            UserManager.userInfo = userInfo
                            UserManager.saveUserInfo(userInfo)
                            WalletModel.loadWallet()

                            onSuccess?.invoke(userInfo)
                        }
                    })
                } else {
                    // getErrorCode and getErrorMessage are called on a possibly null response,
                    // which is null when the request threw.
                    val code = agoraTokenRepo.getErrorCode()
                    val message = agoraTokenRepo.getErrorMessage(exception)
                    Logger.warn(TAG, "get agora token fail: code=$code, message=$message")
                    onFail?.invoke(code, message)
                }
            } else {
                val code = userInfoRepo.getErrorCode()
                val message = userInfoRepo.getErrorMessage(exception)
                Logger.warn(TAG, "loadUserInfo fail: code=$code, message=$message")
                onFail?.invoke(code, message)
            }
        }
    }

    /**
     * Registers the IM receivers and the call-status observer right after RtmManager.login
     * returns, not from the callback, so they are set up whatever the callback later reports.
     */
    fun completeLogin(userInfo: UserInfo, callback: OperationCallback) {
        // 登录rtm
        Logger.info(TAG, "loginAfter login rtm: userInfo=$userInfo")
        RtmManager.login(userInfo.userIdEx, userInfo.rtmToken, callback)

        // 初始化自定义消息接收器
        IMReceiver.registerListeners()
        LiveCore.observeCallStatus()
    }

    fun logoutFacebook() {
        LoginManager.getInstance().logOut()
        Logger.info(TAG, "logoutFacebook")
    }

    /**
     * Sign-out completes asynchronously and only its result is logged; nothing waits for it, so
     * exitApp may run before it finishes.
     */
    fun logoutGoogle() {
        val googleSignInClient = GoogleSignIn.getClient(
            application,
            buildGoogleSignInOptions()
        )
        googleSignInClient.signOut().addOnCompleteListener { task ->
            Logger.info(TAG, "logoutGoogle=${task.isSuccessful}")
        }
    }

    /**
     * Does nothing unless the user, FCM token and push channel id are all present.
     */
    private fun sendDeepLinkBindingAction() {
        val loginUser = UserManager.userInfo
        val fcmToken = UserManager.fcmToken
        val pushChannelId = UserManager.pushChannelId
        if (loginUser != null && fcmToken != null && pushChannelId!= null) {
            DeepLinkHelper.tryUnbindFcmToken(loginUser.userIdEx, fcmToken,pushChannelId)
        }
    }

    fun tryAutoLogin() {
        val loginUser = UserManager.userInfo
        // Requires both a stored user and UserManager.isLoggedIn; if either is missing, the call
        // cancels without changing the state.
        if (loginUser == null || !UserManager.isLoggedIn) {
            Logger.warn(TAG, "tryAutoLogin cancel: user has not login")
            return
        }

        // Any non-Idle state cancels the call, so after Failed(500, "timeout") every later call
        // returns here until exitApp resets the state to Idle.
        if (requireAutoLoginState().state != LoginState.Idle) {
            Logger.warn(TAG, "tryAutoLogin cancel: state=${requireAutoLoginState().state}")
            return
        }

        Logger.info(TAG, "tryAutoLogin start: loginUser=${UserManager.userInfo}")
        // 开始加载
        if (isMainThread()) {
            val value = autoLoginLiveData.value
                ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
            autoLoginLiveData.value = value.copy(state = LoginState.LoggingIn)
        } else {
            val value = autoLoginLiveData.value
                ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
            autoLoginLiveData.postValue(value.copy(state = LoginState.LoggingIn))
        }

        // The per-user database, keyed by userIdEx, is opened before any network work starts.
        DBManager.openOrCreateDatabase(loginUser.userIdEx)

        // Maps a successful load into LoggedIn carrying the loaded user; copy replaces only the
        // state field.
        val onSuccess: (UserInfo) -> Unit = { userInfo ->
            Logger.info(TAG, "tryAutoLogin success: loginUser=$userInfo")
            if (isMainThread()) {
                val value = autoLoginLiveData.value
                    ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
                autoLoginLiveData.value = value.copy(state = LoginState.LoggedIn(userInfo))
            } else {
                val value = autoLoginLiveData.value
                    ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
                autoLoginLiveData.postValue(value.copy(state = LoginState.LoggedIn(userInfo)))
            }
        }
        // Failures from the profile request, the token request and the RTM login all end here as
        // Failed with the reported code and message.
        val onFail: (code: Int, message: String) -> Unit = { code, message ->
            Logger.warn(TAG, "tryAutoLogin fail: load userInfo fail code=$code, message=$message")
            if (isMainThread()) {
                val value = autoLoginLiveData.value
                    ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
                autoLoginLiveData.value = value.copy(state = LoginState.Failed(code, message))
            } else {
                val value = autoLoginLiveData.value
                    ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
                autoLoginLiveData.postValue(value.copy(state = LoginState.Failed(code, message)))
            }
        }
        // The fetched config itself is not used; it only gates the user load.
        val onSysConfig: (sysConfig: SysConfig) -> Unit = {
            loadUserInfo(onSuccess, onFail)
        }
        // A config failure stops the chain before loadUserInfo runs.
        val onSysConfigFail: (code: Int, message: String) -> Unit = { code, message ->
            Logger.warn(TAG, "tryAutoLogin fail: get config fail code=$code, message=$message")
            if (isMainThread()) {
                val value = autoLoginLiveData.value
                    ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
                autoLoginLiveData.value = value.copy(state = LoginState.Failed(code, message))
            } else {
                val value = autoLoginLiveData.value
                    ?: throw NullPointerException("LiveData<${AutoLoginViewState::class.java}> not contain value.")
                autoLoginLiveData.postValue(value.copy(state = LoginState.Failed(code, message)))
            }
        }
        // All later work runs through these callbacks, so tryAutoLogin returns with the state
        // still LoggingIn.
        AppViewModel.fetchConfig(onSysConfig, onSysConfigFail)
    }

}
