/*
 * Declares an Executor that also accepts a uid, a stop callback and two methods for posting
 * lambdas.
 */
package app.db

import java.util.concurrent.Executor

/**
 * 数据库任务执行器
 */
interface DbTaskExecutor : Executor {
    fun setUid(uId: String)
    fun stopExecutor(runnable: () -> Unit)
    fun postSafely(runnable: () -> Unit)
    fun postTask(runnable: () -> Unit)
}
