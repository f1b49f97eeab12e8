/*
 * Pairs an incoming RTM invitation with its call details; the id comes from InvitationUtils.
 */
package call

import app.call.InvitationUtils
import com.melnolia.mate.live.call.message.CallMessage
import io.agora.rtm.RemoteInvitation

data class RemoteInvitationMessage(
    val remoteInvitation: RemoteInvitation,
    val message: CallMessage,
) {
    val invitationId get(): String = InvitationUtils.remoteInvitationId(remoteInvitation)
}
