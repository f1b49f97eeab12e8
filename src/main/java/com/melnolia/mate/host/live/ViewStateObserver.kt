/*
 * Passes each new live host view state to the activity's onHostLiveViewStateChanged handler.
 */
package com.melnolia.mate.host.live

import app.live.state.LiveHostViewState

class ViewStateObserver(private val activity: LiveHostActivity) : (LiveHostViewState) -> Unit {
    override fun invoke(state: LiveHostViewState) { activity.onHostLiveViewStateChanged(state) }
}
