/*
 * Shows the short system error toast from string resources each time it is invoked.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.client.R
import app.toast.ToastHelper

internal object ToastSystemErrorAction : () -> Unit {
    override fun invoke() = ToastHelper.showShortToastRes(R.string.toast_system_error)
}
