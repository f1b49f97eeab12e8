/*
 * Describes an open file that can be locked by byte range, mapped into a MappedBuffer,
 * preallocated, truncated and closed. lockAll requests and lock tries an exclusive lock over the
 * range 0 to Long.MAX_VALUE, so the lock covers the whole file even as it grows; lock may return
 * null.
 */
package app.pritetor.core

import java.io.Closeable
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileLock

abstract class FileStore internal constructor(
    val path: String,
    private val readOnly: Boolean
) : Closeable {
    @Throws(IOException::class)
    abstract fun lockRange(position: Long, size: Long, shared: Boolean): FileLock
    @Throws(IOException::class)
    abstract fun tryLockRange(position: Long, size: Long, shared: Boolean): FileLock?
    @Throws(IOException::class)
    fun lockAll(): FileLock {
        return lockRange(0, Long.MAX_VALUE, false)
    }

    @Throws(IOException::class)
    fun lock(): FileLock? {
        return tryLockRange(0, Long.MAX_VALUE, false)
    }

    /**
     * By default the whole file is mapped, and the mapping is shared unless the store is
     * read-only.
     */
    @Throws(IOException::class)
    abstract fun map(offset: Int=0, size: Int=this.size, shared: Boolean = !readOnly): MappedBuffer

    abstract val size: Int
    abstract val file: RandomAccessFile

    abstract fun allocate(offset: Int = 0, size: Int, shared: Boolean = true)
    @Throws(IOException::class)
    abstract fun truncate(size: Int)

    @Throws(IOException::class)
    abstract override fun close()

    fun isReadOnly() = readOnly


}
