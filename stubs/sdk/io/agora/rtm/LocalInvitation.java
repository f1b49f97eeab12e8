// Stand-in for Agora RTM 1.x's LocalInvitation (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

/**
 * A class here, constructed only within this package, whereas RTM 1.x declares LocalInvitation as
 * an interface.
 */
public class LocalInvitation {
    private final String calleeId;
    private String content;
    private String channelId;
    String response;
    int state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_IDLE;
    RemoteInvitation remote;
    RtmClient caller;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getResponse() {
        return response;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "LocalInvitation{calleeId='" + calleeId + "', channelId='" + channelId + "', state=" + state + "}";
    }
}
