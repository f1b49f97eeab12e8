/*
 * Keeps one HttpProxyCacheServer that saves streamed audio to disk, so callers can swap a remote
 * URL for a local proxy URL through getProxyUrl. The cache folder and size cap depend on whether
 * external storage is mounted, and each cached file is named by the MD5 of its source URL. Both
 * choices are fixed when getProxy first runs, while clearCache empties whichever folder
 * getCacheDir resolves to at the time it is called.
 */
package app.audio2

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.danikula.videocache.HttpProxyCacheServer
import foundation.fapp
import java.io.File

object AudioCache {
    private val context: Context
        get() {
            return fapp.applicationContext
        }

    private const val CACHE_DIR_NAME = "audio_cache"

    /**
     * False when the app has no external files directory, which also forces the internal fallback.
     */
    private val isExternalStorageMounted: Boolean
        get() {
            val filesDir: File = context.getExternalFilesDir(null) ?: return false
            val state = Environment.getExternalStorageState(filesDir)
            return Environment.MEDIA_MOUNTED == state
        }


    fun getCacheDir(): File {
        val file = if (isExternalStorageMounted) {
            File(context.getExternalFilesDir(null), CACHE_DIR_NAME)
        } else {
            File(context.filesDir, CACHE_DIR_NAME)
        }
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    /**
     * 1024 * 1024 * 1024 = 1,073,741,824 bytes; the internal cap is half of that, 536,870,912.
     */
    private const val MAX_SIZE_EXTERNAL: Long = 1024L * 1024 * 1024
    private const val MAX_SIZE_INTERNAL: Long = 1024L * 1024 * 1024 / 2
    private val maxCacheSize: Long
        get() {
            return if (isExternalStorageMounted) MAX_SIZE_EXTERNAL else MAX_SIZE_INTERNAL
        }

    private var proxy: HttpProxyCacheServer? = null

    fun getProxy(): HttpProxyCacheServer {
        return proxy ?: HttpProxyCacheServer.Builder(context)
            .cacheDirectory(getCacheDir())
            .maxCacheSize(maxCacheSize)
            .fileNameGenerator { mapKey(it) }
            .build().also {
                proxy = it
            }
    }


    private fun mapKey(url: String): String {
        return EncryptUtils.encryptMD5ToString(url)
    }

    fun clearCache() {
        FileUtils.deleteAllInDir(getCacheDir())
    }

    fun getProxyUrl(url: String): String {
        return getProxy().getProxyUrl(url)
    }

}
