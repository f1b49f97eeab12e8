package lock

import app.pritetor.core.FileStore
import java.nio.channels.FileLock

/**
 * The lock of the store's file among processes: over the whole file at the strongest level any session
 * of this process still holds the in-process lock at (exclusive, else shared, else none), counted per
 * level across sessions. Without multiProcess it does nothing.
 */
class FileLocks private constructor(private val store: FileStore, private val multiProcess: Boolean) {
    private var lock: FileLock? = null
    private var mode = LockMode.NO_LOCK
    private val held = IntArray(LockMode.values().size)

    @Synchronized
    fun onModeChange(old: LockMode, new: LockMode) {
        if (!multiProcess) return
        held[old.ordinal]--
        held[new.ordinal]++
        val level = LockMode.values().last { it == LockMode.NO_LOCK || held[it.ordinal] > 0 }
        if (level == mode) return
        lock?.release()
        lock = null
        if (level != LockMode.NO_LOCK) {
            lock = store.lockRange(0, Long.MAX_VALUE, level == LockMode.INCLUSIVE_LOCK)
        }
        mode = level
    }

    companion object {
        fun of(store: FileStore, multiProcess: Boolean) = FileLocks(store, multiProcess)
    }
}
