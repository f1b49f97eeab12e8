/*
 * Builds Aliyun SLS log entries from a page, an event name, common parameters and JSON-serialized
 * parameters, and sends them through a LogProducerClient. Before init supplies the endpoint,
 * project, logstore and credentials, entries wait in a bounded in-memory queue that init drains.
 * The producer config and client are created in the constructor. If creating either fails it stays
 * null, and sending becomes a no-op. The client persists unsent logs to files under the app's
 * files/log directory.
 */
package app.log2

import android.content.Context
import com.aliyun.sls.android.producer.Log
import com.aliyun.sls.android.producer.LogProducerCallback
import com.aliyun.sls.android.producer.LogProducerClient
import com.aliyun.sls.android.producer.LogProducerConfig
import com.aliyun.sls.android.producer.LogProducerResult
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import foundation.fapp
import java.io.File
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicBoolean

/**
 * - 有缓存机制
 * - 阿里云日志生成器（避免重复创建，将使用到的用lazy代理）
 */
class AliyunLogger(private val logConfig: AppInfo) : LogProducerCallback {

    companion object {
        private const val TAG = "tag_aliyun_log"
    }

    /**
     * The pretty-printing Gson is only used for debug output of log contents and is built on first
     * use.
     */
    private val gsonPrinter: Lazy<Gson> = lazy { GsonBuilder().setPrettyPrinting().create() }
    private val producerClient: LogProducerClient?
    private val producerConfig: LogProducerConfig?
    private val ready = AtomicBoolean(false)
    /**
     * The queue holds at most 100 entries; caching a 101st removes the oldest first.
     */
    private val MAX_CACHE_SIZE: Int = 100
    private val pendingLogs = LinkedList<Log>()

    private val gson: Gson
        get() = gsonPrinter.value

    private val appContext: Context
        get() = fapp.applicationContext

    /**
     * The order matters: createClient reads producerConfig, so the client would be null if the
     * config were not assigned first.
     */
    init {
        producerConfig = createConfig()
        producerClient = createClient()
    }

    fun addLog(
        pageName: String,
        eventName: String,
        commonParams: Map<String, String>,
        map: Map<String, Any?>?
    ) {
        val log = Log()
        log.putContent("event_page", pageName)
        log.putContent("event_name", eventName)
        // 添加公共参数
        for (entry in commonParams) {
            log.putContent(entry.key, entry.value)
        }
        // serializeParams yields null if serialization throws.
        log.putContent(
            "event_params",
            serializeParams(map)
        )
        if (logConfig.isDebug) {
            android.util.Log.d(
                TAG,
                ("addLog ==> ready=" + ready.get() +
                        ", pageName=" + pageName +
                        ", eventName=" + eventName +
                        ", eventParams=" + toJsonString(log.getContent()))
            )
        }
        // After caching, the flush sends the entry right away if init set ready between the check
        // above and the cache call.
        if (ready.get()) {
            addLogImpl(log)
        } else {
            cacheLog(log)
            flushPendingLogs()
        }
    }

    private fun addLogImpl(log: Log) {
        try {
            producerClient?.addLog(log)
        } catch (e: Exception) {
            android.util.Log.w(TAG, "addLogImpl fail", e)
        }
    }

    @Synchronized
    private fun cacheLog(log: Log) {
        if (pendingLogs.size >= MAX_CACHE_SIZE) {
            pendingLogs.removeFirst()
        }
        pendingLogs.addLast(log)
    }

    /**
     * While not ready, this does nothing and leaves the queue intact for init to drain.
     */
    private fun flushPendingLogs() {
        if (ready.get()) {
            for (logsEntry in drainPendingLogs()) {
                addLogImpl(logsEntry)
            }
        }
    }

    private fun createClient(): LogProducerClient? {
        val config: LogProducerConfig? = this.producerConfig
        if (config == null) {
            android.util.Log.e(TAG, "createClient fail: config is null")
            return null
        }
        try {
            // Passing this as the callback routes send results to onCall.
            return LogProducerClient(config, this)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "createClient fail", e)
            return null
        }
    }

    private fun createConfig(): LogProducerConfig? {
        var config: LogProducerConfig? = null
        try {
            config = LogProducerConfig(this.appContext)
            if (logConfig.isDebug) {
                config.logProducerDebug()
            }
            // Batches are limited to 1 MiB or 1024 logs per packet, with a 3000 packet timeout.
            config.setPacketLogBytes(1024 * 1024)
            config.setPacketLogCount(1024)
            config.setPacketTimeout(3000)
            // Buffer limit is 64 × 1024 × 1024 = 67,108,864 bytes.
            config.setMaxBufferLimit(64 * 1024 * 1024)
            config.setSendThreadCount(1)
            config.setConnectTimeoutSec(10)
            config.setSendTimeoutSec(15)
            config.setDestroyFlusherWaitSec(1)
            config.setDestroySenderWaitSec(1)
            config.setCompressType(1)
            config.setNtpTimeOffset(10)
            // 7 × 24 × 3600 = 604800, the number of seconds in seven days.
            config.setMaxLogDelayTime(7 * 24 * 3600)
            config.setDropDelayLog(0)
            config.setDropUnauthorizedLog(0)
            // Persistence keeps up to 10 files of 1 MiB each and up to 65,536 logs, rooted at
            // files/log/log.dat; the directory is created if absent.
            config.setPersistent(1)
            val dir = File(config.getContext().getFilesDir(), "log")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val logFile = File(dir, "log.dat")
            config.setPersistentFilePath(logFile.getAbsolutePath())
            config.setPersistentForceFlush(0)
            config.setPersistentMaxFileCount(10)
            config.setPersistentMaxFileSize(1024 * 1024)
            config.setPersistentMaxLogCount(64 * 1024)
        } catch (e: Exception) {
            android.util.Log.e(TAG, "createConfig fail", e)
            return null
        }
        return config
    }

    /**
     * Any Throwable yields an empty string, so debug logging cannot throw.
     */
    private fun toJsonString(obj: Any?): String {
        return try {
            gson.toJson(obj)
        } catch (_: Throwable) {
            ""
        }
    }

    @Synchronized
    private fun drainPendingLogs(): List<Log> {
        // The copy is taken and the queue cleared under one lock, so no entry cached meanwhile is
        // lost; sending happens after the lock is released.
        val copy: List<Log> = pendingLogs.toList()
        pendingLogs.clear()
        return copy
    }

    /**
     * compareAndSet lets only the first call apply the configuration and flush; later calls are
     * ignored, even if they carry different settings.
     */
    fun init(config: AliyunLogConfig) {
        if (ready.compareAndSet(false, true)) {
            val producerConfig: LogProducerConfig? = this.producerConfig
            if (producerConfig != null) {
                producerConfig.setEndpoint(config.endpoint)
                producerConfig.setProject(config.project)
                producerConfig.setLogstore(config.logstore)
                producerConfig.setAccessKeyId(config.accessKeyId)
                producerConfig.setAccessKeySecret(config.accessKeySecret)
            }
            flushPendingLogs()
        }
    }

    /**
     * Send results are only printed in debug builds; failures are not retried here.
     */
    override fun onCall(
        resultCode: Int,
        reqId: String?,
        errorMessage: String?,
        logBytes: Int,
        extra: Int
    ) {
        if (logConfig.isDebug) {
            android.util.Log.d(
                TAG,
                ("onCall resultCode=" + LogProducerResult.fromInt(resultCode) +
                        ", reqId=" + reqId +
                        ", errorMessage=" + errorMessage +
                        ", logBytes=" + logBytes)
            )
        }
    }

    /**
     * 序列化参数
     */
    fun <T> serializeParams(value: T): String? {
        // Uses utilcode's GsonUtils rather than the pretty-printing Gson above, and returns null
        // if serialization throws.
        return try {
            com.blankj.utilcode.util.GsonUtils.toJson(value)
        } catch (_: Exception) {
            null
        }
    }
}
