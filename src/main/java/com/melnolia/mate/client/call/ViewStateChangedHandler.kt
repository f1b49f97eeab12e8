package com.melnolia.mate.client.call

import app.callstate.CallClientViewState

/**
 * The receiver is always the fragment given here.
 */
internal class ViewStateChangedHandler(
    private val receiver: CallClientFragment
) : (CallClientViewState) -> Unit {
    override fun invoke(p1: CallClientViewState) {
        receiver.onCallClientViewStateChanged(p1)
    }
}
