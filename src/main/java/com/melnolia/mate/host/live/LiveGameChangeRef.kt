package com.melnolia.mate.host.live

import app.live.state.GameConfigState

internal class LiveGameChangeRef(private val receiver: LiveVoiceHostActivity) :
    (GameConfigState) -> Unit {

    /**
     * Game config changes go to relayGameConfigState on the bound activity, state unchanged.
     */
    fun invokeLiveGameChange(gameConfigState: GameConfigState) {
        LiveVoiceHostActivity.relayGameConfigState(receiver, gameConfigState)
    }

    override fun invoke(gameConfigState: GameConfigState) {
        invokeLiveGameChange(gameConfigState)
    }
}
