/*
 * Collects analytics events in memory, uploads them to the statistics API in batches, and keeps
 * failed batches in a JSON retry file in the app cache directory. addEvent queues items on a
 * single-thread executor. tryUploadEvents drains the queue once it holds ten items or a caller
 * asks for an immediate upload, and uploadEvents sends the drained list in chunks of ten on an IO
 * coroutine. Chunks that fail, or the whole list when offline, are merged into the retry file by
 * saveEventsToCache under cacheLock. Once registerLifecycleObserver has been called, backgrounding
 * the process flushes the queue and reads the retry file back, clears it and re-sends its items
 * with higher retry counts.
 */
package com.aldavia.boba.log.statistics

import android.annotation.SuppressLint
import android.os.SystemClock
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.log2.StatisticsApi
import app.scope2.AppScope
import app.thread.runOnExecutor
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.aldavia.boba.log.core.Repo
import com.aldavia.boba.log.gson.DataTypeAdapter
import com.aldavia.boba.log.gson.MapDeserializerDoubleAsIntFix
import app.tracking2.FeedEvent
import foundation.application
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.lang.reflect.Type
import java.util.LinkedList
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.math.abs

@SuppressLint("MissingPermission")
object StatisticsCenter : LifecycleEventObserver {

    const val TAG = "tag_statistics"
    const val MAX_IMMEDIATE_COUNT = 10 // 攒够10个立即上传
    const val MAX_UPLOAD_COUNT = 2000 // 重试缓存最多保存多少条
    const val MAX_RETRY_COUNT = 3 // 最多重试3次
    const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L // 1天内的有效

    /**
     * Only tasks on executor touch this queue: addEvent, the ON_STOP flush and the tryUploadEvents
     * calls they make. Its single worker orders that access without a lock.
     */
    private val eventQueue: LinkedList<StatisticsItem> = LinkedList()
    /**
     * Guards the retry file. JVM monitors are reentrant, so saveEventsToCache can call
     * loadCachedEvents while already holding it.
     */
    private val cacheLock = Any()

    private val executor0: Executor by lazy {
        // One core thread, one max thread and an unbounded queue, so tasks run one at a time in
        // the order they were submitted.
        ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES, LinkedBlockingQueue()) {
            createThread(it)
        }
    }

    val executor: Executor
        get() = executor0

    private fun createThread(runnable: Runnable): Thread {
        val thread = Thread(runnable, "[event-thread]")
        thread.isDaemon = false
        return thread
    }

    /**
     * Built on first use. DataTypeAdapter is registered for the parameterized Map<String, Any?>
     * type and MapDeserializerDoubleAsIntFix for raw Map, so map-typed values go through them
     * instead of Gson's default map handling.
     */
    private val gson: Gson by lazy {
        GsonBuilder().registerTypeAdapter(
            object :
                TypeToken<Map<String, Any?>>() {}.type,
            DataTypeAdapter()
        )
            .registerTypeAdapter(Map::class.java, MapDeserializerDoubleAsIntFix()).create()
    }

    private val statisticsItemListType: Type by lazy {
        object : TypeToken<List<StatisticsItem>>() {}.type
    }

    /**
     * A null viewEventId stays in the map as a null value. uploadImmediately is left false, so the
     * click follows the normal batching rules.
     */
    fun trackClickFeeds(
        viewEventId: String? = null,
        cate: String,
        targetId: String,
        action: String,
        pageName: String,
        channelType: String = "",
        authorUserId: String
    ) {
        val params = mapOf(
            "view_event_id" to viewEventId,
            "cate" to cate,
            "target_id" to targetId,
            "action" to action,
            "page_name" to pageName,
            "channel_type" to channelType,
            "author_user_id" to authorUserId,
        )
        addEvent(FeedEvent.ClickFeeds.eventName, params)
    }

    fun addEvent(
        eventName: String, eventParams: Map<String, Any?> = emptyMap(), uploadImmediately: Boolean = false
    ): String {
        // The id is generated on the caller's thread and returned before the item is queued, so
        // callers can refer to the event at once.
        val viewId = StatisticsItem.randomId()
        runOnExecutor(executor) {
            val item = StatisticsItem(
                event_name = eventName,
                event_params = eventParams,
                event_id = viewId
            )
            eventQueue.addLast(item)
            Log.v(
                TAG,
                "addEvent eventName=$eventName, eventParams=$eventParams, size=${eventQueue.size}"
            )
            // With uploadImmediately true, every queued event is flushed, not just this one.
            tryUploadEvents(uploadImmediately)
        }
        return viewId
    }

    private fun uploadEvents(cacheEvents: List<StatisticsItem>) {
        if (cacheEvents.isEmpty()) {
            return
        }

        Log.d(TAG, "doUploadEvents size=${cacheEvents.size}")

        AppScope.launch(Dispatchers.IO) {
            // 网络不通，写入重试缓存，供下次上传用
            if (!NetworkUtils.isConnected()) {
                // When offline, the whole list is cached as is, so its retry counts are not
                // raised.
                runOnExecutor {
                    saveEventsToCache(cacheEvents)
                }
                return@launch
            }

            // For example, 25 events go out as 10, 10 and 5. Each chunk succeeds or is cached on
            // its own, so only the chunks that failed are retried.
            for (events in cacheEvents.chunked(10)) {
                // A thrown exception is treated the same as an unsuccessful response.
                val repo: Repo<Any>? = try {
                    StatisticsApi.api.reportEvent(StatisticsBody("app", events))
                } catch (e: Throwable) {
                    null
                }
                if (repo != null && repo.isSuccessful) {
                    Log.d(TAG, "doUploadEvents success")
                } else {
                    Log.w(TAG, "doUploadEvents fail: $repo")
                    runOnExecutor {
                        saveEventsToCache(events)
                    }
                }
            }
        }
    }

    /**
     * Creates an empty file when it is missing, so the reads and writes below never hit a missing
     * file.
     */
    fun getRetryCacheFile(): File {
        val cacheFile = File(application.cacheDir, "statistics_retry_cache")
        if (!cacheFile.exists()) {
            cacheFile.createNewFile()
        }
        return cacheFile
    }

    // 读取重试缓存并清空缓存文件
    @WorkerThread
    private fun loadCachedEvents(): List<StatisticsItem> {
        val outputList = mutableListOf<StatisticsItem>()
        synchronized(cacheLock) {
            val startTime = SystemClock.uptimeMillis()
            try {
                val json = getRetryCacheFile().readText()
                // Anything not shaped like a JSON array is wiped. A valid array is also cleared
                // before parsing, so content that fails to parse is dropped instead of being
                // retried on every load.
                if (!json.isBlank() && json.startsWith("[") && json.endsWith("]")) {
                    getRetryCacheFile().writeText("")
                    try {
                        gson.fromJson<List<StatisticsItem>>(json, statisticsItemListType)?.let {
                            if (it.isNotEmpty()) {
                                outputList.addAll(it)
                            }
                        }
                    } catch (t: Throwable) {
                        Log.w(TAG, "getStatisticsItemsFromCache fail", t)
                    }
                } else {
                    getRetryCacheFile().writeText("")
                }
            } catch (t: Throwable) {
                Log.w(TAG, "getStatisticsItemsFromCache fail", t)
                // The file is cleared even after a read failure, and any error from the clear
                // itself is ignored.
                runCatching {
                    getRetryCacheFile().writeText("")
                }
            }
            Log.d(
                TAG,
                "getStatisticsItemsFromCache size: ${outputList.size}, usedTime=${SystemClock.uptimeMillis() - startTime}"
            )
        }
        return outputList
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_STOP -> { // 切到后台尝试上传缓存
                // Only when online. Otherwise queued events keep waiting and the retry file is
                // left for a later ON_STOP.
                if (NetworkUtils.isConnected()) {
                    runOnExecutor(executor) {
                        tryUploadEvents(true)
                    }
                    // The cache upload runs outside executor, but loadCachedEvents takes
                    // cacheLock, so it cannot interleave with a saveEventsToCache call.
                    runOnExecutor {
                        uploadCachedEvents()
                    }
                }
            }

            else -> {}
        }
    }

    @WorkerThread
    private fun saveEventsToCache(events: List<StatisticsItem>) {
        synchronized(cacheLock) {
            val startTime = SystemClock.uptimeMillis()
            var totalItemCount = 0
            try {
                // 加上之前缓存的
                val totalEvents = mutableListOf<StatisticsItem>()
                // loadCachedEvents also clears the file, so the write below replaces the file's
                // contents instead of appending to them.
                totalEvents.addAll(loadCachedEvents())
                totalEvents.addAll(events)
                // 超过重试次数或超1天的过滤掉，按时间倒序
                val currentTime = System.currentTimeMillis()
                val newEvents = totalEvents.filter {
                    // Example: uploadCachedEvents raises an item's retryCount from 2 to 3; if that
                    // upload fails, the item is dropped here because 3 < 3 is false. abs() also
                    // drops timestamps more than a day in the future.
                    it.retryCount < MAX_RETRY_COUNT && abs(currentTime - it.event_time) <= ONE_DAY_MILLIS
                }.sortedByDescending {
                    it.event_time
                }
                // Because the list is sorted newest first, this cap keeps the 2000 most recent
                // events.
                val events = if (newEvents.size <= MAX_UPLOAD_COUNT) newEvents else newEvents.subList(0, MAX_UPLOAD_COUNT)
                totalItemCount = events.size
                // An empty string from toJson leaves an empty file, which loadCachedEvents reads
                // as no cached events.
                getRetryCacheFile().writeText(toJson(events))
            } catch (t: Throwable) {
                Log.w(TAG, "saveStatisticsItemsToCache fail", t)
            }
            Log.d(
                TAG,
                "saveStatisticsItemsToCache: usedTime=${SystemClock.uptimeMillis() - startTime}, totalItemCount=$totalItemCount"
            )
        }
    }

    /**
     * Returns an empty string for null or when serialization throws, and logs the failure.
     */
    private fun toJson(src: Any?): String {
        if (src == null) return ""
        return runCatching {
            gson.toJson(src)
        }.onFailure {
            Log.w(TAG, "toJson fail", it)
        }.getOrDefault("")
    }

    @WorkerThread
    private fun uploadCachedEvents() {
        // The file is already cleared at this point. These items survive only if a failed upload
        // writes them back through saveEventsToCache.
        loadCachedEvents().let {
            if (it.isNotEmpty()) {
                Log.d(TAG, "tryUploadCacheEvents size=${it.size}")
                // 增加尝试次数，超过次数的在写缓存时丢弃
                it.forEach { event ->
                    event.retryCount++
                }
                uploadEvents(it)
            }
        }
    }

    @WorkerThread
    private fun tryUploadEvents(uploadImmediately: Boolean = false) {
        if (eventQueue.isEmpty()) {
            return
        }
        // Example: adding the tenth event (MAX_IMMEDIATE_COUNT) triggers a flush even without
        // uploadImmediately.
        val isEnough = uploadImmediately || eventQueue.size >= MAX_IMMEDIATE_COUNT
        if (isEnough) {
            Log.d(
                TAG,
                "tryUploadEvents size=${eventQueue.size}, immediately=$uploadImmediately"
            )
            val copyEvents = mutableListOf<StatisticsItem>()
            // Copying and then clearing hands the batch to uploadEvents, so new events can queue
            // while it is being sent.
            copyEvents.addAll(eventQueue)
            eventQueue.clear()
            uploadEvents(copyEvents)
        }
    }

    /**
     * Must be called for onStateChanged to receive ON_STOP. The Lifecycle addObserver call expects
     * the main thread.
     */
    fun registerLifecycleObserver() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }
}
