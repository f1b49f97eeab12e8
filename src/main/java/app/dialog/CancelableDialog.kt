/*
 * Dialog that runs an optional callback when cancelled; show() creates it with the callback,
 * displays it and returns it.
 */
package app.dialog

import android.content.Context

class CancelableDialog(context: Context, var onCancel: (() -> Unit)? = null) : BaseDialog(context) {
    override fun handleCancel() {
        onCancel?.invoke()
    }

    companion object {
        fun show(context: Context, onCancel: (() -> Unit)? = null): CancelableDialog {
            val dialog = CancelableDialog(context)
            dialog.onCancel = onCancel
            dialog.show()
            return dialog
        }
    }
}
