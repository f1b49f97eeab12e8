/*
 * Forwards a nullable remote invitation view state to the fragment's
 * onRemoteInvitationViewStateChanged as a one-argument function.
 */
package com.melnolia.mate.client.call

import app.call.RemoteInvitationViewState

internal class RemoteInvitationChangedHandler(
    private val receiver: CallClientFragment
) : (RemoteInvitationViewState?) -> Unit {
    override fun invoke(p1: RemoteInvitationViewState?) {
        receiver.onRemoteInvitationViewStateChanged(p1)
    }
}
