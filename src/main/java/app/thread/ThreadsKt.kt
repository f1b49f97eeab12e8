/*
 * Sends blocks to an executor, the main looper or the current thread's idle queue.
 */
package app.thread

import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException

fun runOnExecutor(executor: Executor = AppExecutors.commonExecutor, onRejected: (() -> Unit)? = null, block: () -> Unit) {
    // A rejected block is dropped; onRejected, if given, is the only signal.
    try {
        executor.execute {block.invoke()}
    }catch (e: RejectedExecutionException) {
        onRejected?.invoke()
    }
}

fun runOnMainThread(block: () -> Unit) {
    // Runs the block inline on the main thread, so it finishes before this call returns.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        block.invoke()
    } else {
        AppExecutors.mainHandler.post(block)
    }
}

fun runDelayed(delay: Long = 0, block: () -> Unit) {
    AppExecutors.mainHandler.postDelayed(block, delay)
}

// The handler stays registered while keep is true.
fun runWhenIdle(keep: Boolean = false, block: () -> Unit) {
    // Needs a Looper on the calling thread; returning keep decides whether the handler runs again.
    Looper.myQueue().addIdleHandler {
        block.invoke()
        keep
    }
}
