/*
 * Wraps one native IjkMediaPlayer behind the VideoPlayer interface and keeps its own PlayerState
 * in step with native callbacks and audio-focus changes. setMediaInfo creates or reuses the
 * player, sets its options and data source, prepare starts async preparation, and the prepared
 * callback chooses resume or pause from the flags recorded meanwhile. Info, buffering, error and
 * completion callbacks drive state changes, and each change is pushed to event listeners, while a
 * main-thread timer reports progress during playback. Discarded players are queued to one shared
 * background thread and released one at a time. stop, release and errors clear mediaInfo, so
 * setMediaInfo must run again before the next prepare.
 */
package player

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import androidx.annotation.WorkerThread
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import app.logging.Logger
import app.media.MediaCache
import com.belvabex.fizz.media.MediaInfo
import com.belvabex.fizz.media.view.TextureRenderView
import com.belvabex.fizz.media.view.TextureRenderView.TextureRenderListener
import foundation.getApplication
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * 封装IjkMediaPlayer，并作相关状态管理。
 */
class IjkMediaPlayerWrapper : VideoPlayer, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
    AudioManager.OnAudioFocusChangeListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener,
    IMediaPlayer.OnVideoSizeChangedListener, TextureRenderListener, IMediaPlayer.OnNativeLogListener {

    companion object {
        private const val TAG = "tag_media_player"

        /**
         * Queue shared by every wrapper instance: filled on the caller's thread and drained on the
         * release thread, hence a concurrent list.
         */
        private val releasingPlayers = CopyOnWriteArrayList<IjkMediaPlayer>()
        private val releaseThread = HandlerThread("thread-release-player}")
        /**
         * The thread is started only on first access, and the handler is bound to its looper.
         */
        private val releaseHandler: Handler by lazy {
            releaseThread.start()
            ReleaseHandler(releaseThread.looper)
        }

        // 在释放线程中逐个释放待释放的播放器
        @WorkerThread
        private fun releaseAll() {
            // Takes one player per message; once it is released, another message is sent only if
            // the queue is still non-empty, so releases run one after another. releaseAsync also
            // sends a message per add, so a message that finds the queue empty gets null and does
            // nothing.
            val player = releasingPlayers.removeFirstOrNull()
            Logger.v(TAG, "release player start: player=$player, count=${releasingPlayers.size}")
            player?.releasePlayer {
                if (releasingPlayers.isNotEmpty()) {
                    releaseHandler.sendEmptyMessage(0)
                }
            }
        }

        /**
         * A null receiver is ignored, so release(true) with no player queues nothing.
         */
        private fun IjkMediaPlayer?.releaseAsync() {
            this@releaseAsync?.also { player ->
                Logger.v(TAG, "releasePlayerAsync: player=$player")
                releasingPlayers += player
                releaseHandler.sendEmptyMessage(0)
            }
        }

        /**
         * Any throwable from the native release is logged, and onReleased runs in finally so the
         * queue keeps draining after a failure.
         */
        private fun IjkMediaPlayer.releasePlayer(
            onReleased: (() -> Unit)? = null,
        ) {
            try {
                release()
                Logger.v(TAG, "release player success: player=$this")
            } catch (exception: Throwable) {
                Logger.e(TAG, "release player fail", exception)
            } finally {
                onReleased?.invoke()
            }
        }
    }

    /**
     * Changed only through setState, which notifies event listeners on each real change.
     */
    override var state: PlayerState = PlayerState.Default // 播放器状态
        private set
    override var mediaInfo: MediaInfo? = null
        private set
    private var renderView: TextureRenderView? = null // 播放渲染视图
    /**
     * Cleared by resetPlayer, so the next prepare binds the view again through reattachRenderView.
     */
    private var renderAttached = false // 播放渲染视图是否已绑定
    private var player: IjkMediaPlayer? = null

    private var videoRotation = 0 // 当前视频旋转角度

    private var prepared = false // 播放器是否完成初始化

    private var startPosition = 0L // 起始播放位置

    private var wantPlaying = false // 是否要求播放
    /**
     * Set by pause and cleared by resume and completion; if true when preparation finishes, the
     * player stays paused.
     */
    private var pendingResume = false // 暂停是否挂起
    private var renderStarted = false // 是否触发了MEDIA_INFO_VIDEO_RENDERING_START事件
    private var audioRenderStarted = false // 是否触发了MEDIA_INFO_AUDIO_RENDERING_START事件
    private var pauseByUser = false // 暂停是否由用户触发
    /**
     * Chooses between Started and Buffering when resume runs.
     */
    private var bufferReady = true // 是否准备好播放（即首次播放或播放过程中Buffer填入了数据）

    /**
     * Guards against posting progressTask more than once.
     */
    private var progressPolling = false

    private var audioFocusRequest: AudioFocusRequestCompat? = null

    /**
     * Native log lines of level 5 and above, sent with error callbacks and emptied by resetFlags.
     */
    private var nativeLog = ""

    /**
     * prepareListeners receive prepare start, success and failure; playerListeners receive state,
     * progress, size, info, buffering and error events.
     */
    private val prepareListeners = CopyOnWriteArrayList<PlaybackListener>()
    private val playerListeners = CopyOnWriteArrayList<PlayerEventListener>()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both null checks go to the error state, which also clears mediaInfo. resetFlags runs before
     * the prepared listener is set, so only resume or pause calls made after this point affect
     * what happens once preparation ends.
     */
    override fun prepare(shouldPlay: Boolean, startPosition: Long?) {
        Logger.e(TAG, "prepare start: mediaInfo=$mediaInfo, position=$startPosition")
        val mediaInfo = mediaInfo ?: run {
            enterErrorState()
            return
        }

        val player = player ?: run {
            enterErrorState()
            return
        }

        reattachRenderView()
        resetFlags()
        stopProgressTimer()
        // Held so position reports it until the player is prepared.
        this.startPosition = startPosition ?: 0L
        setState(PlayerState.Preparing)
        notifyPrepareStart(mediaInfo)

        // Native auto-start is off, so playback begins only through resume, which first requests
        // audio focus.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0L)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", startPosition ?: 0L)
        player.setOnPreparedListener {
            Logger.e(TAG, "prepare success: mediaInfo=$mediaInfo")
            prepared = true
            setState(PlayerState.Prepared)
            notifyPrepared(mediaInfo)
            // A pause while preparing (pendingResume) wins; otherwise the shouldPlay argument or
            // an earlier resume (wantPlaying) starts playback. Example: prepare(false, null) then
            // resume() before preparation ends sets wantPlaying, so resume runs here.
            if (pendingResume) {
                pause(pauseByUser)
            } else {
                if (shouldPlay || wantPlaying) {
                    resume()
                } else {
                    pause(pauseByUser)
                }
            }
        }
        player.prepareAsync()
    }

    /**
     * A playing player is paused first, so listeners see Paused and then Released.
     */
    override fun release(async: Boolean) {
        Logger.e(TAG, "release: async=$async, mediaInfo=$mediaInfo")
        if (state.isPlayingState) {
            pause(false)
        }
        val player = player
        if (async) {
            // Async release hands the player to the shared release thread; sync release blocks the
            // caller until release returns.
            player.releaseAsync()
        } else {
            player?.releasePlayer()
        }
        // Later calls on the player become no-ops, and setMediaInfo creates a new player through
        // createPlayer.
        this.player = null
        // Undoes the static registration made in createPlayer.
        IjkMediaPlayer.removeOnNativeLogListener(this)
        renderView?.setTextureRenderListener(null)
        renderView = null
        renderAttached = false
        abandonAudioFocus(true)
        setState(PlayerState.Released)
        stopProgressTimer()
        resetFlags()
        mediaInfo = null
    }

    /**
     * Unlike release, the player object is kept but reset, so setMediaInfo reuses it.
     */
    override fun stop() {
        Logger.e(TAG, "stop: mediaInfo=$mediaInfo")
        player?.stop()
        resetPlayer()
        abandonAudioFocus(true)
        setState(PlayerState.Stopped)
        stopProgressTimer()
        resetFlags()
        mediaInfo = null
    }

    /**
     * Stays 0 until the prepared callback has set prepared.
     */
    override val duration: Long
        get() {
            val player = player ?: return 0L
            if (!prepared) return 0L
            return player.duration
        }

    /**
     * Before preparation this is the requested start position; after completion it is the full
     * duration, so progress does not fall short of the end.
     */
    override val position: Long
        get() {
            val player = player
            if (player == null || !prepared) return startPosition
            if (state == PlayerState.Completed) return player.duration
            return player.currentPosition
        }

    // 处于空闲或终止状态时返回true
    override fun isStopped(): Boolean {
        return when (state) {
            PlayerState.Default, PlayerState.Stopped, PlayerState.Released, PlayerState.Error -> true
            else -> false
        }
    }

    override fun isPlaying(): Boolean = state.isPlayingState

    override fun isPaused(): Boolean = state == PlayerState.Paused

    override fun isBuffering(): Boolean = state == PlayerState.Buffering

    /**
     * Reads 0 when there is no player; setting without a player does nothing.
     */
    override var speed: Float
        get() = player?.getSpeed(0f) ?: 0f
        set(value) {
            Logger.e(TAG, "setSpeed: speed=$value, mediaInfo=$mediaInfo")
            player?.setSpeed(value)
        }

    override var isLooping: Boolean
        get() = player?.isLooping ?: false
        set(value) {
            Logger.e(TAG, "setLooping: isLooping=$value, mediaInfo=$mediaInfo")
            player?.isLooping = value
        }

    override fun isPrepared(): Boolean {
        return prepared
    }

    fun isRenderStarted(): Boolean {
        return renderStarted
    }

    fun isAudioRenderStarted(): Boolean {
        return audioRenderStarted
    }

    fun isPausedByUser(): Boolean {
        return pauseByUser
    }

    override fun addListener(listener: PlaybackListener) {
        if (!prepareListeners.contains(listener)) {
            prepareListeners.add(listener)
        }
    }

    override fun removeListener(listener: PlaybackListener) {
        prepareListeners.remove(listener)
    }

    fun removeAllPrepareListeners() {
        prepareListeners.clear()
    }

    /**
     * Only clears the prepare listeners; playback itself starts through resume.
     */
    override fun start() = removeAllPrepareListeners()

    /**
     * Setting state to Default before configuring means a second call on a Stopped or Error
     * wrapper reports a fresh state; createPlayer returns the existing player if there is one.
     */
    override fun setMediaInfo(mediaInfo: MediaInfo) {
        Logger.e(TAG, "setDataSource: mediaInfo=$mediaInfo")
        this.mediaInfo = mediaInfo
        setState(PlayerState.Default)

        val player = createPlayer()

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1L)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1L)

        // 断网自动重连
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "reconnect", 1L)

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L)

        // 用于指定调用avformat_find_stream_info的探测时长，单位微秒
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1L)

        // 立即刷新数据
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1L)

        // 设置探测数据大小，单位Byte
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1024L)

        // 15 × 1024 × 1024 = 15,728,640 bytes.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 15L * 1024 * 1024)
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1L)

        // 纯音频播放时跳过视频
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "vn", if (mediaInfo.mediaType == MediaType.Audio) 1L else 0L)

        // 启动媒体缓存
        val videoUrl = mediaInfo.mediaUrl
        // shouldCache returns true for every URL, so this branch is always taken.
        if (shouldCache(videoUrl)) {
            player.setOption(
                IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "cache_file_path", MediaCache.getTempFile(videoUrl).path
            )
            player.setOption(
                IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "cache_map_path", MediaCache.getMapFile(videoUrl).path
            )
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "auto_save_map", 1L)
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "parse_cache_map", 1L)
            // The prefixed URI goes with the cache_file_path and cache_map_path options set just
            // above, both derived from the same URL through MediaCache.
            player.setDataSource(context, Uri.parse("ijkio:cache:ffio:$videoUrl"))
        } else {
            player.setDataSource(context, Uri.parse(videoUrl))
        }
    }

    /**
     * Runs on the main thread: it sends the current position while playing, sends
     * duration/duration and stops once Completed, and reposts itself every 500 ms while polling
     * stays on.
     */
    private val progressTask: Runnable = object : Runnable {
        override fun run() {
            val duration = this@IjkMediaPlayerWrapper.duration
            val currentPosition = position
            if (state == PlayerState.Completed) {
                notifyProgressChanged(duration, duration)
                stopProgressTimer()
            } else {
                notifyProgressChanged(currentPosition, duration)
            }
            if (progressPolling) {
                mainHandler.postDelayed(this, 500)
            }
        }
    }

    /**
     * A player exists right after construction, but prepare still fails until setMediaInfo
     * supplies mediaInfo.
     */
    init {
        createPlayer()
    }

    /**
     * Built on first use and cached in audioFocusRequest so the same request is used for
     * requesting and abandoning focus; it is rebuilt only after abandonAudioFocus(true) clears it.
     * The wrapper itself receives focus changes.
     */
    private val audioFocusRequestCompat: AudioFocusRequestCompat
        get() =
            with(this) {
                if (audioFocusRequest == null) {
                    AudioAttributesCompat.Builder()
                        .setUsage(AudioAttributesCompat.USAGE_UNKNOWN)
                        .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
                        .build()
                        .let { audioAttributes: AudioAttributesCompat ->
                            AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
                                .setWillPauseWhenDucked(false)
                                .setAudioAttributes(audioAttributes)
                                .setOnAudioFocusChangeListener(this)
                                .build()
                        }
                        .also {
                            audioFocusRequest = it
                        }
                } else {
                    audioFocusRequest
                }
            }!!

    /**
     * 申请音频焦点
     *
     * @return 是否申请到了音频焦点
     */
    private fun requestAudioFocus(): Boolean {
        // Only AUDIOFOCUS_REQUEST_GRANTED counts; any other result is treated as refused.
        return audioFocusRequestCompat.let {
            AudioManagerCompat.requestAudioFocus(audioManager, it)
        } == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    private val context: Context get() = getApplication().applicationContext

    private val audioManager get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Without clearRequest the cached request is kept and reused by the next resume; with it the
     * request is dropped and built anew.
     */
    private fun abandonAudioFocus(clearRequest: Boolean = false) {
        audioFocusRequest?.let {
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, it)
            if (clearRequest) {
                audioFocusRequest = null
            }
        }
    }

    /**
     * Acts only when a view is held but was detached by resetPlayer: requestRecreate is called on
     * it, then it is bound again.
     */
    private fun reattachRenderView() {
        val renderView = renderView ?: return
        if (!renderAttached) {
            renderView.requestRecreate()
            setRenderView(renderView)
        }
    }

    /**
     * The first tick comes after 100 ms, later ticks every 500 ms.
     */
    private fun startProgressTimer() {
        // 开启进度回调定时器
        if (!progressPolling) {
            progressPolling = true
            mainHandler.postDelayed(progressTask, 100)
        }
    }

    private fun stopProgressTimer() {
        if (progressPolling) {
            progressPolling = false
            mainHandler.removeCallbacks(progressTask)
        }
    }

    /**
     * Before preparation this only records the wish to play and shows Preparing; the prepared
     * listener calls resume again. If focus is refused, the player pauses and keeps the current
     * pauseByUser.
     */
    override fun resume() {
        Logger.e(TAG, "resume: mediaInfo=$mediaInfo")
        if (!prepared) {
            wantPlaying = true
            pendingResume = false
            setState(PlayerState.Preparing)
            return
        }

        if (!requestAudioFocus()) {
            pause(pauseByUser)
            return
        }
        player?.start()
        wantPlaying = true
        pendingResume = false
        pauseByUser = false
        startProgressTimer()
        // If a buffering start arrived before this resume, playback is reported as Buffering until
        // MEDIA_INFO_BUFFERING_END.
        if (bufferReady) {
            setState(PlayerState.Started)
        } else {
            setState(PlayerState.Buffering)
        }
    }

    /**
     * Public pauses always abandon focus but keep the cached request.
     */
    override fun pause(byUser: Boolean) = pause(byUser, keepFocus = false)

    /**
     * keepFocus holds the focus request through a transient loss, so the gain that ends it resumes.
     */
    private fun pause(byUser: Boolean, keepFocus: Boolean) {
        Logger.e(TAG, "pause: byUser=$byUser, mediaInfo=$mediaInfo")
        player?.pause()
        if (!keepFocus) abandonAudioFocus()
        setState(PlayerState.Paused)
        wantPlaying = false
        // Marks the pause so a preparation still running ends paused instead of playing.
        pendingResume = true
        pauseByUser = byUser
        stopProgressTimer()
    }

    override fun seekTo(value: Long) {
        Logger.e(TAG, "seekTo: newPosition=$value, mediaInfo=$mediaInfo")
        val player = player ?: return
        // Seeks closer than 500 ms to the current position are skipped: at 10,000 ms,
        // seekTo(10,300) returns, seekTo(10,600) seeks.
        if (abs(player.currentPosition - value) < 500) {
            return
        }
        player.seekTo(value)
        // Listeners get the new position at once, without waiting for the next timer tick.
        if (prepared) {
            notifyProgressChanged(value, duration)
        }
    }

    /**
     * With rotation 90 or 270 the sides are swapped: 1920×1080 becomes 1080×1920 and the aspect
     * ratio is 1080 / 1920 = 0.5625.
     */
    override fun onVideoSizeChanged(
        mp: IMediaPlayer,
        width: Int,
        height: Int,
        sarNum: Int,
        sarDen: Int
    ) {
        // 根据视频角度交换视频宽高，以适配处理
        val tempWidth: Int
        var tempHeight: Int

        tempWidth = if (videoRotation == 90 || videoRotation == 270) {
            tempHeight = width
            height
        } else {
            tempHeight = height
            width
        }
        Logger.e(TAG, "onVideoSizeChanged: width=$tempWidth, height=$tempHeight, videoRotation=$videoRotation")
        renderView?.applyRotation(videoRotation)
        renderView?.setAspectRatio(tempWidth * 1f / tempHeight)
        notifyVideoSizeChanged(tempWidth, tempHeight)
    }

    /**
     * Rotation from MEDIA_INFO_VIDEO_ROTATION_CHANGED is stored and applied at the next size
     * change. Buffering changes the visible state only when playback is wanted; at buffering end,
     * resume requests focus again and moves to Started. Each event is still sent to listeners, and
     * true marks it handled.
     */
    override fun onInfo(mp: IMediaPlayer, what: Int, extra: Int): Boolean {
        Logger.e(TAG, "onInfo what=$what, extra=$extra")
        when (what) {
            IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                renderStarted = true
            }

            IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED -> {
                videoRotation = extra
            }

            IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START -> {
                audioRenderStarted = true
            }

            IMediaPlayer.MEDIA_INFO_BUFFERING_START -> {
                bufferReady = false
                if (wantPlaying) {
                    setState(PlayerState.Buffering)
                }
            }

            IMediaPlayer.MEDIA_INFO_BUFFERING_END -> {
                bufferReady = true
                if (wantPlaying) {
                    resume()
                }
            }
        }
        notifyPlayerInfo(what, extra)
        return true
    }

    /**
     * Buffered time is percent of duration: 40% of 200,000 ms is 80,000 ms. Position and duration
     * are read only for the log line.
     */
    override fun onBufferingUpdate(
        mp: IMediaPlayer,
        percent: Int
    ) {
        val currentPosition = position
        val duration = this@IjkMediaPlayerWrapper.duration
        Logger.d(TAG, "onBufferingUpdate: currentPosition=$currentPosition, duration=$duration, percent=$percent%")
        player ?: return
        val mediaInfo = mediaInfo ?: return
        val bufferedDuration = (percent.toFloat() / 100 * duration).toLong()
        playerListeners.forEach {
            it.onBufferingUpdate(this@IjkMediaPlayerWrapper, mediaInfo, bufferedDuration)
        }
    }

    /**
     * Each available texture gets a new Surface handed to the player.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.e(TAG, "onSurfaceTextureAvailable: width=$width, height=$height")
        player?.setSurface(Surface(surface))
    }

    /**
     * The player-error callback gets the state before it becomes Error, and a prepare failure is
     * reported only if the error came during Preparing. Both receive nativeLog before
     * enterErrorState empties it.
     */
    override fun onError(
        mp: IMediaPlayer, what: Int, extra: Int
    ): Boolean {
        Logger.w(TAG, "onError: what=$what, extra=$extra, currentState=$state, mediaInfo=$mediaInfo")
        notifyPlayerError(what, extra, nativeLog)

        val mediaInfo = mediaInfo
        if (state == PlayerState.Preparing && mediaInfo != null) {
            notifyPrepareError(mediaInfo, what, extra, nativeLog)
        }
        enterErrorState()
        return true
    }

    /**
     * Levels below 5 and lines with no tag or message are dropped; a newline is added when the
     * message has none.
     */
    override fun onNativeLog(level: Int, tag: String?, msg: String?) {
        if (level < 5 || tag == null || msg == null) return
        nativeLog += "tag=$tag, msg=$msg"
        if (!msg.contains("\n")) {
            nativeLog += "\n"
        }
    }

    /**
     * @see android.media.AudioManager
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS -> {
                pause(pauseByUser)
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                pause(pauseByUser, keepFocus = true)
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                resume()
            }
        }
    }

    /**
     * Clearing wantPlaying and pendingResume keeps a later buffering event from restarting
     * playback.
     */
    override fun onCompletion(mp: IMediaPlayer) {
        Logger.e(TAG, "onCompletion: mediaInfo=$mediaInfo")
        wantPlaying = false
        pendingResume = false
        setState(PlayerState.Completed)
        abandonAudioFocus()
        stopProgressTimer()
        val duration = this@IjkMediaPlayerWrapper.duration
        notifyProgressChanged(duration, duration)
    }

    /**
     * Repeating the current state notifies no one.
     */
    private fun setState(newState: PlayerState) {
        if (state != newState) {
            state = newState
            notifyStateChanged()
        }
    }

    /**
     * The cache file is deleted while mediaInfo still holds its URL; mediaInfo is cleared last.
     */
    private fun enterErrorState() {
        resetPlayer()
        deleteCacheFile(mediaInfo)
        setState(PlayerState.Error)
        abandonAudioFocus(true)
        stopProgressTimer()
        resetFlags()
        mediaInfo = null
    }

    /**
     * Keeps the player object for reuse but marks the render view detached.
     */
    private fun resetPlayer() {
        player?.reset()
        renderAttached = false
    }

    /**
     * startPosition is not reset here; prepare sets it each time.
     */
    private fun resetFlags() {
        videoRotation = 0
        prepared = false
        wantPlaying = false
        pendingResume = false
        pauseByUser = false
        bufferReady = true
        renderStarted = false
        audioRenderStarted = false
        nativeLog = ""
    }

    /**
     * The video size is read before the surface is cleared, and the old view stops sending texture
     * events. The new surface reaches the player only through onSurfaceTextureAvailable; a known
     * size is replayed so the new view gets rotation and aspect ratio at once.
     */
    override fun setRenderView(renderView: TextureRenderView?) {
        val player = player
        val videoWidth = player?.videoWidth ?: 0
        val videoHeight = player?.videoHeight ?: 0
        val sarNum = player?.videoSarNum ?: 0
        val sarDen = player?.videoSarDen ?: 0
        Logger.e(TAG, "setTextureRenderView: renderView=$renderView, videoWidth=$videoWidth, videoHeight=$videoHeight")
        player?.setSurface(null)
        this.renderView?.setTextureRenderListener(null)
        this.renderView = renderView
        renderAttached = renderView != null
        renderView?.setTextureRenderListener(this)
        if (player != null && videoWidth != 0 && videoHeight != 0) {
            onVideoSizeChanged(player, videoWidth, videoHeight, sarNum, sarDen)
        }
    }

    /**
     * Returns the existing player if present, so calling it again adds no second set of listeners.
     */
    private fun createPlayer(): IjkMediaPlayer {
        player?.let { return it }
        val player = IjkMediaPlayer()
        this.player = player
        player.setScreenOnWhilePlaying(false)
        player.setOnCompletionListener(this)
        player.setOnErrorListener(this)
        player.setOnInfoListener(this)
        player.setOnBufferingUpdateListener(this)
        player.setOnVideoSizeChangedListener(this)
        IjkMediaPlayer.addOnNativeLogListener(this)
        return player
    }

    /**
     * Duplicates are ignored, so each listener gets each event once.
     */
    override fun addEventListener(listener: PlayerEventListener) {
        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener)
        }
    }

    override fun removeEventListener(listener: PlayerEventListener) {
        playerListeners.remove(listener)
    }

    fun removeAllEventListeners() {
        playerListeners.clear()
    }

    /**
     * Clears only the event listeners; the player and its state are unchanged.
     */
    override fun reset() = removeAllEventListeners()

    private fun notifyPrepareStart(mediaInfo: MediaInfo) {
        prepareListeners.forEach {
            it.onPrepareStart(this@IjkMediaPlayerWrapper, mediaInfo)
        }
    }

    private fun notifyPrepared(mediaInfo: MediaInfo) {
        prepareListeners.forEach {
            it.onPrepareSuccess(this@IjkMediaPlayerWrapper, mediaInfo)
        }
    }

    private fun notifyPrepareError(mediaInfo: MediaInfo, what: Int, extra: Int, nativeLog: String) {
        prepareListeners.forEach {
            it.onPrepareFail(this@IjkMediaPlayerWrapper, mediaInfo, what, extra, nativeLog)
        }
    }

    /**
     * Dropped when there is no player or mediaInfo, so nothing is sent after stop, release or an
     * error.
     */
    private fun notifyProgressChanged(currentPosition: Long, duration: Long) {
        Logger.d(TAG, "notifyOnProgressChanged: position=$currentPosition, duration=$duration, mediaInfo=$mediaInfo")
        player ?: return
        val mediaInfo = mediaInfo ?: return
        playerListeners.forEach {
            it.onProgress(this@IjkMediaPlayerWrapper, mediaInfo, currentPosition, duration)
        }
    }

    private fun notifyVideoSizeChanged(width: Int, height: Int) {
        playerListeners.forEach {
            it.onSizeChanged(this@IjkMediaPlayerWrapper, width, height)
        }
    }

    private fun notifyStateChanged() {
        Logger.d(TAG, "notifyOnPlayerStateChanged: state=$state")
        playerListeners.forEach {
            it.onStateChanged(this@IjkMediaPlayerWrapper, state)
        }
    }

    private fun notifyPlayerError(what: Int, extra: Int, nativeLog: String) {
        Logger.e(TAG, "notifyOnPlayerError: state=$state, what=$what, extra=$extra, nativeLog=$nativeLog")
        playerListeners.forEach {
            it.onPlayerError(
                this@IjkMediaPlayerWrapper, state, what, extra, nativeLog
            )
        }
    }

    private fun notifyPlayerInfo(what: Int, extra: Int) {
        Logger.e(TAG, "notifyOnPlayerInfoReceived: what=$what, extra=$extra")
        playerListeners.forEach {
            it.onInfo(this@IjkMediaPlayerWrapper, what, extra)
        }
    }

    /**
     * A null mediaInfo means there is no URL, so nothing is deleted.
     */
    private fun deleteCacheFile(mediaInfo: MediaInfo?) {
        if (mediaInfo == null) return
        Logger.v(TAG, "remove cache file: url=${mediaInfo.mediaUrl}")
        MediaCache.deleteCache(mediaInfo.mediaUrl)
    }

    private fun shouldCache(url: String) = true

    /**
     * Only message 0 is handled, and each one drains a single queued player.
     */
    private class ReleaseHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                0 -> releaseAll()
            }
        }
    }
}
