/*
 * Plays the URL passed in the fragment's `url` argument with an `IjkVideoPlayer` that draws onto a
 * `TextureView`. The player is built in `onViewCreated`, but data source and prepare wait until
 * the surface texture becomes available, guarded by the `prepared` flag. Screen-on is kept while
 * playing and dropped on pause, on states from `Paused` onward and on release. `onPause` passes
 * false to the player's `pause`, and `onResume` resumes only a `Paused` player. `onDestroyView`
 * releases the player before dropping the binding.
 */
package com.belvabex.fizz.player.video

import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.logging.Logger
import app.player.IjkVideoPlayer
import app.player.PlayerState
import app.player.VideoPlayer
import com.belvabex.fizz.player.databinding.FragmentVideoPlayerBinding
import tv.danmaku.ijk.media.player.IMediaPlayer

class PlayerFragment : Fragment() {
    private var binding: FragmentVideoPlayerBinding? = null
    private var player: VideoPlayer? = null
    private var prepared = false
    /**
     * Log tag shared by the lifecycle and surface callbacks.
     */
    private val TAG = "player.life"

    /**
     * `videoSizeCallback` and `stateCallback` are read at each event, so they can be assigned at
     * any time. `infoListener` is read only once in `onViewCreated`.
     */
    var videoSizeCallback: ((IMediaPlayer, Int, Int) -> Unit)? = null
    var stateCallback: ((PlayerState) -> Unit)? = null
    var infoListener: IMediaPlayer.OnInfoListener? = null

    /**
     * A missing `url` argument throws instead of playing an empty source.
     */
    private fun getUrl(): String {
        return arguments?.getString("url")
            ?: throw IllegalArgumentException("url can not be empty")
    }

    private fun bindSurfaceListener() {
        binding?.textureView?.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                Logger.info(TAG, "onSurfaceTextureAvailable, width=${width}, height=${height}")
                // The surface is set before `prepared` is raised, so `preparePlayer` only runs
                // once the player has somewhere to render.
                player?.setSurface(Surface(surface))
                prepared = true
                preparePlayer()
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {

            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                // Returning true leaves releasing the `SurfaceTexture` to the `TextureView`.
                // Clearing `prepared` stops later prepare calls until a new surface arrives.
                prepared = false
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        }
    }

    /**
     * 释放播放器
     */
    private fun releasePlayer() {
        Logger.debug(TAG, "release")
        player?.release()
        setKeepScreenOn(false)
    }

    private fun preparePlayer() {
        // Skips preparation until a surface exists.
        if (!prepared) return

        player?.setDataSource(requireContext(), Uri.parse(getUrl()))
        player?.prepare()

        setKeepScreenOn(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dataBinding = FragmentVideoPlayerBinding.inflate(inflater, container, false)
        binding = dataBinding
        return dataBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Logger.debug(TAG, "onDestroyView")
        releasePlayer()
        // The binding is nulled after `releasePlayer`, so its `setKeepScreenOn` call can still
        // reach the texture view.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        Logger.debug(TAG, "onPause")
        setRunning(false)
        setKeepScreenOn(false)
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(TAG, "onResume")
        // Only an exactly `Paused` player is resumed; other states are left alone.
        if (player?.state == PlayerState.Paused) {
            player?.resume()
            setKeepScreenOn(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.debug(TAG, "onViewCreated")

        player = IjkVideoPlayer().apply {
            setOnVideoSizeChanged { mp, width, height ->
                binding?.apply {
                    // The layout ratio is width over height as floats, for example 1920x1080 gives
                    // about 1.78.
                    ratioLayout.setAspectRatio(width.toFloat() / height)
                }
                videoSizeCallback?.invoke(mp, width, height)
            }
            setOnStateChanged { state ->
                stateCallback?.invoke(state)
                // Any state that `isAtLeast(Paused)` accepts drops screen-on.
                if (state.isAtLeast(PlayerState.Paused)) {
                    setKeepScreenOn(false)
                }
            }
            // Registered only if the listener was set before the view was created.
            infoListener?.let {
                setOnInfoListener(it)
            }
        }

        bindSurfaceListener()
    }


    /**
     * 设置是否常亮
     */
    private fun setKeepScreenOn(keepScreen: Boolean) {
        // Becomes a no-op once the binding is null after `onDestroyView`.
        binding?.textureView?.keepScreenOn = keepScreen
    }

    private fun setRunning(isRunning: Boolean) {
        player?.pause(isRunning)
    }

    /***
     * 设置声音
     * @param leftVolume 左声道音量
     * @param rightVolume 右声道音量
     *
     */
    fun setVolume(leftVolume: Float, rightVolume: Float) {
        player?.setVolume(leftVolume, rightVolume)
    }

}
