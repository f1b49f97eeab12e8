package app.dialog

import android.app.Dialog
import android.content.Context

/**
 * A dialog that hands a cancel (back key or touch outside) to [handleCancel].
 */
open class BaseDialog(context: Context) : Dialog(context) {

    init {
        setOnCancelListener { handleCancel() }
    }

    open fun handleCancel() {}
}
