/*
 * Wraps one IjkMediaPlayer behind a small state machine. The caller runs play(entity) to reset the
 * player and set a data source, then prepare() to prepare it asynchronously, which may start
 * playback once audio focus is granted. Every state change goes through setState, which notifies
 * listeners only while both a player and an entity exist. While playing, a runnable on the main
 * looper reports progress every 500 ms. A cached focus request routes focus changes back to
 * onAudioFocusChange, which pauses on loss and resumes on gain.
 */
package app.audio2

import android.content.Context
import android.content.Context.AUDIO_SERVICE
import android.media.AudioManager
import android.media.AudioManager.AUDIOFOCUS_GAIN
import android.media.AudioManager.AUDIOFOCUS_REQUEST_GRANTED
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import app.logging.Logger
import com.belvabex.fizz.player.audio.core.AudioEntity
import datasource.RawResourceDataSource
import foundation.fapp
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class AudioPlayer(
) : OnCompletionListener,
    OnErrorListener,
    AudioManager.OnAudioFocusChangeListener {

    private val context: Context get() = fapp.applicationContext
    private val audioManager: AudioManager get() = context.getSystemService(AUDIO_SERVICE) as AudioManager

    /**
     * Created by getOrCreatePlayer and set to null by release; most public calls do nothing while
     * it is null.
     */
    private var player: IjkMediaPlayer? = null
    var currentEntity: AudioEntity? = null
        private set

    var prepared: Boolean = false
        private set
    /**
     * Set on focus loss so that a preparation still in flight stops instead of playing; cleared by
     * prepare and start.
     */
    private var paused: Boolean = false
    /**
     * Guards against posting progressRunnable twice, which would double the report rate.
     */
    private var progressPolling = false


    private var audioFocusRequest: AudioFocusRequestCompat? = null

    val duration: Long
        get() = player?.duration ?: 0

    val position: Long
        get() {
            val player = player ?: return 0L
            return if (!prepared) 0L else {
                // onCompletion seeks back to 0, so a finished track reports its full duration
                // rather than the rewound position.
                if (state == PlayState.Completed) {
                    player.duration
                } else {
                    player.currentPosition
                }
            }
        }

    val isPlaying: Boolean
        get() = prepared && player?.isPlaying == true

    var state: PlayState = PlayState.Default
        private set

    private val listeners = mutableListOf<AudioPlayerListener>()
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Runs on the main thread and reposts itself every 500 ms while polling is on; once the state
     * is Completed it sends one last full-length report and stops.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            if (state == PlayState.Completed) {
                notifyProgress(duration, duration)
                stopProgressPolling()
            } else {
                notifyProgress(position, duration)
            }
            if (progressPolling) {
                handler.postDelayed(this, 500)
            }
        }
    }

    fun addListener(listener: AudioPlayerListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: AudioPlayerListener) {
        listeners.remove(listener)
    }


    /**
     * Repeating the current state sends no notification.
     */
    private fun setState(newState: PlayState) {
        if (state != newState) {
            state = newState
            notifyStateChanged(newState)
        }
    }


    /**
     * Must follow play(), which creates the player and sets its source; with no player it still
     * reports Prepare but prepares nothing.
     */
    fun prepare(autoPlay: Boolean = true) {
        paused = false
        setState(PlayState.Prepare)
        stopProgressPolling()
        val player = player ?: return
        // If focus was lost during preparation, playback is stopped. Otherwise the player is
        // marked prepared and starts only when autoPlay is true and focus is granted.
        player.setOnPreparedListener { mp ->
            if (paused) {
                mp.stop()
            } else {
                mp.pause()
                prepared = true
                setState(PlayState.Prepared)
                if (autoPlay && requestFocus()) {
                    // Passes false because focus was just requested above.
                    start(false)
                } else {
                    mp.pause()
                }
            }
        }
        player.prepareAsync()
    }

    fun start(request: Boolean = true) {
        val player = player ?: return
        // With request false, focus is assumed to be held already and is not requested again.
        if (!request || requestFocus()) {
            paused = false
            player.start()
            setState(PlayState.Started)
            startProgressPolling()
        }
    }


    private fun startProgressPolling() {
        if (!progressPolling) {
            progressPolling = true
            handler.post(progressRunnable)
        }
    }

    fun stop() {
        // The state must change before resetEntity, because listeners are skipped once
        // currentEntity is null.
        setState(PlayState.Default)
        resetEntity()
        abandonFocus(true)
        stopProgressPolling()
        val player = player
        if (player != null) {
            player.stop()
        }
    }

    private fun stopProgressPolling() {
        if (progressPolling) {
            progressPolling = false
            handler.removeCallbacks(progressRunnable)
        }
    }

    /**
     * Follows the same order as stop, then frees the native player, so the next play builds a new
     * one with fresh listeners.
     */
    fun release() {
        setState(PlayState.Default)
        resetEntity()
        abandonFocus(true)
        stopProgressPolling()
        player?.apply {
            release()
            player = null
        }

    }

    fun seekTo(position: Long) {
        player?.seekTo(position)
    }

    fun play(entity: AudioEntity) {
        // Runs before currentEntity is replaced, so Default is reported for the previous entity,
        // if there was one.
        setState(PlayState.Default)
        reset()
        currentEntity = entity
        prepared = false
        val player = getOrCreatePlayer()
        player.setLooping(entity.loop)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L)
        val cacheUrl: String? = entity.url

        Logger.log("tag", "cacheUrl: $cacheUrl")
        // A null or blank URL falls back to the entity's raw resource, read through its file
        // descriptor.
        if (cacheUrl == null || cacheUrl.isBlank()) {
            val fd = context.resources.openRawResourceFd(entity.rawId)
            player.setDataSource(RawResourceDataSource(fd))
        } else {
            player.setDataSource(context, Uri.parse(cacheUrl))
        }

    }

    private fun reset() {
        player?.reset()
    }

    fun setLooping(loop: Boolean) {
        player?.setLooping(loop)
    }

    fun setSpeed(speed: Float) {
        player?.setSpeed(speed)
    }

    fun getSpeed(): Float {
        // Returns 0 when no player exists.
        return player?.getSpeed(0F) ?: 0F
    }



    private fun pauseForFocusLoss() {
        player?.let {
            paused = true
            it.pause()
            setState(PlayState.Paused)
            stopProgressPolling()
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Logger.log("tag", "onAudioFocusChange: $focusChange")
        // Gain calls start(), which asks for focus again. Permanent loss gives up focus but keeps
        // the cached request. Transient loss only pauses.
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {

                start()
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                abandonFocus()
                pauseForFocusLoss()
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                pauseForFocusLoss()
            }
        }
    }

    /**
     * Rewinds to 0 so the track can be replayed, and sends a final report of duration over
     * duration.
     */
    override fun onCompletion(player: IMediaPlayer) {
        setState(PlayState.Completed)
        abandonFocus()
        stopProgressPolling()
        player.seekTo(0L)
        notifyProgress(duration, duration)
    }

    /**
     * Clears prepared and drops the cached focus request, so the next play starts from a clean
     * player.
     */
    override fun onError(player: IMediaPlayer, what: Int, extra: Int): Boolean {
        prepared = false
        reset()
        setState(PlayState.Error)
        abandonFocus(true)
        stopProgressPolling()
        return true
    }

    /**
     * Listeners are called on whichever thread changed the state.
     */
    private fun notifyStateChanged(state: PlayState) {
        Logger.log("tag", "AudioPlayer notifyOnPlayerStateChanged: ${state}")
        val player = player
        val currentEntity = currentEntity
        if (player != null && currentEntity != null) {
            listeners.forEach { listener ->
                listener.onStateChanged(this, currentEntity, state)
            }
        }

    }

    private fun notifyProgress(position: Long, duration: Long) {
        Logger.e("tag", "AudioPlayer notifyOnProgressChanged: ${position}, ${duration}")
        val player = player
        val currentEntity = currentEntity
        if (player != null && currentEntity != null) {
            listeners.forEach { listener ->
                listener.onProgressChanged(this, currentEntity, position, duration)
            }
        }
    }

    private fun resetEntity() {
        currentEntity = null
        prepared = false
    }

    fun requestFocus(): Boolean {
        val audioFocusRequest = getAudioFocusRequest()
        return AudioManagerCompat.requestAudioFocus(
            audioManager,
            audioFocusRequest
        ) == AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * With reset true the cached request is dropped, so the next requestFocus builds a new one.
     */
    fun abandonFocus(reset: Boolean = false) {
        val audioFocusRequest = audioFocusRequest
        if (audioFocusRequest != null) {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, audioFocusRequest)
            if (reset) this.audioFocusRequest = null
        }
    }

    /**
     * Built once and reused, so requesting and abandoning focus use the same object. With
     * willPauseWhenDucked set to false, ducking is left to the system, and onAudioFocusChange has
     * no case for it.
     */
    private fun getAudioFocusRequest(): AudioFocusRequestCompat {
        return audioFocusRequest ?: let {
            val playbackAttributes = AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_UNKNOWN)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                .build()

            val request = AudioFocusRequestCompat.Builder(AUDIOFOCUS_GAIN)
                .setWillPauseWhenDucked(false)
                .setAudioAttributes(playbackAttributes)
                .setOnAudioFocusChangeListener(this)
                .build()
            this.audioFocusRequest = request
            request
        }
    }

    /**
     * Registers this class for completion and error callbacks once, when the player is first
     * created.
     */
    private fun getOrCreatePlayer(): IjkMediaPlayer {
        return player ?: IjkMediaPlayer().also {
            it.setScreenOnWhilePlaying(false)
            it.setOnCompletionListener(this)
            it.setOnErrorListener(this)
            player = it
        }
    }


}
