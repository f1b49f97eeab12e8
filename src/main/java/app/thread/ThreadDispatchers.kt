/*
 * Adapts the download and log pools into coroutine dispatchers, each created on first use and
 * running on its pool's threads.
 */
package app.thread

import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher

object ThreadDispatchers {
    val downloadDispatcher: ExecutorCoroutineDispatcher by lazy {
        AppExecutors.downloadExecutor.asCoroutineDispatcher()
    }

    val logDispatcher: ExecutorCoroutineDispatcher by lazy {
        AppExecutors.logExecutor.asCoroutineDispatcher()
    }
}
