package com.melnolia.mate.host.live

import app.call.RemoteInvitationViewState

/**
 * Reference to onRemoteInvitationViewStateChanged. The nullable view state goes to onRemoteInvitationViewStateChanged
 * as is, with the receiver cast to LiveHostActivity.
 */
internal class RemoteInvitationStateHandler(private val receiver: Any?) : Function1<RemoteInvitationViewState?, Unit> {
    override fun invoke(p1: RemoteInvitationViewState?) {
        LiveHostActivity.onRemoteInvitationViewStateChanged(this.receiver as LiveHostActivity, p1)
    }
}
