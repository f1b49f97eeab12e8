/*
 * Loads an image by URL as a local File, a Drawable or a Bitmap, backed by one file per URL in an
 * app-private cache directory. Each load first resolves the cache file and touches it in a
 * size-limited file cache, then either returns that file or suspends while Glide downloads the
 * image. After the download, Glide's file is copied into the cache file on the IO dispatcher. The
 * outcome reaches the main thread through runOnMainThread and resumes a cancellable coroutine
 * running in the owner's lifecycleScope on Dispatchers.Main. Results from that coroutine arrive on
 * the main thread, but input rejections call onFail at once on the caller's thread.
 */
package app.filecache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.EncryptUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import cache.file.FileLimiter
import cache.file.MaxSizeLimiter
import foundation.fapp
import app.logging.Logger
import java.io.File
import java.util.concurrent.Future
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Holds state shared by all calls in the process: the lazily built fileCache limiter and a Handler
 * bound to the main looper.
 */
object ImageCacheManager {
    /**
     * The Logger calls inside loadImageBitmap's callbacks do not pass this tag.
     */
    const val TAG = "tag_image_cache"

    /**
     * A cache hit needs the file to exist with a non-zero length, so an empty file left in place
     * counts as a miss and is downloaded again.
     */
    fun loadImageFile(
        url: String?,
        imageCache: CacheDir,
        owner: LifecycleOwner? = null,
        onSuccess: ((File) -> Unit)? = null,
        onFail: (() -> Unit)? = null,

        ) {
        // 校验入参
        if (url.isNullOrBlank()) {
            Logger.warn(TAG, "loadImageFile fail: url=$url, imageCache=$imageCache")
            // This rejection and the lifecycle one below call onFail synchronously on the caller's
            // thread, before any coroutine starts.
            onFail?.invoke()
            return
        }
        // 校验 owner 生命周期
        if (owner != null && isLifecycleDestroyed(owner)) {
            Logger.warn(TAG, "loadImageFile fail: lifecycle invalid, url=$url, imageCache=$imageCache")
            onFail?.invoke()
            return
        }
        // 使用 Main 协程：下载/缓存判断可以切线程，但回调必须在主线程执行
        val lifecycleOwner = owner ?: getProcessLifecycleOwner()
        // With an owner, its lifecycleScope is cancelled when the owner is destroyed, which drops
        // a pending load without calling either callback. Without an owner, the process-wide scope
        // is used, so the load is not tied to any screen.
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            Logger.info(TAG, "loadImageFile start: url=$url, imageCache=$imageCache")
            // 1) 优先读缓存
            val cacheFile = touchCacheFileFromUrl(url, imageCache)
            if (cacheFile.exists() && cacheFile.length() > 0L) { // 存在缓存文件
                // 命中缓存：直接返回 File
                Logger.info(TAG, "loadImageFile fileExists: return cache file, url=$url, imageCache=$imageCache")
                onSuccess?.invoke(cacheFile)
                return@launch
            }
            // 2) 未命中缓存：下载
            val networkFile = downloadImageSuspend(url, imageCache)
            if (networkFile != null) {
                // 下载成功：返回 File
                Logger.info(TAG, "loadImageFile success: return network file, url=$url, imageCache=$imageCache, fileSize=${networkFile.length()}")
                onSuccess?.invoke(networkFile)
            } else {
                // 下载失败
                Logger.warn(TAG, "loadImageFile fail: download fail, url=$url, imageCache=$imageCache")
                onFail?.invoke()
            }
        }
    }

    /**
     * 加载图片（返回 Drawable）：
     * - 内部会走缓存逻辑
     * - 成功后直接返回 Drawable（不用外部自己 decode）
     * - 回调一律在主线程
     */
    fun loadImageDrawable(
        url: String?,
        imageCache: CacheDir,
        owner: LifecycleOwner? = null,
        onSuccess: ((Drawable) -> Unit)? = null,
        onFail: (() -> Unit)? = null

        ) {
        // 校验入参
        if (url.isNullOrBlank()) {
            Logger.warn(TAG, "loadImageDrawable fail: url=$url, imageCache=$imageCache")
            onFail?.invoke()
            return
        }
        // 校验 owner 生命周期
        if (owner != null && isLifecycleDestroyed(owner)) {
            Logger.warn(TAG, "loadImageDrawable fail: lifecycle invalid, url=$url, imageCache=$imageCache")
            onFail?.invoke()
            return
        }
        // 使用 Main 协程：下载/缓存判断可以切线程，但回调必须在主线程执行
        val lifecycleOwner = owner ?: getProcessLifecycleOwner()
        lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            Logger.info(TAG, "loadImageDrawable start: url=$url, imageCache=$imageCache")
            // 1) 优先读缓存
            val cacheFile = touchCacheFileFromUrl(url, imageCache)
            // Unlike loadImageFile, a hit here is any cache file that Drawable.createFromPath can
            // decode. An empty or undecodable file yields null and falls through to a new
            // download.
            val drawableFromCache = withContext(Dispatchers.IO) {
                createDrawableFromFile(cacheFile)
            }
            if (drawableFromCache != null) {
                // 命中缓存：直接返回 Drawable
                Logger.info(TAG, "loadImageDrawable success: return cache file, url=$url, imageCache=$imageCache")
                onSuccess?.invoke(drawableFromCache)
                return@launch
            }
            // 2) 未命中缓存：下载
            val networkFile = downloadImageSuspend(url, imageCache)
            // A null networkFile also gives null here, so a download failure and a decode failure
            // both end in onFail.
            val drawableFromNetwork = withContext(Dispatchers.IO) {
                createDrawableFromFile(networkFile)
            }

            // 3) 输出结果
            if (drawableFromNetwork != null) {
                Logger.info(TAG, "loadImageDrawable success: return network file, url=$url, imageCache=$imageCache")
                onSuccess?.invoke(drawableFromNetwork)
            } else {
                Logger.warn(TAG, "loadImageDrawable fail: download fail, url=$url, imageCache=$imageCache")
                onFail?.invoke()
            }
        }
    }

    /**
     * 加载图片（返回 Bitmap）：
     * - 内部会走缓存逻辑（loadImageFile）
     * - 成功后将缓存文件解码为 Bitmap 并返回（onSuccess 回调一律在主线程执行）
     */
    fun loadImageBitmap(
        url: String?,
        imageCache: CacheDir,
        owner: LifecycleOwner? = null,
        onSuccess: ((Bitmap) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ) {
        Logger.info(TAG, "loadImageBitmap start: url=$url, imageCache=$imageCache")
        // Reuses loadImageFile's cache and download path. The decode below therefore runs inside
        // its onSuccess, on the main thread inside that coroutine.
        loadImageFile(url, imageCache, owner, { pathFile ->
            Logger.debug("loadImageBitmap download file success, url=$url, imageCache=$imageCache")
            // 将缓存文件解码为 Bitmap
            val bitmap = try {
                // decodeFile returns null for data it cannot decode, which reaches onFail the same
                // way a thrown exception does.
                BitmapFactory.decodeFile(pathFile.path, BitmapFactory.Options())
            } catch (e: Exception) {
                Logger.error("loadImageBitmap parse bitmap fail, url=$url, imageCache=$imageCache", e)
                null
            }
            // 回调一律在主线程
            if (bitmap != null) {
                onSuccess?.invoke(bitmap)
            } else {
                Logger.warn("loadImageBitmap parse bitmap fail, url=$url, imageCache=$imageCache")
                onFail?.invoke()
            }
        }, {
            // 缓存文件不存在/下载失败等
            Logger.warn("loadImageBitmap download file: url=$url, imageCache=$imageCache")
            onFail?.invoke()
        })
    }

    // 校验 LifecycleOwner 的生命周期是否已销毁
    private fun isLifecycleDestroyed(owner: LifecycleOwner): Boolean {
        // 使用 lifecycle.currentState 判断是否已销毁
        return owner.lifecycle.currentState == Lifecycle.State.DESTROYED
    }

    // 获取 ProcessLifecycleOwner
    private fun getProcessLifecycleOwner(): LifecycleOwner {
        return ProcessLifecycleOwner.get()
    }

    // 获取 app context
    private fun getAppContext(): Context {
        return fapp.applicationContext
    }

    /**
     * 使用 Glide 下载图片并写入缓存目录。
     * 返回的 Future 可在不再需要该图片时通过 future.cancel(true) 取消下载。
     */
    private fun downloadImageToCache(
        url: String,
        imageCache: CacheDir,
        onSuccess: ((File) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ): Future<File> = Glide.with(getAppContext()).downloadOnly()
        .priority(Priority.HIGH)
        .load(url) // 来自网页的链接
        .listener(object : RequestListener<File> {
            // Forwards the failure through runOnMainThread. In downloadImageSuspend this resumes
            // the continuation with null.
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean,
            ): Boolean {
                Logger.error(
                    TAG,
                    "downloadImageToCache fail: download file fail, url=$url, imageCache=$imageCache",
                    e
                )
                runOnMainThread {
                    onFail?.invoke()
                }
                // 返回 true 阻止 glide 的 target 继续执行
                return true
            }

            // resource is the file Glide downloaded. It becomes the temporary source for
            // saveImageFileInBackground, so the copy and the deletion of that source happen on the
            // IO dispatcher after this method returns.
            override fun onResourceReady(
                resource: File,
                model: Any,
                target: Target<File>?,
                dataSource: DataSource,
                isFirstResource: Boolean,
            ): Boolean {
                Logger.info(
                    TAG,
                    "downloadImageToCache success: download file success, url=$url, imageCache=$imageCache"
                )
                // 将下载的文件存入缓存目录
                saveImageFileInBackground(
                    url,
                    imageCache,
                    resource,
                    onSuccess = { validFile ->
                        runOnMainThread { onSuccess?.invoke(validFile) }
                    },
                    onFail = {
                        runOnMainThread { onFail?.invoke() }
                    }
                )
                // 返回 true：事件已处理，不再通知 Glide 的 target
                return true
            }

        })
        .submit() // 发起下载

    /**
     * 挂起等待图片下载并写入缓存，失败时返回 null
     */
    private suspend fun downloadImageSuspend(
        url: String, imageCache: CacheDir,
    ): File? = suspendCancellableCoroutine { continuation ->
        val future = downloadImageToCache(
            url,
            imageCache,
            onSuccess = { file ->
                if (continuation.isActive) continuation.resume(file)
            },
            onFail = {
                if (continuation.isActive) continuation.resume(null)
            },
        )

        // 当协程被取消时，尝试取消 Glide 的下载任务
        continuation.invokeOnCancellation {
            // The isActive guards above drop a result that arrives after the coroutine is
            // cancelled or already resumed. Here an unfinished Glide request is also asked to
            // stop, interrupting its thread if needed.
            if (!future.isDone) {
                future.cancel(true)
            }
        }
    }

    /** 写入缓存文件 */
    private fun saveToCache(tmp: File, file: File, url: String, imageCache: CacheDir, onSuccess: ((File) -> Unit)?, onFail: (() -> Unit)?) {
        // Set only when the copy or onSuccess throws. The finally block then removes the possibly
        // partial destination so a later lookup cannot treat it as a hit.
        var deleteCacheFile = false
        try {
            // overwrite = true replaces any file already stored for the same URL. copyTo also
            // creates missing parent directories before writing.
            tmp.copyTo(file, overwrite = true)
            Logger.info(TAG, "saveImageFileToCache success, url=$url, imageCache=$imageCache")
            // Because onSuccess is inside the try, an exception it throws is handled as a failure:
            // onFail runs and the copied file is deleted.
            onSuccess?.invoke(file)
        } catch (e: Exception) {
            deleteCacheFile = true
            Logger.error(TAG, "saveImageFileToCache fail, url=$url, imageCache=$imageCache", e)
            onFail?.invoke()
        } finally {
            // The source is deleted on both paths. runCatching stops a delete error from escaping
            // the finally block and replacing the outcome.
            runCatching { tmp.delete() }
            if (deleteCacheFile) {
                runCatching { file.delete() }
            }
        }
    }

    /** 在 IO 线程将下载的文件拷贝到缓存目录并删除原文件，结果通过 onSuccess、onFail 回调 */
    private fun saveImageFileInBackground(
        url: String,
        imageCache: CacheDir,
        tmpImageFile: File,
        onSuccess: ((File) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
    ) {
        // The target path, and so the cache directory, is resolved on Glide's callback thread
        // before dispatching. The copy is dispatched as a plain block with an empty context,
        // outside any coroutine, so cancelling the caller's coroutine does not stop it.
        val file = getCacheFile(url, imageCache)
        // io 流相关的不适合在 Default
        Dispatchers.IO.dispatch(EmptyCoroutineContext) {
            // =========== 执行实际的物理文件写入代码 ===========
            saveToCache(tmpImageFile, file, url, imageCache, onSuccess, onFail)
            // =========== 结束物理文件写入 ===========
        }
    }

    /**
     * Both calls wrap this in withContext(Dispatchers.IO), keeping the decode off the main thread.
     */
    @WorkerThread
    private fun createDrawableFromFile(file: File?): Drawable? {
        // A null or missing file returns null, so callers treat it as a miss or a failure without
        // extra checks.
        if (file == null || !file.exists()) return null
        return try {
            Drawable.createFromPath(file.absolutePath) // 会触发解码
        } catch (e: Exception) {
            Logger.error(TAG, "file to drawable fail", e)
            null
        }
    }

    /**
     * 获取 url 对应的缓存文件，并在文件缓存中对其执行 touch
     * */
    private fun touchCacheFileFromUrl(url: String, imageCache: CacheDir): File {
        val file = getCacheFile(url, imageCache)
        try {
            // The first call here builds fileCache. The file is passed to touch whether or not it
            // exists yet.
            fileCache.touch(file)
        } catch (e: Exception) {
            Logger.error(TAG, "touchCacheFileFromUrl fail, url=$url, imageCache=$imageCache", e)
        }
        return file
    }

    /** 通过url删除指定的下载文件 */
    fun deleteCacheByUrl(url: String?, imageCache: CacheDir) {
        if (url.isNullOrBlank()) {
            Logger.info(TAG, "deleteCacheByUrl cancel: url=$url, imageCache=$imageCache")
            return
        }
        // Uses the same naming as the loads, so only the file for this exact URL string is
        // removed. A URL that differs only in its query maps to another file and stays.
        val cacheFile = getCacheFile(url, imageCache)
        if (cacheFile.exists()) {
            cacheFile.delete()
            Logger.info(TAG, "deleteCacheByUrl success: url=$url, imageCache=$imageCache, cacheFile=${cacheFile.absolutePath}")
            return
        }
        Logger.info(TAG, "deleteCacheByUrl cache: cacheFile not exists, url=$url, imageCache=$imageCache")
    }

    private val fileCache: FileLimiter by lazy {
        // Built once on first access, so the limit is fixed by the storage state at that moment,
        // while getCacheDir re-checks storage on every call.
        MaxSizeLimiter(if (isExternalStorageMounted()) LARGE_CACHE_SIZE else SMALL_CACHE_SIZE)
    }

    private fun getFileExtension(url: String?): String {
        return when {
            url.isNullOrBlank() -> ""
            else -> {
                val path = url.substringBefore('?').substringBefore('#').substringAfter("://").substringAfter('/', "").substringAfterLast('/')
                val suffixIndex = path.lastIndexOf(".")
                // Takes the text after the last dot, so "b.tar.gz" gives "gz". A segment with no
                // dot gives "", and the cache name then ends in a bare dot, as "<md5>.".
                if (suffixIndex != -1) {
                    return path.substring(suffixIndex + 1, path.length)
                }
                ""
            }
        }
    }

    private fun getCacheFile(url: String, imageCache: CacheDir): File {
        val dir = getCacheDir(imageCache.path)
        // The MD5 hex string of the full URL, query and fragment included, is the key. Equal URL
        // strings therefore always map to the same file, and the load and delete paths agree.
        val name = EncryptUtils.encryptMD5ToString(url)
        val file = File(dir, "$name.${getFileExtension(url)}")
        // The extension is taken from the url's last path segment. If the resulting path
        // resolves outside dir, the name is used without an extension.
        return if (isInsideDir(file, dir)) file else File(dir, name)
    }

    private fun isInsideDir(file: File, dir: File): Boolean = runCatching {
        // Canonical paths resolve ".." segments and links before comparing. The added separator
        // stops a sibling such as "cache2" from matching "cache". Any IO error counts as outside.
        file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
    }.getOrDefault(false)

    private fun getCacheDir(cacheDir: String): File {
        val cacheDir =
            if (isExternalStorageMounted()) File(getAppContext().getExternalFilesDir(null), cacheDir)
            else File(getAppContext().filesDir, cacheDir)
        // mkdir creates only the last path level, and its result is ignored here.
        if (!cacheDir.exists()) {
            cacheDir.mkdir()
        }
        return cacheDir
    }

    /** 判断外部存储是否可用 */
    private fun isExternalStorageMounted(): Boolean {
        // getExternalFilesDir returns null when shared storage is unavailable, which counts as not
        // mounted. The state is then queried for that specific directory.
        val cacheDir = getAppContext().getExternalFilesDir(null) ?: return false
        return Environment.getExternalStorageState(cacheDir) == Environment.MEDIA_MOUNTED
    }

    /**
     * The two limits given to MaxSizeLimiter. The large one, twice the small one, applies when
     * external storage is mounted at fileCache's first use.
     */
    const val LARGE_CACHE_SIZE = 2147483648L
    const val SMALL_CACHE_SIZE = 1073741824L

    /**
     * 在任意线程安全派发 Runnable 到主线程：
     * 1. 如果调用时就在主线程，直接执行；
     * 2. 否则 post 到主线程消息队列，保证异步回调也能触发。
     * */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * On the main thread the runnable runs inline. From any other thread, such as the IO
     * dispatcher after the copy, it is posted to mainHandler and runs on a later pass of the main
     * looper.
     */
    private fun runOnMainThread(runnable: Runnable) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            runnable.run()
        } else {
            mainHandler.post(runnable)
        }
    }
}
