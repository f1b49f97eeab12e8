/*
 * Turns incoming links and push messages into in-app navigation from one process-wide singleton.
 * For deferred links, a fetcher callback, the Facebook app link lookup and Adjust race each other.
 * A compareAndSet on fetchState lets only the first non-null link complete the fetch, and a 2.5 s
 * main-thread timeout completes it with null otherwise. The result is stored in pendingDeepLink,
 * pushed to registered listeners and handed straight to listeners that arrive later.
 * handleDeepLink maps a URI path to a tab or routed screen and consumes the pending link. init
 * must run first: it registers the activity and process lifecycle hooks that fill activityRef and
 * isForeground, fetches the FCM token and binds it to the logged-in user. The push callbacks use
 * isForeground to choose between a system notification and an in-app one.
 */
package com.melnolia.mate.ui.main.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.account.AppViewModel
import app.account.UserManager
import app.analytics.AdjustTracker
import app.api.LineStatus
import app.audio.LiveCore
import app.common.ActivityCallbacksAdapter
import app.common.AppPreferences
import app.live2.LiveScene
import app.logging.Logger
import app.network.ApiClient
import app.network.getErrorCode
import app.network.getErrorMessage
import app.push.PushFilter
import app.push.PushHandler
import app.push.RoutePath
import app.scope2.AppScope
import app.scope2.bringTaskToFront
import app.scope2.isActivityDestroyed
import app.thread.MainThreadDispatcher
import app.ui.Tab
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.facebook.applinks.AppLinkData
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.push.PushMessage.Companion.serializeOrEmpty
import com.melnolia.mate.ui.main.MainActivity
import com.melnolia.mate.ui.splash.SplashActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.aldavia.boba.log.statistics.StatisticsCenter
import foundation.fapp
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONException
import org.json.JSONObject

/**
 * Splash、MainActivity处理deepLink
 */
object DeepLinkHelper : LifecycleEventObserver {

    /**
     * Single tag for every log line in this object, so the whole deep-link and push flow can be
     * filtered together.
     */
    private const val TAG = "tag_deeplink"

    /**
     * 后台 FireBase 布置的通知渠道id（Android8.0以上）
     */
    private const val PUSH_CHANNEL_ID_KEY = "push_notification_channel_id"

    // 方式 1：缓存 MainActivity 实例（核心跳转场景）
    private var activityRef: WeakReference<MainActivity>? = null

    /**
     * Registered on the Application by init. It keeps activityRef pointing at a created
     * MainActivity so onDirectDeepLinkReceived can tell whether the main screen exists, and it
     * clears pushed notifications when a push-handling screen starts.
     */
    private val activityCallbacks = object : ActivityCallbacksAdapter() {

        override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
            // 监听特定Activity的创建
            if (activity is MainActivity) {
                // A weak reference, so the long-lived singleton field does not keep a finished
                // MainActivity in memory.
                activityRef = WeakReference(activity)
            }
        }

        override fun onActivityPreDestroyed(activity: Activity) {
            // 监听特定Activity的销毁
            if (activity is MainActivity) {
                // Cleared before destruction, so a direct link arriving afterwards goes through
                // SplashActivity instead of routing toward a dying screen.
                activityRef = null
            }
        }

        // Only activities that implement PushHandler and return true from needEnterForeground
        // trigger the tray sweep; starting any other activity leaves notifications alone.
        override fun onActivityStarted(activity: Activity) {
            // 存在通知渠道则清除
            if (activity is PushHandler && activity.needEnterForeground()) {
                removeActiveNotifications()
            }
        }
    }

    /**
     * Result of the current fetch: the system link given to startFetchDeepLink, the winning
     * deferred link, or null when the timeout wins. handleDeepLink resets it to null once any link
     * is routed.
     */
    var pendingDeepLink: Uri? = null
        /**
         * Private setter, so only this object decides when a link becomes pending or is consumed.
         */
        private set

    /**
     * Upper bound for the deferred race. It is longer than the 2000 ms Facebook wait, so that
     * source can still answer before timeoutChecker reports null.
     */
    private const val FETCH_TIMEOUT_MS = 2500L

    /**
     * Default before any fetch, Start while sources race, Completed once a link or the timeout has
     * been dispatched. Every exit from Start goes through compareAndSet, so the dispatch happens
     * at most once per fetch.
     */
    private enum class DeepLinkStatus {
        Default,
        Start,
        Completed,
    }

    /**
     * Written only by onStateChanged from the process lifecycle. onPushDeliver shows system
     * notifications only while it is false, and onRtmPushDeliver shows in-app ones only while it
     * is true.
     */
    private var isForeground: Boolean = false

    /**
     * Null until the Firebase lookup finishes, an empty string after it fails or times out,
     * otherwise the token. tryBindFcmToken skips both null and empty.
     */
    private val fcmToken: AtomicReference<String?> = AtomicReference(null)

    /**
     * Set to true before the bind request returns, so repeated tryBindFcmToken calls do not send
     * duplicate binds. It is cleared again on bind failure or when unbinding starts.
     */
    private val isFcmTokenBound: AtomicReference<Boolean> = AtomicReference(false)

    /**
     * Read and switched by the three deferred sources, the timeout, startFetchDeepLink and
     * addListener, from whatever threads their callbacks run on.
     */
    private val fetchState = AtomicReference(DeepLinkStatus.Default)

    /**
     * Main-looper handler used only to post and cancel timeoutChecker.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Copy-on-write list, so a listener can add or remove itself inside onDeepLinkReceived without
     * breaking the forEach in dispatchDeferredDeepLink.
     */
    private val listeners = CopyOnWriteArrayList<DeepLinkListener>()

    /**
     * Fires FETCH_TIMEOUT_MS after scheduleTimeout. If no source has completed the fetch yet, it
     * completes it with null, so listeners waiting during startup always get an answer.
     */
    private val timeoutChecker: Runnable = object : Runnable {
        override fun run() {
            mainHandler.removeCallbacks(this)
            // A source that already won has moved the state to Completed, which makes this a
            // no-op.
            if (fetchState.compareAndSet(DeepLinkStatus.Start, DeepLinkStatus.Completed)) {
                Logger.i(TAG, "timeoutChecker fetch timeout")
                dispatchDeferredDeepLink(null)
            }
        }
    }

    /**
     * Also cancels the timeout, so a link already routed by handleDeepLink is not followed by a
     * late null dispatch.
     */
    private fun clearPendingDeepLink() {
        pendingDeepLink = null
        mainHandler.removeCallbacks(timeoutChecker)
    }

    /**
     * 通知监听者
     */
    private fun dispatchDeferredDeepLink(deepLink: Uri?) {
        Logger.i(TAG, "onDeferredDeepLinkReceived deepLink=${deepLink}")
        // Stored before listeners run, so they and any later addListener caller see the same
        // value.
        pendingDeepLink = deepLink
        // Only links on the invite path are reported here; null and other paths are ignored
        // inside.
        reportInviteCodeReceived(deepLink)
        listeners.forEach {
            it.onDeepLinkReceived(deepLink)
        }
    }

    // 方式 2：App 已启动，非 MainActivity → 启动路由拉起 App 响应
    fun onDirectDeepLinkReceived(
        activity: FragmentActivity,
        deepLink: Uri?,
        source: String? = null,
    ) {
        Logger.i(TAG, "onDirectDeepLinkReceived start: deepLink=$deepLink")
        // A missing or blank link has nowhere to go, so the calling activity just closes.
        if (deepLink == null || deepLink.toString().isBlank()) {
            Logger.w(TAG, "onDirectDeepLinkReceived cancel: deepLink is empty")
            activity.finish()
            return
        }
        reportInviteCodeReceived(deepLink)
        // A live MainActivity means the app UI is already up and the link can be routed at once.
        val mainActivityRef = activityRef?.get()
        // Without a live main screen, the calling activity closes and SplashActivity starts with
        // the link so the normal startup flow handles it.
        if (mainActivityRef == null || mainActivityRef.isActivityDestroyed) {
            Logger.i(TAG, "onDirectDeepLinkReceived delay: app not start")
            activity.finish()
            SplashActivity.start(activity, deepLink)
        } else {
            Logger.i(TAG, "onDirectDeepLinkReceived success: handleDeepLink start")
            handleDeepLink(deepLink, source)
            // Finished after routing, so the calling activity does not stay behind the destination
            // screen.
            activity.finish()
        }
    }

    /**
     * Splash处理，解析 Intent 里的 deepLink
     * @param intent 系统回调的意图
     */
    fun parseDeepLinkFromIntent(intent: Intent?): Uri? {
        if (intent == null) {
            Logger.i(TAG, "parseDeepLinkFromIntent fail: intent is null")
            return null
        }
        val data = intent.data
            ?: intent.getStringExtra("extraMap").toJsonObject().optString("scheme_url").toUri()
        // An empty Uri from the fallback path is turned into null, so callers get a single "no
        // link" value.
        if (data.toString().isEmpty()) {
            Logger.i(TAG, "parseDeepLinkFromIntent success: deepLink=null")
            return null
        }
        Logger.i(TAG, "parseDeepLinkFromIntent success: deepLink=$data")
        return data
    }

    /**
     * 上报邀请码跳转
     */
    private fun reportInviteCodeJump(
        inviteCode: String?,
        deepLink: Uri?,
        linkStatus: Boolean,
    ) {
        Logger.i(
            TAG,
            "reportInviteCodeDeepLinkJumpEvent inviteCode=$inviteCode, deepLink=$deepLink, linkStatus=$linkStatus"
        )
        // url_status is "success" or "fail" from the boolean the caller passes; a null link is
        // sent as an empty link_url.
        val params = mapOf(
            "invite_code" to inviteCode,
            "link_url" to (deepLink?.toString() ?: ""),
            "url_status" to (if (linkStatus) "success" else "fail")
        )
        StatisticsCenter.addEvent("ad_invite_link_jump", params, true)
    }

    /**
     * 上报邀请码接受
     */
    private fun reportInviteCodeReceived(deepLink: Uri?) {
        // Counted only when the path equals the invite route; inviteCode may still be null if the
        // query lacks it.
        if (deepLink != null && deepLink.path == RoutePath.INVITE.path) {
            val inviteCode = deepLink.getQueryParameter("inviteCode")
            Logger.i(
                TAG, "reportInviteCodeDeepLinkReceivedEvent inviteCode=$inviteCode"
            )
            StatisticsCenter.addEvent(
                "open_with_code", mapOf("invite_code" to inviteCode), true
            )
        }
    }

    /**
     * 上报系统跳转
     */
    private fun reportRecommendJump(
        deepLink: Uri?,
        linkStatus: Boolean,
    ) {
        Logger.i(
            TAG, "reportRecommendDeepLinkJumpEvent deepLink=$deepLink, linkStatus=$linkStatus"
        )
        // Same shape as the invite report but without an invite code, sent under a separate event
        // name.
        val params = mapOf(
            "link_url" to (deepLink?.toString() ?: ""), "url_status" to (if (linkStatus) "success" else "fail")
        )
        StatisticsCenter.addEvent("ad_system_link_jump", params, true)
    }

    /**
     * 开始获取deep链接，并注册监听和启动超时
     * @param deepLink 系统回调的深度链接
     */
    fun startFetchDeepLink(deepLink: Uri? = null) {
        Logger.i(TAG, "startFetchDeepLink start deepLink=$deepLink")
        // A link the system already supplied ends the fetch immediately. The state jumps to
        // Completed, so addListener answers synchronously with it, and no remote source or timeout
        // is started.
        if (deepLink != null) {
            fetchState.set(DeepLinkStatus.Completed)
            pendingDeepLink = deepLink
        } else {
            // Otherwise the race starts: both remote lookups launch and the timeout is armed.
            // While the state is Start, onAdjustDeeplinkReceived can also win.
            fetchState.set(DeepLinkStatus.Start)
            // Cleared, so no listener sees a link left over from an earlier fetch.
            pendingDeepLink = null
            fetchBobaDeepLink()
            fetchFacebookDeepLink()
            scheduleTimeout()
        }
    }

    private fun fetchBobaDeepLink() {
        Logger.i(TAG, "fetchBobaDeepLink start")
        // The callback may come on any thread. Only a non-null link that also wins the
        // compareAndSet is dispatched.
        BobaDeepLinkFetcher.getDeepLink {
            Logger.i(TAG, "fetchBobaDeepLink deepLink=$it")
            val currentState = fetchState
            // A null result does not complete the fetch, which leaves the other sources or the
            // timeout to decide.
            if (it != null && currentState.compareAndSet(
                    DeepLinkStatus.Start,
                    DeepLinkStatus.Completed
                )
            ) {
                dispatchDeferredDeepLink(it)
            }
        }
    }

    private fun fetchFacebookDeepLink() {
        // Launched on AppScope, so the suspend wait does not block startFetchDeepLink.
        AppScope.launch {
            Logger.i(TAG, "fetchFacebookDeepLink start")
            val deepLink = awaitFacebookDeepLink()
            Logger.i(TAG, "fetchFacebookDeepLink deepLink=$deepLink")
            val currentState = fetchState
            if (deepLink != null && currentState.compareAndSet(
                    DeepLinkStatus.Start,
                    DeepLinkStatus.Completed
                )
            ) {
                dispatchDeferredDeepLink(deepLink)
            }
        }
    }

    private suspend fun awaitFacebookDeepLink(): Uri? {
        // Returns null if the SDK has not answered within 2000 ms. With the 2500 ms overall
        // timeout, an answer at 1900 ms can still win, while one at 2100 ms is dropped here.
        return withTimeoutOrNull(2000L) {
            suspendCancellableCoroutine { cont ->
                AppLinkData.fetchDeferredAppLinkData(
                    fapp.applicationContext,
                    object : AppLinkData.CompletionHandler {
                        override fun onDeferredAppLinkDataFetched(data: AppLinkData?) {
                            // Resumes with null when there is no deferred link data.
                            cont.resume(data?.targetUri)
                        }
                    }
                )
            }
        }
    }

    /**
     * 设定获取超时
     */
    private fun scheduleTimeout() {
        // Removing first leaves a single pending timeout when a fetch is restarted, so the 2500 ms
        // always counts from the latest start.
        mainHandler.removeCallbacks(timeoutChecker)
        mainHandler.postDelayed(timeoutChecker, FETCH_TIMEOUT_MS)
    }

    /**
     * String 转 JSONObject
     */
    private fun String?.toJsonObject(): JSONObject {
        // Null, empty or blank input returns an empty object without trying to parse.
        if (this.isNullOrBlank()) {
            return JSONObject()
        }
        try {
            return JSONObject(this)
        } catch (e: JSONException) {
            Logger.e(TAG, "String to JSONObject fail, $this", e)
        }
        return JSONObject()
    }

    /**
     * 系统调起直播间
     */
    fun toRecommendLiveIfNeeded(): Boolean {
        // Opens a recommended live room at most once per calendar day, and only for users without
        // a doorbell value. Returns true when a request was started, not when a room actually
        // opened.
        Logger.i(TAG, "toRecommendLiveIfNeed start")
        val doorbell = UserManager.userInfo?.doorbell
        // Any non-blank doorbell on the current user skips the feature. With no logged-in user,
        // the value is null and the check continues.
        if (!doorbell.isNullOrBlank()) {
            Logger.i(TAG, "toRecommendLiveIfNeed cancel: loginUser has doorbell=$doorbell")
            return false
        }
        val now = System.currentTimeMillis()
        val lastCal = Calendar.getInstance().apply {
            // The stored time is compared by year and day of year in the device time zone, not by
            // elapsed hours.
            timeInMillis = AppPreferences.getLastToRecommendLiveTimeMs()
        }
        val lastYear = lastCal.get(Calendar.YEAR)
        val lastDayOfYear = lastCal.get(Calendar.DAY_OF_YEAR)

        val nowCal = Calendar.getInstance().apply {
            timeInMillis = now
        }
        val nowYear = nowCal.get(Calendar.YEAR)
        val nowDayOfYear = nowCal.get(Calendar.DAY_OF_YEAR)

        // For example, a last run at 23:50 on day 120 and now 00:05 on day 121 differ by day, so
        // it runs again 15 minutes later. Runs at 08:00 and 22:00 on the same day are blocked. A
        // change of year also counts, which covers the wrap from the last day back to day 1.
        if (lastYear != nowYear || lastDayOfYear != nowDayOfYear) {
            // Saved before the request goes out, so a failed fetch still uses up the day's
            // attempt.
            AppPreferences.setLastToRecommendLiveTimeMs(now)
            getRecommendLiveInfo()
            return true
        }
        Logger.i(TAG, "toRecommendLiveIfNeed cancel")
        return false
    }

    /**
     * 获取系统推荐直播间
     */
    private fun getRecommendLiveInfo() {
        Logger.i(TAG, "getRecommendLiveInfo start")
        AppViewModel.getRecommendLiveInfo(
            onSuccess = {
                Logger.i(TAG, "getRecommendLiveInfo success: deepLink=$it")
                // 跳转到直播间
                if (it != null) {
                    // Jump success is whatever handleDeepLink returns for the server's link.
                    reportRecommendJump(it, handleDeepLink(it, "recommend_live"))
                } else {
                    // No link from the server is reported as a failed jump with an empty URL; an
                    // error response is only logged below.
                    reportRecommendJump(null, false)
                }
            },
            onError = { code, message ->
                Logger.w(TAG, "getRecommendLiveInfo fail: code=$code, message=$message")
            }
        )
    }

    /**
     * 更新FCM token
     */
    fun tryBindFcmToken() {
        val userId = UserManager.userInfo?.userId
        val currentToken = fcmToken.get()
        val isBind = isFcmTokenBound.get()
        Logger.i(TAG, "tryBindFcmToken start: userId=$userId, fcmToken=$currentToken, isFcmTokenBind=$isBind")
        // Example: with a user id, token "abc" and not yet bound, a bind with status 1 goes out.
        // With token "" after a failed lookup, or no logged-in user, the call is only logged as
        // cancelled.
        if (userId != null && !currentToken.isNullOrEmpty() && !isBind) {
            isFcmTokenBound.set(true)
            // Status 1 is sent for binding and 0 for unbinding. On failure the flag is reset, so a
            // later call can retry.
            updateNotifyFcmStatus(
                userId = userId,
                deviceToken = currentToken,
                status = 1,
                onSuccess = {
                    Logger.i(TAG, "tryBindFcmToken success: userId=$userId, fcmToken=$currentToken")
                },
                onFail = { code, message ->
                    Logger.w(TAG, "tryBindFcmToken fail: code=$code, message=$message")
                    isFcmTokenBound.set(false)
                }
            )
        } else {
            Logger.i(TAG, "tryBindFcmToken cancel: userId=$userId, fcmToken=$currentToken, isFcmTokenBind=$isBind")
        }
    }

    @Suppress("SameParameterValue")
    fun tryUnbindFcmToken(userId: String, tokenName: String, token: String) {
        // Unbinds only when a token exists and the flag says bound. The flag is cleared up front
        // and stays cleared even if the request fails.
        val currentToken = fcmToken.get()
        val isBind = isFcmTokenBound.get()
        if (currentToken != null && isBind) {
            isFcmTokenBound.set(false)
            // tokenName and tokenValue become a single request header in updateNotifyFcmStatus.
            updateNotifyFcmStatus(
                tokenName = tokenName,
                tokenValue = token,
                userId = userId,
                deviceToken = currentToken,
                status = 0,
                onSuccess = {
                    Logger.i(TAG, "tryUnbindFcmToken success: userId=$userId, fcmToken=$currentToken")
                },
                onFail = { code, message ->
                    Logger.w(TAG, "tryUnbindFcmToken fail: userId=$userId, code=$code, message=$message")
                }
            )
        }
    }

    /**
     * Both callbacks run inside the AppScope coroutine. A null or blank token, whether from a
     * failed task or the 4000 ms timeout, calls onFail.
     */
    fun getFcmTokenWithCallback(onSuccess: ((String) -> Unit)? = null, onFail: (() -> Unit)? = null) {
        AppScope.launch {
            val token = awaitFcmTokenWithTimeout()
            if (token.isNullOrBlank()) {
                onFail?.invoke()
            } else {
                onSuccess?.invoke(token)
            }
        }
    }

    fun addListener(listener: DeepLinkListener) {
        // After completion, a late listener is answered at once with the stored link and is not
        // kept. Before that, it is stored once and notified by dispatchDeferredDeepLink.
        if (fetchState.get() == DeepLinkStatus.Completed) {
            listener.onDeepLinkReceived(pendingDeepLink)
        } else {
            // The contains check stops the same listener from being notified twice for one
            // dispatch.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    fun removeListener(listener: DeepLinkListener) {
        listeners.remove(listener)
    }

    /**
     * 移除通知渠道
     */
    private fun removeActiveNotifications() {
        // activeNotifications exists only from API 23, so older devices skip the sweep entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationManager =
                appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val activeNotifications = notificationManager.activeNotifications
            for (notification in activeNotifications) {
                // 遍历活跃的通知
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // On API 26 and later, only notifications posted on the push channel id are
                    // cancelled. Below 26 channels do not exist, so every active notification of
                    // the app is cancelled.
                    val notificationChannelId = notification.notification.channelId
                    // 判断通知渠道id
                    if (notificationChannelId == PUSH_CHANNEL_ID_KEY) {
                        Logger.i(TAG, "notification remove: id=${notification.id}")
                        // Cancelling needs both tag and id, because notifications with the same id
                        // but different tags are distinct.
                        notificationManager.cancel(notification.tag, notification.id)
                    }
                } else {
                    Logger.i(TAG, "notification remove: id=${notification.id}")
                    notificationManager.cancel(notification.tag, notification.id)
                }
            }
        }
    }

    /**
     * App生命周期回调
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Driven by ProcessLifecycleOwner, so ON_START and ON_STOP mean the app as a whole became
        // visible or hidden, not any single activity.
        when (event) {
            Lifecycle.Event.ON_START -> {
                isForeground = true
            }

            Lifecycle.Event.ON_STOP -> {
                isForeground = false
            }

            Lifecycle.Event.ON_DESTROY -> {
                // Detaches on destroy, so this observer does not keep receiving events from a
                // finished lifecycle.
                source.lifecycle.removeObserver(this)
            }

            else -> {
            }
        }
    }

    /**
     * 处理deepLink信息
     * @param deepLink 深度链接
     * @param source
     */
    fun handleDeepLink(deepLink: Uri, source: String? = null): Boolean {
        // Returns true when the link was routed or deliberately ignored, and false when required
        // parameters are missing or the path is unknown. On false, handleFail has still opened
        // MainActivity.
        Logger.i(TAG, "handleDeepLink start: deepLink=$deepLink")
        // Routing any link consumes the pending one. A listener added after this but after
        // completion therefore receives null.
        clearPendingDeepLink()
        AdjustTracker.handleDeeplink(deepLink)
        val trackSource = source ?: deepLink.getQueryParameter("linkSource")
        // Fallback for every failure: log the reason and land on the main screen with the tracking
        // source, so a bad link still opens the app.
        val handleFail: (String) -> Unit = { reason ->
            Logger.w(TAG, "handleDeepLink fail: reason=$reason")
            MainActivity.navigate(source = trackSource)
        }
        // Matches by path only; scheme and host are not checked, and query parameters supply the
        // arguments.
        when (val path = deepLink.path) {
            RoutePath.HOME.path, RoutePath.RECOMMEND.path -> {
                // channelSlug is optional, and null is passed through unchanged.
                val channelSlug = deepLink.getQueryParameter("channelSlug")
                Logger.i(TAG, "handleDeepLink success: path=$path, channelSlug=$channelSlug")
                MainActivity.navigate(selectedTab = Tab.Home, channelSlug = channelSlug, source = trackSource)
                return true
            }
            RoutePath.CHAT_LIST.path -> {
                Logger.i(TAG, "handleDeepLink success: path=$path")
                MainActivity.navigate(selectedTab = Tab.Chats, source = trackSource)
                return true
            }

            RoutePath.ME.path -> {
                Logger.i(TAG, "handleDeepLink success: path=$path")
                MainActivity.navigate(selectedTab = Tab.Me, source = trackSource)
                return true
            }

            RoutePath.RANK.path -> {
                Logger.i(TAG, "handleDeepLink success: path=$path")
                ARouter.getInstance().build("/home/rank")
                    .withInt("rankType", 0)
                    .withString("page_source", trackSource)
                    .navigation()
                return true
            }

            RoutePath.VIDEO_DETAIL.path -> {
                // While any live scene other than LiveScene.Other is active, the link is dropped
                // but counted as handled. The same guard repeats for voice and room links, so no
                // second live screen opens on top.
                if (LiveCore.currentStatus != LiveScene.Other) {
                    Logger.w(TAG, "handleDeepLink cancel: liveStatus=${LiveCore.currentStatus}")
                    return true
                }
                // 直播间参数
                val anchorId = deepLink.getQueryParameter("anchorId")
                // Only presence is checked, so an empty anchorId is still routed; the same holds
                // for the other null checks below.
                if (anchorId != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, anchorId=$anchorId")
                    ARouter.getInstance().build("/client/live")
                        .withParcelable("key_host_user", UserInfo(userId = anchorId))
                        .withString("source", trackSource)
                        .withString("page_source", trackSource)
                        .navigation()
                    return true
                } else {
                    handleFail("video detail params invalid: anchorId=$anchorId")
                }
                return false
            }

            RoutePath.VOICE_DETAIL.path -> {
                if (LiveCore.currentStatus != LiveScene.Other) {
                    Logger.w(TAG, "handleDeepLink cancel: liveStatus=${LiveCore.currentStatus}")
                    return true
                }
                // 直播间参数
                val anchorId = deepLink.getQueryParameter("anchorId")
                if (anchorId != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, anchorId=$anchorId")
                    ARouter.getInstance().build("/client/voice_live")
                        .withParcelable("key_host_user", UserInfo(userId = anchorId))
                        .withString("source", trackSource)
                        .withString("page_source", trackSource)
                        .navigation()
                    return true
                } else {
                    handleFail("voice detail params invalid: anchorId=$anchorId")
                }
                return false
            }

            RoutePath.ROOM_DETAIL.path -> {
                if (LiveCore.currentStatus != LiveScene.Other) {
                    Logger.w(TAG, "handleDeepLink cancel: liveStatus=${LiveCore.currentStatus}")
                    return true
                }
                // 直播间参数
                val channelId = deepLink.getQueryParameter("channelId")
                if (channelId != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, channelId=$channelId")
                    LiveCore.navigateToRoom(
                        channelId = channelId, extras = bundleOf("source" to trackSource, "page_source" to trackSource)
                    )
                    return true
                } else {
                    handleFail("room detail params invalid: channelId=$channelId")
                }
                return false
            }

            RoutePath.CHAT_DETAIL.path -> {
                // 私信参数
                val targetId = deepLink.getQueryParameter("userId")
                if (targetId != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, userId=$targetId")
                    ARouter.getInstance().build("/chat/im")
                        .withString("target_uid", targetId)
                        .withString("page_source", trackSource)
                        .navigation()
                    return true
                } else {
                    handleFail("chat detail params invalid: userId=$targetId")
                }
                return false
            }

            RoutePath.CALL_RECEIVE.path -> {
                Logger.i(TAG, "handleDeepLink success: path=$path")
                // For an incoming call, if the top activity implements PushFilter, its task is
                // brought to the front instead of opening a screen. Otherwise MainActivity opens
                // without a tab or source.
                ActivityUtils.getTopActivity()?.also {
                    if (it is PushFilter) {
                        it.bringTaskToFront()
                        return true
                    }
                }
                MainActivity.navigate()
                return true
            }

            RoutePath.WEB_VIEW.path -> {
                // H5参数
                val url = deepLink.getQueryParameter("h5Url")
                // This route takes h5Url; the H5 route below reads url instead and also rejects
                // blank values.
                if (url != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, h5Url=$url")
                    ARouter.getInstance().build("/webview/h5")
                        .withString("url", url)
                        .withString("page_source", trackSource)
                        .navigation()
                    return true
                } else {
                    handleFail("H5 params invalid: h5Url=$url")
                }
                return false
            }

            RoutePath.PROFILE.path -> {
                // 个人详情参数
                val targetId = deepLink.getQueryParameter("userId")
                if (targetId != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, userId=$targetId")
                    ARouter.getInstance()
                        .build("/me/profile")
                        .withString("userId", targetId)
                        .withString("page_source", trackSource)
                        .navigation()
                    return true
                } else {
                    handleFail("personal detail params invalid: userId=$targetId")
                }
                return false
            }

            RoutePath.FeedDetail.path -> {
                val cate = deepLink.getQueryParameter("cate")
                val detailId = deepLink.getQueryParameter("detailId")
                // Missing or non-numeric positions default to 0; for example, "12" gives 12 and
                // "abc" gives 0.
                val position =
                    deepLink.getQueryParameter("position")?.toLongOrNull() ?: 0L
                if (cate != null && detailId != null) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, cate=$cate, detailId=$detailId")
                    ARouter.getInstance()
                        .build("/home/feedDetail")
                        .withString("cate", cate)
                        .withString("detailId", detailId)
                        .withLong("position", position)
                        .withString("page_source", trackSource)
                        .navigation()
                    return true
                } else {
                    handleFail("feed detail params invalid: cate=$cate, detailId=$detailId")
                }
                return false
            }

            RoutePath.INVITE.path -> {
                // 邀请码深链
                val inviteCode = deepLink.getQueryParameter("inviteCode")
                // Blank codes are rejected here, unlike the plain null checks on other routes.
                if (!inviteCode.isNullOrBlank()) {
                    Logger.i(TAG, "handleDeepLink success: path=$path, inviteCode=$inviteCode")
                    // True means only that the lookup started. The real jump result is reported
                    // later by queryInviteDeepLink.
                    queryInviteDeepLink(inviteCode)
                    return true
                } else {
                    handleFail("invite code invalid: inviteCode=$inviteCode")
                }
                return false
            }

            RoutePath.H5.path -> {
                val title = deepLink.getQueryParameter("title")
                val url = deepLink.getQueryParameter("url")
                // String?.toBoolean is true only for "true" in any letter case; a missing
                // parameter gives false.
                val reload = deepLink.getQueryParameter("reload").toBoolean()
                // This local source shadows the parameter. It goes into the bundle, and
                // trackSource is not used on this route.
                val source = deepLink.getQueryParameter("source")
                if (url.isNullOrBlank()) {
                    handleFail("h5 uri invalid: inviteCode=$deepLink")
                    return false
                } else {
                    Logger.i(TAG, "handleDeepLink success: path=$path, url=$url")
                    ARouter.getInstance().build("/webview/h5")
                        .with(
                            bundleOf(
                                "title" to title,
                                "url" to url,
                                "reload" to reload,
                                "source" to source,
                            )
                        )
                        .navigation()
                    return true
                }
            }

            else -> {
                // An unknown path, including a null one, falls back to the main screen.
                handleFail("path not supported: uri=$deepLink")
                return false
            }
        }
    }

    /**
     * 获取邀请码广告中的深链Url
     * @param inviteCode 邀请码
     */
    private fun queryInviteDeepLink(
        inviteCode: String,
    ) {
        Logger.i(TAG, "queryInviteDeepLink start: inviteCode=$inviteCode")
        // The server turns the invite code into a link. Success with a link routes it with source
        // "ad_jump_link". A null link or an error falls back to the daily recommended room check.
        AppViewModel.queryInviteDeepLink(
            inviteCode = inviteCode,
            onSuccess = { deepLink ->
                Logger.i(TAG, "queryInviteDeepLink success: deepLink=$deepLink")
                if (deepLink != null) {
                    // The result is reported as the jump status, and handleDeepLink has already
                    // opened the main screen if it failed.
                    val result = handleDeepLink(
                        deepLink, "ad_jump_link"
                    )
                    // 直播间页面跳转情况上报
                    reportInviteCodeJump(inviteCode, deepLink, result)
                } else {
                    // 直播间页面跳转情况上报
                    reportInviteCodeJump(inviteCode, deepLink, false)
                    // deepLink为空则跳转到直播间
                    toRecommendLiveIfNeeded()
                }
            },
            onError = { code, message ->
                Logger.w(TAG, "queryInviteDeepLink fail: code=$code, message=$message")
                toRecommendLiveIfNeeded()
            }
        )
    }

    /**
     * Must run once at startup before links arrive, because activityRef and isForeground are only
     * tracked by the hooks registered here. Token state is reset, then the asynchronous lookup
     * stores the token, or "" on failure, and tries to bind.
     */
    internal fun init(application: Application) {
        // 初始化推送模块
        PushNotificationManager.registerReceiver()

        ProcessLifecycleOwner.get().lifecycle.addObserver(DeepLinkHelper)
        fcmToken.set(null)
        isFcmTokenBound.set(false)

        // 注册Activity声明周期回调函数
        application.registerActivityLifecycleCallbacks(activityCallbacks)

        // Both outcomes call tryBindFcmToken. With "" stored it only logs a cancel, but the token
        // field no longer reads as pending.
        getFcmTokenWithCallback(onSuccess = {
            Logger.i(TAG, "getFcmTokenWithCallback success: fcmToken=$it")
            fcmToken.set(it)
            tryBindFcmToken()
        }, onFail = {
            Logger.w(TAG, "getFcmTokenWithCallback fail")
            fcmToken.set("")
            tryBindFcmToken()
        })
    }

    fun onAdjustDeeplinkReceived(deepLink: Uri) {
        Logger.i(TAG, "onAdjustDeeplinkReceived deepLink=$deepLink")
        // An Adjust link counts as a deferred source only while a fetch is in Start; at any other
        // time it is ignored.
        if (fetchState.compareAndSet(DeepLinkStatus.Start, DeepLinkStatus.Completed)) {
            dispatchDeferredDeepLink(deepLink)
        }
    }

    private suspend fun awaitFcmTokenWithTimeout(): String? {
        // Waits at most 4000 ms for Firebase. A timeout returns null, which
        // getFcmTokenWithCallback treats as failure.
        return withTimeoutOrNull(4000L) {
            suspendCancellableCoroutine { cont ->
                val taskToken = FirebaseMessaging.getInstance().token
                taskToken.addOnCompleteListener(object : OnCompleteListener<String> {
                    override fun onComplete(task: Task<String>) {
                        if (task.isSuccessful) {
                            // Read only after isSuccessful, since result throws on a failed task.
                            val fcmToken = task.result
                            Logger.i(TAG, "FirebaseMessaging getToken success: fcmToken=$fcmToken")
                            cont.resume(fcmToken)
                        } else {
                            Logger.e(TAG, "FirebaseMessaging getToken fail", task.exception)
                            cont.resume(null)
                        }
                    }
                })
            }
        }
    }

    /**
     * 收到推送回调
     */
    @AnyThread
    fun onPushDeliver(message: PushMessage) {
        // Posted to the main thread, so the isForeground read and notification work happen there
        // whatever thread delivered the push.
        MainThreadDispatcher.post {
            // 后台推送
            if (message.typeInt == 0 && !isForeground) {
                // Only messages with typeInt 0 that arrive while the app is in the background
                // become system notifications; the event below is recorded for every message.
                PushNotificationManager.showPushNotification(message)
            }
            StatisticsCenter.addEvent("notify_fcm_deliver", mapOf(
                "message_id" to message.id.toString(),
                "push_message" to message.serializeOrEmpty(),
                "scene" to message.scene.toString()
            ), true)
        }
    }

    /**
     * 收到RTM推送回调
     */
    @AnyThread
    internal fun onRtmPushDeliver(message: PushMessage) {
        MainThreadDispatcher.post {
            // 前台通知
            if (isForeground) {
                // RTM messages show an in-app notification only while the app is visible; in the
                // background they are only recorded.
                PushNotificationManager.showAppNotification(message)
            }
            StatisticsCenter.addEvent("notify_rtm_deliver", mapOf(
                "message_id" to message.id.toString(),
                "push_message" to message.serializeOrEmpty(),
                "scene" to message.scene.toString()
            ), true)
        }
    }

    /**
     * Application context, so system services fetched through it do not hold on to an Activity.
     */
    val appContext: Context
        get() = fapp.applicationContext
    /**
     * deepLink监听
     */
    interface DeepLinkListener {
        /**
         * deepLink接收
         */
        fun onDeepLinkReceived(deepLink: Uri?)
    }

    /**
     * 更新FCM通知状态
     */
    private fun updateNotifyFcmStatus(
        scope: CoroutineScope = AppScope,
        tokenName: String? = null,
        tokenValue: String? = null,
        userId: String,
        deviceToken: String,
        status: Int,
        onSuccess: (() -> Unit)? = null,
        onFail: ((code: Int, message: String) -> Unit)? = null,
    ) {
        // Runs on the given scope, AppScope by default, and both callbacks are invoked from that
        // coroutine.
        scope.launch {
            var response: Repo<Any?>? = null
            var responseError: Exception? = null
            try {
                val headerMap = mutableMapOf<String, String>()
                // The header is added only when both name and value are given; binding sends none.
                if (tokenName != null && tokenValue != null) {
                    headerMap[tokenName] = tokenValue
                }
                val requestMap = mapOf(
                    "userId" to userId,
                    "deviceToken" to deviceToken,
                    "status" to status
                )
                response = ApiClient.getService(LineStatus::class.java)
                    .updateStatus(headerMap, requestMap)
            } catch (e: Exception) {
                responseError = e
            }

            if (responseError != null) {
                Logger.e(TAG, "updateNotifyFcmStatus fail", responseError)
            }
            // Any exception leaves response null and lands in onFail. The code and message then
            // come from the extensions applied to the null response and the caught exception.
            if (response != null && response.isSuccess) {
                onSuccess?.invoke()
            } else {
                onFail?.invoke(
                    response.getErrorCode(),
                    response.getErrorMessage(responseError)
                )
            }
        }
    }
}
