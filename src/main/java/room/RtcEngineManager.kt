/*
 * Drives the shared RtcEngine from LiveCore for an audio room. joinChannel sets the engine up for
 * audio-only live broadcasting and installs a handler that logs engine events and passes volume
 * reports to the caller's listener on the main thread. The role, local-audio and remote-audio
 * setters each cache the last value sent and skip repeated calls unless forced, and the is*
 * getters read those caches. leaveChannel acts only after a join and drops the listener. The
 * video, camera and preview methods call the engine directly.
 */
package room

import androidx.annotation.IntRange
import androidx.core.math.MathUtils
import app.audio.LiveCore
import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import app.logging.logDebug
import app.logging.logInfo
import app.rtc.RtcEventHandler
import app.thread.MainThreadDispatcher

class RtcEngineManager {

    /**
     * Set by joinChannel and cleared by leaveChannel; the posted volume block reads it at delivery
     * time.
     */
    private var listener: AudioVolumeListener? = null

    /**
     * Gates leaveChannel only; nothing else reads it.
     */
    private var joined = false

    /**
     * Last role applied to the engine, updated by both setLocalBroadcaster and a successful
     * setClientRole.
     */
    private var localBroadcaster = false

    /**
     * This flag and remoteAudioEnabled are the cached states that their setters compare against,
     * so an unchanged value makes no engine call.
     */
    private var localAudioEnabled = false

    private var remoteAudioEnabled = false

    private val volumeHandler = object : RtcEventHandler() {
        override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            logDebug(
                "tag_room",
                "rtc onAudioVolumeIndication speakers=${speakers.toLogString()}, totalVolume=$totalVolume"
            )
            // The listener is looked up when the posted block runs, so reports still queued after
            // leaveChannel clears it reach no one.
            MainThreadDispatcher.post {
                listener?.onAudioVolumeIndication(speakers, totalVolume)
            }
        }

        // This callback and the ones below only log; none of them changes state here.
        override fun onUserOffline(uid: Int, reason: Int) {
            logInfo(
                "tag_room",
                "rtc onUserOffline, uid=$uid, reason=$reason"
            )
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            logInfo(
                "tag_room",
                "rtc onUserJoined: uid=$uid"
            )
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            logInfo(
                "tag_room",
                "rtc onJoinChannelSuccess channel=$channel, uid=$uid"
            )
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            logInfo(
                "tag_room",
                "rtc onConnectionStateChanged state=$state, reason=$reason"
            )
        }

        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            logInfo(
                "tag_room",
                "rtc onLocalAudioStateChanged state=$state, error=$error"
            )
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            logInfo(
                "tag_room",
                "rtc onRemoteAudioStateChanged uid=$uid, state=$state, reason=$reason"
            )
        }
    }

    /**
     * Fetched from LiveCore on every access rather than stored in this class.
     */
    private val engine: RtcEngine
        get() = LiveCore.getRtcEngine()

    /**
     * 加入频道
     */
    fun joinChannel(
        rtcToken: String, channelId: String, uid: Long, listener: AudioVolumeListener? = null,
        onSuccess: (() -> Unit)? = null, onFailure: (() -> Unit)? = null
    ) {
        this.listener = listener
        joined = true
        LiveCore.setExternalHandler(volumeHandler)
        // 使用直播模式
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        // 设置音频属性和场景
        engine.setAudioProfile(4, 3)
        // 关闭视频
        engine.disableVideo()
        // 开启语音
        engine.enableAudio()
        // 设置dv和音量 可通过 AudioVolumeInfo#volume获取dv
        engine.enableAudioVolumeIndication(200, 3, false)
        // 默认是否开启扬声器
        engine.setDefaultAudioRoutetoSpeakerphone(true)
        // 关闭本地上麦
        setLocalBroadcaster(false, force = true)
        setLocalAudioEnabled(false, true)
        // 开启远端语音
        setRemoteAudioEnabled(true, true)
        // 设置音量
        adjustRecordingVolume(200)
        // 加入频道
        val joinChannel = engine.joinChannel(rtcToken, channelId, null, uid.toInt())
        logInfo(
            "tag_room",
            "rtc joinChannel result=$joinChannel"
        )
        if (joinChannel == 0) {
            onSuccess?.invoke()
        } else {
            onFailure?.invoke()
        }
    }

    /**
     * 离开频道
     */
    fun leaveChannel() {
        // joined is cleared on leave, so a second leave does nothing.
        if (joined) {
            joined = false
            listener = null
            LiveCore.resetState()
            logInfo(
                "tag_room",
                "rtc leaveChannel result=${engine.leaveChannel()}"
            )
        }
    }

    @Suppress("SameParameterValue")
    fun setLocalAudioEnabled(enabled: Boolean, force: Boolean = false) {
        // Enabling turns local audio off and then on again, so every enable goes through an
        // off-to-on change. Disabling also mutes the local stream, and enabling unmutes it.
        if (localAudioEnabled != enabled || force) {
            localAudioEnabled = enabled
            if (enabled) {
                engine.enableLocalAudio(false)
            }
            engine.enableLocalAudio(enabled)
            engine.muteLocalAudioStream(!enabled)
            logInfo(
                "tag_room",
                "rtc setLocalAudioEnabled=$enabled, force=$force"
            )
        }
    }

    fun setLocalBroadcaster(broadcaster: Boolean, force: Boolean = false) {
        if (localBroadcaster != broadcaster || force) {
            localBroadcaster = broadcaster
            // Only the audience role carries options, which set low-latency playback; the
            // broadcaster role is set plain.
            if (broadcaster) {
                engine.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            } else {
                engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE, ClientRoleOptions().apply {
                    // 观众延时级别：低延时
                    audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY
                })
            }
            logInfo(
                "tag_room",
                "rtc setLocalBroadcaster=$broadcaster, force=$force"
            )
        }
    }

    @Suppress("SameParameterValue")
    fun setRemoteAudioEnabled(enabled: Boolean, force: Boolean) {
        if (remoteAudioEnabled != enabled || force) {
            remoteAudioEnabled = enabled
            // One call mutes or unmutes every remote user's audio rather than each uid separately.
            engine.muteAllRemoteAudioStreams(!enabled)
            logInfo(
                "tag_room",
                "rtc setRemoteAudioEnabled=$enabled, force=$force"
            )
        }
    }

    /**
     * 调整麦克风音量
     */
    fun adjustRecordingVolume(@IntRange(from = 0, to = 400) volume: Int) {
        // The clamp holds the range even when the annotation is not enforced: 500 becomes 400, and
        // -5 becomes 0.
        val realVolume = MathUtils.clamp(volume, 0, 400)
        engine.adjustRecordingSignalVolume(realVolume)
        logInfo(
            "tag_room",
            "rtc adjustRecordingSignalVolume realVolume=$realVolume"
        )
    }

    /**
     * Sets the engine's client role; a role the engine refuses leaves the cached role as it was
     * and runs onFailure.
     */
    fun setClientRole(clientRole: Int, onFailure: (() -> Unit)? = null): Boolean {
        // Unlike setLocalBroadcaster, this always calls the engine without checking the cache and
        // sets no audience latency. On success, any role other than broadcaster caches false.
        val result = engine.setClientRole(clientRole)
        logInfo("tag_room", "rtc setClientRole=$clientRole, result=$result")
        if (result != 0) {
            onFailure?.invoke()
            return false
        }
        localBroadcaster = clientRole == Constants.CLIENT_ROLE_BROADCASTER
        return true
    }

    fun enableLocalVideo(enabled: Boolean) {
        // Switches local video capture; whether it is published is controlled separately by
        // enableChannelVideo.
        engine.enableLocalVideo(enabled)
    }

    /**
     * Publishes the local video in the channel, or stops publishing it.
     */
    fun enableChannelVideo(isPub: Boolean) {
        // isPub true unmutes the local video stream, and false mutes it.
        engine.muteLocalVideoStream(!isPub)
    }

    fun switchCamera() {
        engine.switchCamera()
    }

    fun startPreview() {
        engine.startPreview()
    }

    fun stopPreview() {
        engine.stopPreview()
    }

    /**
     * This getter and the two below return the cached values, not a query of the engine.
     */
    fun isLocalAudioEnabled(): Boolean {
        return localAudioEnabled
    }

    fun isLocalBroadcaster(): Boolean {
        return localBroadcaster
    }

    fun isRemoteAudioEnabled(): Boolean {
        return remoteAudioEnabled
    }
}
