/*
 * Success action for dislike: it takes no arguments and shows the report notice string as a short
 * toast.
 */
package com.melnolia.mate.home.ui.album

import com.melnolia.mate.home.R
import app.toast.ToastHelper

internal object ReportNoticeAction : Function0<Unit> {
    override fun invoke() {
        ToastHelper.showShortToastRes(R.string.report_notice)
    }
}
