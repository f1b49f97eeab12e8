/*
 * Failure callback for the dislike action in the more-options popup: it logs the code and message,
 * then shows the message as a toast.
 */
package com.melnolia.mate.home.ui.album

import app.logging.Logger
import app.toast.ToastHelper

internal object NotLikeErrorCallback : Function2<Int, String, Unit> {
    private const val TAG = "tag"

    override fun invoke(code: Int, message: String) {
        Logger.log(TAG, "notLike fail: code=$code, message=$message")
        ToastHelper.showShortToast(message)
    }
}
