/*
 * Describes a two-button rationale dialog shown on a FragmentActivity, where the title may be null
 * and three callbacks report a positive click, a negative click, or a cancellation.
 */
package app.permission

import androidx.fragment.app.FragmentActivity

interface PermissionRationaleDialog {

    /**
     *
     * @param positiveClickListener 确定按钮监听器
     * @param negativeClickListener 取消按钮监听器
     * @param cancelListener 取消时的监听器
     */
    fun showDialog(
        activity: FragmentActivity,
        title: CharSequence?,
        message: CharSequence,
        positiveButtonText: CharSequence,
        positiveClickListener: () -> Unit,
        negativeButtonText: CharSequence,
        negativeClickListener: () -> Unit,
        cancelListener: () -> Unit,
    )
}
