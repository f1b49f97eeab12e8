/*
 * Relays each LiveHostViewState to the activity's onRoomStateChanged, and the invoke override lets
 * an instance stand in for a plain (LiveHostViewState) -> Unit callback.
 */
package com.melnolia.mate.host.live

import app.live.state.LiveHostViewState

class HostLiveViewStateObserver(private val receiver: LiveVoiceHostActivity) : (LiveHostViewState) -> Unit {
    fun onHostLiveViewState(hostLiveViewState: LiveHostViewState) {
        receiver.onRoomStateChanged(hostLiveViewState)
    }

    override fun invoke(hostLiveViewState: LiveHostViewState) = onHostLiveViewState(hostLiveViewState)
}
