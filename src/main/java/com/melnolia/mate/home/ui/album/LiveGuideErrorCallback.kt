/*
 * Failure callback for the live guide request. Debug builds show the code and message as a toast;
 * other builds only log them, so no toast appears there.
 */
package com.melnolia.mate.home.ui.album

import app.core.AppConfig
import app.logging.Logger
import app.toast.ToastHelper

internal object LiveGuideErrorCallback : Function2<Int, String, Unit> {
    private const val TAG = "tag"

    override fun invoke(code: Int, message: String) {
        if (AppConfig.isDebug) {
            ToastHelper.showShortToast("code:$code message:$message")
        } else {
            Logger.log(TAG, "getLiveGuide fail: code=$code, message=$message")
        }
    }
}
