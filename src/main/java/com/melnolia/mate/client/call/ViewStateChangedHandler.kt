package com.melnolia.mate.client.call

import app.callstate.CallClientViewState

/**
 * The receiver is always the fragment given here, so the cast cannot fail.
 */
internal class ViewStateChangedHandler(
    private val receiver: CallClientFragment
) : (CallClientViewState) -> Unit {
    override fun invoke(p1: CallClientViewState) {
        (receiver as CallClientFragment).onCallClientViewStateChanged(p1)
    }
}
