package com.melnolia.mate.client.live

import com.melnolia.mate.live.dialog.ReportHostDialogFragment

class ReportHostCallback(activity: LiveVoiceClientActivity) : ReportHostDialogFragment.Listener {
    private val `$activity`: LiveVoiceClientActivity = activity

    /**
     * Calls onMicRefresh before onHostReported, in that order.
     */
    override fun onReported() {
        `$activity`.onMicRefresh()
        `$activity`.onHostReported()
    }

    override fun onDismissed() {
        `$activity`.onPkStarted()
    }
}
