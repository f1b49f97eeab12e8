package cache.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Least-recently-used limit on a cache folder: touch marks a file as just used, then the oldest
 * files of its folder are deleted while the subclass says the folder is over its limit.
 */
public abstract class FileLimiter {

    private static final ExecutorService TRIM_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "file-limiter");
        thread.setDaemon(true);
        return thread;
    });

    public void touch(File file) {
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
        }
        TRIM_EXECUTOR.execute(() -> trim(file));
    }

    /**
     * @param cacheSize  total bytes of the folder, this file included
     * @param cacheCount number of files in the folder, this file included
     */
    public abstract boolean shouldKeep(File file, long cacheSize, int cacheCount);

    private void trim(File touched) {
        File dir = touched.getParentFile();
        File[] files = dir == null ? null : dir.listFiles(File::isFile);
        if (files == null) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (f.equals(touched) || shouldKeep(f, size, count)) {
                continue;
            }
            long length = f.length();
            if (f.delete()) {
                size -= length;
                count--;
            }
        }
    }
}
