package com.melnolia.mate.client.live

import app.call.RemoteInvitationViewState

internal class RemoteInvitationHandler(
    private val activity: LiveVoiceClientActivity,
) : (RemoteInvitationViewState?) -> Unit {

    /**
     * Forwards every state, including null, to the activity without filtering.
     */
    override fun invoke(p1: RemoteInvitationViewState?) {
        activity.onRemoteInvitationStateChanged(p1)
    }
}
