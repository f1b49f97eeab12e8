package app.callback

/**
 * Outcome of an asynchronous operation such as the RTM login.
 */
interface OperationCallback {
    fun onSuccess()

    fun onFail(code: Int, message: String)
}
