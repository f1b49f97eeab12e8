/*
 * Success callback for a room notice edit: it shows the shared success toast, then dismisses the
 * dialog, allowing state loss.
 */
package com.melnolia.channel.dialog

import app.toast.ToastHelper
import com.melnolia.channel.R

object OnNoticeSaved : (RoomInfoEditDialogFragment) -> Unit {
    override fun invoke(fragment: RoomInfoEditDialogFragment) {
        ToastHelper.showShortToastRes(R.string.toast_op_success)
        fragment.dismissAllowingStateLoss()
    }
}
