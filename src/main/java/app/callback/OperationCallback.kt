/*
 * Reports an asynchronous operation's success, or its failure with a code and message.
 */
package app.callback

/**
 * 异步操作结果回调
 */
interface OperationCallback {
    fun onSuccess()

    fun onFail(code: Int, message: String)
}
