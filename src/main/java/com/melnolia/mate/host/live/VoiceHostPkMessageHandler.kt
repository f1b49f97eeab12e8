/*
 * Turns an incoming PKMessage into a LiveInvitePkResult stored on the activity and reports a
 * status for it to the view model, and the two branches differ only in which field is written and
 * which status is sent.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage

/**
 * pendingInvite selects the target field and status code (10 vs 1); callerType is always 1 (the receiver is not the caller).
 */
class VoiceHostPkMessageHandler(private val pendingInvite: Boolean, private val activity: LiveVoiceHostActivity) : (PKMessage) -> Unit {
    fun onPkMessage(pkMessage: PKMessage) {
        if (pendingInvite) {
            activity.pendingInvitePkResult =
                LiveInvitePkResult(pkMessage.accountId, pkMessage.roomName?.toInt(), pkRecordId = pkMessage.pkRecordId, callerType = 1)
            // The status is sent only when the message carries a record id, but the result object
            // is stored either way.
            pkMessage.pkRecordId?.let { activity.liveHostViewModel.updatePkStatus(1, 10, it.toInt()) }
        } else {
            // Storing into invitePkResult makes this the record that EndPkDialogAction later reads
            // when ending the PK.
            activity.invitePkResult =
                LiveInvitePkResult(pkMessage.accountId, pkMessage.roomName?.toInt(), pkRecordId = pkMessage.pkRecordId, callerType = 1)
            pkMessage.pkRecordId?.let { activity.liveHostViewModel.updatePkStatus(1, 1, it.toInt()) }
        }
    }

    override fun invoke(pkMessage: PKMessage) = onPkMessage(pkMessage)
}
