// Stand-in for Agora RTC 4.x's ChannelMediaOptions (io.agora.rtc:full-sdk, native): a null field leaves that setting as it is.
package io.agora.rtc2;

public class ChannelMediaOptions {
    public Boolean publishCameraTrack;
    public Boolean publishMicrophoneTrack;
    public Boolean publishCustomAudioTrack;
    public Boolean enableAudioRecordingOrPlayout;
    public Boolean autoSubscribeAudio;
    public Boolean autoSubscribeVideo;
    public Integer clientRoleType;
    public Integer audienceLatencyLevel;
    public Integer channelProfile;
    public String token;
}
