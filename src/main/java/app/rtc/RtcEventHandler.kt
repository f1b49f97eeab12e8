/*
 * Provides a do-nothing base for the Agora RTC engine's event callbacks: each override of
 * IRtcEngineEventHandler here has an empty body, so a subclass overrides only the events it needs
 * and the rest are ignored. The class holds no state and makes no calls, so calling super from a
 * subclass override does nothing, and the order in which the engine fires callbacks does not
 * matter at this level. Most object parameters are declared nullable, while a few are non-null and
 * are therefore checked by Kotlin on entry.
 */
package app.rtc

import android.graphics.Rect

import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants.VideoSourceType
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.UserInfo

open class RtcEventHandler : IRtcEngineEventHandler() {

    //事件监听
    override fun onActiveSpeaker(uid: Int) {}

    override fun onAudioEffectFinished(soundId: Int) {}

    override fun onAudioMixingFinished() {}

    override fun onAudioMixingStateChanged(state: Int, reason: Int) {}

    /**
     * channel may be null and the states arrive as raw Int codes, so a subclass comparing oldState
     * with newState should check channel first.
     */
    override fun onAudioPublishStateChanged(
        channel: String?, oldState: Int, newState: Int, elapseSinceLastState: Int
    ) {
    }

    override fun onAudioQuality(uid: Int, quality: Int, delay: Short, lost: Short) {}

    override fun onAudioRouteChanged(routing: Int) {}

    override fun onAudioSubscribeStateChanged(
        channel: String?,
        uid: Int,
        oldState: Int,
        newState: Int,
        elapseSinceLastState: Int
    ) {
    }

    /**
     * The array is nullable, so check it before reading volumes.
     */
    override fun onAudioVolumeIndication(
        speakers: Array<out AudioVolumeInfo>?, totalVolume: Int
    ) {
    }

    override fun onCameraExposureAreaChanged(rect: Rect?) {}

    override fun onCameraFocusAreaChanged(rect: Rect?) {}

    override fun onCameraReady() {}

    override fun onChannelMediaRelayEvent(code: Int) {}

    override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {}

    /**
     * newRoleOptions may be null; the two roles are Int codes.
     */
    override fun onClientRoleChanged(
        oldRole: Int, newRole: Int, newRoleOptions: ClientRoleOptions?
    ) {
    }

    override fun onConnectionBanned() {}

    override fun onConnectionInterrupted() {}

    /**
     * Left empty, so a lost connection gets no reaction unless a subclass overrides this.
     */
    override fun onConnectionLost() {
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {}

    override fun onError(err: Int) {
    }

    /**
     * Both the array and each entry in it are nullable, so a subclass must check twice before
     * reading a face position.
     */
    override fun onFacePositionChanged(
        imageWidth: Int, imageHeight: Int, vecRectangle: Array<out  AgoraFacePositionInfo?>?
    ) {
    }

    override fun onFirstLocalAudioFramePublished(elapsed: Int) {}

    /**
     * source names which video source produced the frame and may be null.
     */
    override fun onFirstLocalVideoFrame(
        source: VideoSourceType?, width: Int, height: Int, elapsed: Int
    ) {
    }

    override fun onFirstLocalVideoFramePublished(source: VideoSourceType?, elapsed: Int) {}

    override fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) {}

    override fun onFirstRemoteAudioFrame(uid: Int, elapsed: Int) {}

    override fun onFirstRemoteVideoDecoded(
        uid: Int, width: Int, height: Int, elapsed: Int
    ) {
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {}

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
    }

    override fun onLastmileProbeResult(result: LastmileProbeResult?) {}

    override fun onLastmileQuality(quality: Int) {}

    /**
     * stats is non-null here, unlike in onRtcStats, so Kotlin's parameter check throws
     * NullPointerException on a null argument before any subclass code runs.
     */
    override fun onLeaveChannel(stats: RtcStats) {}

    override fun onLocalAudioStateChanged(state: Int, reason: Int) {}

    override fun onLocalAudioStats(stats: LocalAudioStats?) {}

    override fun onLocalPublishFallbackToAudioOnly(isFallbackOrRecover: Boolean) {}

    override fun onLocalUserRegistered(uid: Int, userAccount: String?) {}

    override fun onLocalVideoStat(sentBitrate: Int, sentFrameRate: Int) {}

    override fun onLocalVideoStateChanged(
        source: VideoSourceType?, state: Int, reason: Int
    ) {
    }

    override fun onLocalVideoStats(source: VideoSourceType?, stats: LocalVideoStats?) {}

    override fun onMediaEngineLoadSuccess() {}

    override fun onMediaEngineStartCallSuccess() {}

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {}

    override fun onNetworkTypeChanged(type: Int) {}

    /**
     * Rejoins are reported through this separate callback, so a subclass that overrides only
     * onJoinChannelSuccess still ignores them.
     */
    override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {}

    override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {}

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {}

    override fun onRemoteAudioTransportStats(uid: Int, delay: Int, lost: Int, rxKBitRate: Int) {}

    override fun onRemoteSubscribeFallbackToAudioOnly(
        uid: Int, isFallbackOrRecover: Boolean
    ) {
    }

    override fun onRemoteVideoStat(
        uid: Int, delay: Int, receivedBitrate: Int, receivedFrameRate: Int
    ) {
    }

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {}

    override fun onRemoteVideoStats(stats: RemoteVideoStats?) {}

    override fun onRemoteVideoTransportStats(
        uid: Int, delay: Int, lost: Int, rxKBitRate: Int
    ) {
    }

    override fun onRequestToken() {}

    override fun onRtcStats(stats: RtcStats?) {}

    override fun onRtmpStreamingEvent(url: String?, errCode: Int) {}

    override fun onRtmpStreamingStateChanged(url: String?, state: Int, errCode: Int) {}

    override fun onStreamInjectedStatus(url: String?, uid: Int, status: Int) {}

    /**
     * data may be null, so a subclass decoding a stream message has to check it first.
     */
    override fun onStreamMessage(uid: Int, streamId: Int, data: ByteArray?) {}

    override fun onStreamMessageError(
        uid: Int, streamId: Int, error: Int, missed: Int, cached: Int
    ) {
    }

    override fun onTokenPrivilegeWillExpire(token: String?) {}

    override fun onTranscodingUpdated() {
    }

    override fun onUserEnableLocalVideo(uid: Int, enabled: Boolean) {}

    override fun onUserEnableVideo(uid: Int, enabled: Boolean) {}

    /**
     * userInfo is non-null, so, as in onLeaveChannel, a null argument fails the Kotlin parameter
     * check; this UserInfo is the engine's type, not the account model used by the API interfaces.
     */
    override fun onUserInfoUpdated(uid: Int, userInfo: UserInfo) {}

    override fun onUserJoined(uid: Int, elapsed: Int) {
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {}

    override fun onUserMuteVideo(uid: Int, muted: Boolean) {}

    /**
     * A subclass tracking remote users needs to override both onUserJoined and this method to keep
     * its list in step.
     */
    override fun onUserOffline(uid: Int, reason: Int) {
    }

    override fun onVideoPublishStateChanged(
        source: VideoSourceType?,
        channel: String?,
        oldState: Int,
        newState: Int,
        elapseSinceLastState: Int
    ) {
    }

    /**
     * sourceType may be null; size and rotation arrive together, so a subclass resizing a view can
     * handle both in one place.
     */
    override fun onVideoSizeChanged(
        sourceType: VideoSourceType?, width: Int, height: Int, rotation: Int, elapsed: Int
    ) {
    }

    override fun onVideoStopped() {}

    /**
     * channel may be null; like the audio variant, it reports a move from oldState to newState as
     * Int codes.
     */
    override fun onVideoSubscribeStateChanged(
        channel: String?,
        uid: Int,
        oldState: Int,
        newState: Int,
        elapseSinceLastState: Int
    ) {
    }
}
