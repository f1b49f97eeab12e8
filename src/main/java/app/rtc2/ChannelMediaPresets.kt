/*
 * Two preset Agora channel option sets: a broadcaster that publishes only microphone audio and an
 * audience that publishes nothing. Both auto-subscribe to remote audio and video.
 */
package app.rtc2

import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants

object ChannelMediaPresets {

    /**
     * Each preset is a single shared instance, so changing a field changes it for every later
     * caller.
     */
    val broadcasterOptions: ChannelMediaOptions =
        ChannelMediaOptions().apply {
            publishCameraTrack = false
            publishMicrophoneTrack = true
            publishCustomAudioTrack = false
            enableAudioRecordingOrPlayout = true
            autoSubscribeVideo = true
            autoSubscribeAudio = true
            clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
        }

    val audienceOptions: ChannelMediaOptions =
        ChannelMediaOptions().apply {
            publishCameraTrack = false
            publishMicrophoneTrack = false
            publishCustomAudioTrack = false
            enableAudioRecordingOrPlayout = true
            autoSubscribeVideo = true
            autoSubscribeAudio = true
            clientRoleType = Constants.CLIENT_ROLE_AUDIENCE
            // Only the audience preset sets a latency level, choosing low latency.
            audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY
        }
}
