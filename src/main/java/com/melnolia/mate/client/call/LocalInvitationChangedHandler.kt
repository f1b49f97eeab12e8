package com.melnolia.mate.client.call

import app.call.LocalInvitationViewState

/**
 * Forwards local invitation view states, including null, to onLocalInvitationViewStateChanged on
 * the bound fragment.
 */
internal class LocalInvitationChangedHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onLocalInvitationViewStateChanged",
    "onLocalInvitationViewStateChanged(Lcom/melnolia/mate/live/call/helper/LocalInvitationViewState;)V",
    0
), (LocalInvitationViewState?) -> Unit {
    override fun invoke(p1: LocalInvitationViewState?) {
        (receiver as CallClientFragment).onLocalInvitationViewStateChanged(p1)
    }
}
