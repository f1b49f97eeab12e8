/*
 * Bugly crash callback that writes each crash's type, error type, message and stack to Logger
 * before Bugly's own handling.
 */
package app.crash

import app.logging.Logger
import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly 崩溃回调，打印崩溃信息
 */
internal class BuglyCrashCallback : CrashReport.CrashHandleCallback() {
    override fun onCrashHandleStart(
        crashType: Int,
        errorType: String?,
        errorMsg: String?,
        errorStack: String?,
    ): MutableMap<String, String> {
        """
crashType:$crashType
errorType:$errorType
errorMsg:$errorMsg
errorStack:$errorStack
                """.trimIndent().also {
            Logger.log("Bugly report", it)
        }

        // Returns the base result, so no extra data is added to the report.
        return super.onCrashHandleStart(crashType, errorType, errorMsg, errorStack)
    }
}
