/*
 * Maps media URLs to files in an app-private cache directory, on external files storage when it is
 * mounted and internal storage otherwise. Each URL hashes to an MD5 name with a .temp or .map
 * suffix, and every lookup passes that file to a size limiter built once on first use. Deletion
 * and the cached check reuse these lookups.
 */
package app.media

import android.content.Context
import android.os.Environment
import app.logging.Logger
import cache.file.FileLimiter
import cache.file.MaxSizeLimiter
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import foundation.getApplication
import java.io.File

internal object MediaCache {

    private const val cacheDirName = "media_cache"

    private const val smallCacheLimit: Long = 1_073_741_824
    private const val largeCacheLimit: Long = 2_147_483_648

    /**
     * The limit is fixed at first use: 2 GiB if external storage was mounted then, 1 GiB
     * otherwise; later mount changes do not alter it.
     */
    private val diskUsageLazy = lazy {
        val diskUsageLimit = if (isExternalStorageMounted) largeCacheLimit else smallCacheLimit
        MaxSizeLimiter(diskUsageLimit)
    }

    private val diskUsage: FileLimiter
        get() = diskUsageLazy.value

    private val appContext: Context
        get() = getApplication().applicationContext

    val cacheDir: File
        get() {
            val dir = if (isExternalStorageMounted) {
                File(appContext.getExternalFilesDir(null), cacheDirName)
            } else {
                File(appContext.filesDir, cacheDirName)
            }
            if (!dir.exists()) {
                dir.mkdir()
            }
            return dir
        }

    val isExternalStorageMounted: Boolean
        get() {
            // No external files directory counts as not mounted, so the cache falls back to
            // internal storage.
            val ed = appContext.getExternalFilesDir(null) ?: return false
            val st = Environment.getExternalStorageState(ed)
            return Environment.MEDIA_MOUNTED == st
        }

    private fun getCacheFile(url: String, suffix: String): File {
        // The same URL always yields the same hex hash, so getTempFile and getMapFile return a
        // pair such as <hash>.temp and <hash>.map.
        val fileName = EncryptUtils.encryptMD5ToString(url) + "." + suffix
        val file = File(cacheDir, fileName)
        try {
            diskUsage.touch(file)
        } catch (ex: Exception) {
            Logger.error("tag_media_cache", "diskUsage touch fail", ex)
        }
        return file
    }

    fun getTempFile(url: String): File {
        return getCacheFile(url, "temp")
    }

    fun getMapFile(url: String): File {
        return getCacheFile(url, "map")
    }

    fun clearCache() {
        FileUtils.deleteAllInDir(cacheDir)
    }

    fun deleteCache(url: String) {
        val f = getTempFile(url)
        val mf = getMapFile(url)
        if (f.exists()) {
            f.delete()
        }
        if (mf.exists()) {
            mf.delete()
        }
    }

    fun isCached(url: String?): Boolean {
        return if (url == null || url.isBlank()) {
            false
        } else getTempFile(url).exists()
    }

}
