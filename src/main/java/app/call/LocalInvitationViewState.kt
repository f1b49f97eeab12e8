/*
 * Pairs an outgoing invitation message with its current call status, as read by
 * CallRingtoneManager.
 */
package app.call

import call.LocalInvitationMessage
import com.melnolia.mate.live.api.model.CallStatus

data class LocalInvitationViewState(
    val localInvitationMessage: LocalInvitationMessage,
    val callStatus:CallStatus)
