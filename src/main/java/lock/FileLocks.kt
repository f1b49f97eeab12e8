package lock

import app.pritetor.core.FileStore
import java.nio.channels.FileLock

/**
 * The lock of the store's file among processes: shared or exclusive over the whole file while any
 * session of this process holds the in-process lock at that level. Without multiProcess it does nothing.
 */
class FileLocks private constructor(private val store: FileStore, private val multiProcess: Boolean) {
    private var lock: FileLock? = null

    @Synchronized
    fun onModeChange(old: LockMode, new: LockMode) {
        if (!multiProcess) return
        lock?.release()
        lock = null
        if (new != LockMode.NO_LOCK) {
            lock = store.lockRange(0, Long.MAX_VALUE, new == LockMode.INCLUSIVE_LOCK)
        }
    }

    companion object {
        fun of(store: FileStore, multiProcess: Boolean) = FileLocks(store, multiProcess)
    }
}
