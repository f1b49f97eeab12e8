package com.melnolia.mate.client.live

import app.call.LocalInvitationViewState

internal class LocalInvitationHandler(
    private val activity: LiveVoiceClientActivity,
) : (LocalInvitationViewState?) -> Unit {

    /**
     * Null states reach the activity unchanged; nothing is filtered here.
     */
    override fun invoke(p1: LocalInvitationViewState?) {
        activity.onLocalInvitationStateChanged(p1)
    }
}
