/*
 * Failure callback for follow changes in EpisodeDetailActivity: it logs the code and message, then
 * shows the message as a short toast.
 */
package com.melnolia.mate.home.ui.album

import app.logging.Logger
import app.toast.ToastHelper

internal object FollowErrorCallback : Function2<Int, String, Unit> {
    private const val TAG = "tag"

    override fun invoke(code: Int, message: String) {
        Logger.log(TAG, "changeFollow fail: code=$code, message=$message")
        ToastHelper.showShortToast(message,)
    }
}
