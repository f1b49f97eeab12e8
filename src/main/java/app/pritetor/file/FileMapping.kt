/*
 * Backs a FileStore with a RandomAccessFile. The factory opens it in "r" or "rw" mode from the
 * readOnly flag. Mapping and preallocation go through the file descriptor, while range locks go
 * through the file's channel. finalize closes the file if callers forget.
 */
package app.pritetor.file

import app.pritetor.core.FileStore
import app.pritetor.core.MappedBuffer
import app.pritetor.core.mapDescriptor
import app.codec.NativeFileOps
import app.kit.closeQuietly
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock

class FileMapping(
    override val file: RandomAccessFile,
    path: String,
    readOnly: Boolean,
) : FileStore(path, readOnly) {
    companion object Factory {
        fun open(path: String, readOnly: Boolean): FileStore {
            return FileMapping(
                RandomAccessFile(path, if (readOnly) "r" else "rw"), path, readOnly
            )
        }
    }

    val channel: FileChannel get() = file.channel

    override val size: Int get() {
        return file.length().toInt()
    }

    override fun close() {
        closeQuietly(file)
        closeQuietly(channel)
    }

    override fun map(offset: Int, size: Int, shared: Boolean): MappedBuffer {
        return file.fd.mapDescriptor(offset, size, isReadOnly(), shared)
    }

    override fun truncate(value: Int) {
        file.setLength(value.toLong())
    }

    override fun allocate(offset: Int, length: Int, keepSize: Boolean) {
        NativeFileOps.allocate(file.fd, offset, length, keepSize)
    }

    override fun lockRange(position: Long, size: Long, shared: Boolean): FileLock {
        // Blocks until the byte range can be locked, shared or exclusive as requested.
        return channel.lock(position, size, shared)
    }

    override fun tryLockRange(position: Long, size: Long, shared: Boolean): FileLock? {
        // Returns null instead of waiting when another program holds an overlapping lock.
        return channel.tryLock(position, size, shared)
    }

    protected fun finalize() {
        close()
    }
}
