/*
 * Maps remote URLs to files under app-private folders and returns them as files or decoded
 * drawables. The file name is the MD5 hex of the whole URL plus the extension taken from the URL
 * path, under filesDir/<fileCache.path>. Fetching is handed to FileDownloader.downloadFileAwait.
 * The suspend functions return the result directly. The callback functions launch on the owner's
 * lifecycleScope, or on AppScope when there is no owner, and report through onSuccess/onFail.
 * getCachedFile answers from disk at once and only starts a background load when the file is
 * absent.
 */
package app.download

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import cache.file.FileLimiter
import cache.file.MaxSizeLimiter
import com.blankj.utilcode.util.EncryptUtils
import foundation.fapp
import app.logging.Logger
import app.scope2.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

object FileCacheManager {
    const val TAG = "tag_file_cache"

    // cache
    const val CACHE_SIZE_LIMIT = 1024L * 1024 * 1024 * 2
    /**
     * Built on first use; in this object only touchCacheFileFromUrl reaches it.
     */
    private val cache: FileLimiter by lazy { MaxSizeLimiter(CACHE_SIZE_LIMIT) }

    /**
     * Read on every access rather than stored, so the object keeps no Context of its own.
     */
    private val context: Context get() = fapp.applicationContext

    /**
     * 删除该 url 对应的缓存文件
     */
    fun deleteCacheByUrl(url: String?, fileCache: FileCacheType) {
        // A null or blank URL touches no file; the call is only logged.
        if (url.isNullOrBlank()) {
            Logger.d(TAG, "deleteCacheByUrl cancel: url=$url, fileCache=$fileCache")
            return
        }
        // Resolving the path also creates the type's folder if it is missing, even when nothing is
        // deleted afterwards.
        val cacheFile = getCacheFile(url, fileCache)
        if (cacheFile.exists()) {
            cacheFile.delete()
            Logger.d(
                TAG,
                "deleteCacheByUrl success: url=$url, fileCache=$fileCache, cacheFile=${cacheFile.absolutePath}"
            )
        } else {
            Logger.d(TAG, "deleteCacheByUrl cache: cacheFile not exists, url=$url, fileCache=$fileCache")
        }
    }

    fun getCacheDir(cacheDir: String): File {
        // The folder lives under internal filesDir, not the platform cache directory. mkdir
        // creates only the last segment, so a nested path needs its parent to exist already.
        val cacheFolder = File(context.filesDir, cacheDir)
        if (!cacheFolder.exists()) {
            // 如果不存在,则创建
            cacheFolder.mkdir()
        }
        return cacheFolder
    }

    fun getCacheFile(url: String, fileCache: FileCacheType): File {
        val fileName = EncryptUtils.encryptMD5ToString(url)
        val fileExtension = getFileExtension(url)
        return File(getCacheDir(fileCache.path), "$fileName.$fileExtension")
    }

    fun getFileExtension(url: String?): String {
        if (url.isNullOrBlank()) {
            return ""
        }
        try {
            // Uri.path leaves out scheme, host, query and fragment, so "?v=2" cannot become part
            // of the extension.
            val path = Uri.parse(url).path
            if (path.isNullOrBlank()) {
                return ""
            }
            val lastDotIndex = path.lastIndexOf(".")
            // The dot must come after the last slash, so only the last segment counts.
            // "/a/b.tar.gz" gives "gz". "/a.b/c" gives "" because the dot is in a folder name.
            // "/f." gives "" because the substring starts at the end.
            if (lastDotIndex > path.lastIndexOf("/")) {
                return path.substring(lastDotIndex + 1, path.length)
            }
        } catch (e: Exception) {
            Logger.e(TAG, "getFileExtensionFromUrl fail, url=$url", e)
        }
        return ""
    }

    // region method

    /**
     * 获取文件
     */
    suspend fun getFile(
        url: String?,
        fileCache: FileCacheType,
        md5: String? = null,
        priority: Int = 10,
    ): File? {
        if (url.isNullOrBlank()) {
            Logger.w(
                TAG, "getFile fail: url=$url, fileCache=$fileCache, md5=$md5"
            )
            return null
        }

        // 先从缓存获取
        val cacheFile = FileDownloader.downloadFileAwait(url, fileCache, md5, priority)
        if (cacheFile != null) {
            Logger.i(
                TAG, "getFile success: url=$url, fileCache=$fileCache, md5=$md5"
            )
        } else {
            Logger.w(
                TAG, "getFile fail: url=$url, fileCache=$fileCache, md5=$md5"
            )
        }
        return cacheFile
    }

    // endregion

    // region drawable

    /**
     * 获取图片的 drawable
     */
    suspend fun getImageDrawable(
        url: String?,
        fileCache: FileCacheType,
        md5: String? = null,
        priority: Int = 10,
    ): Drawable? {
        if (url.isNullOrBlank()) {
            Logger.w(
                TAG, "getImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=url is empty"
            )
            return null
        }

        // Unlike getFile, a blank URL and a failed download are told apart in the log by their
        // cause text.
        Logger.i(
            TAG, "getImageDrawable start: url=$url, fileCache=$fileCache, md5=$md5"
        )
        // 先从缓存获取
        val cacheFile = FileDownloader.downloadFileAwait(url, fileCache, md5, priority)
        if (cacheFile == null) {
            Logger.w(
                TAG,
                "getImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=download fail"
            )
            return null
        }
        // fileToDrawable is marked @WorkerThread, so decoding runs on Dispatchers.Default and the
        // result comes back in the caller's context.
        val drawable = withContext(Dispatchers.Default) {
            fileToDrawable(cacheFile)
        }
        // Null here means the file was obtained but could not be decoded as an image.
        if (drawable != null) {
            Logger.i(
                TAG, "getImageDrawable success: url=$url, fileCache=$fileCache, md5=$md5"
            )
        } else {
            Logger.w(
                TAG,
                "getImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=file not image"
            )
        }
        return drawable
    }

    // endregion method

    // region lifecycle

    private fun isLifecycleDestroyed(owner: LifecycleOwner): Boolean {
        // A destroyed owner's lifecycleScope is already cancelled, so work launched there would
        // never run.
        return owner.lifecycle.currentState == Lifecycle.State.DESTROYED
    }

    fun getCachedFile(
        url: String?,
        fileCache: FileCacheType,
        owner: LifecycleOwner? = null,
        onSuccess: ((file: File) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ): File? {
        // Unlike loadFile, a blank URL returns null without calling onFail.
        if (url.isNullOrBlank()) {
            // 不处理
            return null
        }
        val cacheFile = getCacheFile(url, fileCache)
        // An existing file is returned at once without a download. Otherwise the result arrives
        // only through onSuccess, with md5 left null and priority 10.
        return if (cacheFile.exists()) {
            cacheFile
        } else {
            loadFile(
                url,
                fileCache,
                owner = owner,
                onSuccess = onSuccess,
                onFail = onFail,
            )
            null
        }
    }

    fun loadFile(
        url: String?,
        fileCache: FileCacheType,
        md5: String? = null,
        priority: Int = 10,
        owner: LifecycleOwner? = null,
        onSuccess: ((file: File) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ): Job? {
        // In this and the next early return, onFail runs at once on the caller's thread and no Job
        // is created.
        if (url.isNullOrBlank()) {
            Logger.w(
                TAG, "loadFile fail: url=$url, fileCache=$fileCache, md5=$md5"
            )
            onFail?.invoke()
            return null
        }
        if (owner != null && isLifecycleDestroyed(owner)) {
            Logger.w(
                TAG, "loadFile fail: lifecycle invalid, url=$url, fileCache=$fileCache, md5=$md5"
            )
            onFail?.invoke()
            return null
        }
        // lifecycleScope ties the work to the owner, so the job is cancelled when the owner is
        // destroyed. If that happens during the download, neither callback may run.
        val scope = owner?.lifecycleScope ?: AppScope
        // The returned Job lets callers cancel. Callbacks run on the scope's dispatcher, which for
        // lifecycleScope is the main thread.
        return scope.launch {
            Logger.i(
                TAG, "loadFile start: url=$url, fileCache=$fileCache, md5=$md5"
            )

            val cacheFile = FileDownloader.downloadFileAwait(url, fileCache, md5, priority)
            if (cacheFile != null) {
                Logger.i(
                    TAG, "loadFile success: url=$url, fileCache=$fileCache, md5=$md5"
                )
                onSuccess?.invoke(cacheFile)
            } else {
                Logger.w(
                    TAG, "loadFile fail: url=$url, fileCache=$fileCache, md5=$md5"
                )
                onFail?.invoke()
            }
        }
    }

    fun loadImageDrawable(
        url: String?,
        fileCache: FileCacheType,
        md5: String? = null,
        priority: Int = 10,
        owner: LifecycleOwner? = null,
        onSuccess: ((Drawable) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ): Job? {
        if (url.isNullOrBlank()) {
            Logger.w(
                TAG,
                "loadImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=url is empty"
            )
            onFail?.invoke()
            return null
        }
        // Same gating as loadFile: blank URL or destroyed owner fails at once without launching.
        if (owner != null && isLifecycleDestroyed(owner)) {
            Logger.w(
                TAG,
                "loadImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=lifecycle invalid"
            )
            onFail?.invoke()
            return null
        }
        val scope = owner?.lifecycleScope ?: AppScope
        return scope.launch {
            Logger.i(
                TAG,
                "loadImageDrawable start: url=$url, fileCache=$fileCache, md5=$md5"
            )
            // 先从缓存获取
            val cacheFile = FileDownloader.downloadFileAwait(url, fileCache, md5, priority)
            if (cacheFile == null) {
                Logger.w(
                    TAG,
                    "loadImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=download fail"
                )
                onFail?.invoke()
                // Leaves only this coroutine, so decoding is skipped and onSuccess is not called.
                return@launch
            }
            // Decoding is moved off the scope's dispatcher, so a main-thread scope is not blocked.
            // The callbacks below run back on that dispatcher.
            val drawable = withContext(Dispatchers.Default) {
                fileToDrawable(cacheFile)
            }
            if (drawable != null) {
                Logger.i(
                    TAG,
                    "loadImageDrawable success: url=$url, fileCache=$fileCache, md5=$md5"
                )
                onSuccess?.invoke(drawable)
            } else {
                Logger.w(
                    TAG,
                    "loadImageDrawable fail: url=$url, fileCache=$fileCache, md5=$md5, cause=file not image"
                )
                onFail?.invoke()
            }
        }
    }

    // endregion

    @WorkerThread
    fun fileToDrawable(file: File?): Drawable? {
        // A null or missing file gives null without logging.
        if (file?.exists() == true) {
            return try {
                // createFromPath returns null for data it cannot decode; thrown exceptions are
                // logged below and also become null.
                Drawable.createFromPath(file.absolutePath)
            } catch (e: Exception) {
                Logger.e(TAG, "file to drawable fail", e)
                null
            }
        }
        return null
    }

    fun touchCacheFileFromUrl(url: String, fileCache: FileCacheType): File {
        // The path is computed, and its folder created, even if the file does not exist yet.
        val file = getCacheFile(url, fileCache)
        try {
            // 更新缓存文件的使用时间
            cache.touch(file)
        } catch (e: Exception) {
            // Failures are logged and not rethrown, so callers always get the File back whether or
            // not touch succeeded.
            Logger.e(TAG, "touchCacheFileFromUrl fail, url=$url, fileCache=$fileCache", e)
        }
        return file
    }
}
