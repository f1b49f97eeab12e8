package player

import com.belvabex.fizz.media.MediaInfo

/**
 * Empty defaults; onError here also receives the MediaInfo involved.
 */
interface PlaybackListener {
	fun onStart(player: VideoPlayer, mediaInfo: MediaInfo) {}
	fun onCompletion(player: VideoPlayer, mediaInfo: MediaInfo) {}
	fun onError(player: VideoPlayer, mediaInfo: MediaInfo, what: Int, extra: Int, nativeLog: String) {}
}
