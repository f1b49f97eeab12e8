/*
 * Shared helpers for the logging code. They run tasks on an executor and fall back when it rejects
 * them, round ints up to a power of two, and name the current process and pid once, lazily. They
 * also build zip file names and map log priorities to short level letters.
 */
package app.log

import android.util.Log
import foundation.getAppInfo
import foundation.getApplication
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.TimeUnit

// Runs the fallback instead when the executor rejects the task
internal fun executeSafely(executor: ExecutorService, block: () -> Unit, fallback: (() -> Unit)? = null) {
    try {
        executor.execute { block() }
    } catch (ree: RejectedExecutionException) {
        fallback?.invoke()
    }
}

@Suppress("NOTHING_TO_INLINE")
internal inline fun Int.nextPowerOfTwo(): Int {
    // Worked example: 5 becomes 7 and then 8, while 8 becomes 15 and then 16, so an exact power of
    // two goes up to the next one.
    var n = this

    // Spread the highest set bit into all lower bits, then add one
    n = n or (n shr 1)
    n = n or (n shr 2)
    n = n or (n shr 4)
    n = n or (n shr 8)
    n = n or (n shr 16)

    return n + 1
}

internal val processName: String by lazy {
    val process = getAppInfo().processName
    val mainProcess = getApplication().packageName
    if (process == mainProcess) {
        "main"
    } else {
        // "main" is used for the app's own process; otherwise the part after the first colon is
        // used, so "pkg:remote" gives "remote".
        val i = process.indexOf(':', 0, false)
        if (i >= 0) process.substring(i + 1) else process
    }
}

internal val pid: String by lazy { "(${android.os.Process.myPid()})" }

internal fun newExecutorService(): ExecutorService = Executors.newCachedThreadPool()

internal fun File.createZipFile(time: Long?): File {
    // Time in milliseconds becomes a whole day count, so 172800000 gives "2-main.zip" in the main
    // process, and null gives "all-main.zip".
    return File(this, "${if (time != null) TimeUnit.MILLISECONDS.toDays(time).toString() else "all"}-$processName.zip")
}

internal val Int.levelName: String
    get() = when (this) {
        -1 -> "EVENT"
        Log.VERBOSE -> "V"
        Log.DEBUG -> "D"
        Log.INFO -> "I"
        Log.WARN -> "W"
        Log.ERROR -> "E"
        Log.ASSERT -> "F"
        else -> "UNKNOWN"
    }
