/*
 * Creates logging threads named BLog-<type>-<n>, with an atomic counter per factory so concurrent
 * calls get distinct numbers starting at 1. Threads run at maximum priority and are not daemons.
 */
package app.log

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

internal class BLogThreadFactory(private val type: String) : ThreadFactory {
    private val threadCount = AtomicInteger(1)

    override fun newThread(r: Runnable): Thread {
        val thread = Thread(r)
        val threadNumber = threadCount.getAndIncrement()
        thread.name = "BLog-$type-$threadNumber"
        thread.priority = Thread.MAX_PRIORITY
        thread.isDaemon = false
        return thread
    }
}
