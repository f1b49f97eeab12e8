package com.melnolia.mate.host.live

import app.call.LocalInvitationViewState

/**
 * Reference to onLocalInvitationViewStateChanged on a LiveHostActivity receiver. A null view state
 * is passed to onLocalInvitationViewStateChanged unchanged.
 */
internal class LocalInvitationStateHandler(private val receiver: Any?) : Function1<LocalInvitationViewState?, Unit> {
    override fun invoke(p1: LocalInvitationViewState?) {
        LiveHostActivity.onLocalInvitationViewStateChanged(this.receiver as LiveHostActivity, p1)
    }
}
