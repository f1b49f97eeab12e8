/*
 * Abstract base for player control views. It tracks one VideoPlayer and one MediaInfo, and stays
 * registered as the player's event listener while it has a player and is attached to a window.
 * Subclasses override its empty hooks and listener callbacks.
 */
package com.belvabex.fizz.media.view

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.annotation.CallSuper
import com.belvabex.fizz.media.MediaInfo
import player.PlayerEventListener
import player.PlayerState
import player.VideoPlayer

abstract class MediaControllerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), PlayerEventListener {
    var mediaPlayer: VideoPlayer? = null
        set(mediaPlayer) {
            // The view unregisters from the previous player before switching, so it never listens
            // to two players at once. Setting null calls onPlayerDetached even when no player was
            // set before.
            field?.removeEventListener(this)
            field = null
            field = mediaPlayer
            if (mediaPlayer != null) {
                mediaPlayer.addEventListener(this)
                onPlayerAttached(mediaPlayer)
            } else {
                onPlayerDetached()
            }
        }

    var mediaInfo: MediaInfo? = null
        set(mediaInfo) {
            field = mediaInfo
            // Assigning null stores it but fires no callback, so onMediaInfoChanged only ever
            // receives non-null values.
            if (mediaInfo != null) {
                onMediaInfoChanged(mediaInfo)
            }
        }

    @CallSuper
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view re-registers on each window attach so events resume when it comes back. The
        // detach override below removes it, so a detached view stops receiving events.
        mediaPlayer?.addEventListener(this)
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mediaPlayer?.removeEventListener(this)
    }

    protected open fun onPlayerAttached(mediaPlayer: VideoPlayer) {

    }

    protected open fun onPlayerDetached() {

    }

    protected open fun onMediaInfoChanged(mediaInfo: MediaInfo) {

    }

    override fun onSizeChanged(player: VideoPlayer, width: Int, height: Int) {

    }

    override fun onStateChanged(player: VideoPlayer, newState: PlayerState) {

    }

    override fun onProgress(player: VideoPlayer, mediaInfo: MediaInfo, position: Long, duration: Long) {

    }

    override fun onBufferingUpdate(player: VideoPlayer, mediaInfo: MediaInfo, bufferedDuration: Long) {

    }

    /**
     * Does nothing when no player is set.
     */
    fun seekTo(time: Long) {
        mediaPlayer?.seekTo(time)
    }
}
