// Stand-in for OkDownload's DownloadTask (com.liulishuo.okdownload, not served): fetches one URL into one file over
// OkHttp on the dispatcher's pool and reports to its listener on the main thread; a task with the same URL and file
// already running ends SAME_TASK_BUSY, and a cancelled one ends CANCELED.
package com.liulishuo.okdownload;

import android.os.Handler;
import android.os.Looper;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {
    private static final Map<String, DownloadTask> RUNNING = new ConcurrentHashMap<>();
    private static final Set<String> COMPLETED = ConcurrentHashMap.newKeySet();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final File file;
    private final Map<String, List<String>> headers;
    private final boolean passIfAlreadyCompleted;
    private final int priority;
    private volatile boolean canceled;
    private volatile Call call;

    DownloadTask(Builder builder) {
        this.url = builder.url;
        this.file = builder.file;
        this.headers = builder.headers;
        this.passIfAlreadyCompleted = builder.passIfAlreadyCompleted;
        this.priority = builder.priority;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }

    public int getPriority() {
        return priority;
    }

    private String key() {
        return url + "|" + file.getAbsolutePath();
    }

    public static void cancel(DownloadTask[] tasks) {
        for (DownloadTask task : tasks) {
            DownloadTask running = RUNNING.get(task.key());
            if (running != null) running.cancel();
        }
    }

    public void cancel() {
        canceled = true;
        Call c = call;
        if (c != null) c.cancel();
    }

    public void enqueue(DownloadListener4 listener) {
        DownloadDispatcher.execute(() -> run(listener));
    }

    private void run(DownloadListener4 listener) {
        String key = key();
        if (RUNNING.putIfAbsent(key, this) != null) {
            post(() -> listener.taskEnd(this, EndCause.SAME_TASK_BUSY, null, null));
            return;
        }
        Listener4Assist.Listener4Model model = null;
        try {
            post(() -> listener.taskStart(this));
            if (passIfAlreadyCompleted && COMPLETED.contains(key) && file.exists()) {
                BreakpointInfo info = new BreakpointInfo(file.length());
                Listener4Assist.Listener4Model done = new Listener4Assist.Listener4Model(info);
                post(() -> listener.taskEnd(this, EndCause.COMPLETED, null, done));
                return;
            }
            COMPLETED.remove(key);
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) request.addHeader(header.getKey(), value);
            }
            Request built = request.build();
            post(() -> listener.connectStart(this, 0, built.headers().toMultimap()));
            call = OkDownload.with().connectionFactory.client().newCall(built);
            if (canceled) throw new IOException("Canceled");
            try (Response response = call.execute()) {
                int code = response.code();
                Map<String, List<String>> responseHeaders = response.headers().toMultimap();
                post(() -> listener.connectEnd(this, 0, code, responseHeaders));
                if (!response.isSuccessful()) throw new IOException("HTTP " + code);
                ResponseBody body = response.body();
                long total = body.contentLength();
                BreakpointInfo info = new BreakpointInfo(total);
                Listener4Assist.Listener4Model m = new Listener4Assist.Listener4Model(info);
                model = m;
                post(() -> listener.infoReady(this, info, false, m));
                File parent = file.getParentFile();
                if (parent != null) parent.mkdirs();
                long offset = 0;
                // The file is always rewritten from its first byte, whereas OkDownload resumes a
                // partial file with a range request.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        if (canceled) throw new IOException("Canceled");
                        out.write(buffer, 0, read);
                        offset += read;
                        long current = offset;
                        // Progress is posted after every buffer read, with no minimum interval
                        // between callbacks like the one OkDownload applies.
                        post(() -> listener.progressBlock(this, 0, current));
                        post(() -> listener.progress(this, current));
                    }
                }
                long length = offset;
                post(() -> listener.blockEnd(this, 0, new BlockInfo(length)));
            }
            COMPLETED.add(key);
            Listener4Assist.Listener4Model done = model;
            post(() -> listener.taskEnd(this, EndCause.COMPLETED, null, done));
        } catch (Exception e) {
            Listener4Assist.Listener4Model failed = model;
            EndCause cause = canceled ? EndCause.CANCELED : EndCause.ERROR;
            post(() -> listener.taskEnd(this, cause, e, failed));
        } finally {
            RUNNING.remove(key, this);
        }
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadTask && ((DownloadTask) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    public static class Builder {
        final String url;
        final File file;
        final Map<String, List<String>> headers = new LinkedHashMap<>();
        boolean passIfAlreadyCompleted = true;
        int priority;
        int connectionCount = 1;

        public Builder(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public Builder addHeader(String name, String value) {
            List<String> values = headers.get(name);
            if (values == null) {
                values = new ArrayList<>();
                headers.put(name, values);
            }
            values.add(value);
            return this;
        }

        public Builder setPassIfAlreadyCompleted(boolean pass) {
            this.passIfAlreadyCompleted = pass;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The count is stored but never read. Every task downloads as a single block over one
         * connection, while OkDownload splits the file into that many blocks.
         */
        public Builder setConnectionCount(int count) {
            this.connectionCount = count;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
