/*
 * Turns player callbacks into statistics events for linked media. Prepare start stamps the start
 * time, cache flag and saved position onto the MediaInfo, and prepare success or failure reads
 * them back to report elapsed time and a success flag. When playback starts, the helper keeps the
 * player, media and start time, and a coroutine reports a heartbeat every 30 seconds; each report
 * covers the time since the previous one. Any other state sends a last report, clears that state
 * and stops the heartbeat. Player errors are reported with their native codes as JSON.
 */
package media

import android.os.SystemClock
import app.common.MoshiHelper
import app.common.NetworkHelper
import app.logging.Logger
import app.media.MediaCache
import app.scope2.AppScope
import app.scope2.cancelIfActive
import app.tracking2.FeedEvent
import com.belvabex.fizz.media.MediaInfo
import com.aldavia.boba.log.statistics.StatisticsCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import player.PlaybackListener
import player.PlayerEventListener
import player.PlayerManager
import player.PlayerState
import player.VideoPlayer

internal class MediaStatisticsHelper : PlayerEventListener, PlaybackListener {

    companion object {
        // 上报时长的间隔时间
        const val uploadIntervalMs = 30 * 1000L
    }

    /**
     * 开始播放的时间
     */
    private var playStartTime: Long? = null

    /**
     * 当前的视频播放器
     */
    private var player: VideoPlayer? = null

    /**
     * 当前的视频片源信息对象
     */
    private var mediaInfo: MediaInfo? = null

    /**
     * 计算播放时长的任务
     */
    private var uploadJob: Job? = null

    /**
     * Cancels any earlier loop first, so only one heartbeat runs; the first report comes 30 000 ms
     * after start, and the loop repeats until releaseUploadJob cancels it.
     */
    private fun startUploadDurationTask() {
        releaseUploadJob()
        uploadJob = AppScope.launch(Dispatchers.Main) {
            while (true) {
                delay(uploadIntervalMs)
                // Reporting as Started keeps the session open, because reportPlayStateChange moves
                // playStartTime to now, so each heartbeat covers about the last 30 s.
                reportPlayStateChange("player_heart", PlayerState.Started)
            }
        }
    }

    private fun releaseUploadJob() {
        uploadJob?.cancelIfActive()
        uploadJob = null
    }

    /**
     * With these cleared, later heartbeats and state reports return early until the next Started.
     */
    private fun resetPlayState() {
        playStartTime = null
        player = null
        mediaInfo = null
    }

    /**
     * Ends the measurement begun in onPrepareStart, reading the time, cache flag and progress that
     * onPrepareStart stored on this MediaInfo.
     */
    override fun onPrepareSuccess(player: VideoPlayer, mediaInfo: MediaInfo) {
        // Events are skipped whenever isLinked is false; the same check guards every reporter here.
        if (!mediaInfo.isLinked) {
            Logger.info("tag", "onPrepareSuccess cancel: mediaInfo not need upload event")
            return
        }

        val eventName = FeedEvent.MediaEndPrepare.eventName

        val sourceUrl = mediaInfo.mediaUrl
        // Set by onPrepareStart; e.g. a start at uptime 10 000 and success at 10 450 give an
        // elapsed_time of 450 ms.
        val prepareStartTime = mediaInfo.prepareStartTime
        val hasCache = mediaInfo.hasCache
        val playProgress = mediaInfo.playProgress
        val eventData = mutableMapOf<String, Any>()
        eventData["view_event_id"] = mediaInfo.viewEventId
        eventData["content_id"] = mediaInfo.id
        // 缓冲完成耗时
        eventData["elapsed_time"] = (SystemClock.uptimeMillis() - prepareStartTime)
        // 是否有缓存
        eventData["has_cache"] = if (hasCache) 1 else 0
        // 播放进度
        eventData["play_progress"] = playProgress
        // 视频源地址
        eventData["source_url"] = sourceUrl
        // 是否播放成功
        eventData["success"] = 1
        // 网络是否连接
        eventData["is_network_connected"] = if (NetworkHelper.isConnected()) 1 else 0
        // VPN是否连接
        eventData["is_vpn_connected"] = if (NetworkHelper.isVpnConnected()) 1 else 0
        // 错误消息
        eventData["error_info"] = ""

        // Queued without uploadImmediately, unlike the play-duration reports.
        StatisticsCenter.addEvent(
            eventName = eventName,
            eventParams = eventData
        )
    }

    /**
     * Stores the start time, cache state and saved position on the MediaInfo so the matching
     * success or fail callback can report them.
     */
    override fun onPrepareStart(player: VideoPlayer, mediaInfo: MediaInfo) {
        if (!mediaInfo.isLinked) {
            Logger.info("tag", "onPrepareStart cancel: mediaInfo not need upload event")
            return
        }

        val eventName = FeedEvent.MediaStartPrepare.eventName
        val sourceUrl = mediaInfo.mediaUrl
        mediaInfo.prepareStartTime = SystemClock.uptimeMillis()

        // Checked before loading starts, so has_cache tells whether the source was already cached
        // when preparing began.
        val hasCache = MediaCache.isCached(sourceUrl)
        mediaInfo.hasCache = hasCache

        // The saved resume position, reported here and again when preparing ends.
        val playProgress = PlayerManager.getSavedPosition(mediaInfo)
        mediaInfo.playProgress = playProgress

        val eventData = mutableMapOf<String, Any>()
        eventData["view_event_id"] = mediaInfo.viewEventId
        eventData["content_id"] = mediaInfo.id
        // 视频时长
        eventData["duration"] = mediaInfo.durationMs
        // 是否有缓存
        eventData["has_cache"] = if (hasCache) 1 else 0
        // 播放进度
        eventData["play_progress"] = playProgress
        // 视频源地址
        eventData["source_url"] = sourceUrl
        // 网络是否连接
        eventData["is_network_connected"] = if (NetworkHelper.isConnected()) 1 else 0
        // VPN是否连接
        eventData["is_vpn_connected"] = if (NetworkHelper.isVpnConnected()) 1 else 0

        StatisticsCenter.addEvent(
            eventName = eventName,
            eventParams = eventData
        )
    }

    /**
     * This callback gets no MediaInfo, so it is taken from the player; a missing or unlinked one
     * skips the event.
     */
    override fun onPlayerError(player: VideoPlayer, state: PlayerState, what: Int, extra: Int, nativeLog: String) {
        val mediaInfo = player.mediaInfo
        if (mediaInfo == null || !mediaInfo.isLinked) {
            Logger.warn("tag", "onPlayerError cancel: mediaInfo is null")
            return
        }
        val eventName = FeedEvent.ContentsPlayFailed.eventName
        val cached = MediaCache.let { cache ->
            cache.isCached(mediaInfo.mediaUrl)
        }
        // Values are nullable because error_info is null when serializing fails.
        val eventData = mutableMapOf<String, Any?>()
        eventData["view_event_id"] = mediaInfo.viewEventId
        eventData["content_id"] = mediaInfo.id
        // 视频源地址
        eventData["source_url"] = mediaInfo.mediaUrl
        // 是否有缓存
        eventData["has_cache"] = if (cached) 1 else 0
        // 播放时间
        eventData["progress"] = player.position
        // 视频时长
        eventData["duration"] = mediaInfo.durationMs
        // 网络是否连接
        eventData["is_network_connected"] = if (NetworkHelper.isConnected()) 1 else 0
        // VPN是否连接
        eventData["is_vpn_connected"] = if (NetworkHelper.isVpnConnected()) 1 else 0
        // 错误信息，序列化失败时为 null
        eventData["error_info"] = try {
            // Packs what, extra and the native log into one JSON string; any exception is logged
            // and the field is sent as null.
            MoshiHelper.moshi.adapter(Map::class.java).toJson(
                mapOf(
                    "what" to what,
                    "extra" to extra,
                    "nativeLog" to nativeLog
                )
            )
        } catch (e: Exception) {
            Logger.error("JsonUtil", "toJson parse failed!!!", e)
            null
        }

        StatisticsCenter.addEvent(
            eventName = eventName,
            eventParams = eventData
        )
    }

    /**
     * Same event as onPrepareSuccess, but success is 0 and the native error details are added.
     */
    override fun onPrepareFail(player: VideoPlayer, mediaInfo: MediaInfo, what: Int, extra: Int, nativeLog: String) {
        if (!mediaInfo.isLinked) {
            Logger.info("tag", "onPrepareFail cancel: mediaInfo not need upload event")
            return
        }
        val eventName = FeedEvent.MediaEndPrepare.eventName

        val sourceUrl = mediaInfo.mediaUrl
        val prepareStartTime = mediaInfo.prepareStartTime
        val hasCache = mediaInfo.hasCache
        val playProgress = mediaInfo.playProgress

        val eventData = mutableMapOf<String, Any?>()
        eventData["view_event_id"] = mediaInfo.viewEventId
        eventData["content_id"] = mediaInfo.id
        // 缓冲完成耗时
        eventData["elapsed_time"] = (SystemClock.uptimeMillis() - prepareStartTime)
        // 是否有缓存
        eventData["has_cache"] = if (hasCache) 1 else 0
        // 播放进度
        eventData["play_progress"] = playProgress
        // 视频源地址
        eventData["source_url"] = sourceUrl
        // 是否播放成功
        eventData["success"] = 0
        // 网络是否连接
        eventData["is_network_connected"] = if (NetworkHelper.isConnected()) 1 else 0
        // VPN是否连接
        eventData["is_vpn_connected"] = if (NetworkHelper.isVpnConnected()) 1 else 0
        // 错误消息，序列化失败时为 null
        eventData["error_info"] = try {
            MoshiHelper.moshi.adapter(Map::class.java).toJson(
                mapOf(
                    "what" to what,
                    "extra" to extra,
                    "nativeLog" to nativeLog
                )
            )
        } catch (e: Exception) {
            Logger.error("JsonUtil", "toJson parse failed!!!", e)
            null
        }

        StatisticsCenter.addEvent(
            eventName = eventName,
            eventParams = eventData
        )
    }

    /**
     * Reports the time played since playStartTime. If any piece is missing or the media is
     * unlinked, it clears all state and sends nothing. After a report, Started keeps the session
     * and moves its start to now, while any other state ends it; e.g. a start at 5 000 and a
     * heartbeat at 35 000 report 30 000 ms, and counting starts again from 35 000.
     */
    private fun reportPlayStateChange(reason: String, state: PlayerState) {
        // Local copies let the null checks smart-cast the mutable fields.
        val startTime = playStartTime
        val player = player
        val mediaInfo = mediaInfo
        if (startTime == null || player == null || mediaInfo == null || !mediaInfo.isLinked) {
            resetPlayState()
            return
        }
        val endTime = SystemClock.uptimeMillis()

        val eventName = FeedEvent.PlayContents.eventName
        val eventData = mutableMapOf<String, Any>()
        eventData["view_event_id"] = mediaInfo.viewEventId
        eventData["content_id"] = mediaInfo.id
        // 视频时长
        eventData["duration"] = mediaInfo.durationMs
        // 播放进度
        eventData["play_progress"] = player.position
        // 播放时长
        eventData["play_duration"] = endTime - startTime
        // 原因
        eventData["reason"] = reason
        // 播放状态
        eventData["player_state"] = state.toString()

        // Sent with uploadImmediately set, unlike the prepare and error events.
        StatisticsCenter.addEvent(
            eventName = eventName,
            eventParams = eventData,
            uploadImmediately = true,
        )

        if (state == PlayerState.Started) {
            // start play
            playStartTime = endTime
        } else {
            resetPlayState()
        }
    }

    /**
     * Started opens a new session and replaces any earlier player and media without reporting
     * them, then restarts the heartbeat. Any other state reports the time since the last report
     * and then stops the heartbeat.
     */
    override fun onStateChanged(player: VideoPlayer, state: PlayerState) {
        when (state) {
            PlayerState.Started -> {
                playStartTime = SystemClock.uptimeMillis()
                this.player = player
                mediaInfo = player.mediaInfo
                startUploadDurationTask()
            }

            else -> {
                reportPlayStateChange("player_state_change", state)
                releaseUploadJob()
            }
        }
    }

    /**
     * These overrides only call the interface's default handlers.
     */
    override fun onInfo(player: VideoPlayer, what: Int, extra: Int) {
        super.onInfo(player, what, extra)
    }

    override fun onBufferingUpdate(player: VideoPlayer, mediaInfo: MediaInfo, bufferedDuration: Long) {
        super.onBufferingUpdate(player, mediaInfo, bufferedDuration)
    }

    override fun onSizeChanged(player: VideoPlayer, width: Int, height: Int) {
        super.onSizeChanged(player, width, height)
    }

    override fun onProgress(player: VideoPlayer, mediaInfo: MediaInfo, position: Long, duration: Long) {
        super.onProgress(player, mediaInfo, position, duration)
    }
}
