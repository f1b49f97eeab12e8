/*
 * Limits a cache by total size, keeping a file only while cacheSize is at most maxSize, whatever
 * the file itself is.
 */
package cache.file;

import java.io.File;

public class MaxSizeLimiter extends FileLimiter {

    public final long maxSize;

    @SuppressWarnings("unused")
    public MaxSizeLimiter(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    public boolean shouldKeep(File file, long cacheSize, int cacheCount) {
        return cacheSize <= maxSize;
    }
}
