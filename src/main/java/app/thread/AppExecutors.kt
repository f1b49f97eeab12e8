/*
 * Holds process-wide executors, each built lazily on first access: the coroutine IO pool for
 * general work, a download pool, a log pool and a main-thread Handler. ThreadDispatchers and the
 * run helpers reach them through this object.
 */
package app.thread

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.asExecutor
import kotlinx.coroutines.Dispatchers
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object AppExecutors {
    val commonExecutor: Executor by lazy {
        Dispatchers.IO.asExecutor()
    }

    val downloadExecutor: ThreadPoolExecutor by lazy {
        // With core size 0 and a SynchronousQueue, each task goes straight to an idle or new
        // thread, so downloads are never queued; idle threads exit after 60 seconds.
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS,
            SynchronousQueue<Runnable>(),
            object : ThreadFactory {
                private val threadCounter = AtomicInteger(0)
                override fun newThread(runnable: Runnable?): Thread {
                    val thread = Thread(runnable, "[download-thread-${threadCounter.andIncrement}]")
                    thread.isDaemon = false
                    return thread
                }
            })
    }

    val logExecutor: ThreadPoolExecutor by lazy {
        val maxCoreSize = Runtime.getRuntime().availableProcessors() + 1
        // One core thread runs tasks while up to 1000 wait in the queue; extra threads, up to
        // processors+1 (9 on 8 cores), start only when the queue is full, after which execute
        // throws RejectedExecutionException.
        ThreadPoolExecutor(1, maxCoreSize, 60L, TimeUnit.SECONDS,
            LinkedBlockingQueue(1000),
            object : ThreadFactory {
                private val threadCounter = AtomicInteger(0)
                override fun newThread(runnable: Runnable?): Thread {
                    val thread = Thread(runnable, "[log-thread-${threadCounter.andIncrement}]")
                    thread.isDaemon = false
                    return thread
                }
            })
    }

    val mainHandler = Handler(Looper.getMainLooper())
}
