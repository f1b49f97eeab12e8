package player

import com.belvabex.fizz.media.MediaInfo

/**
 * Empty defaults; onPrepareFail here also receives the MediaInfo involved.
 */
interface PlaybackListener {
	fun onPrepareStart(player: VideoPlayer, mediaInfo: MediaInfo) {}
	fun onPrepareSuccess(player: VideoPlayer, mediaInfo: MediaInfo) {}
	fun onPrepareFail(player: VideoPlayer, mediaInfo: MediaInfo, what: Int, extra: Int, nativeLog: String) {}
}
