package com.melnolia.mate.client.call

import app.callstate.CallClientViewState

/**
 * The receiver is always the fragment given here, so the cast cannot fail.
 */
internal class ViewStateChangedHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onCallClientViewStateChanged",
    "onCallClientViewStateChanged(Lcom/melnolia/mate/client/call/viewmodel/CallClientViewState;)V",
    0
), (CallClientViewState) -> Unit {
    override fun invoke(p1: CallClientViewState) {
        (receiver as CallClientFragment).onCallClientViewStateChanged(p1)
    }
}
