/*
 * Downloads files over HTTP through the OkDownload task queue, either one at a time or in batches,
 * and reports each result through main-thread callbacks or suspending functions. startDownload
 * does the core work. It rejects non-HTTP URLs, cancels any task for the same URL and file, and
 * enqueues a new task. When the task ends, it moves to the download executor to check the file
 * with FileVerifier, then reports back on the main thread. The await variants first return a
 * cached file if it still validates; otherwise they wrap startDownload in a cancellable coroutine.
 * initNetwork installs the OkDownload singleton and caps its parallel running count at the same
 * parallelism that batches use as their default chunk size.
 */
package app.download

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.SystemClock
import androidx.core.math.MathUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.logging.Logger
import app.scope2.AppScope
import app.scope2.isHttpUrl
import app.scope2.isOwnerDestroyed
import app.scope2.resumeIfActive
import app.thread.AppExecutors
import app.thread.ThreadDispatchers
import app.thread.runOnExecutor
import app.thread.runOnMainThread
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher
import com.liulishuo.okdownload.core.listener.DownloadListener4
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist
import foundation.getApplication
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import okhttp3.OkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal object FileDownloader {

    private const val TAG = "tag_downloader"

    /**
     * Computed once on first use. For example, 8 cores gives 9.
     */
    private val parallelism by lazy {
        // 适应手机性能设置下载执行器并行度
        Runtime.getRuntime().availableProcessors() + 1
    }

    /**
     * 功能：批量文件下载
     */
    fun batchDownloadFile(
        items: List<DownloadInfo>?,  // 下载信息集合
        fileCache: FileCacheType,       // 文件缓存类型
        priority: Int = 10,    // 任务优先级
        parallelCount: Int = parallelism,   // 最大并行执行的数量
        owner: LifecycleOwner? = null,      // 生命周期拥有者，根据它自动管理资源
        callback: (() -> Unit)? = null      // 完成回调
    ): Job? {

        // 无效情况
        if (items.isNullOrEmpty()) {
            // Invalid input still invokes the callback synchronously on the caller's thread and
            // returns no job.
            Logger.warn(TAG, "batchDownloadFile fail: items=$items, fileCache=$fileCache")
            callback?.invoke()
            return null
        }

        // 生命周期已销毁
        if (owner != null && owner.isOwnerDestroyed) {
            Logger.warn(TAG, "batchDownloadFile fail: lifecycle invalid, items=$items, fileCache=$fileCache")
            callback?.invoke()
            return null
        }

        Logger.info(TAG, "batchDownloadFile start: items=$items, fileCache=$fileCache")

        val startTimeMs = SystemClock.uptimeMillis()

        // With a lifecycle owner, the job is cancelled when the owner is destroyed. The final
        // main-thread callback is then never reached, so the callback does not run at all.
        val scope = owner?.lifecycleScope ?: AppScope
        return scope.launch(Dispatchers.IO) {
            // chunked throws for a non-positive parallelCount. For example, 10 items with
            // parallelCount 4 run as chunks of 4, 4 and 2. Each chunk waits for its slowest
            // download before the next chunk starts.
            items.chunked(parallelCount).forEach { chunk ->
                chunk.map {
                    async {
                        // A failed download comes back as null and the result is discarded, so one
                        // failure neither cancels its siblings in awaitAll nor stops later chunks.
                        downloadFileAwait(
                            url = it.url,
                            fileCache = fileCache,
                            md5 = it.md5,
                            priority = priority,
                        )
                    }
                }.awaitAll()
            }
            // Switches to the main thread so the callback runs there. The measured time covers
            // every chunk.
            withContext(Dispatchers.Main) {
                val useTimeMs = SystemClock.uptimeMillis() - startTimeMs

                Logger.info(TAG, "batchDownloadFile finish: items=$items, fileCache=$fileCache, useTimeMs=$useTimeMs")

                callback?.invoke()
            }
        }
    }

    /**
     * 批量下载文件并等待。此方法在调用时，必须注意文件目录，每一个文件都需要自己手动指定缓存目录
     */
    suspend fun batchDownloadFileAwait(items: List<DownloadFileInfo>?, priority: Int = 10, parallelCount: Int = parallelism) = coroutineScope {
        // 无效情况
        if (items.isNullOrEmpty()) {
            Logger.warn(TAG, "batchDownloadFileAwait fail: items=$items")
            // Empty or null input returns Unit at once, with no downloads.
            return@coroutineScope
        }

        Logger.info(TAG, "batchDownloadFileAwait start: items=$items")

        val startTimeMs = SystemClock.uptimeMillis()
        // The suspend call returns only after every chunk has finished. Each item goes to its own
        // caller-chosen file.
        withContext(Dispatchers.IO) {
            items.chunked(parallelCount).forEach { chunk ->
                chunk.map { item ->
                    async { downloadToFileAwait(item.url, item.file, item.md5, priority) }
                }.awaitAll()
            }
        }

        val useTimeMs = SystemClock.uptimeMillis() - startTimeMs

        Logger.info(TAG, "batchDownloadFileAwait finish: items=$items, useTimeMs=$useTimeMs")
    }

    /**
     * 批量下载文件并等待。此方法将按照缓存目录下载
     */
    suspend fun batchDownloadFileAwait(items: List<DownloadInfo>?, fileCache: FileCacheType, priority: Int = 10, parallelCount: Int = parallelism) = coroutineScope {
        // 无效情况
        if (items.isNullOrEmpty()) {
            Logger.warn(TAG, "batchDownloadFileAwait fail: items=$items, fileCache=$fileCache")
            return@coroutineScope
        }

        Logger.info(TAG, "batchDownloadFileAwait start: items=$items, fileCache=$fileCache")

        val startTimeMs = SystemClock.uptimeMillis()
        withContext(Dispatchers.IO) {
            // Same chunking as above, but each item's file is resolved from the URL and the cache
            // type.
            items.chunked(parallelCount).forEach { chunk ->
                chunk.map { item ->
                    async { downloadFileAwait(item.url, fileCache, item.md5, priority) }
                }.awaitAll()
            }
        }

        val useTimeMs = SystemClock.uptimeMillis() - startTimeMs

        Logger.info(TAG, "batchDownloadFileAwait finish: items=$items, fileCache=$fileCache, useTimeMs=$useTimeMs")
    }

    /**
     * Builds a throwaway task for the same URL and file and passes it to DownloadTask.cancel, so a
     * matching task already queued or running is stopped before a new one is enqueued.
     */
    private fun enqueueDownload(url: String, file: File) {
        DownloadTask.cancel(arrayOf(DownloadTask.Builder(url, file).build()))
    }

    private fun createRequest(url: String, file: File, priority: Int = 10): DownloadTask.Builder {
        return DownloadTask.Builder(url, file).apply {
            // Asks the server and any intermediaries not to answer from a cached copy.
            addHeader("Cache-Control", "no-cache")
            // Lets OkDownload finish at once a task whose file it considers already complete.
            // taskEnd still runs the FileVerifier check.
            setPassIfAlreadyCompleted(true)
            setPriority(priority)
            // One connection per task means a single block, which is why the per-block listener
            // methods do nothing.
            setConnectionCount(1)
        }
    }

    /**
     * 功能：下载指定地址的图片文件，并转成 Bitmap 返回
     */
    suspend fun downloadBitmapAwait(url: String, fileCache: FileCacheType, md5: String? = null, priority: Int = 10): Bitmap? {
        // The result is null when the download fails, when the file is missing, or when decoding
        // throws. decodeFile can also return null on its own for data it cannot decode.
        return downloadFileAwait(url, fileCache, md5, priority)?.let {
            if (it.exists()) {
                try {
                    BitmapFactory.decodeFile(it.path, BitmapFactory.Options())
                } catch (e: Exception) {
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * 功能：下载指定地址的文件
     */
    fun downloadFile(
        url: String,            // 文件下载地址
        fileCache: FileCacheType,  // 文件缓存类型，方便管理缓存文件
        md5: String? = null,    // 下载完成的文件md5，用于校验完整性
        priority: Int = 10,    // 优先级
        onSuccess: ((File) -> Unit)? = null,    // 下载成功
        onFail: (() -> Unit)? = null,   // 下载失败
    ): DownloadTask? {
        // The target path is derived from the URL and the cache type by FileCacheManager.
        val file = FileCacheManager.getCacheFile(url, fileCache)
        return startDownload(url, file, md5, priority, onSuccess, onFail)
    }

    /**
     * 功能：下载指定地址的文件
     */
    fun startDownload(
        url: String,
        file: File,
        md5: String? = null,
        priority: Int = 10,
        onSuccess: ((File) -> Unit)? = null,
        onFail: (() -> Unit)? = null,
        onProgress: ((currentOffset: Long, totalLength: Long, progress: Float) -> Unit)? = null,
    ): DownloadTask? {
        // A non-HTTP URL fails synchronously on the caller's thread: onFail runs and no task is
        // created.
        if (!url.isHttpUrl()) {
            Logger.warn(TAG, "downloadFile fail: url=$url, file=$file, md5=$md5, cause=url invalid")
            onFail?.invoke()
            return null
        }

        // Must run before the new task is enqueued, or the cancel could hit the new task for the
        // same target.
        enqueueDownload(url, file)

        val task = createRequest(url, file, priority).build()
        Logger.info(TAG, "downloadFile start: url=$url, file=$file, md5=$md5")
        // Listener methods are called on OkDownload's threads, so every user callback is posted to
        // the main thread.
        task.enqueue(object : DownloadListener4() {

            // Holds the total length reported by infoReady. It stays 0 until then, so early
            // progress reports 0.
            private val downloadedBytes = AtomicLong(0) // 文件总长度

            override fun blockEnd(task: DownloadTask?, blockIndex: Int, e: BlockInfo?) {}

            override fun progress(task: DownloadTask?, currentOffset: Long) {
                runOnMainThread {
                    val totalLength = downloadedBytes.get()
                    // For example, offset 512 with total 2048 gives 0.25.
                    val progress = calculateProgress(currentOffset, totalLength)
                    onProgress?.invoke(currentOffset, totalLength, progress)
                }
            }

            override fun taskStart(task: DownloadTask) {}

            override fun progressBlock(task: DownloadTask?, blockIndex: Int, contentLength: Long) {}

            override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, List<String>>) {}

            override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: Map<String, List<String>>) {}

            override fun infoReady(task: DownloadTask?, info: BreakpointInfo, fromProgress: Boolean, model: Listener4Assist.Listener4Model) {
                this.downloadedBytes.set(info.totalLength)
            }

            override fun taskEnd(task: DownloadTask?, cause: EndCause?, e: Exception?, model: Listener4Assist.Listener4Model?) {
                // Validation does file I/O, so it runs on the download executor. The first lambda
                // handles a rejected submission and reports failure.
                runOnExecutor(AppExecutors.downloadExecutor, {
                    runOnMainThread {
                        Logger.error(TAG, "downloadFile fail: url=$url, file=$file, md5=$md5, cause=rejected", e)
                        onFail?.invoke()
                    }
                }, {
                    // Only a COMPLETED end is validated. Every other cause, including
                    // cancellation, takes the branch that deletes the file.
                    if (cause == EndCause.COMPLETED) {
                        // 校验文件有效性
                        val result = FileVerifier.validateFile(file, md5)
                        // A non-null result from FileVerifier is the file passed to onSuccess. A
                        // null result counts as a failure.
                        if (result != null) {
                            runOnMainThread {
                                Logger.info(TAG, "downloadFile success: url=$url, file=$file, md5=$md5")
                                onSuccess?.invoke(result)
                            }
                        } else {
                            // 下载失败
                            runOnMainThread {
                                Logger.warn(TAG, "downloadFile fail: url=$url, file=$file, md5=$md5, cause=file invalid")
                                onFail?.invoke()
                            }
                        }
                    } else {
                        // 删除下载失败的文件
                        FileVerifier.deleteFile(file)
                        // The file is deleted before this post, so onFail runs after the partial
                        // file is gone.
                        runOnMainThread {
                            Logger.error(TAG, "downloadFile fail: url=$url, file=$file, md5=$md5, cause=$cause", e)
                            onFail?.invoke()
                        }
                    }
                })
            }
        })
        // Returned so callers can cancel it. downloadToFileAwait relies on this for coroutine
        // cancellation.
        return task
    }

    /**
     * 下载指定地址的文件并等待。此方法将按照缓存目录下载
     */
    suspend fun downloadFileAwait(url: String, fileCache: FileCacheType, md5: String? = null, priority: Int = 10): File? {
        return downloadToFileAwait(url, FileCacheManager.touchCacheFileFromUrl(url, fileCache), md5, priority)
    }

    /**
     * 下载指定地址的文件并等待。此方法必须注意文件目录，每一个文件都需要自己手动指定缓存目录
     */
    suspend fun downloadToFileAwait(url: String, file: File, md5: String? = null, priority: Int = 10): File? {
        // 判断缓存是否仍然有效
        withContext(ThreadDispatchers.downloadDispatcher) {
            // Checks the existing file off the main thread. A non-null result means it is reused
            // without any network request.
            FileVerifier.validateFile(file, md5)
        }?.let {
            Logger.info(TAG, "downloadFileAwait: return cache file, url=$url, file=$file, md5=$md5")
            return it
        }

        // Success resumes with the file and failure resumes with null, so a failed download gives
        // null rather than an exception.
        return suspendCancellableCoroutine<File?> {
            val task = startDownload(url, file, md5, priority, onSuccess = { file ->
                it.resumeIfActive(file)
            }, onFail = { ->
                it.resumeIfActive(null)
            })
            if (task == null) {
                // A null task means startDownload rejected the URL and has already called onFail.
                // This resume reports the same null outcome.
                it.resumeIfActive(null)
            } else {
                it.invokeOnCancellation {
                    // Cancelling the coroutine cancels the OkDownload task. Its taskEnd then takes
                    // the non-COMPLETED path and deletes the file.
                    task.cancel()
                }
            }
        }
    }

    /**
     * 功能：初始化网络框架
     */
    internal fun initNetwork() {
        // 初始化 HTTP 客户端构造器并设置超时时间
        val httpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(0, TimeUnit.SECONDS)

        // 初始化下载框架
        OkDownload.setSingletonInstance(OkDownload.Builder(getApplication())
            .connectionFactory(DownloadOkHttp3Connection.Factory().apply { setBuilder(httpClientBuilder) })
            .build())

        // 按并行度配置下载框架
        DownloadDispatcher.setMaxParallelRunningCount(parallelism)
    }

    fun calculateProgress(currentOffset: Long, totalLength: Long): Float {
        // A zero total means infoReady has not yet reported a length. Returning 0 here avoids
        // dividing by zero.
        return if (currentOffset == 0L || totalLength == 0L) {
            0F
        } else {
            // Clamps into 0 to 1. For example, offset 3000 with total 2000 would be 1.5 and
            // becomes 1.
            MathUtils.clamp(currentOffset.toFloat() / totalLength, 0F, 1F)
        }
    }
}
