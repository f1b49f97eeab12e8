/*
 * Keeps at most one underlying player and creates an IjkMediaPlayerWrapper only when one is
 * needed. It attaches the remembered render view to that player and registers both itself and a
 * statistics helper as the player's listeners. Playback calls are forwarded to the current player,
 * and fixed defaults are returned when there is none. The player's callbacks come back through the
 * listener overrides. These store per-media positions, start or stop the notification service,
 * drop the player on Stopped, Released or Error, and then pass the event to registered listeners
 * and stateCallback.
 */
package player

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.core.app.NotificationManagerCompat
import app.logging.Logger
import app.toast.ToastHelper
import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.media.service.MediaPlayerService
import com.belvabex.fizz.media.view.TextureRenderView
import com.belvabex.fizz.player.R
import foundation.fapp
import media.MediaStatisticsHelper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object PlayerManager : VideoPlayer, PlayerEventListener, PlaybackListener {
    /**
     * Service stops are posted here with a delay, so a later non-terminal state can cancel them
     * with removeCallbacks before they run.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val appContext: Context
        get() = fapp.applicationContext
    // Stops the media notification service.
    private val stopServiceTask = Runnable {
        appContext.stopService(Intent(appContext, MediaPlayerService::class.java))
    }

    /**
     * Set back to null by releasePlayer and by onStateChanged on Stopped, Released or Error, so
     * the next getOrCreatePlayer builds a fresh instance.
     */
    var currentPlayer: VideoPlayer? = null
    /**
     * Held weakly so the manager does not keep the view alive; getOrCreatePlayer hands it to each
     * new player while the reference still resolves.
     */
    var renderViewRef: WeakReference<TextureRenderView>? = null
    /**
     * Invoked on every state change, after the event listeners have been notified.
     */
    var stateCallback: ((state: PlayerState) -> Unit)? = null
    override fun start() {
        playbackListeners.clear()
    }

    fun releaseAndClearRenderView() {
        release(true)
        clearRenderView()
    }

    override fun reset() {
        eventListeners.clear()
    }

    /**
     * forEach walks a snapshot of these lists, so a listener added or removed during dispatch does
     * not break the loop; addIfAbsent keeps each listener registered at most once.
     */
    private val playbackListeners = CopyOnWriteArrayList<PlaybackListener>()
    private val eventListeners = CopyOnWriteArrayList<PlayerEventListener>()
    // Last known playback position per media id.
    private val savedPositions = mutableMapOf<Long, Long>()
    /**
     * Registered directly on every new player as both listener kinds, so it gets callbacks without
     * going through the manager's lists.
     */
    private val progressListener = MediaStatisticsHelper()

    /**
     * An active current player holding the same media wins over the stored map entry. With no
     * entry, the media's own progress is used.
     */
    fun getSavedPosition(mediaInfo: MediaInfo): Long {
        // A stopped player is skipped here because getActivePlayer returns null for it.
        getActivePlayer()?.let {
            if (it.mediaInfo?.id == mediaInfo.id) {
                return it.position
            }
        }
        // With no map entry for the id, the result is the media's own position.
        return savedPositions[mediaInfo.id] ?: mediaInfo.position
    }

    /**
     * Acts only while the current player is active (not stopped). The target is capped at duration:
     * position 50000, addon 15000, duration 60000 seeks to 60000.
     */
    fun fastForward(addon: Long) {
        getActivePlayer()?.apply {
            seekTo(minOf(position + addon, duration))
        }
    }

    /**
     * Clamped at zero and only acts on an active player: position 10000 with lessen 15000 seeks to
     * 0.
     */
    fun rewind(lessen: Long) {
        getActivePlayer()?.apply {
            seekTo(maxOf(position - lessen, 0L))
        }
    }

    /**
     * Returns the existing player if there is one; otherwise it builds, wires and stores a new
     * one.
     */
    fun getOrCreatePlayer(): VideoPlayer {
        return currentPlayer ?: run {
            val player = IjkMediaPlayerWrapper()
            currentPlayer = player
            renderViewRef?.get()?.let {
                // The remembered view is asked to recreate before it is handed to the new player.
                it.requestRecreate()
                player.setRenderView(it)
            }
            player.run {
                // Registering the manager routes the player's callbacks into the overrides below,
                // which then pass them on to the manager's own lists.
                addListener(this@PlayerManager)
                addEventListener(this@PlayerManager)
                addListener(progressListener)
                addEventListener(progressListener)
            }
            player
        }
    }

    override fun setMediaInfo(mediaInfo:MediaInfo){
        // A different or absent media id releases the old player, so new media always gets a fresh
        // instance; the same id reuses the current one.
        if (currentPlayer?.mediaInfo?.id != mediaInfo.id){
            releasePlayer()
        }
        getOrCreatePlayer().setMediaInfo(mediaInfo)
    }

    fun play(
        mediaInfo: MediaInfo,
        position: Long? = null,
        isLooping: Boolean = false,
        onMediaPlayerCreated: ((VideoPlayer) -> Unit)? = null
    ) {
        // Same id keeps the running player; any other id, or no player, releases it first.
        if (currentPlayer?.mediaInfo?.id != mediaInfo.id) {
            releasePlayer()
        }
        // onMediaPlayerCreated runs on every call, including when an existing player is reused.
        val player = getOrCreatePlayer().apply {
            this.isLooping = isLooping
            onMediaPlayerCreated?.invoke(this)
        }
        // A reused player that already holds this media keeps it instead of having it set again.
        if (player.mediaInfo?.id != mediaInfo.id) {
            player.setMediaInfo(mediaInfo)
        }
        // A stopped or idle player is prepared from the given position. Otherwise it seeks first,
        // then resumes.
        if (player.isStopped()) {
            player.prepare(true, position)
        } else {
            // With a null position the player resumes where it is.
            if (position != null) {
                player.seekTo(position)
            }
            player.resume()
        }
    }

    /**
     * Starts the media notification service for the player's media, or schedules
     * stopping it once the player is idle, stopped, released or failed.
     */
    private fun updateMediaNotification(player: VideoPlayer, state: PlayerState) {
        val context = appContext
        // When notifications are disabled, the service is neither started nor stopped.
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            Logger.e("tag", "updateMediaNotification fail: notification is not enabled")
            return
        }
        // Each terminal state reposts a 250 ms delayed stop. A non-terminal state arriving within
        // that window cancels it at the removeCallbacks below, so the service keeps running across
        // a quick switch.
        if (state == PlayerState.Default || state == PlayerState.Stopped || state == PlayerState.Released || state == PlayerState.Error) {
            mainHandler.apply {
                removeCallbacks(stopServiceTask)
                postDelayed(stopServiceTask, 250)
            }
            return
        }
        val media: MediaInfo = player.mediaInfo ?: return
        if (!media.shouldShowNotification()) {
            return
        }
        mainHandler.removeCallbacks(stopServiceTask)
        // The service is restarted with the media and state as extras on every qualifying state
        // change.
        context.startService(Intent(context, MediaPlayerService::class.java).apply {
            putExtra("mediaInfo", media)
            putExtra("playerState", state)
        })
    }

    override fun release(forceReset: Boolean) {
        currentPlayer?.release(forceReset)
    }

    override fun onPrepareStart(player: VideoPlayer, mediaInfo: MediaInfo) {
        playbackListeners.forEach {
            it.onPrepareStart(player, mediaInfo)
        }
    }

    override fun onBufferingUpdate(player: VideoPlayer, mediaInfo: MediaInfo, bufferedDuration: Long) {
        eventListeners.forEach {
            it.onBufferingUpdate(player, mediaInfo, bufferedDuration)
        }
    }

    override fun resume() {
        currentPlayer?.resume()
    }

    private fun releasePlayer() {
        // currentPlayer is cleared before release, and the listeners are removed only afterwards,
        // so any callbacks fired inside release(true) still reach the manager.
        currentPlayer?.apply {
            currentPlayer = null
            release(true)
            removeListener(this@PlayerManager)
            removeEventListener(this@PlayerManager)
        }
    }

    override fun stop() {
        currentPlayer?.stop()
    }

    override fun pause(force: Boolean) {
        currentPlayer?.pause(force)
    }

    override val mediaInfo: MediaInfo?
        get() = currentPlayer?.mediaInfo

    /**
     * These accessors fall back to false, zero or Default when no player exists.
     */
    override fun isPlaying(): Boolean = currentPlayer?.isPlaying() ?: false

    override fun isPaused(): Boolean = currentPlayer?.isPaused() ?: false

    override fun isStopped(): Boolean = currentPlayer?.isStopped() ?: false

    override fun isPrepared(): Boolean = currentPlayer?.isPrepared() ?: false

    /**
     * A stopped player counts as inactive.
     */
    fun getActivePlayer() = currentPlayer?.takeIf { !it.isStopped() }

    override val duration: Long
        get() = currentPlayer?.duration ?: 0L

    override val position: Long
        get() = currentPlayer?.position ?: 0L

    override val state: PlayerState
        get() = currentPlayer?.state ?: PlayerState.Default

    override var isLooping: Boolean
        get() = currentPlayer?.isLooping ?: false
        set(value) {
            currentPlayer?.isLooping = value
        }

    override fun seekTo(timeMillis: Long) {
        currentPlayer?.seekTo(timeMillis)
    }

    override fun prepare(startWhenReady: Boolean, position: Long?) {
        currentPlayer?.prepare(startWhenReady, position)
    }

    override fun addListener(listener: PlaybackListener) {
        playbackListeners.addIfAbsent(listener)
    }

    override fun removeListener(listener: PlaybackListener) {
        playbackListeners.remove(listener)
    }

    override fun addEventListener(listener: PlayerEventListener) {
        eventListeners.addIfAbsent(listener)
    }

    override fun removeEventListener(listener: PlayerEventListener) {
        eventListeners.remove(listener)
    }

    override fun isBuffering(): Boolean = currentPlayer?.isBuffering() ?: false

    override fun onPrepareSuccess(player: VideoPlayer, mediaInfo: MediaInfo) {
        playbackListeners.forEach {
            it.onPrepareSuccess(player, mediaInfo)
        }
    }
    fun clearRenderView() {
        // The view's render listener is detached before the reference is dropped.
        renderViewRef?.get()?.apply {
            setTextureRenderListener(null)
        }
        renderViewRef?.clear()
        renderViewRef = null
    }

    override fun onPrepareFail(player: VideoPlayer, mediaInfo: MediaInfo, what: Int, extra: Int, nativeLog: String) {
        playbackListeners.forEach {
            it.onPrepareFail(player, mediaInfo, what, extra, nativeLog)
        }
    }

    override fun onPlayerError(player: VideoPlayer, state: PlayerState, what: Int, extra: Int, nativeLog: String) {
        eventListeners.forEach { it.onPlayerError(player, state, what, extra, nativeLog) }
    }

    override fun setRenderView(renderView: TextureRenderView?) {
        // The previous view is always detached first; passing null only clears it.
        clearRenderView()
        if (renderView != null){
            renderViewRef = WeakReference(renderView)
        }
        // With no player yet, the view is attached later through renderViewRef in
        // getOrCreatePlayer.
        currentPlayer?.setRenderView(renderView)
    }

    override var speed: Float
        get() = currentPlayer?.speed ?: 1.0f
        set(value) {
            currentPlayer?.speed = value
        }

    override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
        // The notification is updated before the state is handled and passed on to listeners.
        updateMediaNotification(player, state)
        when (state) {
            PlayerState.Stopped -> {
                // Stopped and Error release the player that reported the state and null
                // currentPlayer; Released only nulls it, since that player is already released.
                currentPlayer = null
                player.release(true)
            }
            PlayerState.Released -> {
                currentPlayer = null
            }
            PlayerState.Error -> {
                currentPlayer = null
                player.release(true)
                ToastHelper.showShortToastRes(R.string.text_play_fail)
            }
            PlayerState.Completed -> {
                // Reset the saved position once playback has completed.
                player.mediaInfo?.let {
                    savedPositions[it.id] = 0L
                }
            }
            else -> {}
        }
        eventListeners.forEach { it.onStateChanged(player, state) }
        this@PlayerManager.stateCallback?.invoke(state)
    }

    override fun onInfo(player: VideoPlayer, what: Int, extra: Int) {
        eventListeners.forEach { it.onInfo(player, what, extra) }
    }

    override fun onSizeChanged(player: VideoPlayer, width: Int, height: Int) {
        eventListeners.forEach { it.onSizeChanged(player, width, height) }
    }

    override fun onProgress(player: VideoPlayer, mediaInfo: MediaInfo, position: Long, duration: Long) {
        // Example: position 60000 with duration 60000 removes the entry, so getSavedPosition falls
        // back to mediaInfo.position; position 30000 stores 30000.
        if (position == 0L || position == duration) {
            // Remove completed progress
            savedPositions.remove(mediaInfo.id)
        } else {
            savedPositions[mediaInfo.id] = position
        }
        eventListeners.forEach { it.onProgress(player, mediaInfo, position, duration) }
    }

}
