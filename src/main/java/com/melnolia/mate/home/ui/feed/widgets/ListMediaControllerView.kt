/*
 * A video/audio control overlay for feed items that sits on a MediaControllerView and reacts to
 * its player callbacks. The callbacks switch a state icon, a cover thumbnail, an audio animation
 * and a seek bar. The seek bar holds progress as a fraction, and SeekPositionView shows the drag
 * position while the user drags. The cached duration, set on Prepared, turns that fraction back
 * into a seek target when the drag ends. The tracking flag makes onProgress stop moving the bar
 * while a drag is in progress. Play and pause taps on the state area go to an external
 * ListMediaControllerListener.
 */
package com.melnolia.mate.home.ui.feed.widgets

import app.click.DebouncedClickListener
import app.image.loadImageSimple
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.image.ImageSize
import app.scope2.viewInflater
import app.anim.playSvgaOnLifecycle
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutListMediaControllerViewBinding
import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.media.view.AspectRatioFrameLayout
import com.belvabex.fizz.media.view.MediaControllerView
import com.opensource.svgaplayer.SVGAImageView
import kotlin.jvm.JvmOverloads
import player.MediaType
import player.PlayerState
import player.VideoPlayer
import player.isPlayingState
import tv.danmaku.ijk.media.player.IMediaPlayer

@SuppressLint("CustomViewStyleable")
class ListMediaControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : MediaControllerView(context, attrs, defStyle) {

    private val binding = LayoutListMediaControllerViewBinding.inflate(viewInflater, this)

    /**
     * Each accessor reads through the binding on every access.
     */
    private val stateContainer: FrameLayout get() = binding.stateContainer
    private val iconState: ImageView get() = binding.iconState
    private val coverLayout: FrameLayout get() = binding.coverLayout
    private val cover: ImageView get() = binding.cover
    private val coverContainer: AspectRatioFrameLayout get() = binding.coverContainer
    private val seekBar: SimpleSeekBar get() = binding.seekBar
    private val seekPosition: SeekPositionView get() = binding.seekPosition


    private val audioTips: RelativeLayout get() = binding.audioTips
    private val svgaAudioTips: SVGAImageView get() = binding.svgaAudioTips

    /**
     * This value is passed to coverContainer, so the cover box follows the same resize rule as the
     * video layout. It is first set in init from the resize_mode attribute.
     */
    var resizeMode: Int = 0
        set(value) {
            field = value
            coverContainer.resizeMode = value
        }

    /**
     * This comes from the lmcv_coverEnabled attribute and defaults to true. When it is false, the
     * cover layout stays hidden and hideCoverLayout does nothing.
     */
    private var coverEnabled = true

    private val seekBarListener = object : SimpleSeekBar.SeekBarListener {
        override fun onProgressChanged(fromUser: Boolean, max: Int, progress: Float) {
            if (fromUser) {
                seekPosition.setProgress(progress)
            }
        }

        override fun onStartTracking() {
            // Setting this flag stops onProgress from overwriting the bar while the finger moves
            // it.
            tracking = true
            seekPosition.isVisible = true
        }

        override fun onStopTracking() {
            tracking = false
            // The progress is a fraction of the length. With a duration of 120000 ms and a ratio
            // of 0.25, this seeks to 30000 ms. Before Prepared the duration is null, so no seek
            // happens.
            val ratio = seekBar.progress
            duration?.let {
                seekTo((it * ratio).toLong())
            }
            seekPosition.isVisible = false
        }
    }

    init {
        // The binding is inflated by a field initializer above, so coverContainer already exists
        // when the resizeMode setter runs here. The two typed arrays are read one after the other,
        // and each is recycled.
        var typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout)
        resizeMode =
            typedArray.getInt(R.styleable.AspectRatioFrameLayout_resize_mode, 0)
        typedArray.recycle()
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListMediaControllerView)
        coverEnabled = typedArray.getBoolean(R.styleable.ListMediaControllerView_lmcv_coverEnabled, true)
        typedArray.recycle()
        initViews()
    }

    fun initViews() {
        coverLayout.isVisible = coverEnabled
        iconState.isInvisible = true
        audioTips.isVisible = false
        // The icon is visible only outside playing states (see onStateChanged). A tap while it
        // shows calls onPause2, otherwise onPlay. The listener is debounced against repeated taps.
        stateContainer.setOnClickListener(DebouncedClickListener {
            if (iconState.isVisible) {
                onListMediaControllerListener?.onPause2()
            } else {
                onListMediaControllerListener?.onPlay()
            }
        })
        // The seek bar stays disabled until onStateChanged receives Prepared, which also supplies
        // the duration used for seeking.
        seekBar.isEnabled = false
        seekBar.max = 100
        seekBar.addListener(seekBarListener)
        seekPosition.isVisible = false
    }

    override fun onPlayerAttached(mediaPlayer: VideoPlayer) {
        super.onPlayerAttached(mediaPlayer)
        // For a player that is already stopped, Default and then Prepared are replayed so the seek
        // bar is reset and the duration is read from the player.
        if (mediaPlayer.isStopped()) {
            onStateChanged(mediaPlayer, PlayerState.Default)
            onStateChanged(mediaPlayer, PlayerState.Prepared)
            if (mediaPlayer.isPaused()) {
                hideCoverLayout()
            }
        }
    }

    override fun onMediaInfoChanged(mediaInfo: MediaInfo) {
        super.onMediaInfoChanged(mediaInfo)
        // The cover is shown again for each new media item; onInfo or onStateChanged hide it
        // later.
        updateCoverVisibility()
        val isAudio = mediaInfo.mediaType == MediaType.Audio
        audioTips.isVisible = isAudio
        if (coverEnabled) {
            val ratio = mediaInfo.aspectRatio
            coverContainer.setAspectRatio(ratio)
            val thumb = mediaInfo.cover?.url
            // The cover URL may be null, in which case icon_placeholder is the fallback drawable.
            cover.loadImageSimple(
                thumb,
                R.drawable.icon_placeholder,
                ImageSize.XL,
                cacheStrategy = DiskCacheStrategy.DATA
            )
        }
    }

    override fun onPlayerDetached() {
        iconState.isInvisible = true
        audioTips.isVisible = false
    }

    override fun onSizeChanged(player: VideoPlayer, width: Int, height: Int) {
        super.onSizeChanged(player, width, height)
        // The cover box takes the real video proportions, for example 1920 by 1080 gives 1.78.
        coverContainer.setAspectRatio(width.toFloat() / height)
    }

    fun hideCoverLayout() {
        if (coverEnabled) {
            coverLayout.isVisible = false
        }
    }

    override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
        // The icon is hidden during any playing state and shown in every other state.
        val paused = state.isPlayingState
        iconState.isInvisible = paused
        updateAudioTips(state)
        when (state) {
            PlayerState.Default, PlayerState.Stopped, PlayerState.Released, PlayerState.Error -> {
                seekBar.isEnabled = false
                seekBar.isLoading = false
            }
            PlayerState.Preparing -> {
                seekBar.isEnabled = false
                seekBar.isLoading = true
            }
            PlayerState.Prepared -> {
                duration = player.duration
                seekBar.isEnabled = true
                seekBar.isLoading = false
                seekPosition.duration = player.duration
            }
            else -> {
                // In the remaining states, a paused player that still shows its cover hides it.
                if (player.isPaused() && coverLayout.visibility == VISIBLE) {
                    hideCoverLayout()
                }
            }
        }
    }

    fun updateCoverVisibility() {
        coverLayout.isVisible = coverEnabled
    }

    private var tracking = false

    private var duration: Long? = null

    /**
     * The position is written as a fraction, for example 45000 of 90000 ms gives 0.5.
     */
    override fun onProgress(player: VideoPlayer, mediaInfo: MediaInfo, position: Long, duration: Long) {
        if (!this.tracking) {
            seekBar.progress = position.toFloat() / duration.toFloat()
        }
    }

    fun updateAudioTips(state: PlayerState) {
        // This returns early when there is no media info or when the media is not audio, and
        // leaves the tips as they are.
        val mediaInfo = mediaInfo ?: return
        val isAudio = mediaInfo.mediaType == MediaType.Audio
        if (!isAudio) {
            return
        }
        audioTips.isVisible = state.isPlayingState
        if (audioTips.isVisible) {
            // The animation is tied to the context's lifecycle only when the context is a
            // LifecycleOwner; otherwise null is passed.
            svgaAudioTips.playSvgaOnLifecycle(context as? LifecycleOwner, "audio_listening.svga", true)
        } else {
            svgaAudioTips.stopAnimation(true)
        }
    }

    override fun onInfo(player: VideoPlayer, what: Int, extra: Int) {
        // The cover stays on screen until the first video frame is rendered, so no blank area
        // shows before the video draws.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            hideCoverLayout()
        }
    }


    fun addSeekListener(listener: SimpleSeekBar.SeekBarListener) {
        seekBar.addListener(listener)
    }

    private var onListMediaControllerListener: ListMediaControllerListener? = null

    interface ListMediaControllerListener {
        fun onPlay()
        fun onPause2()
    }

    fun setOnListMediaControllerListener(onListMediaControllerListener: ListMediaControllerListener?) {
        this.onListMediaControllerListener = onListMediaControllerListener
    }

    fun getOnListMediaControllerListener() = onListMediaControllerListener

    fun isCoverEnabled() = coverEnabled

    fun unregisterSeekListener(listener: SimpleSeekBar.SeekBarListener) {
        seekBar.removeListener(listener)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setSeekBarTouchEventDelegate(root: View) {
        root.setOnTouchListener { _, event ->
            seekBar.onTouchEvent(event)
            true
        }
    }
}
