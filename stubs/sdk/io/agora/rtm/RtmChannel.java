// Stand-in for Agora RTM 1.x's RtmChannel (io.agora.rtm:rtm-sdk, not served; native): membership and messages shared
// by the clients of this process (see RtmClient).
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

public class RtmChannel {
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private RtmChannelMember member;
    private boolean released;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    public String getId() {
        return channelId;
    }

    public void join(ResultCallback<Void> callback) {
        if (released) {
            RtmClient.fail(callback, 101, "channel released");
            return;
        }
        if (client.userId == null) {
            RtmClient.fail(callback, 102, "not logged in");
            return;
        }
        if (member != null) {
            RtmClient.fail(callback, 5, "already joined");
            return;
        }
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            List<RtmChannel> joined = RtmClient.CHANNELS.computeIfAbsent(channelId, k -> new ArrayList<>());
            others = new ArrayList<>(joined);
            member = new RtmChannelMember(client.userId, channelId);
            joined.add(this);
        }
        client.joined(this);
        RtmClient.succeed(callback, null);
        RtmChannelMember joinedMember = member;
        for (RtmChannel other : others) {
            other.post(l -> l.onMemberJoined(joinedMember));
        }
        updateCounts();
    }

    public void leave(ResultCallback<Void> callback) {
        if (member == null) {
            RtmClient.fail(callback, 102, "not in channel");
            return;
        }
        leaveQuietly();
        RtmClient.succeed(callback, null);
    }

    void leaveQuietly() {
        RtmChannelMember leaving = member;
        if (leaving == null) return;
        List<RtmChannel> others;
        synchronized (RtmClient.LOCK) {
            List<RtmChannel> joined = RtmClient.CHANNELS.get(channelId);
            if (joined != null) {
                joined.remove(this);
                if (joined.isEmpty()) RtmClient.CHANNELS.remove(channelId);
            }
            others = joined == null ? new ArrayList<>() : new ArrayList<>(joined);
            member = null;
        }
        client.left(this);
        for (RtmChannel other : others) {
            other.post(l -> l.onMemberLeft(leaving));
        }
        updateCounts();
    }

    /**
     * The new count goes to every member at once on each join or leave, whereas the RTM SDK sends
     * member count updates on a timed interval.
     */
    private void updateCounts() {
        List<RtmChannel> joined = members(channelId);
        int count = joined.size();
        for (RtmChannel channel : joined) {
            channel.post(l -> l.onMemberCountUpdated(count));
        }
    }

    private static List<RtmChannel> members(String channelId) {
        synchronized (RtmClient.LOCK) {
            List<RtmChannel> joined = RtmClient.CHANNELS.get(channelId);
            return joined == null ? new ArrayList<>() : new ArrayList<>(joined);
        }
    }

    private void post(java.util.function.Consumer<RtmChannelListener> callback) {
        if (listener != null) RtmClient.MAIN.post(() -> callback.accept(listener));
    }

    public void sendMessage(RtmMessage message, ResultCallback<Void> callback) {
        sendMessage(message, new SendMessageOptions(), callback);
    }

    public void sendMessage(RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        if (member == null) {
            RtmClient.fail(callback, RtmStatusCode.ChannelMessageError.CHANNEL_MESSAGE_ERR_NOT_IN_CHANNEL, "not in channel");
            return;
        }
        deliver(this, member, channelId, message);
        RtmClient.succeed(callback, null);
    }

    /** Gives every member of the channel except the sender's own instance a copy of the message. */
    static boolean deliver(RtmChannel sender, RtmChannelMember from, String channelId, RtmMessage message) {
        List<RtmChannel> joined = members(channelId);
        for (RtmChannel channel : joined) {
            if (channel == sender) continue;
            RtmMessage copy = message.copyForDelivery();
            channel.post(l -> l.onMessageReceived(copy, from));
        }
        return !joined.isEmpty();
    }

    public void getMembers(ResultCallback<List<RtmChannelMember>> callback) {
        if (member == null) {
            RtmClient.fail(callback, 102, "not in channel");
            return;
        }
        List<RtmChannelMember> result = new ArrayList<>();
        for (RtmChannel channel : members(channelId)) {
            if (channel.member != null) result.add(channel.member);
        }
        RtmClient.succeed(callback, result);
    }

    public void release() {
        leaveQuietly();
        released = true;
    }
}
