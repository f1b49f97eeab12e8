package app.apierror

/**
 * @Description: api错误解析
 */
data class ApiErrorInfo(
    val code: Int? = null,
    val message: String? = null
)
