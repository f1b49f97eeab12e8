/*
 * Failure callback for a room notice edit: it shows the error message as a short toast and keeps
 * the dialog open.
 */
package com.melnolia.channel.dialog

import app.toast.ToastHelper

object OnNoticeFailed : (RoomInfoEditDialogFragment, Int, String) -> Unit {
    override fun invoke(fragment: RoomInfoEditDialogFragment, code: Int, message: String) {
        ToastHelper.showShortToast(message)
    }
}
