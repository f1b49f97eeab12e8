/*
 * Contract for a video player: lifecycle calls, source, volume and surface setup, and listener
 * registration. The size and state listener setters default to doing nothing, so an implementation
 * must override them for those callbacks to be delivered.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.view.Surface
import tv.danmaku.ijk.media.player.IMediaPlayer

interface VideoPlayer {

    val state: PlayerState

    fun prepare()
    fun stop()
    fun pause(byManual: Boolean)
    fun resume()
    fun releaseAsync()
    fun release()

    fun setDataSource(context: Context, uri: Uri)
    fun setVolume(left: Float, right: Float)
    fun setSurface(surface: Surface)

    fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener)

    /**
     * @param listener receives the [IMediaPlayer], the video width and the video height
     */
    fun setOnVideoSizeChanged(listener: ((IMediaPlayer, Int, Int) -> Unit)?) {}

    fun setOnStateChanged(listener: ((PlayerState) -> Unit)?) {}
}
