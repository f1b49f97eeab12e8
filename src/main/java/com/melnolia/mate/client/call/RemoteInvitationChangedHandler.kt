package com.melnolia.mate.client.call

import app.call.RemoteInvitationViewState

/**
 * Forwards remote invitation view states, including null, to onRemoteInvitationViewStateChanged on
 * the bound fragment.
 */
internal class RemoteInvitationChangedHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onRemoteInvitationViewStateChanged",
    "onRemoteInvitationViewStateChanged(Lcom/melnolia/mate/live/call/helper/RemoteInvitationViewState;)V",
    0
), (RemoteInvitationViewState?) -> Unit {
    override fun invoke(p1: RemoteInvitationViewState?) {
        (receiver as CallClientFragment).onRemoteInvitationViewStateChanged(p1)
    }
}
