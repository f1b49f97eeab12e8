/*
 * Limits a cache by file count, keeping a file only while the reported count is at most maxCount.
 */
package cache.file;

import java.io.File;

public class MaxCountLimiter extends FileLimiter {

    public final int maxCount;

    /**
     * @param maxCount Maximum file count of directory
     */
    public MaxCountLimiter(int maxCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxCount;
    }

    @Override
    public boolean shouldKeep(File value, long cacheSize, int cacheCount) {
        // With maxCount 3, a count of 3 keeps the file and 4 does not.
        return cacheCount <= maxCount;
    }
}
