/*
 * Helpers for running code on the main Android looper. callOnMain, invokeOnMain and runOnMain run
 * inline when already on the main thread. Otherwise they post a FutureTask to mainHandler and
 * block the caller until it finishes, rethrowing the task's own exception through awaitFuture.
 * postOnMain and postBlockOnMain do not wait, and postDelayed always posts, even from the main
 * thread.
 */
package app.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.FutureTask

val mainHandler = Handler(Looper.getMainLooper())

fun <T> callOnMain(call: Callable<T>): T {
    if (isMainThread()) {
        return call.call()
    } else {
        val future = FutureTask(call)
        mainHandler.post(future)
        return awaitFuture(future)
    }
}

fun <T> invokeOnMain(block: () -> T): T {
    if (isMainThread()) {
        return block()
    } else {
        val future = FutureTask(Callable { block() })
        mainHandler.post(future)
        return awaitFuture(future)
    }
}

fun runOnMain(action: Runnable) {
    if (isMainThread()) {
        action.run()
    } else {
        val future = FutureTask(action, Unit)
        mainHandler.post(future)
        return awaitFuture(future)
    }
}

fun <T> awaitFuture(future: FutureTask<T>): T {
    try {
        return future.get()
    } catch (e: ExecutionException) {
        // Unwraps ExecutionException so that callers see the exception thrown on the main thread
        // itself.
        throw e.cause ?: e
    } catch (e: InterruptedException) {
        // An interrupted wait surfaces as IllegalStateException, while the posted task may still
        // run later.
        throw IllegalStateException(e)
    }
}

fun postOnMain(action: Runnable) {
    if (isMainThread()) {
        action.run()
    } else {
        mainHandler.post(action)
    }
}

fun postBlockOnMain(action: () -> Unit) {
    if (isMainThread()) {
        action()
    } else {
        mainHandler.post {
            action()
        }
    }
}

fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

fun postDelayed(runnable: Runnable, delayInMilliseconds: Long = 0) {
    mainHandler.postDelayed(runnable, delayInMilliseconds)
}
