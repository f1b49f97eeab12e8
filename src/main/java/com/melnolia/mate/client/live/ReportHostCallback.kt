package com.melnolia.mate.client.live

import com.melnolia.mate.live.dialog.ReportHostDialogFragment

class ReportHostCallback(activity: LiveVoiceClientActivity) : ReportHostDialogFragment.Listener {
    private val activity: LiveVoiceClientActivity = activity

    /**
     * Sends the clear message before the list is refreshed, in that order.
     */
    override fun onClearDanmu() {
        activity.sendClearDanmuMessage()
        activity.refreshDanMuList()
    }

    override fun onExit() {
        activity.closeLiveRoom()
    }
}
