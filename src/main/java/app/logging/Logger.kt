/*
 * The app-wide logger. Every line goes straight to logcat on the caller's thread. It is also
 * queued on a single file thread, which appends it to the day's file for this process under the
 * application's files/blog. The file thread owns the open stream and its day, and reopens them
 * when the day or the store changes, deleting files that have passed the keep period. flush and
 * getLogFile go through the same queue, so they see every line queued before them. getLogFile then
 * zips the chosen days.
 */
package app.logging

import app.log.BLogThreadFactory
import app.log.createZipFile
import app.log.executeSafely
import app.log.levelName
import app.log.pid
import app.log.processName
import app.logger.Logs
import foundation.getApplication
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The app's static logger: each line goes to logcat through Logs.printer and, once Foundation
 * holds the application, to the day's file under files/blog, which getLogFile zips for feedback.
 */
object Logger : Logger2 {
    private const val DEFAULT_TAG = "app"
    private const val VERBOSE = 2
    private const val DAY_MS = 24 * 60 * 60 * 1000L

    /** Files older than this many days are deleted when a new day's file is opened. */
    const val KEEP_DAYS = 7

    /**
     * One thread and an unbounded FIFO queue keep file lines in call order. The thread ends after
     * 10 idle seconds and starts again on the next task.
     */
    private val executor = ThreadPoolExecutor(
        1, 1, 10, TimeUnit.SECONDS, LinkedBlockingQueue(), BLogThreadFactory("file")
    ).apply { allowCoreThreadTimeOut(true) }

    /**
     * SimpleDateFormat is not thread-safe, which is why write formats under a lock on it.
     */
    private val timeFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)

    /** Set on first write; stays null (logcat only) until Foundation.init has run. */
    @Volatile
    private var store: DailyLogFileStore? = null
    /**
     * outputStore, output and outputDay are read and changed only by tasks on the file thread.
     */
    private var outputStore: DailyLogFileStore? = null
    private var output: OutputStream? = null
    private var outputDay = -1L

    @JvmStatic fun i(message: String?) = write(Logs.INFO, null, message, null)
    @JvmStatic fun i(tag: String?, message: String?) = write(Logs.INFO, tag, message, null)
    @JvmStatic fun info(message: String?) = write(Logs.INFO, null, message, null)
    @JvmStatic fun info(tag: String?, message: String?) = write(Logs.INFO, tag, message, null)
    @JvmStatic fun logInfo(tag: String?, message: String?) = write(Logs.INFO, tag, message, null)
    @JvmStatic fun logWithTag(tag: String?, message: String?) = write(Logs.INFO, tag, message, null)
    @JvmStatic fun log(message: String?) = write(Logs.INFO, null, message, null)
    @JvmStatic fun log(tag: String?, msg: String?) = write(Logs.INFO, tag, msg, null)

    @JvmStatic fun d(message: String?) = write(Logs.DEBUG, null, message, null)
    @JvmStatic fun d(tag: String?, message: String?) = write(Logs.DEBUG, tag, message, null)
    @JvmStatic fun debug(message: String?) = write(Logs.DEBUG, null, message, null)
    @JvmStatic fun debug(type: String?, message: String?) = write(Logs.DEBUG, type, message, null)

    @JvmStatic fun v(tag: String?, message: String?) = write(VERBOSE, tag, message, null)
    @JvmStatic fun verbose(message: String?) = write(VERBOSE, null, message, null)
    @JvmStatic fun verbose(tag: String?, message: String?) = write(VERBOSE, tag, message, null)
    @JvmStatic fun trace(message: String?) = write(VERBOSE, null, message, null)
    @JvmStatic fun trace(tag: String?, message: String?) = write(VERBOSE, tag, message, null)

    @JvmStatic fun w(tag: String?, message: String?) = write(Logs.WARN, tag, message, null)
    @JvmStatic fun w(tag: String?, message: String?, t: Throwable?) = write(Logs.WARN, tag, message, t)
    @JvmStatic fun warn(message: String?) = write(Logs.WARN, null, message, null)
    @JvmStatic fun warn(tag: String?, message: String?) = write(Logs.WARN, tag, message, null)
    @JvmStatic fun warn(tag: String?, message: String?, t: Throwable?) = write(Logs.WARN, tag, message, t)
    @JvmStatic fun warning(message: String?) = write(Logs.WARN, null, message, null)
    @JvmStatic fun warning(tag: String?, message: String?) = write(Logs.WARN, tag, message, null)
    @JvmStatic fun warnException(tag: String?, message: String?, t: Throwable?) = write(Logs.WARN, tag, message, t)

    @JvmStatic fun e(tag: String?, message: String?) = write(Logs.ERROR, tag, message, null)
    /**
     * The exception's message becomes the text. A null exception or message is written as "null".
     */
    @JvmStatic fun e(tag: String?, exception: Throwable?) = write(Logs.ERROR, tag, exception?.message, exception)
    @JvmStatic fun e(tag: String?, message: String?, exception: Throwable?) = write(Logs.ERROR, tag, message, exception)
    @JvmStatic fun error(tag: String?, message: String?) = write(Logs.ERROR, tag, message, null)
    @JvmStatic fun error(tag: String?, th: Throwable?) = write(Logs.ERROR, tag, th?.message, th)
    @JvmStatic fun error(tag: String?, message: String?, th: Throwable?) = write(Logs.ERROR, tag, message, th)
    @JvmStatic fun errorException(tag: String?, message: String?, t: Throwable?) = write(Logs.ERROR, tag, message, t)
    @JvmStatic fun exception(message: String?, t: Throwable?) = write(Logs.ERROR, null, message, t)
    @JvmStatic fun exception(tag: String?, message: String?, t: Throwable?) = write(Logs.ERROR, tag, message, t)
    @JvmStatic fun logError(tag: String?, message: String?, t: Throwable?) = write(Logs.ERROR, tag, message, t)
    @JvmStatic fun logException(tag: String?, t: Throwable?) = write(Logs.ERROR, tag, t?.message, t)
    @JvmStatic fun logException(tag: String?, message: String?, t: Throwable?) = write(Logs.ERROR, tag, message, t)
    @JvmStatic fun logWithException(tag: String?, message: String?, t: Throwable?) = write(Logs.ERROR, tag, message, t)

    override fun log(priority: Int, tag: String?, message: String, throwable: Throwable?) =
        write(priority, tag, message, throwable)

    /**
     * No priority or tag is filtered out.
     */
    override fun isLoggable(priority: Int, tag: String?): Boolean = true

    override fun print(tag: String?, message: String) = write(Logs.INFO, tag, message, null)

    /** Waits until every line queued so far is in the file. */
    override fun flush() {
        // A timeout or failure is swallowed. After 3 seconds the caller goes on, even if lines are
        // still queued.
        runCatching { executor.submit { output?.flush() }.get(3, TimeUnit.SECONDS) }
    }

    /**
     * Zips the log files of the day holding [date], or of the last [days] days when it is null,
     * and returns the zip; it does not exist when there is no log file to put in it.
     */
    @JvmStatic
    fun getLogFile(days: Int, date: Long?): File {
        flush()
        // The store is opened on the file thread as well. Without an application the result is a
        // relative file named blog-none.zip, and nothing is created.
        val store = runCatching { executor.submit<DailyLogFileStore?> { openStore() }.get(3, TimeUnit.SECONDS) }
            .getOrNull() ?: return File("blog-none.zip")
        val files = if (date != null) store.listFiles(date).toList() else {
            // Today's day number counts too: with today at 19000 and days 3, files of days 18998
            // to 19000 are taken. A name without a day number counts as −1 and is left out.
            val from = dayOf(System.currentTimeMillis()) - days + 1
            store.listFiles(null).filter { (store.dayOfFile(it) ?: -1) >= from }
        }
        val zip = store.zipDir().createZipFile(date)
        // An old zip under the same name is removed first, so an empty selection returns a file
        // that doesn't exist rather than a stale zip.
        zip.delete()
        if (files.isEmpty()) return zip
        ZipOutputStream(zip.outputStream()).use { out ->
            files.sortedBy { it.name }.forEach { file ->
                out.putNextEntry(ZipEntry(file.name))
                file.inputStream().use { it.copyTo(out) }
                out.closeEntry()
            }
        }
        return zip
    }

    /**
     * Logcat gets the line at once. The file line is built here but written later on the file
     * thread.
     */
    private fun write(priority: Int, tag: String?, message: String?, t: Throwable?) {
        val realTag = tag ?: DEFAULT_TAG
        val text = message ?: "null"
        Logs.printer.println(priority, t, realTag) { text }
        val time = System.currentTimeMillis()
        val line = buildString {
            // The time is taken on the caller's thread, so a queued line keeps the moment it was
            // logged. The pid and level name go with it.
            append(synchronized(timeFormat) { timeFormat.format(Date(time)) }).append(' ').append(pid).append(' ')
            append(priority.levelName).append('/').append(realTag).append(": ").append(text).append('\n')
            if (t != null) append(stackTraceOf(t))
        }
        executeSafely(executor, { appendLine(time, line) })
    }

    private fun appendLine(time: Long, line: String) {
        try {
            val day = dayOf(time)
            val store = openStore() ?: return
            // A new stream is opened when none is open, the day has changed since the last line,
            // or the application's store has changed.
            if (output == null || day != outputDay || store !== outputStore) {
                outputStore?.close()
                outputStore = store
                // Retention example: on day 19000 with KEEP_DAYS 7, files of day 18993 and earlier
                // are deleted. A file whose name gives no day counts as today and is kept.
                store.deleteFiles(store.listFiles(null).filter { (store.dayOfFile(it) ?: day) <= day - KEEP_DAYS })
                output = store.openOutputStream(time)
                outputDay = day
            }
            // A write error lands in the catch. With output null, the next line opens a new
            // stream.
            output?.write(line.toByteArray())
        } catch (e: Exception) {
            // A failed write loses the line in the file only; logcat has it already.
            output = null
        }
    }

    /** The store of the current application's files dir (a test run may bring a new application). */
    private fun openStore(): DailyLogFileStore? {
        // getApplication throws before Foundation is set up. The failure is caught, and logging
        // stays logcat-only.
        val app = runCatching { getApplication() }.getOrNull() ?: return null
        val dir = File(app.filesDir, "blog")
        // The cached store is reused only while it points at the same directory.
        store?.takeIf { it.dir == dir }?.let { return it }
        return DailyLogFileStore(dir).also { store = it }
    }

    private fun stackTraceOf(t: Throwable): String = StringWriter().also { t.printStackTrace(PrintWriter(it)) }.toString()

    /**
     * Whole days since the epoch in UTC, cut down: 86 400 000 ms is day 1.
     */
    internal fun dayOf(time: Long): Long = time / DAY_MS
}

/** One file a day and process, named "<days since the epoch>-<process>.log". */
internal class DailyLogFileStore(val dir: File) : LogFileStore {
    /**
     * Only the last stream opened is tracked; close closes that stream alone.
     */
    private var current: OutputStream? = null

    fun openOutputStream(time: Long): OutputStream {
        dir.mkdirs()
        // The file is opened in append mode, so a restart on the same day adds to the same file.
        // Each process writes its own file.
        return FileOutputStream(File(dir, "${Logger.dayOf(time)}-$processName.log"), true).also { current = it }
    }

    override fun openOutputStream(): OutputStream = openOutputStream(System.currentTimeMillis())

    override fun close() {
        current?.close()
        current = null
    }

    override fun deleteFiles(files: List<File>) {
        files.forEach { it.delete() }
    }

    override fun listFiles(date: Long?): Array<File> {
        val day = date?.let { Logger.dayOf(it) }
        // A missing or unreadable directory gives null from listFiles, which becomes an empty
        // array.
        return dir.listFiles { file -> file.name.endsWith(".log") && (day == null || dayOfFile(file) == day) }
            ?: emptyArray()
    }

    /**
     * Takes the text before the first dash: "19000-main.log" gives 19000, and a name not starting
     * with digits gives null.
     */
    fun dayOfFile(file: File): Long? = file.name.substringBefore('-').toLongOrNull()

    fun zipDir(): File = File(dir, "zip").apply { mkdirs() }
}

/**
 * Top-level shortcuts that forward to the object's methods of the same level.
 */
fun logDebug(tag: String?, message: String?) = Logger.debug(tag, message)

fun logInfo(tag: String?, message: String?) = Logger.info(tag, message)

fun logError(tag: String?, message: String?) = Logger.error(tag, message)

fun logI(tag: String?, message: String?) = Logger.i(tag, message)
