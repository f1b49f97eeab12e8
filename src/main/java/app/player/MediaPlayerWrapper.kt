/*
 * Wraps an Android MediaPlayer that starts playing as soon as preparation completes. Call
 * setDataSource and setSurface first, then prepareAsync, which registers the prepared and error
 * callbacks before preparing. No playback state is tracked; size changes and errors are only
 * logged. release stops the player and clears it, after which all calls do nothing.
 */
package app.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import app.logging.Logger
import java.io.IOException

class MediaPlayerWrapper {
    val tag = "player.andr"

    private var player: MediaPlayer? = null


    init {
        player = MediaPlayer().apply {
            setOnVideoSizeChangedListener { mp, width, height ->
                onVideoSizeChanged(mp, width, height)
            }
        }
    }

    fun prepareAsync() {
        player?.setOnPreparedListener {
            onPrepared(it)
        }
        player?.setOnErrorListener { mp, what, extra ->
            onError(mp, what, extra)
        }
        player?.prepareAsync()
    }


    fun release() {
        player?.stop()
        player?.release()
        player = null
    }

    @Throws(IOException::class)
    fun setDataSource(context: Context, uri: Uri) {
        player?.setDataSource(context, uri)
        // Scale-to-fit-with-cropping fills the surface while keeping the aspect ratio, cropping
        // whatever overflows.
        player?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
    }

    fun setSurface(surface: Surface) {
        player?.setSurface(surface)
        player?.setScreenOnWhilePlaying(true)
    }


    private fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        Logger.debug(tag, "onVideoSizeChanged width=$width, height=$height")
    }

    private fun onPrepared(mp: MediaPlayer) {
        Logger.debug(tag, "onPrepared")
        mp.start()
    }

    private fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.debug(tag, "onError what=$what, extra=$extra")

        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true
    }
}
