/*
 * Hosts a video render surface and binds a `VideoPlayer` to it, so the player draws into the
 * inflated `TextureRenderView` and reports events back to this view. It keeps three pieces of
 * state: the player, the current `MediaInfo` and an optional `MediaControllerView`. Each setter
 * pushes its value into the controller so the controller always sees the same player and media as
 * this view. `setMediaInfo` must come before `prepareAndPlay` or `play`; without media,
 * `prepareAndPlay` only logs a warning and `play` does nothing. Detaching from the window releases
 * the player and clears all of this state.
 */
package com.belvabex.fizz.media.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.logging.Logger
import app.scope2.viewInflater
import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.player.R
import com.belvabex.fizz.player.databinding.LayoutVideoViewBinding
import player.IjkMediaPlayerWrapper
import player.PlayerEventListener
import player.VideoPlayer

@SuppressLint("CustomViewStyleable")
@Deprecated(message = "暂未完成")
class VideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerEventListener {
    companion object {
        const val TAG = "tag_video_view"
    }

    /**
     * Inflates the layout with this view as its parent, so the render view is a child of this
     * frame.
     */
    private val binding = LayoutVideoViewBinding.inflate(viewInflater, this)
    private val renderView: TextureRenderView
        get() = binding.renderView

    private var mediaPlayer: VideoPlayer? = null
    private var controllerView: MediaControllerView? = null
    private var mediaInfo: MediaInfo? = null

    init {
        // The resize mode is read from the `AspectRatioFrameLayout` styleable and defaults to 0
        // when absent. It is then handed to the render view.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout)
        val resizeMode =
            typedArray.getInt(R.styleable.AspectRatioFrameLayout_resize_mode, 0)
        typedArray.recycle()
        renderView.setResizeMode(resizeMode)
    }

    fun getMediaPlayer(): VideoPlayer {
        // Creates the player lazily and routes it through `setMediaPlayer`, so the render view,
        // event listener and controller are wired up exactly as for a player supplied from
        // outside.
        return mediaPlayer ?: IjkMediaPlayerWrapper().also {
            setMediaPlayer(it)
        }
    }

    /**
     * Only pauses, and only when both a player and media are set; it does not clear any state.
     */
    fun reset() {
        val player = mediaPlayer
        val media = mediaInfo
        if (player != null && media != null) {
            player.pause()
        }
    }

    fun prepareAndPlay(
        playWhenReady: Boolean = false,
        startPosition: Long = 0
    ) {
        // Unlike `play`, this creates a player when none exists yet.
        getMediaPlayer().let {
            val mediaInfo = mediaInfo
            if (mediaInfo != null) {
                it.setMediaInfo(mediaInfo)
                it.prepare(playWhenReady, startPosition)
            } else {
                Logger.warn(TAG, "prepare fail: mediaInfo is null")
            }
        }
    }

    /**
     * Releases the player and drops every reference, so the next `getMediaPlayer` call builds a
     * fresh instance.
     */
    fun release() {
        mediaPlayer?.release(true)
        mediaPlayer = null
        mediaInfo = null
        controllerView?.mediaPlayer = null
        controllerView?.mediaInfo = null
    }

    fun play() {
        val player = mediaPlayer
        val media = mediaInfo
        if (player != null && media != null) {
            // A stopped player that still holds media with the same id is resumed instead of being
            // re-prepared. For example, stopped on id 5 with `mediaInfo` id 5 resumes, but id 6
            // loads the new media and prepares from 0. A player that is not stopped is always
            // re-prepared.
            if (player.isStopped()) {
                val info = player.mediaInfo
                // 若是相同媒体，则继续播放。
                if (info?.id == media.id) {
                    player.resume()
                    return
                }
            }
            player.setMediaInfo(media)
            player.prepare(true, 0)
        }
    }

    fun stop() {
        val player = mediaPlayer
        val media = mediaInfo
        if (player != null && media != null) {
            player.stop()
        }
    }

    /**
     * Releasing here means that after re-attaching, a new player is created on the next
     * `getMediaPlayer` call.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    /**
     * Clears the previous controller first so it stops referencing this view's player and media.
     * Only non-null values are pushed into the new controller.
     */
    fun setControllerView(controllerView: MediaControllerView) {
        this.controllerView?.mediaPlayer = null
        this.controllerView?.mediaInfo = null
        this.controllerView = controllerView
        this.mediaPlayer?.let { controllerView.mediaPlayer = it }
        this.mediaInfo?.let { controllerView.mediaInfo = it }
    }

    fun getMediaInfo(): MediaInfo? {
        return mediaInfo
    }

    fun setMediaInfo(mediaInfo: MediaInfo) {
        this.mediaInfo = mediaInfo
        controllerView?.mediaInfo = mediaInfo
    }

    fun setMediaPlayer(mediaPlayer: VideoPlayer?) {
        // Unbinds the old player from the render view and its listener before the swap, so its
        // events no longer reach this view. Passing null just detaches the current player.
        this.mediaPlayer?.also {
            it.setRenderView(null)
            it.removeEventListener(this)
            controllerView?.mediaPlayer = null
        }
        this.mediaPlayer = mediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.setRenderView(renderView)
            mediaPlayer.addEventListener(this)
            controllerView?.mediaPlayer = mediaPlayer
        }
    }
}
