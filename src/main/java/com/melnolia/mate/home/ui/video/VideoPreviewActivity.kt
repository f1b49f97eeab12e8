/*
 * Full-screen video preview reached through the router path. It reads a MediaInfo from the launch
 * intent, builds one player for it and lays out the render and controller views. It ties the
 * player to the activity lifecycle: pause in onPause, resume in onResume, and stop and release in
 * onDestroy. The controller view receives both the media info and the player, and it reports back
 * through the listener methods.
 */
package com.melnolia.mate.home.ui.video

import android.os.Bundle
import app.common.ResourceUtils
import app.scope2.setVerticalMargins
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.channel.R
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.home.databinding.LayoutVideoPreviewActivityBinding
import com.melnolia.mate.home.ui.feed.widgets.ListMediaControllerView
import com.gyf.immersionbar.ImmersionBar
import com.belvabex.fizz.media.MediaInfo
import player.IjkMediaPlayerWrapper
import player.MediaType
import ui.bar.BarSpec

@Route(path = "/home/video")
class VideoPreviewActivity : AbsBaseActivity(), ListMediaControllerView.ListMediaControllerListener {
    val binding by lazy { LayoutVideoPreviewActivityBinding.inflate(layoutInflater) }

    val mediaInfo by lazy {
        // Falls back to a video-typed MediaInfo when the intent has no "mediaInfo" extra, so the
        // value is never null.
        intent?.getParcelableExtra<MediaInfo>("mediaInfo") ?: MediaInfo(mediaType = MediaType.Video)
    }

    /**
     * The player is created on first access, inside setupViews, and every later lifecycle call
     * reuses that instance.
     */
    val mediaPlayer by lazy {
        IjkMediaPlayerWrapper().apply {
            isLooping = false
            mediaInfo?.let { setMediaInfo(it) }
        }
    }

    override val barSpec: BarSpec get() {
        return BarSpec(
            ResourceUtils.getColor(R.color.transparent),
            ResourceUtils.getColor(R.color.transparent),
            BarSpec.BarMode.Dark,
            BarSpec.BarMode.Dark,
            true,
            false
        )
    }

    fun setupViews() {
        binding.run {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(this@VideoPreviewActivity)
            val navigationBarHeight = ImmersionBar.getNavigationBarHeight(this@VideoPreviewActivity)
            // Insets the controls by the system bar heights so they stay clear of both bars.
            controllerView.setVerticalMargins(statusBarHeight, navigationBarHeight)
            root.keepScreenOn = true

            // 9:16 or narrower videos use a different resize mode
            if (mediaInfo.aspectRatio <= 0.5625f) {
                renderView.resizeMode = 2
                controllerView.resizeMode = 2
            } else {
                renderView.resizeMode = 1
                controllerView.resizeMode = 1
            }
            controllerView.mediaInfo = mediaInfo
            controllerView.mediaPlayer = mediaPlayer
            controllerView.setOnListMediaControllerListener(this@VideoPreviewActivity)
            // The render target is wired in before preparing playback.
            mediaPlayer.setRenderView(renderView)
            mediaPlayer.prepare(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupViews()
    }

    override fun onDestroy() {
        // The player is stopped and released before super.onDestroy so that playback does not
        // outlive the activity.
        mediaPlayer.stop()
        mediaPlayer.release(true)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer.pause(false)
    }

    override fun onResume() {
        super.onResume()
        mediaPlayer.resume()
    }

    override fun onPause2() {
        mediaPlayer.resume()
    }

    override fun onPlay() {
        mediaPlayer.pause(true)
    }


}
