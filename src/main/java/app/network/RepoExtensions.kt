/*
 * Extension helpers that turn a nullable Repo plus an optional throwable into a user-facing
 * message or a numeric code. Also provides a chainable thenRun and Java-callable top-level
 * wrappers.
 */
package app.network

import app.common.ResourceUtils
import com.melnolia.mate.auge.R
import com.melnolia.mate.auge.Repo
import com.squareup.moshi.JsonDataException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * 获取错误消息的扩展函数
 * 根据错误类型返回对应的错误消息
 *
 * @param throwable 异常信息
 * @return 错误消息字符串
 */
fun<T> Repo<T>?.getErrorMessage(throwable: Throwable? = null): String {
    // 检查网络相关异常
    if (throwable is UnknownHostException ||
        throwable is SocketTimeoutException ||
        throwable is ConnectException ||
        throwable is SSLException
    ) {
        // Network exceptions win over any message in the Repo, so a null receiver still yields the
        // network string here.
        return ResourceUtils.getFormattedString(R.string.toast_network_error)
    } else if (throwable is JsonDataException) {
        return ResourceUtils.getFormattedString(R.string.toast_data_error)
    } else {
        // Also reached when throwable is null. For example, a null Repo with no throwable gives
        // the system-error string.
        return this?.message ?: ResourceUtils.getFormattedString(R.string.toast_system_error)
    }
}

/**
 * 获取错误码的扩展函数
 *
 * @return 错误码，默认为-1
 */
fun<T> Repo<T>?.getErrorCode(): Int {
    // -1 covers both a null Repo and a null code.
    return this?.code ?: -1
}

/**
 * 开始回调的扩展函数
 * 空实现，不执行代码块
 *
 * @param block 开始时的代码块
 */
fun<T> Repo<T>.onStart(block: () -> Repo<T>) {

}

/**
 * 结束回调的扩展函数
 * 空实现，不执行代码块
 *
 * @param block 结束时的代码块
 */
fun<T> Repo<T>.onFinish(block: () -> Repo<T>) {
}

/**
 * 执行完成后的链式调用扩展函数
 * 允许在请求完成后执行额外的操作
 *
 * @param block 完成后执行的代码块
 * @return 返回原始的Repo对象，支持链式调用
 */
fun<T> Repo<T>.thenRun(block: ()->Unit): Repo<T> {
    block()
    return this
}

/**
 * Without JvmName these wrappers would clash on the JVM with the extensions, which compile to
 * static methods taking the same Repo parameter.
 */
@JvmName("errorCodeOf")
fun getErrorCode(repo: Repo<*>?): Int = repo.getErrorCode()

@JvmName("errorMessageOf")
fun getErrorMessage(repo: Repo<*>?, e: Throwable? = null): String = repo.getErrorMessage(e)
