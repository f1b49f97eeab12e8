package app.network

import app.common.ResourceUtils
import com.melnolia.mate.auge.R

/**
 * 错误响应仓库类
 * 用于封装网络请求错误信息
 * 
 * @property code 错误码
 * @property message 错误消息
 * @property exception 异常对象
 */
data class ErrorRepo(
    val code: Int?,
    val message: String? = null,
    val exception: Exception? = null
) {
    /**
     * 将错误对象转换为用户友好的错误消息
     * 提供统一的错误处理逻辑
     * 
     * @return 用户友好的错误消息字符串
     */
    fun toUserMessage(): String {
        return when(code) {
            0 -> ResourceUtils.getFormattedString(R.string.toast_system_error)
            else -> message ?: ResourceUtils.getFormattedString(R.string.toast_system_error)
        }
    }
}
