/*
 * Shows the same short toast on every click, whichever View was clicked.
 */
package com.melnolia.mate.host.live

import android.view.View
import app.toast.ToastHelper

internal object UnimplementedClickListener : Function1<View, Unit> {
    override fun invoke(view: View) {
        ToastHelper.showShortToast("未实现")
    }
}
