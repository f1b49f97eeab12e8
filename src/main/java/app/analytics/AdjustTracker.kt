/*
 * Sends analytics to the Adjust SDK. init picks sandbox or production from the debug flag, routes
 * SDK deeplink results to an optional callback and registers activity callbacks that forward
 * resume and pause. trackEvent and trackRevenueEvent add a channel callback parameter to each
 * event before sending it. trackConsecutiveLoginEvent uses the stored registration user and time
 * to send a one-time next-day login event through trackEvent.
 */
package app.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import app.common.ActivityCallbacksAdapter
import app.common.AppPreferences
import app.core.AppConfig
import app.logging.Logger
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.adjust.sdk.OnDeeplinkResponseListener
import foundation.getApplication
import java.util.Calendar

object AdjustTracker {
    const val TAG = "tag_adjust"

    const val appToken = "YOUR_ADJUST_APP_TOKEN"
    const val eventTokenD = "pkcpv1"
    const val eventTokenE = "kd6tps"
    const val eventTokenF = "qi8pki"
    const val eventTokenG = "qlzah2"
    const val eventTokenH = "3qe4af"
    const val eventTokenI = "36cmqh"
    const val eventTokenJ = "12ssd6"
    const val eventTokenK = "vvad0l"
    const val eventTokenL = "vr930w"
    const val eventTokenM = "kd7dgr"
    const val consecutiveLoginEventToken = "wu7nt7" //连续登陆事件

    /**
     * 普通事件追踪
     */
    fun trackEvent(key: String, map: Map<String, String>? = null) {
        // Each event carries the channel id as its first callback parameter, followed by every
        // entry of map; a null or empty map sends only the channel.
        val adjustEvent = AdjustEvent(key)
        adjustEvent.addCallbackParameter("channel", AppConfig.channelId)
        if (!map.isNullOrEmpty()) {
            for (paramKey in map.keys) {
                adjustEvent.addCallbackParameter(paramKey, map[paramKey])
            }
        }

        Adjust.trackEvent(adjustEvent)
    }

    /**
     * 金额事件追踪
     */
    fun trackRevenueEvent(
        key: String,
        map: Map<String, String>,
        currency: String,
        amount: Double
    ) {
        val adjustEvent = AdjustEvent(key)
        adjustEvent.addCallbackParameter("channel", AppConfig.channelId)
        for ((paramKey, value) in map) {
            adjustEvent.addCallbackParameter(paramKey, value)
        }
        adjustEvent.setRevenue(amount, currency)

        Adjust.trackEvent(adjustEvent)
    }

    /**
     * 连续登陆事件
     */
    fun trackConsecutiveLoginEvent(loginUserId: String) {
        val regUserId = AppPreferences.getRegisterUserId()
        val regTime = AppPreferences.getRegisterTimeMs()
        // Nothing happens when no registered user id is stored or the stored registration time is
        // not positive. A login by any user other than the registered one also returns early.
        if (!regUserId.isNullOrBlank() && regTime > 0) {
            if (regUserId != loginUserId) {
                return
            }
            // 已经计算过一次了
            if (AppPreferences.getNewUserRetentionEvent()) {
                return
            }

            // 判断连续登陆
            val calendarReg = Calendar.getInstance()
            // Only year, month and day are compared, in the default time zone that
            // Calendar.getInstance uses. So registering at 23:50 and logging in at 00:10 the next
            // day counts, while a login 30 hours after registration falls two calendar days later
            // and does not.
            calendarReg.setTimeInMillis(regTime)


            val calendarNow = Calendar.getInstance()
            val nowYear = calendarNow.get(Calendar.YEAR)
            val nowMonth = calendarNow.get(Calendar.MONTH)
            val nowDay = calendarNow.get(Calendar.DAY_OF_MONTH)

            var isConsecutive = false
            // Logging in on the calendar day after registration counts, across a month or year
            // end too; the same day or two days later does not, and no flag is set then.
            calendarReg.add(Calendar.DAY_OF_MONTH, 1)
            if (calendarReg.get(Calendar.YEAR) == nowYear && calendarReg.get(Calendar.MONTH) == nowMonth && calendarReg.get(Calendar.DAY_OF_MONTH) == nowDay) {
                isConsecutive = true
            }

            if (isConsecutive) {
                // The flag is stored before the event is sent. Once it is set, later calls return
                // at the earlier check without tracking again.
                AppPreferences.setNewUserRetentionEvent(true)

                trackEvent(consecutiveLoginEventToken, emptyMap())
            }
        }
    }

    /**
     * 处理 deeplink 数据
     */
    fun handleDeeplink(uri: Uri?) {
        // A null uri is ignored; otherwise the link is logged and passed to the SDK together with
        // the application context.
        if (uri != null) {
            Logger.info(TAG, "appWillOpenUrl deepLink=$uri");

            Adjust.appWillOpenUrl(uri, appContext)
        }
    }

    fun init(application: Application, onDeeplinkListener: ((Uri) -> Unit)? = null) {
        val environment =
            if (AppConfig.isDebug) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION
        val config = AdjustConfig(application, appToken, environment)
        if (AppConfig.isDebug) {
            config.setLogLevel(LogLevel.DEBUG)
        } else {
            config.setLogLevel(LogLevel.INFO)
        }

        config.setSendInBackground(true)
        config.setOnDeeplinkResponseListener(DeeplinkResponseListener(onDeeplinkListener))

        Adjust.onCreate(config)
        // The callbacks call Adjust.onResume and Adjust.onPause on every activity resume and
        // pause, which the SDK relies on for session tracking.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    internal class DeeplinkResponseListener(private val listener: ((Uri) -> Unit)?) :
        OnDeeplinkResponseListener {
        override fun launchReceivedDeeplink(deeplink: Uri): Boolean {
            listener?.invoke(deeplink)
            // Returning false tells the SDK not to open the deferred deeplink itself, so the
            // optional listener is the only handler. With a null listener the link is dropped.
            return false
        }
    }

    private val lifecycleCallbacks: ActivityCallbacksAdapter =
        object : ActivityCallbacksAdapter() {

            override fun onActivityResumed(activity: Activity) {
                Adjust.onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                Adjust.onPause()
            }
        }

    internal val appContext: Context get() = getApplication().applicationContext
}
