// Stand-in for Agora RTC 4.x's RtcEngine (io.agora.rtc:full-sdk, native): no media. Engines created in this process
// really share channels: joining gives onJoinChannelSuccess and the other members see onUserJoined/onUserOffline,
// role changes, mute and enable states; media relays appear as users in the destination channels; volume indications
// carry each publisher's recording signal volume (0-255) scaled by the listener's playback volumes; the last-mile
// probe reports the in-process network (no loss, no jitter, the expected bitrates). Callbacks come on the main Looper.
package io.agora.rtc2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import io.agora.rtc2.internal.LastmileProbeConfig;
import io.agora.rtc2.video.ChannelMediaInfo;
import io.agora.rtc2.video.ChannelMediaRelayConfiguration;
import io.agora.rtc2.video.VideoCanvas;
import io.agora.rtc2.video.VideoEncoderConfiguration;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.json.JSONObject;

public class RtcEngine {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<String, List<Member>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static RtcEngine current;

    private static final int VISIBLE = 1;
    private static final int AUDIO = 2;
    private static final int VIDEO = 4;

    /** One presence in a channel: the engine's own membership, or a media relay of it into another channel. */
    private static final class Member {
        final RtcEngine engine;
        final String channel;
        final int uid;
        final boolean relay;

        Member(RtcEngine engine, String channel, int uid, boolean relay) {
            this.engine = engine;
            this.channel = channel;
            this.uid = uid;
            this.relay = relay;
        }

        int state() {
            return relay ? engine.outState() | VISIBLE : engine.outState();
        }
    }

    private final Context context;
    private final String appId;
    private final CopyOnWriteArrayList<IRtcEngineEventHandler> handlers = new CopyOnWriteArrayList<>();
    private boolean destroyed;

    private Member self;
    private final List<Member> relays = new ArrayList<>();
    private long joinedAt;
    private int channelProfile;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioEnabled = true;
    private boolean videoEnabled;
    private boolean localAudioEnabled = true;
    private boolean localVideoEnabled = true;
    private boolean localAudioMuted;
    private boolean localVideoMuted;
    private boolean publishMicrophone = true;
    private boolean publishCamera = true;
    private boolean previewing;
    private boolean speakerphone = true;
    private int recordingVolume = 100;
    private int playbackVolume = 100;
    private boolean allRemoteAudioMuted;
    private final Set<Integer> mutedRemoteAudio = new HashSet<>();
    private final Set<Integer> mutedRemoteVideo = new HashSet<>();
    private final Map<Integer, Integer> userPlaybackVolume = new HashMap<>();
    private final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    private VideoCanvas localCanvas;
    private VideoEncoderConfiguration encoderConfiguration = new VideoEncoderConfiguration();
    private int volumeIndicationInterval;
    private final Runnable volumeTick = this::reportVolumes;
    private final Runnable probeTask = this::reportLastmileProbe;
    private LastmileProbeConfig probeConfig;
    private int mixingGeneration;
    private boolean mixing;
    private int mixingVolume = 100;
    private final Runnable mixingFinished = this::onMixingFinished;

    private RtcEngine(Context context, String appId, IRtcEngineEventHandler handler, int channelProfile) {
        this.context = context;
        this.appId = appId;
        this.channelProfile = channelProfile;
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        current = new RtcEngine(context, appId, handler, Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
        return current;
    }

    public static synchronized RtcEngine create(RtcEngineConfig config) {
        current = new RtcEngine(config.mContext, config.mAppId, config.mEventHandler, config.mChannelProfile);
        return current;
    }

    /** Destroys the engine that was created last, leaving its channel first. */
    public static synchronized void destroy() {
        if (current != null) {
            current.leaveChannel();
            current.enableAudioVolumeIndication(0, 3, false);
            current.destroyed = true;
            current.handlers.clear();
            current = null;
        }
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public void addHandler(IRtcEngineEventHandler handler) {
        if (handler != null) handlers.addIfAbsent(handler);
    }

    public void removeHandler(IRtcEngineEventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Handlers run on the main Looper here, whereas the library invokes them on its own callback
     * thread, so with the real engine a callback that touches views has to switch to the main
     * thread itself.
     */
    private void post(Consumer<IRtcEngineEventHandler> callback) {
        MAIN.post(() -> {
            if (destroyed) return;
            for (IRtcEngineEventHandler handler : handlers) {
                callback.accept(handler);
            }
        });
    }

    // ---- what the other members receive ----

    private boolean visibleRole() {
        return channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    private int outState() {
        if (self == null || !visibleRole()) return 0;
        int state = VISIBLE;
        if (audioEnabled && localAudioEnabled && !localAudioMuted && publishMicrophone) state |= AUDIO;
        if (videoEnabled && localVideoEnabled && !localVideoMuted && publishCamera) state |= VIDEO;
        return state;
    }

    private int[] statesBefore() {
        int[] states = new int[1 + relays.size()];
        states[0] = self == null ? 0 : self.state();
        for (int i = 0; i < relays.size(); i++) states[i + 1] = relays.get(i).state();
        return states;
    }

    private void publishChanges(int[] before, int offlineReason) {
        if (self != null) announce(self, before[0], self.state(), offlineReason);
        for (int i = 0; i < relays.size() && i + 1 < before.length; i++) {
            announce(relays.get(i), before[i + 1], relays.get(i).state(), offlineReason);
        }
    }

    private static List<Member> others(Member member) {
        List<Member> result = new ArrayList<>();
        synchronized (CHANNELS) {
            List<Member> members = CHANNELS.get(member.channel);
            if (members != null) {
                for (Member other : members) {
                    if (other.engine != member.engine) result.add(other);
                }
            }
        }
        return result;
    }

    /** Tells the channel's other engines how the member's state changed. */
    private static void announce(Member member, int before, int after, int offlineReason) {
        if (before == after) return;
        for (Member other : others(member)) {
            if (!other.relay) describe(other.engine, member, before, after, offlineReason);
        }
    }

    private static void describe(RtcEngine listener, Member member, int before, int after, int offlineReason) {
        int uid = member.uid;
        boolean wasVisible = (before & VISIBLE) != 0;
        boolean visible = (after & VISIBLE) != 0;
        if (!visible) {
            if (wasVisible) {
                if ((before & AUDIO) != 0) {
                    listener.post(h -> h.onRemoteAudioStateChanged(uid, Constants.REMOTE_AUDIO_STATE_STOPPED,
                            Constants.REMOTE_AUDIO_REASON_REMOTE_OFFLINE, 0));
                }
                if ((before & VIDEO) != 0) {
                    listener.post(h -> h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STOPPED,
                            Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_OFFLINE, 0));
                }
                listener.post(h -> h.onUserOffline(uid, offlineReason));
            }
            return;
        }
        if (!wasVisible) {
            listener.post(h -> h.onUserJoined(uid, 0));
        }
        boolean audio = (after & AUDIO) != 0;
        if (audio != ((before & AUDIO) != 0)) {
            if (wasVisible) listener.post(h -> h.onUserMuteAudio(uid, !audio));
            listener.post(h -> h.onRemoteAudioStateChanged(uid,
                    audio ? Constants.REMOTE_AUDIO_STATE_DECODING : Constants.REMOTE_AUDIO_STATE_STOPPED,
                    audio ? Constants.REMOTE_AUDIO_REASON_REMOTE_UNMUTED : Constants.REMOTE_AUDIO_REASON_REMOTE_MUTED, 0));
        }
        boolean video = (after & VIDEO) != 0;
        if (video != ((before & VIDEO) != 0)) {
            if (wasVisible) listener.post(h -> h.onUserMuteVideo(uid, !video));
            if (video) {
                VideoEncoderConfiguration.VideoDimensions size = member.engine.encoderConfiguration.dimensions;
                listener.post(h -> h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STARTING,
                        Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, 0));
                listener.post(h -> h.onFirstRemoteVideoDecoded(uid, size.width, size.height, 0));
                listener.post(h -> h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_DECODING,
                        Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_UNMUTED, 0));
            } else {
                listener.post(h -> h.onRemoteVideoStateChanged(uid, Constants.REMOTE_VIDEO_STATE_STOPPED,
                        Constants.REMOTE_VIDEO_STATE_REASON_REMOTE_MUTED, 0));
            }
        }
    }

    // ---- channel ----

    public int joinChannel(String token, String channelName, String optionalInfo, int uid) {
        return join(channelName, uid, null);
    }

    public int joinChannel(String token, String channelName, int uid, ChannelMediaOptions options) {
        return join(channelName, uid, options);
    }

    /**
     * The token and the appId take no part here and any non-empty channel name is accepted, while
     * the library authenticates the join with them and can report a failure asynchronously.
     */
    private int join(String channelName, int requestedUid, ChannelMediaOptions options) {
        if (channelName == null || channelName.isEmpty()) return -Constants.ERR_INVALID_ARGUMENT;
        if (self != null) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        if (options != null) applyOptions(options);
        int uid;
        synchronized (CHANNELS) {
            List<Member> members = CHANNELS.computeIfAbsent(channelName, k -> new ArrayList<>());
            uid = requestedUid;
            while (uid == 0 || uidTaken(members, uid)) {
                if (requestedUid != 0) return -Constants.ERR_JOIN_CHANNEL_REJECTED;
                uid = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            }
            self = new Member(this, channelName, uid, false);
            members.add(self);
        }
        joinedAt = SystemClock.elapsedRealtime();
        final int joinedUid = uid;
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTING, Constants.CONNECTION_CHANGED_CONNECTING));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_CONNECTED, Constants.CONNECTION_CHANGED_JOIN_SUCCESS));
        post(h -> h.onJoinChannelSuccess(channelName, joinedUid, 0));
        for (Member other : others(self)) {
            describe(this, other, 0, other.state(), Constants.USER_OFFLINE_QUIT);
        }
        announce(self, 0, self.state(), Constants.USER_OFFLINE_QUIT);
        if (volumeIndicationInterval > 0) {
            MAIN.removeCallbacks(volumeTick);
            MAIN.postDelayed(volumeTick, volumeIndicationInterval);
        }
        return 0;
    }

    private static boolean uidTaken(List<Member> members, int uid) {
        for (Member member : members) {
            if (member.uid == uid) return true;
        }
        return false;
    }

    public int leaveChannel() {
        if (self == null) return 0;
        stopRelay();
        Member leaving = self;
        announce(leaving, leaving.state(), 0, Constants.USER_OFFLINE_QUIT);
        synchronized (CHANNELS) {
            List<Member> members = CHANNELS.get(leaving.channel);
            if (members != null) {
                members.remove(leaving);
                if (members.isEmpty()) CHANNELS.remove(leaving.channel);
            }
        }
        self = null;
        MAIN.removeCallbacks(volumeTick);
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
        stats.users = others(leaving).size() + 1;
        post(h -> h.onLeaveChannel(stats));
        post(h -> h.onConnectionStateChanged(Constants.CONNECTION_STATE_DISCONNECTED, Constants.CONNECTION_CHANGED_LEAVE_CHANNEL));
        return 0;
    }

    public int setChannelProfile(int profile) {
        int[] before = statesBefore();
        channelProfile = profile;
        publishChanges(before, Constants.USER_OFFLINE_BECOME_AUDIENCE);
        return 0;
    }

    public int setClientRole(int role) {
        return setClientRole(role, null);
    }

    public int setClientRole(int role, ClientRoleOptions options) {
        if (role != Constants.CLIENT_ROLE_BROADCASTER && role != Constants.CLIENT_ROLE_AUDIENCE) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        int old = clientRole;
        int[] before = statesBefore();
        clientRole = role;
        if (self != null && old != role) {
            post(h -> h.onClientRoleChanged(old, role, options));
            publishChanges(before, Constants.USER_OFFLINE_BECOME_AUDIENCE);
        }
        return 0;
    }

    public int updateChannelMediaOptions(ChannelMediaOptions options) {
        if (options == null) return -Constants.ERR_INVALID_ARGUMENT;
        int[] before = statesBefore();
        int old = clientRole;
        applyOptions(options);
        if (self != null && old != clientRole) {
            int role = clientRole;
            ClientRoleOptions roleOptions = new ClientRoleOptions();
            if (options.audienceLatencyLevel != null) roleOptions.audienceLatencyLevel = options.audienceLatencyLevel;
            post(h -> h.onClientRoleChanged(old, role, roleOptions));
        }
        publishChanges(before, Constants.USER_OFFLINE_BECOME_AUDIENCE);
        return 0;
    }

    private void applyOptions(ChannelMediaOptions options) {
        if (options.clientRoleType != null) clientRole = options.clientRoleType;
        if (options.channelProfile != null) channelProfile = options.channelProfile;
        if (options.publishMicrophoneTrack != null) publishMicrophone = options.publishMicrophoneTrack;
        if (options.publishCameraTrack != null) publishCamera = options.publishCameraTrack;
    }

    /**
     * Only checks that the string parses as a JSON object and applies nothing; the library applies
     * the parameters to the engine.
     */
    public int setParameters(String parameters) {
        try {
            new JSONObject(parameters);
            return 0;
        } catch (Exception e) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
    }

    /**
     * Ignores both arguments and always returns 0; the library sets the audio encoding for the
     * given profile and scenario.
     */
    public int setAudioProfile(int profile, int scenario) {
        return 0;
    }

    // ---- local media ----

    public int enableAudio() {
        return changeLocal(() -> audioEnabled = true);
    }

    public int disableAudio() {
        return changeLocal(() -> audioEnabled = false);
    }

    public int enableVideo() {
        return changeLocal(() -> videoEnabled = true);
    }

    public int disableVideo() {
        return changeLocal(() -> videoEnabled = false);
    }

    public int enableLocalAudio(boolean enabled) {
        boolean changed = localAudioEnabled != enabled;
        changeLocal(() -> localAudioEnabled = enabled);
        if (changed && self != null) {
            post(h -> h.onLocalAudioStateChanged(enabled ? Constants.LOCAL_AUDIO_STREAM_STATE_RECORDING
                    : Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED, 0));
        }
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        boolean changed = localVideoEnabled != enabled;
        changeLocal(() -> localVideoEnabled = enabled);
        if (changed) {
            if (self != null) {
                Member me = self;
                for (Member other : others(me)) {
                    if (!other.relay && visibleRole()) other.engine.post(h -> h.onUserEnableLocalVideo(me.uid, enabled));
                }
            }
            postLocalVideoState(enabled);
        }
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return changeLocal(() -> localAudioMuted = muted);
    }

    public int muteLocalVideoStream(boolean muted) {
        return changeLocal(() -> localVideoMuted = muted);
    }

    private int changeLocal(Runnable change) {
        int[] before = statesBefore();
        change.run();
        publishChanges(before, Constants.USER_OFFLINE_QUIT);
        return 0;
    }

    public int startPreview() {
        if (!previewing) {
            previewing = true;
            postLocalVideoState(true);
            VideoEncoderConfiguration.VideoDimensions size = encoderConfiguration.dimensions;
            post(h -> h.onFirstLocalVideoFrame(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY, size.width, size.height, 0));
        }
        return 0;
    }

    public int stopPreview() {
        if (previewing) {
            previewing = false;
            postLocalVideoState(false);
        }
        return 0;
    }

    private void postLocalVideoState(boolean capturing) {
        post(h -> h.onLocalVideoStateChanged(Constants.VideoSourceType.VIDEO_SOURCE_CAMERA_PRIMARY,
                capturing ? Constants.LOCAL_VIDEO_STREAM_STATE_CAPTURING : Constants.LOCAL_VIDEO_STREAM_STATE_STOPPED, 0));
    }

    /**
     * Does nothing and returns 0, while the library switches between the front and rear cameras.
     */
    public int switchCamera() {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if (configuration == null) return -Constants.ERR_INVALID_ARGUMENT;
        encoderConfiguration = configuration;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        // Only keeps the canvas for setLocalRenderMode; no frames are drawn into its view, whereas
        // the library renders the local camera there.
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        // Remote canvases are only kept for setRemoteRenderMode; nothing is rendered into their
        // views, unlike the library.
        if (canvas == null) return -Constants.ERR_INVALID_ARGUMENT;
        if (canvas.view == null) {
            remoteCanvases.remove(canvas.uid);
        } else {
            remoteCanvases.put(canvas.uid, canvas);
        }
        return 0;
    }

    public int setLocalRenderMode(int renderMode, int mirrorMode) {
        if (localCanvas != null) localCanvas.renderMode = renderMode;
        return 0;
    }

    public int setRemoteRenderMode(int uid, int renderMode, int mirrorMode) {
        VideoCanvas canvas = remoteCanvases.get(uid);
        if (canvas != null) canvas.renderMode = renderMode;
        return 0;
    }

    // ---- remote streams and volumes ----

    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) mutedRemoteAudio.add(uid); else mutedRemoteAudio.remove(uid);
        return 0;
    }

    /**
     * Only recorded; no code here reads this set, while the library stops receiving that user's
     * video.
     */
    public int muteRemoteVideoStream(int uid, boolean muted) {
        if (muted) mutedRemoteVideo.add(uid); else mutedRemoteVideo.remove(uid);
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteAudioMuted = muted;
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        recordingVolume = volume;
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        if (volume < 0 || volume > 400) return -Constants.ERR_INVALID_ARGUMENT;
        playbackVolume = volume;
        return 0;
    }

    public int adjustUserPlaybackSignalVolume(int uid, int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        userPlaybackVolume.put(uid, volume);
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        MAIN.removeCallbacks(volumeTick);
        volumeIndicationInterval = interval > 0 ? Math.max(interval, 10) : 0;
        if (volumeIndicationInterval > 0 && self != null) MAIN.postDelayed(volumeTick, volumeIndicationInterval);
        return 0;
    }

    private int speakingVolume() {
        return (outState() & AUDIO) != 0 ? Math.min(255, recordingVolume) : 0;
    }

    private void reportVolumes() {
        if (self == null || destroyed || volumeIndicationInterval <= 0) return;
        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        local.uid = 0;
        local.volume = speakingVolume();
        local.vad = local.volume > 0 ? 1 : 0;
        List<IRtcEngineEventHandler.AudioVolumeInfo> remote = new ArrayList<>();
        int total = 0;
        if (audioEnabled && !allRemoteAudioMuted) {
            for (Member other : others(self)) {
                if ((other.state() & AUDIO) == 0 || mutedRemoteAudio.contains(other.uid)) continue;
                int userVolume = userPlaybackVolume.containsKey(other.uid) ? userPlaybackVolume.get(other.uid) : 100;
                int heard = Math.min(255, other.engine.speakingVolume() * playbackVolume / 100 * userVolume / 100);
                if (heard <= 0) continue;
                IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
                info.uid = other.uid;
                info.volume = heard;
                info.vad = 1;
                remote.add(info);
                total += heard;
            }
        }
        IRtcEngineEventHandler.AudioVolumeInfo[] localSpeakers = {local};
        int localVolume = local.volume;
        IRtcEngineEventHandler.AudioVolumeInfo[] remoteSpeakers = remote.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]);
        int totalVolume = Math.min(255, total);
        post(h -> h.onAudioVolumeIndication(localSpeakers, localVolume));
        post(h -> h.onAudioVolumeIndication(remoteSpeakers, totalVolume));
        MAIN.postDelayed(volumeTick, volumeIndicationInterval);
    }

    // ---- audio route ----

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        if (self != null) {
            post(h -> h.onAudioRouteChanged(enabled ? Constants.AUDIO_ROUTE_SPEAKERPHONE : Constants.AUDIO_ROUTE_EARPIECE));
        }
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    // ---- audio mixing: the file is opened and runs by the clock when its duration is known ----

    public int startAudioMixing(String filePath, boolean loopback, int cycle, int startPos) {
        // No audio is decoded, played or sent: the file is only probed for readability and length,
        // and the state callbacks follow the clock, so adjustAudioMixingVolume has no audible
        // effect here.
        if (filePath == null || filePath.isEmpty() || cycle == 0 || cycle < -1) return -Constants.ERR_INVALID_ARGUMENT;
        int generation = ++mixingGeneration;
        MAIN.removeCallbacks(mixingFinished);
        new Thread(() -> {
            long duration = -1;
            try {
                if (canOpen(filePath)) duration = mediaDuration(filePath);
            } catch (Exception ignored) {
                duration = -1;
            }
            long length = duration;
            MAIN.post(() -> {
                if (generation != mixingGeneration || destroyed) return;
                if (length < 0) {
                    mixing = false;
                    post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_FAILED, Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN));
                    return;
                }
                mixing = true;
                post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING, Constants.AUDIO_MIXING_REASON_OK));
                if (length > 0 && cycle > 0) {
                    MAIN.postDelayed(mixingFinished, Math.max(0, length * cycle - startPos));
                }
            });
        }, "rtc-audio-mixing").start();
        return 0;
    }

    public int stopAudioMixing() {
        mixingGeneration++;
        MAIN.removeCallbacks(mixingFinished);
        if (mixing) {
            mixing = false;
            post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER));
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        if (volume < 0 || volume > 100) return -Constants.ERR_INVALID_ARGUMENT;
        mixingVolume = volume;
        return 0;
    }

    private void onMixingFinished() {
        if (!mixing) return;
        mixing = false;
        post(h -> h.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED, Constants.AUDIO_MIXING_REASON_ALL_LOOPS_COMPLETED));
        post(IRtcEngineEventHandler::onAudioMixingFinished);
    }

    private boolean canOpen(String path) throws Exception {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return new File(scheme == null ? path : uri.getPath()).canRead();
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                return connection.getResponseCode() < 400;
            } finally {
                connection.disconnect();
            }
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        }
    }

    /** The duration in ms that the media declares, 0 when unknown. */
    private long mediaDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            Uri uri = Uri.parse(path);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(path, new HashMap<>());
            } else if (scheme == null || "file".equals(scheme)) {
                retriever.setDataSource(scheme == null ? path : uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // ---- last-mile probe ----

    public int startLastmileProbeTest(LastmileProbeConfig config) {
        if (config == null) return -Constants.ERR_INVALID_ARGUMENT;
        probeConfig = config;
        MAIN.removeCallbacks(probeTask);
        // Reports a fixed excellent quality and the configured expected bitrates 2 s after the
        // start, with zero rtt, loss and jitter; the library measures the network and delivers its
        // full probe result well after the first quality report.
        MAIN.postDelayed(probeTask, 2000);
        return 0;
    }

    public int stopLastmileProbeTest() {
        MAIN.removeCallbacks(probeTask);
        return 0;
    }

    private void reportLastmileProbe() {
        LastmileProbeConfig config = probeConfig;
        IRtcEngineEventHandler.LastmileProbeResult result = new IRtcEngineEventHandler.LastmileProbeResult();
        result.state = 1;
        result.rtt = 0;
        result.uplinkReport.availableBandwidth = config.probeUplink ? config.expectedUplinkBitrate : 0;
        result.downlinkReport.availableBandwidth = config.probeDownlink ? config.expectedDownlinkBitrate : 0;
        post(h -> h.onLastmileQuality(Constants.QUALITY_EXCELLENT));
        post(h -> h.onLastmileProbeResult(result));
    }

    // ---- media relay: this engine's streams appear in the destination channels ----

    public int startOrUpdateChannelMediaRelay(ChannelMediaRelayConfiguration configuration) {
        if (self == null) return -Constants.ERR_NOT_READY;
        if (configuration == null || configuration.getSrcChannelMediaInfo() == null
                || configuration.getDestChannelMediaInfos().isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        boolean starting = relays.isEmpty();
        Map<String, ChannelMediaInfo> wanted = configuration.getDestChannelMediaInfos();
        for (Member relay : new ArrayList<>(relays)) {
            ChannelMediaInfo info = wanted.get(relay.channel);
            if (info == null || info.uid != relay.uid) removeRelay(relay);
        }
        for (Map.Entry<String, ChannelMediaInfo> entry : wanted.entrySet()) {
            if (entry.getKey() == null || entry.getKey().equals(self.channel)) continue;
            boolean present = false;
            for (Member relay : relays) present |= relay.channel.equals(entry.getKey());
            if (present) continue;
            int uid = entry.getValue().uid != 0 ? entry.getValue().uid : self.uid;
            Member relay = new Member(this, entry.getKey(), uid, true);
            synchronized (CHANNELS) {
                CHANNELS.computeIfAbsent(relay.channel, k -> new ArrayList<>()).add(relay);
            }
            relays.add(relay);
            announce(relay, 0, relay.state(), Constants.USER_OFFLINE_QUIT);
        }
        if (starting) {
            post(h -> h.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_CONNECTING, Constants.RELAY_OK));
        }
        post(h -> h.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_RUNNING, Constants.RELAY_OK));
        return 0;
    }

    public int stopChannelMediaRelay() {
        stopRelay();
        return 0;
    }

    private void stopRelay() {
        if (relays.isEmpty()) return;
        for (Member relay : new ArrayList<>(relays)) removeRelay(relay);
        post(h -> h.onChannelMediaRelayStateChanged(Constants.RELAY_STATE_IDLE, Constants.RELAY_OK));
    }

    private void removeRelay(Member relay) {
        announce(relay, relay.state(), 0, Constants.USER_OFFLINE_QUIT);
        synchronized (CHANNELS) {
            List<Member> members = CHANNELS.get(relay.channel);
            if (members != null) {
                members.remove(relay);
                if (members.isEmpty()) CHANNELS.remove(relay.channel);
            }
        }
        relays.remove(relay);
    }
}
