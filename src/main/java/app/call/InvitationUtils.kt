package app.call

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

/**
 * Both sides of one invitation get the same id: its channel, or else a hash of its content.
 */
object InvitationUtils {
    fun remoteInvitationId(invitation: RemoteInvitation): String =
        invitation.channelId ?: invitation.content.orEmpty().hashCode().toString()

    fun localInvitationId(invitation: LocalInvitation): String =
        invitation.channelId ?: invitation.content.orEmpty().hashCode().toString()

    fun describe(invitation: LocalInvitation): String =
        "callee=${invitation.calleeId} id=${localInvitationId(invitation)} state=${invitation.state}"
}
