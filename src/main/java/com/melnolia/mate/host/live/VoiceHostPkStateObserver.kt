/*
 * Hands each OnPkState straight to the activity's handlePkState, so it is usable wherever an
 * (OnPkState) -> Unit callback is expected.
 */
package com.melnolia.mate.host.live

import app.live.state.OnPkState

class VoiceHostPkStateObserver(private val receiver: LiveVoiceHostActivity) : (OnPkState) -> Unit {
    fun onPkState(pkState: OnPkState) {
        receiver.handlePkState(pkState)
    }

    override fun invoke(pkState: OnPkState) = onPkState(pkState)
}
