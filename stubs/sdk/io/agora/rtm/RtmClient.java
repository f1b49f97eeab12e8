// Stand-in for Agora RTM 1.x's RtmClient (io.agora.rtm:rtm-sdk, not served; native): clients in this process form the
// network. A login makes the user id reachable (a second login of the same id aborts the first: state 5, reason 8);
// peer messages, channel messages and call invitations are really delivered between clients; callbacks come on the
// main Looper. Any token is accepted. Test-side entry points for the backend replacement, to push a server message:
//   RtmClient.serverSendMessageToPeer(senderId, userId, text) and RtmClient.serverSendMessageToChannel(senderId, channelId, text).
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtmClient {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final Object LOCK = new Object();
    /** Logged-in clients by user id. */
    static final Map<String, RtmClient> ONLINE = new HashMap<>();
    /** Joined channel instances by channel id. */
    static final Map<String, List<RtmChannel>> CHANNELS = new HashMap<>();

    private final Context context;
    private final String appId;
    private final RtmClientListener listener;
    private final RtmCallManager callManager = new RtmCallManager(this);
    private final List<RtmChannel> channels = new ArrayList<>();
    String userId;

    private RtmClient(Context context, String appId, RtmClientListener listener) {
        this.context = context;
        this.appId = appId;
        this.listener = listener;
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(context, appId, listener);
    }

    static <T> void succeed(ResultCallback<T> callback, T value) {
        if (callback != null) MAIN.post(() -> callback.onSuccess(value));
    }

    static void fail(ResultCallback<?> callback, int code, String description) {
        if (callback != null) MAIN.post(() -> callback.onFailure(new ErrorInfo(code, description)));
    }

    void notifyState(int state, int reason) {
        if (listener != null) MAIN.post(() -> listener.onConnectionStateChanged(state, reason));
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        if (userId == null || userId.trim().isEmpty() || userId.length() > 64) {
            fail(callback, RtmStatusCode.LoginError.LOGIN_ERR_INVALID_ARGUMENT, "invalid user id");
            return;
        }
        RtmClient kicked;
        synchronized (LOCK) {
            if (this.userId != null) {
                fail(callback, RtmStatusCode.LoginError.LOGIN_ERR_ALREADY_LOGIN, "already logged in");
                return;
            }
            kicked = ONLINE.put(userId, this);
            this.userId = userId;
        }
        if (kicked != null) {
            kicked.goOffline();
            kicked.notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_ABORTED,
                    RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_REMOTE_LOGIN);
        }
        notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTING,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN);
        notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_CONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGIN_SUCCESS);
        succeed(callback, null);
    }

    public void logout(ResultCallback<Void> callback) {
        if (userId == null) {
            fail(callback, 101, "not logged in");
            return;
        }
        goOffline();
        notifyState(RtmStatusCode.ConnectionState.CONNECTION_STATE_DISCONNECTED,
                RtmStatusCode.ConnectionChangeReason.CONNECTION_CHANGE_REASON_LOGOUT);
        succeed(callback, null);
    }

    /** Leaves every channel, ends pending invitations and drops the user id from the network. */
    private void goOffline() {
        for (RtmChannel channel : new ArrayList<>(channels)) {
            channel.leaveQuietly();
        }
        callManager.dropPending();
        synchronized (LOCK) {
            if (userId != null && ONLINE.get(userId) == this) ONLINE.remove(userId);
            userId = null;
        }
    }

    public void release() {
        if (userId != null) goOffline();
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        if (channelId == null || channelId.isEmpty() || channelId.length() > 64) return null;
        return new RtmChannel(this, channelId, channelListener);
    }

    void joined(RtmChannel channel) {
        channels.add(channel);
    }

    void left(RtmChannel channel) {
        channels.remove(channel);
    }

    public RtmMessage createMessage() {
        return new RtmMessage("");
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    public RtmCallManager getRtmCallManager() {
        return callManager;
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, ResultCallback<Void> callback) {
        sendMessageToPeer(peerId, message, new SendMessageOptions(), callback);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        String from = userId;
        if (from == null) {
            fail(callback, RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (deliverToPeer(from, peerId, message)) {
            succeed(callback, null);
        } else {
            fail(callback, RtmStatusCode.PeerMessageError.PEER_MESSAGE_ERR_PEER_UNREACHABLE, "peer is offline");
        }
    }

    private static boolean deliverToPeer(String from, String peerId, RtmMessage message) {
        RtmClient peer;
        synchronized (LOCK) {
            peer = peerId == null ? null : ONLINE.get(peerId);
        }
        if (peer == null || message == null) return false;
        RtmMessage copy = message.copyForDelivery();
        if (peer.listener != null) MAIN.post(() -> peer.listener.onMessageReceived(copy, from));
        return true;
    }

    public void queryPeersOnlineStatus(Set<String> peerIds, ResultCallback<Map<String, Boolean>> callback) {
        if (userId == null) {
            fail(callback, 102, "not logged in");
            return;
        }
        Map<String, Boolean> result = new HashMap<>();
        synchronized (LOCK) {
            for (String peerId : peerIds) result.put(peerId, ONLINE.containsKey(peerId));
        }
        succeed(callback, result);
    }

    static RtmClient online(String userId) {
        synchronized (LOCK) {
            return userId == null ? null : ONLINE.get(userId);
        }
    }

    RtmCallManager callManager() {
        return callManager;
    }

    /** Backend side: delivers text as a peer message from senderId to userId; false when that user is offline. */
    public static boolean serverSendMessageToPeer(String senderId, String userId, String text) {
        return deliverToPeer(senderId, userId, new RtmMessage(text));
    }

    /** Backend side: delivers text as a channel message from senderId to every member of the channel; false when it has none. */
    public static boolean serverSendMessageToChannel(String senderId, String channelId, String text) {
        return RtmChannel.deliver(null, new RtmChannelMember(senderId, channelId), channelId, new RtmMessage(text));
    }
}
