/*
 * Ends the current PK from the host screen: it logs the record id, asks the view model to set
 * status 6 for it, then reports the PK end.
 */
package com.melnolia.mate.host.live

import app.logging.Logger
import app.tracking.EventReporter

class EndPkDialogAction(private val activity: LiveVoiceHostActivity) : Function0<Unit> {
    override fun invoke() {
        Logger.log("live_voice_host", "startPkDialog chick end pk pkRecordId:${activity.invitePkResult?.pkRecordId}")
        activity.invitePkResult?.let { pk ->
            pk.pkRecordId?.let { activity.liveHostViewModel.updatePkStatus(activity.pkCallerType, 6, it.toInt()) }
        }
        // This runs even with no record id, in which case toString sends the text "null".
        EventReporter.reportPkEnd(activity.invitePkResult?.pkRecordId.toString(), 1)
    }
}
