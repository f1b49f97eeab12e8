/*
 * Tests that one session releasing its inclusive file lock does not free the file while a second
 * session from the same SessionManager still holds that lock, by probing the file through a
 * separate channel.
 */
package lock

import app.pritetor.core.openFile
import org.junit.Assert.assertThrows
import org.junit.Test
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.locks.ReentrantReadWriteLock

class FileLocksTest {

    @Test
    fun theFileStaysLockedWhileAnotherSessionStillSharesIt() {
        val file = File.createTempFile("locks", ".blkv").apply { deleteOnExit() }
        val store = file.openFile(false)
        val manager = SessionManager(SessionLocks.of(ReentrantReadWriteLock()))
        manager.register(FileLocks.of(store, true))
        val first = manager.open()
        val second = manager.open()
        first.fileLock().acquire(LockMode.INCLUSIVE_LOCK)
        second.fileLock().acquire(LockMode.INCLUSIVE_LOCK)
        first.fileLock().release()
        // The probe asks for a shared lock from 0 to Long.MAX_VALUE, so any region this process
        // still holds on the file overlaps it.
        RandomAccessFile(file, "rw").use { other ->
            // Within one process an overlapping lock throws rather than waits, so this shows the file lock is still held.
            assertThrows(OverlappingFileLockException::class.java) { other.channel.tryLock(0, Long.MAX_VALUE, true) }
        }
        second.fileLock().release()
        store.close()
    }
}
