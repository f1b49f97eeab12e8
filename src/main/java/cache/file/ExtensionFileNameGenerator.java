/*
 * Builds a cache file name from a URL by taking CacheUtils.computeName and appending the URL's
 * extension when a short one is found.
 */
package cache.file;

import android.text.TextUtils;

import cache.CacheUtils;

public class ExtensionFileNameGenerator implements FileNameGenerator {
    public static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String getFileName(String url) {
        String extension = getExtension(url);
        String fileName = CacheUtils.computeName(url);
        // An empty extension, as for a URL ending in a dot, adds no trailing dot.
        return !TextUtils.isEmpty(extension) ? fileName + "." + extension : fileName;
    }

    public final String getExtension(String url) {
        int dotIndex = url.lastIndexOf('.');
        int slashIndex = url.lastIndexOf('/');
        // The extension is taken only when the last dot comes after the last slash and at most
        // four characters follow it: "/x.jpeg" gives "jpeg", "/x.html5" gives none, and "a.com/x"
        // gives none.
        String ext = "";
        //TODO: we can do better cutting query part of url
        if (dotIndex != -1 && dotIndex > slashIndex && dotIndex + 2 + MAX_EXTENSION_LENGTH > url.length()) {
            ext = url.substring(dotIndex + 1, url.length());
        }
        return ext;
    }
}
