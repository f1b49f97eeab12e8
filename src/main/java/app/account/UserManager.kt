package app.account

import app.common.AppPreferences
import app.common.fromJson
import app.common.toJson
import app.logging.Logger
import app.model.enums.Gender
import app.network.ApiClient
import app.scope2.AppScope
import app.toast.showShortToast
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.user.LoginType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 当前登录用户：用户信息、token 和会话，缓存在 AppPreferences 中，重启后仍在
 */
object UserManager {

    private const val TAG = "tag_user"

    val instance: UserManager
        get() = this

    private val changeListeners = CopyOnWriteArrayList<UserInfoChangeListener>()

    private val consumers = CopyOnWriteArrayList<UserInfoConsumer>()

    /**
     * Setting a user tells the change listeners it is logged in and hands it to the consumers;
     * setting null only forgets it in memory (logout tells the listeners).
     */
    @Volatile
    private var current: UserInfo? = null

    /** The user the change listeners last heard of as logged in. */
    private var notifiedUserId: String? = null

    /**
     * Setting a user hands it to the consumers; the change listeners hear of it as logged in once
     * per login (a new session). Setting null only forgets it (logout tells the listeners).
     */
    var userInfo: UserInfo?
        get() = current
        set(value) {
            current = value
            if (value == null) {
                notifiedUserId = null
                return
            }
            if (notifiedUserId != value.userId) {
                notifiedUserId = value.userId
                sessionId = UUID.randomUUID().toString()
                changeListeners.forEach { it.onUserInfoChanged(value, true) }
            }
            consumers.forEach { it.onUserInfo(value) }
        }

    private var sessionId: String? = null

    var loginType: LoginType = LoginType.Phone

    var clickEventId: String? = null

    var fcmToken: String? = null

    var pushChannelId: String? = null

    var exitAppAction: (() -> Unit)? = null

    /** Set when the server or RTM ends the session; the login screen shows [logoutMessage] once. */
    var isTokenExpired: Boolean = false
        private set

    /** The reason the session was ended with, for the login screen. */
    var logoutMessage: String? = null
        private set

    var lastLoginFailure: String? = null
        private set

    val isLoggedIn: Boolean
        get() = userInfo != null && !userInfo?.tokenValue.isNullOrEmpty()

    val isCompletionProfileEnabled: Boolean
        get() = AppViewModel.config?.registerInfo?.isCompletionProfileEnabled == true

    /** Reads the user the last run saved; called once at start before anything reads the user. */
    fun loadCachedUser() {
        val cached = fromJson<UserInfo>(AppPreferences.getUserTokenResp())
        AppPreferences.getLoginType()?.let { loginType = it }
        // Set directly: the cached user counts as logged in again only once auto-login completes.
        current = cached
        Logger.info(TAG, "loadCachedUser: userId=${cached?.userId}")
    }

    fun saveUserInfo(userInfo: UserInfo? = this.userInfo) {
        AppPreferences.setUserTokenResp(toJson(userInfo))
        AppPreferences.setLoginType(loginType)
    }

    fun clearUserInfo() {
        userInfo = null
        sessionId = null
        AppPreferences.setUserTokenResp(null)
    }

    /** Ends the session: listeners hear of the logout, the exit action runs, the user is forgotten. */
    fun logout(message: String? = null) {
        val user = userInfo
        Logger.info(TAG, "logout: userId=${user?.userId}, message=$message")
        if (user != null) {
            changeListeners.forEach { it.onUserInfoChanged(user, false) }
        }
        exitAppAction?.invoke()
        clearUserInfo()
        logoutMessage = message
        isTokenExpired = message != null
    }

    fun notifyTokenExpired(message: String) {
        logout(message)
        isTokenExpired = true
    }

    /** Shows the token-expired notice once. */
    fun showToast(message: String) {
        isTokenExpired = false
        showShortToast(message)
    }

    fun saveLoginFailure(reason: String) {
        lastLoginFailure = reason
    }

    fun getToken(): String? = userInfo?.tokenValue

    fun getTokenName(): String? = userInfo?.tokenName

    fun getSessionId(): String? = sessionId

    fun isHostUser(): Boolean = userInfo?.isUserTypeHost == true

    fun isVip(): Boolean = userInfo?.judgeVIP == true

    fun isNoble(): Boolean = userInfo?.isNoble == true

    fun isNobleActive(): Boolean = isNoble()

    fun isNobleEnabled(): Boolean = AppViewModel.config?.nobleConfigInfo != null

    fun isGenderSet(): Boolean = userInfo?.genderEx.let { it != null && it != Gender.Unknown }

    /** A user who has not picked a preference yet must pick one. */
    fun isSexualChangeLocked(): Boolean = userInfo?.sexual == null

    fun canShowFansAndAnchor(): Boolean = isHostUser()

    fun canShowCallPrice(): Boolean = isVip()

    fun isUserSearch(): Boolean = isHostUser()

    fun addUserInfoChangeListener(listener: UserInfoChangeListener) {
        if (!changeListeners.contains(listener)) changeListeners.add(listener)
    }

    fun removeUserInfoChangeListener(listener: UserInfoChangeListener) {
        changeListeners.remove(listener)
    }

    fun addUserInfoConsumer(consumer: UserInfoConsumer) {
        if (!consumers.contains(consumer)) consumers.add(consumer)
    }

    fun removeUserInfoConsumer(consumer: UserInfoConsumer) {
        consumers.remove(consumer)
    }

    /** Fetches the signed-in user again and keeps the session's token. */
    fun refreshUserInfo() {
        if (!isLoggedIn) return
        AppScope.launch {
            val repo = try {
                ApiClient.getService(UserApi::class.java).getMyselfDetail()
            } catch (e: Exception) {
                Logger.warn(TAG, "refreshUserInfo fail: ${e.message}")
                null
            }
            val fresh = repo?.data ?: return@launch
            withContext(Dispatchers.Main) {
                val current = userInfo ?: return@withContext
                userInfo = fresh.copy(tokenName = current.tokenName, tokenValue = current.tokenValue, rtmToken = current.rtmToken)
                saveUserInfo()
            }
        }
    }

    /** Fetches another user's latest info; [callback] runs on the main thread, only on success. */
    fun getLatestUserInfo(userId: String, callback: (UserInfo) -> Unit) {
        AppScope.launch {
            val repo = try {
                ApiClient.getService(UserApi::class.java).getUserDetail(mapOf("chatUserId" to userId))
            } catch (e: Exception) {
                Logger.warn(TAG, "getLatestUserInfo fail: ${e.message}")
                null
            }
            val info = repo?.data ?: return@launch
            withContext(Dispatchers.Main) { callback(info) }
        }
    }
}
