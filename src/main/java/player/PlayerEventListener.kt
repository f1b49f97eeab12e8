/*
 * Callbacks a VideoPlayer sends for state changes, buffering, progress, errors, video size and
 * info codes. Each method has an empty default, so implementers override only what they need.
 */
package player

import com.belvabex.fizz.media.MediaInfo

interface PlayerEventListener {
	fun onStateChanged(player: VideoPlayer, state: PlayerState) {}
	fun onBufferingUpdate(player: VideoPlayer, mediaInfo: MediaInfo, bufferedDuration: Long) {}
	fun onProgress(player: VideoPlayer, mediaInfo: MediaInfo, position: Long, duration: Long) {}
	fun onPlayerError(player: VideoPlayer, state: PlayerState, what: Int, extra: Int, nativeLog: String) {}
	fun onSizeChanged(player: VideoPlayer, width: Int, height: Int) {}
	fun onInfo(player: VideoPlayer, what: Int, extra: Int) {}
}
