/*
 * Plays video through an IjkMediaPlayer created at construction and reports progress through one
 * state listener, plus video size and info callbacks. The usual order is setDataSource and
 * setSurface, then prepare. prepare registers the prepared and error callbacks and starts
 * preparing in the background; onPrepared then calls resume, which starts playback and reports
 * Playing. Every state change goes through setState, which keeps `state` and the listener in step.
 * releaseAsync stops the player on the caller's thread and queues the slower release on one
 * background thread shared by all instances.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import androidx.annotation.WorkerThread
import app.logging.Logger
import java.util.concurrent.CopyOnWriteArrayList
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class IjkVideoPlayer : VideoPlayer {
    private var videoSizeListener: ((IMediaPlayer, Int, Int) -> Unit)? = null


    /**
     * Set to null by release and releaseAsync; because every call uses a safe call, later calls on
     * this instance do nothing.
     */
    private var player: IjkMediaPlayer? = null

    private var stateListener: ((PlayerState) -> Unit)? = null
    private var infoListener: IMediaPlayer.OnInfoListener? = null

    /**
     * Assigned only in setState, so each change here also reaches stateListener.
     */
    override var state: PlayerState = PlayerState.Idle
        private set

    init {
        player = IjkMediaPlayer().apply {
            setOnVideoSizeChangedListener { mp, width, height, _, _ ->
                onVideoSizeChanged(mp, width, height)
            }
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1)
            // With start-on-prepared set to 0 the native player waits after preparing; playback
            // begins when onPrepared calls resume, which also reports Playing.
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0)
            setOnCompletionListener {
                onCompletion(it)
            }
            setOnInfoListener { mp, what, extra ->
                onInfo(mp, what, extra)
            }
        }
    }

    private fun onVideoSizeChanged(player: IMediaPlayer, width: Int, height: Int) {
        videoSizeListener?.invoke(player, width, height)
        Logger.info(TAG, "onVideoSizeChanged width=$width, height=$height")
    }



    private fun onCompletion(player: IMediaPlayer?) {
        setState(PlayerState.Completed)
    }

    private fun onInfo(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        // Returns false when no info listener is set, so the info counts as unhandled.
        return infoListener?.onInfo(player, what, extra) ?: false
    }

    private fun onPrepared(player: IMediaPlayer) {
        Logger.info(TAG, "onPrepared")
        resume()
    }

    private fun onError(player: IMediaPlayer?, what: Int, extra: Int): Boolean {
        Logger.warn(TAG, "onError what=$what, extra=$extra")
        setState(PlayerState.Error)
        // Returning true marks the error as handled by this player.
        return true
    }

    private fun setState(value: PlayerState) {
        state = value
        stateListener?.invoke(value)
    }


    override fun pause(byManual: Boolean) {
        player?.pause()
        setState(if (byManual) PlayerState.PausedByManual else PlayerState.Paused)
    }

    override fun releaseAsync() {
        player?.let {
            it.stop()
            // Only the release is moved off the caller thread; the field is cleared at once so
            // this instance never touches the queued player again.
            releasePlayerAsync(it)
        }
        player = null
    }

    override fun prepare() {
        player?.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1)
        // These callbacks are registered before prepareAsync so the prepared and error results
        // cannot arrive before a listener exists.
        player?.setOnPreparedListener { mp -> onPrepared(mp) }
        player?.setOnErrorListener { mp, what, extra -> onError(mp, what, extra) }
        player?.prepareAsync()
        setState(PlayerState.Preparing)
    }

    override fun release() {
        player?.stop()
        player?.release()
        player = null
    }

    override fun resume() {
        player?.start()
        setState(PlayerState.Playing)
    }

    override fun setSurface(surface: Surface) {
        player?.setScreenOnWhilePlaying(true)
        player?.setSurface(surface)
    }

    override fun stop() {
        player?.stop()
        setState(PlayerState.Stopped)
    }

    override fun setOnStateChanged(listener: ((PlayerState) -> Unit)?) {
        stateListener = listener
    }

    override fun setOnVideoSizeChanged(listener: ((IMediaPlayer, Int, Int) -> Unit)?) {
        videoSizeListener = listener
    }

    override fun setOnInfoListener(listener: IMediaPlayer.OnInfoListener) {
        infoListener = listener
    }

    override fun setDataSource(context: Context, uri: Uri) {
        player?.setDataSource(context, uri)
    }

    override fun setVolume(left: Float, right: Float) {
        player?.setVolume(left, right)
    }


    companion object {
        val TAG = "tag_ijkplayer"
        /**
         * Shared by all instances; the copy-on-write list lets caller threads add while the
         * release thread removes.
         */
        private val releasingPlayers: CopyOnWriteArrayList<IjkMediaPlayer> =
            CopyOnWriteArrayList<IjkMediaPlayer>()
        private val releaseThread = HandlerThread("thread-release-player}")
        /**
         * The release thread is started on the first releasePlayerAsync call, so no thread exists
         * until a player is released this way.
         */
        private val handlerLazy = kotlin.lazy {
            releaseThread.start()
            ReleaseHandler(releaseThread.looper)
        }
        private val handler: Handler by handlerLazy

        fun releasePlayerAsync(player: IjkMediaPlayer) {
            Logger.verbose(TAG, "releasePlayerAsync: player=$player")
            releasingPlayers.add(player)
            // Each call posts a message, and handleReleasePlayer re-posts while players remain, so
            // a message can find an empty queue. For example, releasing A and B quickly posts two
            // messages: the first releases A and re-posts because B waits, the second releases B,
            // and the re-posted one gets null and releases nothing.
            handler.sendEmptyMessage(0)
        }

        /**
         * Releases one queued player and schedules the next release while the queue is not empty.
         */
        @WorkerThread
        fun handleReleasePlayer() {
            val player: IjkMediaPlayer? = releasingPlayers.removeFirstOrNull()
            Logger.verbose(
                TAG,
                "handleReleasePlayerIfNeed start: player=${player}, count=${releasingPlayers.size}"
            )
            try {
                player?.release()
                Logger.verbose(TAG, "handleReleasePlayerIfNeed success: player=$player")
            } catch (t: Throwable) {
                Logger.error(TAG, "handleReleasePlayerIfNeed fail", t)
            } finally {
                if (releasingPlayers.isNotEmpty()) {
                    handler.sendEmptyMessage(0)
                }
            }
        }

        private class ReleaseHandler(looper: Looper) : Handler(looper) {
            override fun handleMessage(msg: Message) {
                // Only code 0 is acted on; other message codes are ignored.
                when (msg.what) {
                    0 -> {
                        handleReleasePlayer()
                    }
                }
            }
        }
    }
}
