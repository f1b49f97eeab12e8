package app.pritetor.core

import android.system.ErrnoException
import com.bilibili.lib.blkv.internal.NativeBridge
import java.io.Closeable
import java.io.IOException

abstract class MappedBuffer internal constructor(offset: Int, size: Int) :
    BaseBuffer(offset, size), Closeable {
    companion object {
        /**
         * System's page size
         */
        val pageSize = NativeBridge.pageSize()
    }

    abstract fun isReadOnly(): Boolean
    abstract fun isShared(): Boolean

    @Throws(IOException::class)
    abstract fun remap(size: Int): MappedBuffer

    @Throws(IOException::class)
    abstract override fun close()


    /**
     * Force any updates to this buffer to be written to disk
     *
     * @param async true to do a async flush, false for sync flush
     */
    @Throws(IOException::class, ErrnoException::class)
    abstract fun sync(async: Boolean = false)

    override fun toString(): String {
        return "MapByteBuffer(offset=$offset, size=$size, readOnly=${isReadOnly()}, shared=${isShared()}, mark=${getMark()}, position=$currentPosition, limit=${getLimit()})"
    }
}
