/*
 * Plays a video from a URL in a TextureView that it adds to itself, and resizes the aspect-ratio
 * layout to the video's frame size. Each call to play builds a new player and view, and playback
 * is prepared only once the texture's surface is available, so setDataSource must be called before
 * that point. The screen is kept on while the source is prepared, and the flag is cleared on
 * pause, on release, or when the state reaches at least Paused.
 */
package com.belvabex.fizz.player.video

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import com.belvabex.fizz.media.view.AspectRatioFrameLayout
import app.logging.Logger
import app.player.IjkVideoPlayer
import app.player.PlayerState
import app.player.VideoPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * <pre>
 *     desc   : 视频播放视图
 * </pre>
 */
class PlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AspectRatioFrameLayout(context, attrs, defStyleAttr) {
    private val logTag = "player.view"
    private var textureView: TextureView? = null
    private var dataSource: String? = null
    private var player: VideoPlayer? = null
    /**
     * Set when the first surface arrives and cleared by release, so a later surface on the same
     * player does not prepare the source a second time.
     */
    private var readyToPlay: Boolean = false
    /**
     * Remembered so that a volume set before play, or on an earlier player, is applied to each
     * newly created player.
     */
    private var volume: Pair<Float, Float>? = null

    var onVideoSizeChangedListener: ((mp: IMediaPlayer?, width: Int, height: Int) -> Unit)? = null
    var onPlayStateChanged: ((state: PlayerState) -> Unit)? = null
    var onInfoListener: IMediaPlayer.OnInfoListener? = null

    fun pause() {
        Logger.e(logTag, "pause")
        player?.pause(false)
        setScreenOnEnabled(false)
    }

    /** 开始播放 **/
    fun play() {
        // Releasing first means each call to play discards the previous player and view and starts
        // from an empty layout.
        release()
        Logger.e(logTag, "play")

        val player = IjkVideoPlayer()
        // A 1920 by 1080 frame gives a ratio of about 1.78; a height of zero gives an infinite or
        // NaN ratio under float division rather than an exception.
        player.setOnVideoSizeChanged { mp, width, height ->
            setAspectRatio(width.toFloat() / height)
            onVideoSizeChangedListener?.invoke(mp, width, height)
        }
        player.setOnStateChanged { state: PlayerState ->
            Logger.e(logTag, "state==" + state.name)
            onPlayStateChanged?.invoke(state)

            if (state.isAtLeast(PlayerState.Paused)) {
                setScreenOnEnabled(false)
            }
        }

        volume?.let { player.setVolume(it.first, it.second) }

        onInfoListener?.let { player.setOnInfoListener(it) }

        this.player = player

        val textureView = TextureView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply { gravity = 8 }
            this.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
                private var surface: Surface? = null

                override fun onSurfaceTextureAvailable(st: SurfaceTexture, width: Int, height: Int) {
                    Logger.log(logTag, "onSurfaceTextureAvailable, width=$width, height=$height")
                    // Releases any Surface left from an earlier texture before wrapping the new
                    // one and handing it to the player.
                    this.surface?.release()
                    val surface = Surface(st)
                    this.surface = surface
                    this@PlayerView.player?.setSurface(surface)
                    if (!readyToPlay) {
                        readyToPlay = true
                        prepareSource()
                    }
                }

                override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {}
                // Returning true lets the TextureView release the SurfaceTexture itself.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                    this.surface?.release()
                    this.surface = null
                    return true
                }
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
            }
        }

        addView(textureView)

        this.textureView = textureView
    }

    /** 释放 **/
    fun release() {
        Logger.e(logTag, "release")
        player?.releaseAsync()
        readyToPlay = false
        setScreenOnEnabled(false)
        // Removing all children detaches the texture view that play added.
        removeAllViews()
    }

    fun resume() {
        Logger.e(logTag, "resume")
        player?.resume()
    }

    fun setVolume(left: Float, right: Float) {
        player?.setVolume(left, right)
        volume = left to right
    }

    /**
     * Does nothing until a surface exists, and also does nothing when the data source is null or
     * empty, which leaves the player unprepared.
     */
    private fun prepareSource() {
        if (readyToPlay) {
            val currentDataSource = dataSource
            if (!currentDataSource.isNullOrEmpty()) {
                player?.setDataSource(context, Uri.parse(currentDataSource))
                player?.prepare()
                setScreenOnEnabled(true)
            }
        }
    }

    fun stop() {
        Logger.e(logTag, "stop")
        player?.stop()
    }

    private fun setScreenOnEnabled(enabled: Boolean) {
        textureView?.keepScreenOn = enabled
    }

    /**
     * Only stores the URL; it is read when the first surface becomes available after play.
     */
    fun setDataSource(url: String) {
        this.dataSource = url
    }
}
