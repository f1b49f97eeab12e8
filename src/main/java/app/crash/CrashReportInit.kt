/*
 * Sets up Bugly crash reporting by tagging reports with the user id, device id, model, channel and
 * version code. It then starts Bugly with a strategy that routes crashes through
 * BuglyCrashCallback.
 */
package app.crash

import android.os.Build
import app.account.UserManager
import app.common.ChannelHelper
import app.core.AppConfig
import app.core.DeviceInfo
import com.tencent.bugly.crashreport.CrashReport
import foundation.fapp

internal object CrashReportInit {

    fun init() {
        // 设置用户 id
        CrashReport.setUserId(UserManager.userInfo?.userId)

        CrashReport.setDeviceId(fapp, DeviceInfo.deviceId)
        CrashReport.setDeviceModel(fapp, Build.MODEL)
        CrashReport.setAppChannel(fapp, ChannelHelper.getChannel(fapp))
        // The numeric versionCode is sent as text, so 123 becomes "123".
        CrashReport.setAppVersion(fapp, AppConfig.versionCode.toString())
        val strategy = CrashReport.UserStrategy(fapp).apply {
            BuglyCrashCallback().also { setCrashHandleCallback(it) }
        }

        CrashReport.initCrashReport(fapp, "YOUR_BUGLY_APP_ID", false, strategy)
    }
}
