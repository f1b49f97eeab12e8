/*
 * Bundles the texts of a permission rationale: title, message, cancel and confirm labels, each
 * label defaulting to a string resource and the always-denied message to the denied one; the
 * select methods choose by the always-denied flag.
 */
package app.ui2

import app.common.ResourceUtils
import com.melnolia.mate.core.R

/*
 * 请求权限的说明
 */
data class RequestPermissionRationale(
    // 请求权限的标题
    val permissionDeniedTitle: String,
    // 请求权限的内容
    val permissionDeniedMessage: String,
    // 权限限制的时候的文本
    val permissionAlwaysDeniedMessage: String = permissionDeniedMessage,
    // 取消按钮的文本
    val permissionDeniedCancelText: String = ResourceUtils.getString(R.string.text_btn_cancel),
    // 确认按钮的文本
    val permissionDeniedConfirmText: String = ResourceUtils.getString(R.string.text_request_permission_rationale_confirm),
    // 前往设置界面之后的确认按钮文本
    val permissionAlwaysDeniedConfirmText: String = ResourceUtils.getString(
        R.string.text_request_permission_confirm_settings
    ),
) {
    fun selectConfirmText(isAlwaysDenied: Boolean): String {
        return if (isAlwaysDenied) permissionAlwaysDeniedConfirmText else permissionDeniedConfirmText
    }

    fun selectMessage(isAlwaysDenied: Boolean): String {
        return if (isAlwaysDenied) permissionAlwaysDeniedMessage else permissionDeniedMessage
    }

    companion object {
        /**
         * Built once, when the companion object is first initialised, so its strings are resolved
         * at that moment; only title and message are set here, every other text keeps its default.
         */
        val DEFAULT = RequestPermissionRationale(
            permissionDeniedTitle = ResourceUtils.getString(R.string.text_request_permission_default_title),
            permissionDeniedMessage = ResourceUtils.getString(R.string.text_request_permission_default_content),
        )
    }
}
