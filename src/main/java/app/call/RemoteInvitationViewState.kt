/*
 * Pairs an incoming invitation message with its current call status for the ringtone observer.
 */
package app.call

import call.RemoteInvitationMessage
import com.melnolia.mate.live.api.model.CallStatus

data class RemoteInvitationViewState(
    val invitation: RemoteInvitationMessage,
    val callStatus: CallStatus)
