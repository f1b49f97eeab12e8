package cache.file;

/**
 * Names the cache file of a url.
 */
public interface FileNameGenerator {
    String getFileName(String url);
}
