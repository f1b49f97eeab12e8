/*
 * Passes the report-host dialog's callbacks to LiveClientActivity. Shown and hidden keep the
 * Listener's default behaviour; submission and dismissal go to the activity.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.dialog.ReportHostDialogFragment

internal class ClientReportHostCallback(
    private val activity: LiveClientActivity,
) : ReportHostDialogFragment.Listener {
    override fun onReportShown() = super.onReportShown()

    override fun onReportHidden() = super.onReportHidden()

    /**
     * The activity handles the report before it finishes it.
     */
    override fun onReportSubmitted() {
        activity.handleHostReported()
        activity.finishHostReport()
    }

    override fun onReportDismissed() = activity.handleReportDismissed()
}
