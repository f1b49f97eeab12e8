/*
 * Sets the RTC playback signal volume from the player state: 100 when the player is default,
 * stopped, released or in error, and 0 in every other state.
 */
package com.melnolia.mate

import app.audio.LiveCore
import player.PlayerState

internal object PlayerStateVolumeHandler : (PlayerState) -> Unit {

    override fun invoke(state: PlayerState) {
        when (state) {
            PlayerState.Default,
            PlayerState.Stopped,
            PlayerState.Released,
            PlayerState.Error -> LiveCore.getRtcEngine().adjustPlaybackSignalVolume(100)
            else -> LiveCore.getRtcEngine().adjustPlaybackSignalVolume(0)
        }
    }
}
