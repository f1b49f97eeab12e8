/*
 * Provides the same buffer operations as the heap version over native memory held by a NativeRef,
 * either one passed in or a file mapping made by the secondary constructor. Each read or write
 * evaluates ref.address, which throws once the ref is closed. The index from checkIndex, advance
 * or nextPosition goes straight to the NativeBridge peek and poke calls as an offset from that
 * address, and no offset shift is added here. remap swaps in a new NativeRef when the size
 * changes, and sync and close delegate to the ref, which owns the memory.
 */
package app.pritetor.impl

import com.bilibili.lib.blkv.internal.NativeBridge
import app.pritetor.core.BaseBuffer
import app.pritetor.core.MappedBuffer
import java.io.FileDescriptor

/**
 * The base class gets ref.offset and ref.size. For an allocated ref, offset is 0.
 */
internal class NativeByteBuffer(val ref: NativeRef) : MappedBuffer(ref.offset, ref.size) {

    override fun isReadOnly() = ref.readOnly

    override fun isShared() = ref.shared

    override fun hasArray() = false

    /**
     * Reads ref.address on every access, so it throws IOException after close instead of returning
     * a stale value.
     */
    val address by ref::address

    /**
     * Maps the file region first, then wraps the resulting ref, so this buffer's close and
     * finalize release that mapping.
     */
    constructor(
        fd: FileDescriptor,
        offset: Int,
        size: Int,
        readOnly: Boolean,
        shared: Boolean,
    ) : this(NativeRef.map(fd, offset, size, readOnly, shared))

    override fun getByte(index: Int): Byte {
        return NativeBridge.peekByte(ref.address, checkIndex(index, 1))
    }

    override fun getIntAt(index: Int): Int {
        return NativeBridge.peekInt(ref.address, checkIndex(index, 4))
    }

    override fun getDouble(): Double {
        return Double.fromBits(readLong())
    }

    override fun putPartial(src: ByteArray, offset: Int, length: Int): BaseBuffer {
        // As in the heap buffer, offset here is the read offset within src, not a position in
        // native memory.
        NativeBridge.pokeBytes(ref.address, advance(length), src, offset, length)
        return this
    }

    override fun putAll(src: ByteArray) = putPartial(src, 0, src.size)

    override fun putByteAt(index: Int, value: Byte): BaseBuffer {
        NativeBridge.pokeByte(ref.address, checkIndex(index, 1), value)
        return this
    }

    override fun getBoolean(index: Int): Boolean {
        return getByte(index) != 0.toByte()
    }

    override fun putIntAt(index: Int, value: Int): BaseBuffer {
        NativeBridge.pokeInt(ref.address, checkIndex(index, 4), value)
        return this
    }

    override fun remap(size: Int): MappedBuffer {
        // A size change returns a new buffer and leaves this one unusable. When shrinking,
        // ref.resize hands the mapping to a new ref and zeroes this ref's address. When growing,
        // it maps anew and then closes this ref. Either way, later calls on this buffer throw
        // IOException. resize also throws UnsupportedOperationException for a ref with no file
        // descriptor.
        if (size != this.size) {
            return NativeByteBuffer(ref.resize(size))
        }
        return this
    }

    override fun getBoolean() = readByte() != 0.toByte()

    override fun putArray(index: Int, src: ByteArray): BaseBuffer {
        return putSliceAt(index, src, 0, src.size)
    }

    override fun putSliceAt(index: Int, src: ByteArray, offset: Int, length: Int): BaseBuffer {
        NativeBridge.pokeBytes(ref.address, checkIndex(index, length), src, offset, length)
        return this
    }

    override fun getBytes(dst: ByteArray, offset: Int, length: Int): BaseBuffer {
        NativeBridge.peekBytes(ref.address, advance(length), dst, offset, length)
        return this
    }

    override fun readInt(): Int {
        return NativeBridge.peekInt(ref.address, advance(4))
    }

    override fun putByte(value: Byte): BaseBuffer {
        NativeBridge.pokeByte(ref.address, nextPosition(), value)
        return this
    }

    /**
     * Booleans are stored as 1 or 0, and getBoolean treats any nonzero byte as true.
     */
    override fun putBoolean(value: Boolean) = putByte(if (value) 1 else 0)

    override fun putBooleanAt(index: Int, value: Boolean) = putByteAt(index, if (value) 1 else 0)

    override fun putLongAt(index: Int, value: Long): BaseBuffer {
        NativeBridge.pokeLong(ref.address, checkIndex(index, 8), value)
        return this
    }

    override fun putLong(value: Long): BaseBuffer {
        NativeBridge.pokeLong(ref.address, advance(8), value)
        return this
    }

    override fun putInt(value: Int): BaseBuffer {
        NativeBridge.pokeInt(ref.address, advance(4), value)
        return this
    }

    override fun putFloat(value: Float): BaseBuffer {
        // Floats and doubles go through the int and long pokes as raw IEEE bits, matching the
        // peeks that getFloat and getDouble use.
        putInt(value.toRawBits())
        return this
    }

    override fun readLong(): Long {
        return NativeBridge.peekLong(ref.address, advance(8))
    }

    override fun putShortAt(index: Int, value: Short): BaseBuffer {
        NativeBridge.pokeShort(ref.address, checkIndex(index, 2), value)
        return this
    }

    override fun getFloat(): Float {
        return Float.fromBits(readInt())
    }

    override fun putShort(value: Short): BaseBuffer {
        NativeBridge.pokeShort(ref.address, advance(2), value)
        return this
    }

    override fun putFloatAt(index: Int, value: Float): BaseBuffer {
        putIntAt(index, value.toRawBits())
        return this
    }

    override fun getShortAt(index: Int): Short {
        return NativeBridge.peekShort(ref.address, checkIndex(index, 2))
    }

    override fun getLongAt(index: Int): Long {
        return NativeBridge.peekLong(ref.address, checkIndex(index, 8))
    }

    override fun putDouble(value: Double): BaseBuffer {
        return putLong(value.toRawBits())
    }

    override fun putDoubleAt(index: Int, value: Double): BaseBuffer {
        putLongAt(index, value.toRawBits())
        return this
    }

    override fun getFloatAt(index: Int): Float {
        return Float.fromBits(getIntAt(index))
    }

    override fun readShort(): Short {
        return NativeBridge.peekShort(ref.address, advance(2))
    }

    override fun getDoubleAt(index: Int): Double {
        return Double.fromBits(getLongAt(index))
    }

    override fun readByte(): Byte {
        return NativeBridge.peekByte(ref.address, nextPosition())
    }

    override fun getBytesAt(index: Int, dst: ByteArray): BaseBuffer {
        return getBytesAt(index, dst, 0, dst.size)
    }

    override fun getBytes(dst: ByteArray): BaseBuffer {
        return getBytes(dst, 0, dst.size)
    }

    override fun getBytesAt(index: Int, dst: ByteArray, offset: Int, length: Int): BaseBuffer {
        NativeBridge.peekBytes(ref.address, checkIndex(index, length), dst, offset, length)
        return this
    }

    override fun sync(blocking: Boolean) {
        // Only refs with a file descriptor can sync. A ref from NativeRef.allocate throws
        // UnsupportedOperationException.
        ref.sync(blocking)
    }

    /**
     * Synchronized on this buffer, so explicit calls and the one from finalize run one at a time.
     * NativeRef.close zeroes the address, so a second call releases nothing.
     */
    @Synchronized
    override fun close() {
        ref.close()
    }

    protected fun finalize() {
        // Releases the native memory of a buffer that was never closed once it is finalized. After
        // an explicit close, this does nothing.
        close()
    }

    override fun toString(): String {
        // Prints the ref's raw address field, which reads 0 after close instead of throwing like
        // the address getter.
        return "NativeByteBuffer(ref=$ref) ${super.toString()}"
    }
}
