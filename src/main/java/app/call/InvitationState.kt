package app.call

import com.melnolia.mate.live.api.model.CallStatus

/**
 * The id and status of the incoming call; both null when none is held.
 */
data class InvitationState(
    val invitationId: String? = null,
    val callStatus: CallStatus? = null,
)
