/*
 * Forwards each game config state to the activity's onLiveGameChange, casting the untyped receiver
 * to LiveHostActivity on every call.
 */
package com.melnolia.mate.host.live

import app.live.state.GameConfigState

internal class GameConfigRef(private val receiver: Any) : (GameConfigState) -> Unit {
    fun gameConfigChangeFor(p0: GameConfigState) {
        (receiver as LiveHostActivity).onLiveGameChange(p0)
    }

    override fun invoke(p1: GameConfigState) {
        gameConfigChangeFor(p1)
    }
}
