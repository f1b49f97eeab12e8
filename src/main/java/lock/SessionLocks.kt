package lock

import java.io.IOException

/**
 * A shared/exclusive lock owned by sessions rather than threads, so a session may be handed to
 * another thread and released there. Each session holds it at one [LockMode].
 */
class SessionLocks private constructor(private val monitor: Any) {
    private var readers = 0
    private var writer = false

    /** The lock as seen by one session: its own mode, changed by acquire (raise) and lockAs (set). */
    inner class Holder(private val onChange: ((LockMode, LockMode) -> Unit)? = null) {
        var currentMode = LockMode.NO_LOCK
            private set

        /** True when another session holds the lock exclusively or shares it while this one does not. */
        val isLocked: Boolean
            get() = synchronized(monitor) { currentMode == LockMode.NO_LOCK && (writer || readers > 0) }

        @Throws(IOException::class)
        fun acquire(mode: LockMode) {
            if (mode > currentMode) lockAs(mode)
        }

        @Throws(IOException::class)
        fun lockAs(mode: LockMode) {
            val old = currentMode
            if (mode == old) return
            synchronized(monitor) {
                // Leave the old level first: a move between shared and exclusive is not atomic.
                when (old) {
                    LockMode.INCLUSIVE_LOCK -> readers--
                    LockMode.EXCLUSIVE_LOCK -> writer = false
                    LockMode.NO_LOCK -> Unit
                }
                (monitor as Object).notifyAll()
                try {
                    when (mode) {
                        LockMode.INCLUSIVE_LOCK -> {
                            while (writer) (monitor as Object).wait()
                            readers++
                        }
                        LockMode.EXCLUSIVE_LOCK -> {
                            while (writer || readers > 0) (monitor as Object).wait()
                            writer = true
                        }
                        LockMode.NO_LOCK -> Unit
                    }
                } catch (e: InterruptedException) {
                    currentMode = LockMode.NO_LOCK
                    // The old level is already left, so the file lock's count of it drops too.
                    onChange?.invoke(old, LockMode.NO_LOCK)
                    throw IOException(e)
                }
            }
            currentMode = mode
            onChange?.invoke(old, mode)
        }

        fun release() {
            try {
                lockAs(LockMode.NO_LOCK)
            } catch (ignored: IOException) {
            }
        }
    }

    companion object {
        fun of(monitor: Any) = SessionLocks(monitor)

        /** Releases both locks of [session]. */
        fun release(session: SessionManager.Session) {
            session.fileLock().release()
            session.threadLock().release()
        }
    }
}
