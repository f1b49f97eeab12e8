/*
 * Maps animation URLs to cache paths under the app's cache directory in a "vap" subdirectory,
 * naming each entry by the MD5 hex of the URL string. DEFAULT mode stores one directory per key,
 * and FILE mode stores one .mp4 file per key. Until init succeeds the directory is "/", isReady is
 * false, and clearCacheAsync refuses to run. Clearing runs on AnimFileLoader's executor and
 * deletes the directory's contents recursively.
 */
package app.anim

import android.content.Context
import java.io.File
import java.net.URL
import java.nio.charset.Charset
import java.security.MessageDigest
import app.logging.Logger

object VapCacheManager {
    private const val TAG = "VapCache"
    /**
     * "/" marks the uninitialized state; init replaces it with a path ending in "/", so keys are
     * appended directly.
     */
    private var cacheDir = "/"
    private var cacheMode: CacheMode = CacheMode.DEFAULT

    /**
     * Recreates the directory if it was removed after init, so returned paths point into an
     * existing folder.
     */
    private fun getCacheDir(): String {
        if (cacheDir != "/") {
            val file = File(cacheDir)
            if (!file.exists()) {
                // 确保路径存在
                file.mkdirs()
            }
        }
        return cacheDir
    }

    fun getCacheFile(cacheKey: String): File {
        // For example, key "abc" gives "<cache>/vap/abc.mp4".
        return File("${getCacheDir()}$cacheKey.mp4")
    }

    fun getCacheDirFor(cacheKey: String): File {
        return File("${getCacheDir()}$cacheKey/")
    }

    /**
     * Checks the form used by the current mode: a directory in DEFAULT mode, a .mp4 file in FILE
     * mode.
     */
    fun hasCache(cacheKey: String): Boolean {
        // file or dir都可以
        return if (isDefaultMode()) {
            getCacheDirFor(cacheKey)
        } else {
            getCacheFile(cacheKey)
        }.exists()
    }

    fun init(context: Context?, type: CacheMode) {
        // A second init is ignored once the directory exists, including its mode.
        if (isReady()) {
            return
        }

        if (context == null) {
            return
        }

        cacheDir = context.cacheDir.absolutePath + "/vap/"
        File(getCacheDir()).takeIf {
            !it.exists()
        }?.mkdirs()

        cacheMode = type
    }

    fun initDefault(context: Context?) {
        init(context, CacheMode.DEFAULT)
    }

    fun getCacheKey(url: URL): String {
        return md5(url.toString())
    }

    private fun isDefaultMode(): Boolean {
        return cacheMode == CacheMode.DEFAULT
    }

    private fun isReady(): Boolean {
        return "/" != getCacheDir() && File(getCacheDir()).exists()
    }

    /**
     * Recurses depth-first so each subdirectory is emptied before delete, which fails on non-empty
     * directories; the root directory itself is kept, and exceptions are logged, not thrown.
     */
    fun clearDirectory(path: String) {
        try {
            val dir = File(path)
            dir.takeIf {
                dir.exists()
            }?.listFiles()?.forEach {
                if (it.exists()) {
                    if (it.isDirectory) {
                        clearDirectory(it.absolutePath)
                    }
                    it.delete()
                }
            }
        } catch (e: Exception) {
            Logger.error(TAG, "Clear vap cache path: $path fail", e)
        }

    }

    /**
     * The 16-byte digest becomes 32 lowercase hex characters; "%02x" formats a byte of -1 as "ff".
     */
    fun md5(str: String): String {
        val messageDigest = MessageDigest.getInstance("MD5")
        val charset = Charset.forName("UTF-8")
        messageDigest.update(str.toByteArray(charset))
        val byteArray = messageDigest.digest()
        var result = ""
        byteArray.forEach {
            result += String.format("%02x", it)
        }
        return result
    }

    /**
     * Logs an error and returns if init has not run.
     */
    fun clearCacheAsync() {
        if (!isReady()) {
            Logger.error(TAG, "VapCache is not init!")
            return
        }
        AnimFileLoader.executor.execute {
            clearDirectory(getCacheDir())
            Logger.info(TAG, "Clear vap cache done!")
        }
    }

    enum class CacheMode {
        /**
         * 每个缓存key对应一个目录
         */
        DEFAULT,

        /**
         * 每个缓存key对应一个.mp4文件
         */
        FILE,
    }
}
