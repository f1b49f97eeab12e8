// Stand-in for AndroidVideoCache's HttpProxyCacheServer (com.danikula:videocache, not served): a small proxy on
// 127.0.0.1 that fetches each original URL once into the cache dir and serves the cached file (with Range support).
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import com.danikula.videocache.file.FileNameGenerator;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final FileNameGenerator fileNameGenerator;
    private final ConcurrentHashMap<String, Object> locks = new ConcurrentHashMap<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "video-cache-proxy");
        thread.setDaemon(true);
        return thread;
    });
    private final ServerSocket serverSocket;

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize, FileNameGenerator fileNameGenerator) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        this.fileNameGenerator = fileNameGenerator;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        workers.execute(this::acceptLoop);
    }

    /** The file URL when the original is fully cached, else the local proxy's URL for it. */
    public String getProxyUrl(String url) {
        File cached = cacheFile(url);
        if (cached.exists()) {
            cached.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(cached).toString();
        }
        // For an original that is not cached, this stub always returns the proxy URL, even if the
        // server socket has stopped; the library pings its proxy first and returns the original
        // URL when the ping fails.
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void shutdown() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            long rangeStart = 0;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                String lower = line.toLowerCase();
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String spec = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = spec.indexOf('-');
                    rangeStart = Long.parseLong(spec.substring(0, dash < 0 ? spec.length() : dash).trim());
                }
            }
            String[] parts = requestLine.split(" ");
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            OutputStream out = s.getOutputStream();
            File file;
            try {
                // The whole original is downloaded before any response byte is written, so the
                // player waits for the full download; the library instead streams bytes to the
                // player while it caches them.
                file = fetch(url);
            } catch (IOException e) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            long length = file.length();
            rangeStart = Math.min(rangeStart, length);
            String header = (rangeStart > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n")
                    + "Accept-Ranges: bytes\r\n"
                    + "Content-Length: " + (length - rangeStart) + "\r\n"
                    + (rangeStart > 0 ? "Content-Range: bytes " + rangeStart + "-" + (length - 1) + "/" + length + "\r\n" : "")
                    + "Connection: close\r\n\r\n";
            out.write(header.getBytes(StandardCharsets.US_ASCII));
            if ("HEAD".equals(parts[0])) return;
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(rangeStart);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            out.flush();
        } catch (IOException | RuntimeException ignored) {
            // the player closed the connection
        }
    }

    /** Downloads the original once (one download per URL at a time) and returns its complete cache file. */
    private File fetch(String url) throws IOException {
        File file = cacheFile(url);
        synchronized (locks.computeIfAbsent(url, k -> new Object())) {
            if (file.exists()) {
                file.setLastModified(System.currentTimeMillis());
                return file;
            }
            File partial = new File(cacheRoot, file.getName() + ".download");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
                int status = connection.getResponseCode();
                if (status / 100 != 2) throw new IOException("HTTP " + status + " for " + url);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                partial.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
            if (!partial.renameTo(file)) throw new IOException("Cannot complete cache file " + file);
            trim(file);
            return file;
        }
    }

    /** Deletes the least recently used cache files until the total fits maxCacheSize (the newest file stays). */
    private void trim(File keep) {
        File[] files = cacheRoot.listFiles(f -> f.isFile() && !f.getName().endsWith(".download"));
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (File f : files) {
            if (total <= maxCacheSize) break;
            if (f.equals(keep)) continue;
            long size = f.length();
            if (f.delete()) total -= size;
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512L * 1024 * 1024;
        /**
         * This default gives the plain MD5 hex of the URL; the library's default
         * Md5FileNameGenerator also appends the URL's file extension when it has one.
         */
        private FileNameGenerator fileNameGenerator = Builder::md5;

        public Builder(Context context) {
            // This stub always uses the internal cache dir; the library's default directory
            // prefers external cache storage when it is mounted.
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize, fileNameGenerator);
        }

        private static String md5(String url) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) hex.append(String.format("%02x", b));
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
