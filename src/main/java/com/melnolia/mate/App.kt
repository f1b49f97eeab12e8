/*
 * Sets up the process-wide singletons at start-up. attachBaseContext first opens the named store
 * and initializes Foundation, Utils, Firebase, the animation core, AppConfig and crash reporting.
 * onCreate then installs a crash handler that chains to the previous one and starts services,
 * network interceptors, call and RTM managers and locale handling. It also plugs the small
 * callback objects from this package into libraries, and tries auto-login last. Deferred SDK setup
 * is queued on the main thread, so it runs only after onCreate returns.
 */
package com.melnolia.mate

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ProcessUtils
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.home.ui.album.EpisodeDetailActivity
import com.melnolia.mate.home.ui.feed.FeedDetailActivity
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.ui.main.push.DeepLinkHelper
import com.aldavia.boba.log.PageLifecycleHelper
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.core.AppConfig
import app.core.DeviceInfo
import app.core.RegionInfo
import app.mcc.MccConfig
import mcc.LocaleManager
import mcc.LocaleChangeObserver
import app.logging.Logger
import app.common.ChannelHelper
import app.common.ScreenUtils
import app.common.PingUtils
import app.model.enums.Gender
import app.feed.LiveContentType
import app.scope2.AppScope
import app.ext.isMainThread
import app.scope2.isActivityDestroyed
import app.permission.PermissionRationaleDialog
import app.account.UserManager
import app.download.FileDownloader
import firebase.FirebaseHelper
import app.firebase.FirebaseInitializer
import app.analytics.AdjustTracker
import app.anim.AnimCore
import app.crash.CrashReportInit
import app.feedback.FeedbackHelper
import app.network.ApiErrorInterceptor
import app.network.OkHttpClientHolder
import app.core.ApiLogInterceptor as LogInterceptor
import app.call.CallHelper
import app.log2.AppInfo
import app.rtm.RtmManager
import app.call.CallMessageManager
import app.call.CallRingtoneManager
import app.audio.LiveCore
import app.notification.MediaNotificationManager
import app.testconfig.TestConfig
import app.tracking.EventReporter
import app.pritetor.core.openNamed
import startup.DeferredInitializer
import auth.login.LoginHelper
import foundation.Foundation
import player.PlayerManager
import router.RouterInitializer
import ui.bar.ThemeUtils
import web.ActionDispatcher
import java.util.Locale
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class App : Application() {

    /**
     * This runs before onCreate, so everything set up here is ready for the calls onCreate makes.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // The store opened here is handed to Foundation.init, so it has to exist before Foundation
        // is initialized.
        val blkv = openNamed(
            "foundation",
            true,
            8192
        )
        Foundation.init(
            this,
            blkv,
            Foundation.Config(213011)
        )

        Utils.init(this)
        FirebaseHelper.init(this)
        AnimCore.init()
        // DeviceInfo gets a condition object that reads the test-config flag and logs it each time
        // it is asked.
        DeviceInfo.setRandomIdCondition(DeviceRandomIdProvider)
        // logAppInfo writes the same version code and name as literals, so a change here needs the
        // same change there.
        AppConfig.init(
            false,
            this,
            "com.melnolia.mate",
            213011,
            "2.13.1",
            "release"
        )
        CrashReportInit.init()
    }

    override fun onCreate() {
        super.onCreate()

        // The crash handler is installed first in onCreate, so exceptions thrown by any later step
        // in this method reach handleUncaughtException.
        installCrashHandler()

        initServices()

        startPing()

        requestPermissions()

        FileDownloader.initNetwork()

        setDeviceInfoProvider()

        UserManager.loadCachedUser()
        LoginHelper.registerLoginListeners()

        // setLocale(null) applies a starting locale before the observer is added. After that, the
        // observer applies the new locale both while it is changing and once the change is done.
        LocaleManager.init(this)
        LocaleManager.setLocale(null)
        LocaleManager.addListener(object : LocaleChangeObserver {
            override fun onLocaleChanging(oldLocale: Locale, newLocale: Locale) {
                LocaleManager.setLocale(newLocale)
            }

            override fun onLocaleChanged(oldLocale: Locale, newLocale: Locale) {
                LocaleManager.setLocale(newLocale)
            }
        })

        // Both interceptors go onto the holder returned by getOrCreate, the logging one first and
        // then the API-error one.
        val client: OkHttpClientHolder = OkHttpClientHolder.getOrCreate()
        client.addInterceptor(LogInterceptor())
        client.addInterceptor(ApiErrorInterceptor())

        LineStatusUploader.register()
        CallMessageManager.register()
        // Registers call activity lifecycle callbacks and forwards local and remote call state to
        // the ringtone manager. observeForever has no lifecycle owner, so these observers stay
        // attached for the life of the process.
        registerActivityLifecycleCallbacks(CallHelper.CallActivityLifecycleCallbacks())
        CallHelper.callStatusLiveData.observeForever(CallRingtoneManager.observer)
        CallHelper.remoteCallLiveData.observeForever(CallRingtoneManager.remoteObserver)
        LiveCore.destroyLive()
        // When the token expires, RtmManager calls TokenExpiredHandler, which notifies UserManager
        // and routes to login in a cleared task.
        RtmManager.init(this, TokenExpiredHandler)
        FeedbackHelper.register()
        RouterInitializer.init(this)
        initMediaNavigation()
        // TestConfig receives two callbacks. The first clears stored user info; the second
        // releases the player and clears the media cache.
        TestConfig.setCallbacks(
            ClearUserInfoAction,
            ReleaseMediaAction
        )
        ThemeUtils.getInstance().init(this)
        ThemeUtils.getInstance().init(this)
        ActionDispatcher.handler = OpenMediaPageAction

        // This runs last, after the cached user and login listeners are set up, and tries
        // auto-login only when ProcessUtils.isMainProcess() returns true.
        autoLoginIfMainProcess()
    }

    /**
     * The region override and MCC setup run first, tracking and page-lifecycle hooks follow, and
     * postDelayedInit comes last, so the deferred SDK work is queued only after the others are
     * registered.
     */
    private fun initServices() {
        initLocaleAndTracking()
        FirebaseInitializer.initialize(this)
        DeepLinkHelper.init(this)
        AdjustTracker.init(this, DeepLinkHandler)
        StatisticsCenter.registerLifecycleObserver()
        PageLifecycleHelper.register(this)
        logAppInfo()
        postDelayedInit()
    }

    private fun initLocaleAndTracking() {
        MccConfig.init(this, MccTimeReporter)
        RegionInfo.regionOverride = RegionProvider
    }

    /**
     * The factory maps a notification's media info to a detail screen. The short-episodes category
     * opens EpisodeDetailActivity and any other category opens FeedDetailActivity. Both get "cate"
     * and the id as a string under "detailId", so id 42 becomes "42".
     */
    private fun initMediaNavigation() {
        MediaNotificationManager.intentFactory = { mediaInfo ->
            val mediaPageIntent: Intent
            if (mediaInfo.cate == LiveContentType.ShortEpisodes.value) {
                mediaPageIntent = Intent(this, EpisodeDetailActivity::class.java)
                mediaPageIntent.putExtra("cate", mediaInfo.cate)
                mediaPageIntent.putExtra("detailId", mediaInfo.id.toString())
            } else {
                mediaPageIntent = Intent(this, FeedDetailActivity::class.java)
                mediaPageIntent.putExtra("cate", mediaInfo.cate)
                mediaPageIntent.putExtra("detailId", mediaInfo.id.toString())
            }
            mediaPageIntent
        }
        PlayerManager.stateCallback = PlayerStateVolumeHandler
    }

    /**
     * The existing default handler is captured before it is replaced, so handleUncaughtException
     * can still pass the crash to it. Without the capture, that handler would be lost.
     */
    private fun installCrashHandler() {
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, ex ->
            handleUncaughtException(defaultHandler, thread, ex)
        }
    }

    /**
     * Builds one block of "Key:value" lines, for example "Resolution:1080 x 2400", and logs it
     * under appBaseInfo. An exception while gathering values is logged instead and does not
     * interrupt start-up.
     */
    private fun logAppInfo() {
        try {
            val baseInfo = StringBuilder()
            baseInfo.append("VersionCode:").append(213011).append("\n")
            baseInfo.append("VersionName:").append("2.13.1").append("\n")
            baseInfo.append("Channel:").append(ChannelHelper.getChannel(this)).append("\n")
            baseInfo.append("Brand:").append(Build.BRAND).append("\n")
            baseInfo.append("Model:").append(Build.MODEL).append("\n")
            baseInfo.append("AndroidVersion:").append(Build.VERSION.SDK_INT).append("\n")
            baseInfo.append("Resolution:").append(ScreenUtils.getScreenWidth()).append(" x ")
                .append(ScreenUtils.getScreenHeight()).append("\n")
            baseInfo.append("Board:").append(Build.BOARD).append("\n")
            baseInfo.append("ABIs:").append(Build.CPU_ABI).append("\n")
            Logger.logInfo("appBaseInfo", baseInfo.toString())
        } catch (e: Exception) {
            Logger.logException("appBaseInfo", e)
        }
    }

    private fun autoLoginIfMainProcess() {
        if (ProcessUtils.isMainProcess()) {
            LoginHelper.tryAutoLogin()
        }
    }

    /**
     * dispatch on Dispatchers.Main posts the runnable to the main looper. Called from onCreate,
     * DeferredInitializer therefore runs after the current start-up work, not inside it.
     */
    private fun postDelayedInit() {
        Dispatchers.Main.dispatch(EmptyCoroutineContext, Runnable { initDeferredSdk(this) })
    }

    companion object {
        /**
         * Logs the crash together with whether it happened on the main thread. Only for a
         * main-thread crash does it flush the log and then relaunch the app; flushing first lets
         * the crash entry be written before the relaunch. It then calls the captured default
         * handler if one existed.
         */
        private fun handleUncaughtException(
            defaultHandler: Thread.UncaughtExceptionHandler?,
            thread: Thread,
            ex: Throwable
        ) {
            val isMainThread = isMainThread()
            Logger.logWithException("tag_crash", "发现未捕获异常 isMainThread=$isMainThread ==>", ex)
            if (isMainThread) {
                Logger.flush()
                AppUtils.relaunchApp(true)
            }
            defaultHandler?.uncaughtException(thread, ex)
        }

        private fun initDeferredSdk(context: App) {
            DeferredInitializer.getInstance().init(context)
        }
    }

    /**
     * Gives PermissionLite a rationale dialog. If the activity is already destroyed,
     * onDialogException is called at once and nothing is shown. Otherwise a SystemDialogFragment
     * is shown whose cancel and confirm buttons call the negative and positive callbacks. A null
     * title is shown as empty text.
     */
    private fun requestPermissions() {
        PermissionLite.initialize(this, object : PermissionRationaleDialog {
            override fun showDialog(
                activity: FragmentActivity,
                title: CharSequence?,
                message: CharSequence,
                positiveText: CharSequence,
                onPositiveClick: () -> Unit,
                negativeText: CharSequence,
                onNegativeClick: () -> Unit,
                onDialogException: () -> Unit
            ) {
                if (activity.isActivityDestroyed) {
                    onDialogException()
                    return
                }
                val fragmentManager = activity.supportFragmentManager
                val dialogFragment = SystemDialogFragment.show(
                    fm = fragmentManager,
                    title = title ?: "",
                    message = message,
                    cancelText = negativeText,
                    cancelListener = { onNegativeClick() },
                    confirmText = positiveText,
                    confirmListener = { onPositiveClick() },
                    tag = "request_permissions_dialog_fragment"
                )
                // If the activity is destroyed while the dialog is still added, the caller gets
                // onDialogException and the dialog is dismissed. The observer removes
                // itself, so this happens at most once.
                activity.lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_DESTROY) {
                            source.lifecycle.removeObserver(this)
                            if (dialogFragment.isAdded()) {
                                onDialogException()
                                dialogFragment.dismissAllowingStateLoss()
                            }
                        }
                    }
                })
            }
        })
    }

    /**
     * Each property is a getter, so EventReporter reads the current user, region and config values
     * on every access rather than a snapshot taken here. Missing user data falls back to an empty
     * string, 0L, -1 or Gender.Unknown.
     */
    private fun setDeviceInfoProvider() {
        EventReporter.init(object : AppInfo {
            override val appKey: String get() {
                return Build.VERSION.SDK_INT.toString()
            }

            override val appSecret: String get() {
                return AppConfig.versionCode.toString()
            }

            override val deviceId: String get() {
                return DeviceInfo.deviceId
            }

            override val userId: String get() {
                return Build.MODEL
            }

            override val sessionId: String get() {
                return UserManager.getSessionId() ?: ""
            }

            override val versionCode: Int get() {
                val gender = UserManager.userInfo?.gender ?: Gender.Unknown
                return gender.value
            }

            override val isDebug: Boolean get() {
                return AppConfig.isDebug
            }

            override val buildTime: Long get() {
                return UserManager.userInfo?.accountId ?: 0L
            }

            override val baseUrl: String get() {
                return Build.BRAND
            }

            override val h5Url: String get() {
                return UserManager.userInfo?.userId ?: ""
            }

            override val logEndpoint: String get() {
                return AppConfig.buildType
            }

            override val platform: String get() {
                return RegionInfo.region.uppercase()
            }

            override val platformType: Int get() {
                return UserManager.userInfo?.userType ?: -1
            }

            override val deviceModel: String get() {
                return RegionInfo.timeZoneId
            }

            override val osVersion: String get() {
                return RegionInfo.regionCode
            }

            override val channel: String get() {
                return AppConfig.channelId
            }

            override val token: String get() {
                return UserManager.getToken() ?: ""
            }

            override val versionName: String get() {
                return AppConfig.versionName
            }
        })
    }

    /**
     * Launched in AppScope on the main dispatcher without waiting, so onCreate carries on while
     * the servers are pinged with the custom ISO name from test config.
     */
    private fun startPing() {
        AppScope.launch(Dispatchers.Main) {
            val customRegion = TestConfig.getCustomIsoName()
            PingUtils.pingServers(customRegion)
        }
    }
}
