package app.thread

import oj.b2_2
import oj.o0_2

object ThreadDispatchers {
    /**
     * Lazy, so the backing pool is only created when the dispatcher is first read.
     */
    val downloadDispatcher: o0_2 by lazy {
        b2_2.d(AppExecutors.downloadExecutor)
    }

    val logDispatcher: o0_2 by lazy {
        b2_2.d(AppExecutors.logExecutor)
    }
}
