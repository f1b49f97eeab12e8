/*
 * Callbacks from AudioPlayer; both have empty defaults, so an implementer overrides only what it
 * needs.
 */
package app.audio2

import com.belvabex.fizz.player.audio.core.AudioEntity

interface AudioPlayerListener {
    fun onStateChanged(audioPlayer: AudioPlayer, audioEntity: AudioEntity, state: PlayState) {}
    fun onProgressChanged(
        audioPlayer: AudioPlayer,
        audioEntity: AudioEntity,
        position: Long,
        duration: Long
    ) { }
}
