/*
 * Runs database tasks one at a time on a single dedicated HandlerThread, gated by a uid. setUid
 * opens the gate. postTask, postSafely and execute queue work only while the uid is non-empty;
 * otherwise the task is logged and dropped. stopExecutor queues the clearing of the uid and of
 * pending messages, then runs its callback on the same thread.
 */
package app.db

import android.os.Handler
import android.os.HandlerThread
import android.util.Log

/**
 * 数据库任务执行器，主要用于数据库处理，但数据库还是得开发者自己保证uid与uid下的操作是一一对应的
 */
class DbExecutorImpl : DbTaskExecutor {

    companion object {
        private val TAG = DbExecutorImpl::class.java.simpleName
    }

    /**
     * The thread is started at construction so that the Handler below can take its Looper.
     */
    private val handlerThread = HandlerThread("db_thread").apply { start() }
    @Volatile
    private var currentUid = ""
    private val lock = Any()
    private var handler = Handler(handlerThread.getLooper())

    override fun setUid(uId: String) {
        Log.i(TAG, "db start for $uId")
        currentUid = uId
    }

    private fun clearUid() {
        currentUid = ""
        // Removing with a null token drops every queued callback and message, so tasks posted
        // after the stop request never run.
        handler.removeCallbacksAndMessages(null)
    }

    override fun stopExecutor(runnable: () -> Unit) {
        Log.i(TAG, "try to stop db executor")
        // Clearing is queued rather than done at once, so tasks already posted ahead of it still
        // run before the uid is emptied.
        handler.post {
            clearUid()
            runnable.invoke()
            Log.i(TAG, "db executor have been stopped")
        }
    }

    override fun postSafely(runnable: () -> Unit) {
        if (isOpen()) {
            handler.post {
                runnable.invoke()
            }
        } else {
            Log.e(TAG, "db not open")
        }
    }

    override fun postTask(runnable: () -> Unit) {
        if (isOpen()) {
            handler.post {
                runnable.invoke()
            }
        } else {
            Log.e(TAG, "db not open")
        }
    }

    private fun isOpen(): Boolean {
        return currentUid.isNotEmpty()
    }

    /**
     * This is the Executor entry point, and it follows the same uid gate as postTask; a null
     * runnable queues a no-op.
     */
    override fun execute(runnable: Runnable?) {
        postTask {
            runnable?.run()
        }
    }

}
