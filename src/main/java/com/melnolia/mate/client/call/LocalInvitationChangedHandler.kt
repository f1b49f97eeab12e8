/*
 * Forwards a nullable local invitation view state to the fragment's
 * onLocalInvitationViewStateChanged as a one-argument function.
 */
package com.melnolia.mate.client.call

import app.call.LocalInvitationViewState

internal class LocalInvitationChangedHandler(
    private val receiver: CallClientFragment
) : (LocalInvitationViewState?) -> Unit {
    override fun invoke(p1: LocalInvitationViewState?) {
        receiver.onLocalInvitationViewStateChanged(p1)
    }
}
