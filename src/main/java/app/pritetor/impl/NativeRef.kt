/*
 * Owns one block of native memory, either allocated with NativeBridge.malloc and holding no file
 * descriptor, or mapped from a file and keeping its fd. An address of 0 marks the ref as closed.
 * The address getter then throws, and close releases the block only while the address is nonzero,
 * so it does so at most once. Only mapped refs support resize and sync.
 */
package app.pritetor.impl

import app.codec.NativeFileOps
import com.bilibili.lib.blkv.internal.NativeBridge
import app.kit.closeQuietly
import java.io.Closeable
import java.io.FileDescriptor
import java.io.IOException

internal class NativeRef(
    private var _address: Long,
    val size: Int,
    private val fd: FileDescriptor? = null,
    val offset: Int = 0,
    val readOnly: Boolean = false,
    val shared: Boolean = false,
) : Closeable {

    val address: Long
        get() {
            // A closed ref fails with IOException instead of handing out address 0.
            _address.takeIf { it != 0L }?.let { return it }
            throw IOException("Closed")
        }

    // Heap memory is freed, mapped memory is unmapped.
    override fun close() {
        _address.takeIf { it != 0L }?.let { address ->
            if (fd == null) {
                NativeBridge.free(address)
            } else {
                NativeFileOps.unmap(address, size)
            }
            _address = 0L
        }
    }

    fun resize(size: Int): NativeRef {
        val fd = fd ?: throw UnsupportedOperationException("Can't resize on non-map memory.")
        return when {
            // Shrinking unmaps the tail and hands the remaining mapping over to a new ref.
            size < this.size -> {
                val address = this.address
                // Shrinking from 8192 to 4096 bytes unmaps 4096 bytes starting at address + 4096.
                // Zeroing this ref's address stops its close from unmapping the part now owned by
                // the returned ref.
                NativeFileOps.unmap(address + size, this.size - size)
                this._address = 0L
                NativeRef(address, size, this.fd, offset, readOnly, shared)
            }
            // Growing maps the file anew and releases the old mapping.
            size > this.size -> {
                // The old mapping is closed only after map returns, so a map that throws leaves
                // this ref intact.
                map(fd, offset, size, readOnly, shared).also {
                    closeQuietly(this)
                }
            }
            else -> this
        }
    }

    fun sync(blocking: Boolean) {
        fd ?: throw UnsupportedOperationException("Can't sync non-map memory.")
        NativeFileOps.sync(address, size, blocking)
    }

    override fun toString(): String {
        return "NativeRef(_address=$_address, size=$size, fd=$fd, offset=$offset, readOnly=$readOnly, shared=$shared)"
    }

    companion object {

        fun allocate(size: Int): NativeRef {
            return NativeRef(NativeBridge.malloc(size), size = size)
        }

        fun map(fd: FileDescriptor, offset: Int, size: Int, readOnly: Boolean, shared: Boolean): NativeRef {
            return NativeRef(NativeFileOps.map(fd, offset, size, readOnly, shared), size, fd, offset, readOnly, shared)
        }
    }
}
