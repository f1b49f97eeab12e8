/*
 * Pairs an outgoing RTM invitation with its call details and a refusal reply that can be set
 * later; the id comes from InvitationUtils.
 */
package call

import app.call.InvitationUtils
import com.melnolia.mate.live.call.helper.RefuseResponse
import com.melnolia.mate.live.call.message.CallMessage
import io.agora.rtm.LocalInvitation

data class LocalInvitationMessage(
    val localInvitation: LocalInvitation,
    val message: CallMessage,
    var refuseResponse: RefuseResponse? = null,
) {
    val invitationId get(): String = InvitationUtils.localInvitationId(localInvitation)
}
