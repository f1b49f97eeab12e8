/*
 * Writes each entry to Android's Log as the message, a newline and the throwable's stack trace,
 * using Log.wtf for ASSERT.
 */
package app.logger

import android.util.Log

class AndroidLogPrinter : LogPrinter {
    override fun println(priority: Int, t: Throwable?, tag: String, lazyMessage: () -> Any?): Int =
        if (priority == Logs.ASSERT) Log.wtf(tag, "${lazyMessage()}\n${Log.getStackTraceString(t)}")
        else Log.println(priority, tag, "${lazyMessage()}\n${Log.getStackTraceString(t)}")
}
