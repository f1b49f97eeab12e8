package app.codec

import java.io.FileDescriptor
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.Buffer
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import sun.misc.Unsafe

/**
 * File mapping for the store: mmap of a descriptor through the JVM's FileChannel.map (reached as
 * /proc/self/fd/N), handing out the mapping's native address for NativeBridge's peek/poke.
 */
object NativeFileOps {
    private val unsafe: Unsafe = Unsafe::class.java.getDeclaredField("theUnsafe")
        .apply { isAccessible = true }.get(null) as Unsafe
    private val fdOffset = unsafe.objectFieldOffset(FileDescriptor::class.java.getDeclaredField("fd"))
    private val addressOffset = unsafe.objectFieldOffset(Buffer::class.java.getDeclaredField("address"))

    /** Live mappings by start address; the buffer keeps the mapping alive until unmapped. */
    private val mappings = HashMap<Long, MappedByteBuffer>()

    private fun open(fd: FileDescriptor, readOnly: Boolean): RandomAccessFile {
        val n = unsafe.getInt(fd, fdOffset)
        if (n < 0) throw IOException("Closed descriptor")
        return RandomAccessFile("/proc/self/fd/$n", if (readOnly) "r" else "rw")
    }

    @Synchronized
    fun map(fd: FileDescriptor, offset: Int, size: Int, readOnly: Boolean, shared: Boolean): Long {
        val mode = when {
            readOnly -> FileChannel.MapMode.READ_ONLY
            shared -> FileChannel.MapMode.READ_WRITE
            else -> FileChannel.MapMode.PRIVATE
        }
        // The mapping stays valid after the channel is closed.
        val buffer = open(fd, readOnly).use { it.channel.map(mode, offset.toLong(), size.toLong()) }
        val address = unsafe.getLong(buffer, addressOffset)
        mappings[address] = buffer
        return address
    }

    /** A range inside a mapping (a shrink) stays mapped until its mapping's start is unmapped. */
    @Synchronized
    fun unmap(address: Long, size: Int) {
        mappings.remove(address)?.let { unsafe.invokeCleaner(it) }
    }

    @Synchronized
    fun sync(address: Long, size: Int, blocking: Boolean) {
        mappings[address]?.force()
    }

    /** Grows the file so that [offset, offset + length) exists; a larger file is left as it is. */
    fun allocate(fd: FileDescriptor, offset: Int, length: Int, keepSize: Boolean) {
        open(fd, false).use { file ->
            val end = offset.toLong() + length
            if (file.length() < end) file.setLength(end)
        }
    }
}
