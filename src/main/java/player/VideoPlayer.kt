/*
 * Declares the player contract: set media info and optionally a render view, then prepare, start,
 * pause, seek or stop, and finally release. Listeners come in two kinds: PlaybackListener reports
 * prepare outcomes, and PlayerEventListener reports ongoing playback events.
 */
package player

import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.media.view.TextureRenderView

interface VideoPlayer {
	val state: PlayerState
	val position: Long
	val duration: Long
	var speed: Float
	var isLooping: Boolean
	val mediaInfo: MediaInfo?

	fun addEventListener(listener: PlayerEventListener)

	fun removeEventListener(listener: PlayerEventListener)

	fun addListener(listener: PlaybackListener)

	fun removeListener(listener: PlaybackListener)

	fun setMediaInfo(value: MediaInfo)

	fun setRenderView(view: TextureRenderView?)

	fun prepare(startWhenReady: Boolean = true, position: Long? = null)

	fun start()

	fun pause(immediate: Boolean = false)

	fun resume()

	fun seekTo(position: Long)

	fun stop()

	fun reset()

	fun release(clearListeners: Boolean = true)

	fun isPrepared(): Boolean

	fun isPlaying(): Boolean

	fun isPaused(): Boolean

	fun isStopped(): Boolean

	fun isBuffering(): Boolean
}
