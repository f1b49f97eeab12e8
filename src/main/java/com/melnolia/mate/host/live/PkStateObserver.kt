/*
 * Forwards each PK state to the activity's pkStateChange; the local copies change nothing.
 */
package com.melnolia.mate.host.live

import app.live.state.OnPkState

class PkStateObserver(
    private val activity: LiveHostActivity
) : (OnPkState) -> Unit {
    override fun invoke(p1: OnPkState) {
        val activity = this.activity
        val state = p1
        activity.pkStateChange(state)
    }
}
