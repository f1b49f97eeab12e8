package app.network

/**
 * 错误类型枚举
 * 用于标识网络请求过程中可能出现的不同类型的错误
 * 
 * @property code 错误类型对应的错误码
 */
enum class ErrorType(val code: Int) {
    /**
     * 网络错误
     * 用于表示网络连接异常、超时等网络层面的错误
     */
    NetError(-1),
    
    /**
     * 其他异常
     * 用于表示应用逻辑异常等非网络层面的错误
     */
    Exception(-2),
    ;
}
