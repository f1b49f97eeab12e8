package lock

/**
 * Hands out sessions over a store: each session holds the file lock (this process's lock over the
 * file, joined to the file lock among processes once one is registered) and the thread lock.
 */
class SessionManager(private val threadLocks: SessionLocks) {
    private val fileLocks = SessionLocks.of(Any())
    @Volatile
    private var processLocks: FileLocks? = null

    fun register(locks: FileLocks) {
        processLocks = locks
    }

    fun open() = Session()

    inner class Session {
        private val fileLock = fileLocks.Holder { old, new -> processLocks?.onModeChange(old, new) }
        private val threadLock = threadLocks.Holder()

        fun fileLock() = fileLock
        fun threadLock() = threadLock
    }
}
