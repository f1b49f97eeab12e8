// Stand-in for Agora RTM 1.x's RtmCallManager (io.agora.rtm:rtm-sdk, not served; native): call invitations between the
// logged-in clients of this process; an unanswered invitation expires after 60 s.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmCallManager {
    static final long INVITATION_EXPIRE_MS = 60_000;

    private final RtmClient client;
    private RtmCallEventListener listener;
    private final List<LocalInvitation> sent = new ArrayList<>();
    private final List<RemoteInvitation> received = new ArrayList<>();

    RtmCallManager(RtmClient client) {
        this.client = client;
    }

    public void setEventListener(RtmCallEventListener listener) {
        this.listener = listener;
    }

    private void post(java.util.function.Consumer<RtmCallEventListener> callback) {
        RtmCallEventListener current = listener;
        if (current != null) RtmClient.MAIN.post(() -> callback.accept(current));
    }

    public LocalInvitation createLocalInvitation(String calleeId) {
        return new LocalInvitation(calleeId);
    }

    public void sendLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (client.userId == null) {
            RtmClient.fail(callback, 102, "not logged in");
            return;
        }
        if (invitation == null || invitation.state != RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_IDLE) {
            RtmClient.fail(callback, 1, "invalid invitation");
            return;
        }
        invitation.caller = client;
        invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_SENT_TO_REMOTE;
        RtmClient.succeed(callback, null);
        RtmClient callee = RtmClient.online(invitation.getCalleeId());
        // A callee who is not logged in makes the invitation fail at once here, whereas the RTM
        // SDK keeps resending it for about 30 seconds before it reports the peer as offline.
        if (callee == null) {
            invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_FAILURE;
            post(l -> l.onLocalInvitationFailure(invitation, RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE));
            return;
        }
        RemoteInvitation remote = new RemoteInvitation(client.userId, invitation, callee);
        invitation.remote = remote;
        invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_RECEIVED_BY_REMOTE;
        sent.add(invitation);
        RtmCallManager calleeManager = callee.callManager();
        calleeManager.received.add(remote);
        calleeManager.post(l -> l.onRemoteInvitationReceived(remote));
        post(l -> l.onLocalInvitationReceivedByPeer(invitation));
        RtmClient.MAIN.postDelayed(() -> expire(invitation), INVITATION_EXPIRE_MS);
    }

    private void expire(LocalInvitation invitation) {
        if (!sent.remove(invitation)) return;
        RemoteInvitation remote = invitation.remote;
        invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_FAILURE;
        remote.state = RtmStatusCode.RemoteInvitationState.REMOTE_INVITATION_STATE_FAILURE;
        post(l -> l.onLocalInvitationFailure(invitation, RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_INVITATION_EXPIRE));
        RtmCallManager calleeManager = remote.callee.callManager();
        calleeManager.received.remove(remote);
        calleeManager.post(l -> l.onRemoteInvitationFailure(remote, RtmStatusCode.RemoteInvitationError.REMOTE_INVITATION_ERR_INVITATION_EXPIRE));
    }

    public void cancelLocalInvitation(LocalInvitation invitation, ResultCallback<Void> callback) {
        if (invitation == null || !sent.remove(invitation)) {
            RtmClient.fail(callback, 1, "no pending invitation");
            return;
        }
        RemoteInvitation remote = invitation.remote;
        invitation.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_CANCELED;
        remote.state = RtmStatusCode.RemoteInvitationState.REMOTE_INVITATION_STATE_CANCELED;
        RtmClient.succeed(callback, null);
        post(l -> l.onLocalInvitationCanceled(invitation));
        RtmCallManager calleeManager = remote.callee.callManager();
        calleeManager.received.remove(remote);
        calleeManager.post(l -> l.onRemoteInvitationCanceled(remote));
    }

    public void acceptRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, true, callback);
    }

    public void refuseRemoteInvitation(RemoteInvitation invitation, ResultCallback<Void> callback) {
        answer(invitation, false, callback);
    }

    private void answer(RemoteInvitation invitation, boolean accept, ResultCallback<Void> callback) {
        if (invitation == null || !received.remove(invitation)) {
            RtmClient.fail(callback, 1, "no pending invitation");
            return;
        }
        LocalInvitation local = invitation.local;
        invitation.state = accept ? RtmStatusCode.RemoteInvitationState.REMOTE_INVITATION_STATE_ACCEPTED
                : RtmStatusCode.RemoteInvitationState.REMOTE_INVITATION_STATE_REFUSED;
        local.state = accept ? RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_ACCEPTED_BY_REMOTE
                : RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_REFUSED_BY_REMOTE;
        local.response = invitation.getResponse();
        RtmClient.succeed(callback, null);
        post(l -> {
            if (accept) l.onRemoteInvitationAccepted(invitation); else l.onRemoteInvitationRefused(invitation);
        });
        RtmCallManager callerManager = local.caller.callManager();
        callerManager.sent.remove(local);
        String response = local.response;
        callerManager.post(l -> {
            if (accept) l.onLocalInvitationAccepted(local, response); else l.onLocalInvitationRefused(local, response);
        });
    }

    /** On logout: the peers of pending invitations see them fail as if this side went offline. */
    void dropPending() {
        for (LocalInvitation invitation : new ArrayList<>(sent)) {
            cancelLocalInvitation(invitation, null);
        }
        for (RemoteInvitation invitation : new ArrayList<>(received)) {
            received.remove(invitation);
            LocalInvitation local = invitation.local;
            local.state = RtmStatusCode.LocalInvitationState.LOCAL_INVITATION_STATE_FAILURE;
            RtmCallManager callerManager = local.caller.callManager();
            callerManager.sent.remove(local);
            callerManager.post(l -> l.onLocalInvitationFailure(local, RtmStatusCode.LocalInvitationError.LOCAL_INVITATION_ERR_PEER_OFFLINE));
        }
        sent.clear();
    }
}
