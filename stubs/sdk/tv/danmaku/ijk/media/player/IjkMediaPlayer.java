// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java fork, not served; native player): no
// decoding. prepareAsync opens the source (file, content/resource URI, http(s) URL or IMediaDataSource) on a worker
// thread, reads duration/video size/rotation through MediaMetadataRetriever, and then playback runs by the clock;
// callbacks come on the Looper of the creating thread (else the main Looper), errors when the source can't be opened.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static final String TAG = "IJKMEDIA";
    private static final int LOG_ERROR = 6;
    private static final CopyOnWriteArrayList<OnNativeLogListener> nativeLogListeners = new CopyOnWriteArrayList<>();
    private static final ExecutorService opener = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ijk-prepare");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler handler;
    private final Map<String, Object> options = new HashMap<>();
    private final Runnable completionTask = this::onClockEnd;

    private Context context;
    private Uri uri;
    private IMediaDataSource mediaDataSource;
    private int generation;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private float speed = 1f;
    private long duration;
    private int videoWidth;
    private int videoHeight;
    private long basePosition;
    private long startedAt;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private Surface surface;
    private boolean screenOnWhilePlaying;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static void addOnNativeLogListener(OnNativeLogListener listener) {
        nativeLogListeners.addIfAbsent(listener);
    }

    public static void removeOnNativeLogListener(OnNativeLogListener listener) {
        nativeLogListeners.remove(listener);
    }

    public void setOption(int category, String name, long value) {
        // Values go into a map keyed by category and name. Only the player options seek-at-start,
        // vn and start-on-prepared are ever read, and only as long values. ijkplayer hands every
        // option to its native player.
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    private long longOption(int category, String name, long defaultValue) {
        Object value = options.get(category + ":" + name);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        this.mediaDataSource = null;
    }

    @Override
    public void setDataSource(String path) {
        setDataSource(null, Uri.parse(path));
    }

    public void setDataSource(IMediaDataSource dataSource) {
        this.context = null;
        this.uri = null;
        this.mediaDataSource = dataSource;
    }

    @Override
    public void prepareAsync() {
        final int token = ++generation;
        final Context ctx = context;
        final Uri source = uri;
        final IMediaDataSource dataSource = mediaDataSource;
        opener.execute(() -> {
            String error = null;
            long[] info = new long[4];
            try {
                if (dataSource != null) {
                    // An IMediaDataSource yields a duration only from a RIFF/WAVE header, and it
                    // never gets a video size. Other content opens with duration 0, so no
                    // completion is ever scheduled. ijkplayer instead probes any format its FFmpeg
                    // build reads.
                    if (dataSource.getSize() < 0) error = "data source has no size";
                    else info[0] = wavDuration(dataSource);
                } else if (source == null) {
                    error = "no data source";
                } else {
                    error = open(ctx, realUri(source));
                    if (error == null) readMetadata(ctx, realUri(source), info);
                }
            } catch (Exception e) {
                error = e.toString();
            }
            final String failure = error;
            handler.post(() -> {
                if (token != generation) return;
                if (failure != null) {
                    nativeLog(LOG_ERROR, "Failed to open " + (source != null ? source : "data source") + ": " + failure);
                    notifyError(MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                } else {
                    onOpened(info);
                }
            });
        });
    }

    /** The inner URL of an "ijkio:cache:ffio:URL" source (ijkplayer's cache protocol). */
    private static Uri realUri(Uri uri) {
        String text = uri.toString();
        String prefix = "ijkio:cache:ffio:";
        return text.startsWith(prefix) ? Uri.parse(text.substring(prefix.length())) : uri;
    }

    /** Opens the source and reads its first byte; returns null when it can be read, else the reason. */
    private static String open(Context context, Uri uri) throws Exception {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath() == null ? uri.toString() : uri.getPath());
            return file.isFile() && file.canRead() ? null : "no such file " + file;
        }
        if ("http".equals(scheme) || "https".equals(scheme)) {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Range", "bytes=0-");
            try {
                int status = connection.getResponseCode();
                if (status >= 400) return "HTTP " + status;
                try (InputStream in = connection.getInputStream()) {
                    in.read();
                }
                return null;
            } finally {
                connection.disconnect();
            }
        }
        if (context == null) return "unsupported source " + uri;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? "cannot open " + uri : null;
        }
    }

    /** Fills info with duration, video width, height and rotation where the source declares them. */
    private static void readMetadata(Context context, Uri uri, long[] info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<>());
            } else if (scheme == null || "file".equals(scheme)) {
                retriever.setDataSource(uri.getPath() == null ? uri.toString() : uri.getPath());
            } else {
                retriever.setDataSource(context, uri);
            }
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException ignored) {
            // no metadata: unknown duration, audio only
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Duration in ms of a RIFF/WAVE data source (data chunk size over byte rate), else 0. */
    private static long wavDuration(IMediaDataSource source) throws Exception {
        byte[] head = new byte[12];
        if (source.readAt(0, head, 0, 12) < 12 || !new String(head, 0, 4, "US-ASCII").equals("RIFF")
                || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) return 0;
        long byteRate = 0;
        long offset = 12;
        byte[] chunk = new byte[16];
        while (source.readAt(offset, chunk, 0, 8) == 8) {
            String id = new String(chunk, 0, 4, "US-ASCII");
            long size = le(chunk, 4);
            if (id.equals("fmt ") && source.readAt(offset + 8, chunk, 0, 16) == 16) byteRate = le(chunk, 8);
            if (id.equals("data")) return byteRate > 0 ? size * 1000 / byteRate : 0;
            offset += 8 + size + (size & 1);
        }
        return 0;
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onOpened(long[] info) {
        prepared = true;
        duration = info[0];
        basePosition = Math.max(0, longOption(OPT_CATEGORY_PLAYER, "seek-at-start", 0));
        if (duration > 0) basePosition = Math.min(basePosition, duration);
        boolean video = info[1] > 0 && info[2] > 0 && longOption(OPT_CATEGORY_PLAYER, "vn", 0) == 0;
        videoWidth = video ? (int) info[1] : 0;
        videoHeight = video ? (int) info[2] : 0;
        if (video && info[3] != 0 && onInfoListener != null) {
            onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_ROTATION_CHANGED, (int) info[3]);
        }
        if (video && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, (int) info[1], (int) info[2], 1, 1);
        }
        if (onPreparedListener != null) onPreparedListener.onPrepared(this);
        // A single 100 percent update is sent right after prepare. ijkplayer reports its real
        // buffering as data arrives.
        if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
        if (longOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1) != 0 && prepared && !playing) start();
        if (onInfoListener != null) {
            // The rendering-start info is sent at prepare time even when playback has not started.
            // ijkplayer sends it only once the first frame or audio is actually rendered.
            onInfoListener.onInfo(this, video ? MEDIA_INFO_VIDEO_RENDERING_START : MEDIA_INFO_AUDIO_RENDERING_START, 0);
        }
    }

    private void notifyError(int what, int extra) {
        prepared = false;
        playing = false;
        handler.removeCallbacks(completionTask);
        boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
        if (!handled && onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    private static void nativeLog(int level, String msg) {
        for (OnNativeLogListener listener : nativeLogListeners) {
            listener.onNativeLog(level, TAG, msg);
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) return;
        if (duration > 0 && basePosition >= duration) basePosition = 0;
        playing = true;
        startedAt = SystemClock.elapsedRealtime();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) return;
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completionTask);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        generation++;
        uri = null;
        mediaDataSource = null;
        duration = 0;
        basePosition = 0;
        options.clear();
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
        surface = null;
    }

    @Override
    public void seekTo(long msec) {
        long target = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        basePosition = target;
        if (playing) {
            startedAt = SystemClock.elapsedRealtime();
            scheduleCompletion();
        }
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (playing) position += (long) ((SystemClock.elapsedRealtime() - startedAt) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoSarNum() {
        // Both SAR values are fixed at 1, giving square pixels. ijkplayer reports the stream's
        // sample aspect ratio.
        return 1;
    }

    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completionTask);
        if (duration > 0) {
            handler.postDelayed(completionTask, (long) Math.ceil((duration - basePosition) / speed));
        }
    }

    private void onClockEnd() {
        if (!playing) return;
        if (looping) {
            basePosition = 0;
            startedAt = SystemClock.elapsedRealtime();
            scheduleCompletion();
            return;
        }
        basePosition = duration;
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        if (playing) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.elapsedRealtime();
        }
        this.speed = speed;
        if (playing) scheduleCompletion();
    }

    public float getSpeed(float defaultSpeed) {
        return prepared || playing ? speed : defaultSpeed;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // The volumes are only stored; no audio is ever played, so they have no effect, unlike
        // ijkplayer.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public void setSurface(Surface surface) {
        // The surface is only kept until release; nothing is drawn to it. ijkplayer renders
        // decoded video into the surface.
        this.surface = surface;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        this.screenOnWhilePlaying = screenOn;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
