/*
 * Ends a PK from the dialog. It logs the sent invite's record id, asks the host view model to set
 * status 6 for the message's record at the current rank index, then reports the PK end with value
 * 1.
 */
package com.melnolia.mate.host.live

import app.logging.Logger
import app.tracking.EventReporter
import com.melnolia.mate.live.api.model.PKMessage

internal class PkDialogEndAction(private val activity: LiveHostActivity, private val message: PKMessage) :
    () -> Unit {
    override fun invoke() {
        Logger.info("live_host", "startPkDialog chick end pk pkRecordId:" + activity.sentPkInvite?.pkRecordId)
        // When the message has no record id, no status update is made, but the end is still
        // reported.
        message.pkRecordId?.let {
            activity.liveHostViewModel.updatePkStatus(activity.rankIndex, 6, it.toInt())
        }
        // If the sent invite or its id is null, toString reports the text "null".
        EventReporter.reportPkEnd(activity.sentPkInvite?.pkRecordId.toString(), 1)
    }
}
