// Stand-in for Agora RTM 1.x's RemoteInvitation (io.agora.rtm:rtm-sdk, not served; native).
package io.agora.rtm;

/**
 * A class here, built from the caller's LocalInvitation within this package; RTM 1.x declares
 * RemoteInvitation as an interface.
 */
public class RemoteInvitation {
    private final String callerId;
    private final String content;
    private final String channelId;
    private String response;
    int state = RtmStatusCode.RemoteInvitationState.REMOTE_INVITATION_STATE_INVITATION_RECEIVED;
    final LocalInvitation local;
    final RtmClient callee;

    RemoteInvitation(String callerId, LocalInvitation local, RtmClient callee) {
        this.callerId = callerId;
        this.content = local.getContent();
        this.channelId = local.getChannelId();
        this.local = local;
        this.callee = callee;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "RemoteInvitation{callerId='" + callerId + "', channelId='" + channelId + "', state=" + state + "}";
    }
}
