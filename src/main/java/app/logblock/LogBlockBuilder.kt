package app.logblock

import app.log.LogBlocks.Block
import java.text.SimpleDateFormat
import java.util.Locale

class LogBlockBuilder {
    private var nextId: Long = 0
    private var preLog: ByteArray? = null
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    private var lastTime: Long = 0
    private var day: String? = null

    @Synchronized
    fun takeCounter(): Long {
        // The next job then carries no previous log; nextId is not reset.
        preLog = null
        return nextId
    }

    @Synchronized
    fun createBlockJob(log: ByteArray, block: Block): LogBlockJob {
        val currentTime = System.currentTimeMillis()
        var day: String? = null
        // The date is reformatted only when the clock has moved past the last seen time; otherwise
        // day stays null.
        if (currentTime > lastTime) {
            lastTime = currentTime
            day = dayFormat.format(currentTime)
            // day stays non-null only for the first job carrying a new date.
            if (day != this.day) {
                this.day = day
            } else {
                day = null
            }
        }

        // Id and previous log are handed out under the lock so that concurrent jobs keep their order.
        synchronized(this) {
            var pl = preLog
            // A job that starts a new day carries no previous log.
            if (day != null) {
                pl = null
            }
            preLog = log
            return LogBlockJob(nextId++, block, day, pl, log, log.size)
        }
    }

    @Synchronized
    fun releaseCounter(): Long {
        preLog = null
        return nextId
    }
}
