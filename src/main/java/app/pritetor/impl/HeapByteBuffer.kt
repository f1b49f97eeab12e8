/*
 * Implements the buffer operations over a Kotlin ByteArray, with this buffer's window starting at
 * offset in that array. Each access gets an index from the base class: checkIndex for the indexed
 * variants, and advance or nextPosition for the ones without an index. The overrides near the end
 * shift that index by offset. Reads then go through the LittleEndian codec, and writes go through
 * the private putShortLE, putIntLE and putLongLE helpers, so multi-byte values sit low byte first.
 * Floats and doubles travel as their raw IEEE bits through the int and long paths.
 */
package app.pritetor.impl

import codec.LittleEndian
import app.pritetor.core.BaseBuffer

class HeapByteBuffer(var array: ByteArray, offset: Int, size: Int) : BaseBuffer(offset, size) {

    init {
        // Rejects a window that does not fit inside array. With a 16-byte array, offset 4 and size
        // 12 pass, while offset 4 and size 13 throw.
        if (offset < 0 || size < 0 || offset + size > array.size) {
            throw IndexOutOfBoundsException()
        }
    }

    override fun hasArray() = true

    override fun getByte(index: Int): Byte {
        return array[checkIndex(index, 1)]
    }

    override fun getIntAt(index: Int): Int {
        return LittleEndian.int32LE(array, checkIndex(index, 4))
    }

    override fun getDouble(): Double {
        return Double.fromBits(readLong())
    }

    override fun putPartial(src: ByteArray, offset: Int, length: Int): BaseBuffer {
        // Here offset is the read offset in src, not this buffer's offset. The buffer's own offset
        // is added inside advance, so length bytes land at the array index it returns.
        System.arraycopy(src, offset, array, advance(length), length)
        return this
    }

    /**
     * Copies the whole of src through putPartial, so it starts at the index advance gives, like
     * other writes without an index.
     */
    override fun putAll(src: ByteArray) = putPartial(src, 0, src.size)

    override fun putByteAt(index: Int, value: Byte): BaseBuffer {
        array[checkIndex(index, 1)] = value
        return this
    }

    override fun getBoolean(index: Int): Boolean {
        // Any nonzero byte reads as true, while putBoolean and putBooleanAt store only 1 or 0.
        return getByte(index) != 0.toByte()
    }

    override fun putIntAt(index: Int, value: Int): BaseBuffer {
        putIntLE(checkIndex(index, 4), value)
        return this
    }

    override fun getBoolean() = readByte() != 0.toByte()

    override fun putArray(index: Int, src: ByteArray): BaseBuffer {
        return putSliceAt(index, src, 0, src.size)
    }

    override fun putSliceAt(index: Int, src: ByteArray, offset: Int, length: Int): BaseBuffer {
        System.arraycopy(src, offset, array, checkIndex(index, length), length)
        return this
    }

    override fun getBytes(dst: ByteArray, offset: Int, length: Int): BaseBuffer {
        System.arraycopy(array, advance(length), dst, offset, length)
        return this
    }

    override fun readInt(): Int {
        return LittleEndian.int32LE(array, advance(4))
    }

    override fun putByte(value: Byte): BaseBuffer {
        array[nextPosition()] = value
        return this
    }

    override fun putBoolean(value: Boolean) = putByte(if (value) 1 else 0)

    override fun putBooleanAt(index: Int, value: Boolean) = putByteAt(index, if (value) 1 else 0)

    override fun putLongAt(index: Int, value: Long): BaseBuffer {
        putLongLE(checkIndex(index, 8), value)
        return this
    }

    override fun putLong(value: Long): BaseBuffer {
        putLongLE(advance(8), value)
        return this
    }

    override fun putInt(value: Int): BaseBuffer {
        putIntLE(advance(4), value)
        return this
    }

    override fun putFloat(value: Float): BaseBuffer {
        // Stores the float's raw bits as a little-endian int, which getFloat turns back with
        // Float.fromBits. The bit pattern written is exactly the one read.
        putInt(value.toRawBits())
        return this
    }

    override fun readLong(): Long {
        return LittleEndian.long64LE(array, advance(8))
    }

    override fun putShortAt(index: Int, value: Short): BaseBuffer {
        putShortLE(checkIndex(index, 2), value)
        return this
    }

    override fun getFloat(): Float {
        return Float.fromBits(readInt())
    }

    override fun putShort(value: Short): BaseBuffer {
        putShortLE(advance(2), value)
        return this
    }

    override fun putFloatAt(index: Int, value: Float): BaseBuffer {
        putIntAt(index, value.toRawBits())
        return this
    }

    override fun getShortAt(index: Int): Short {
        return LittleEndian.shortLE(array, checkIndex(index, 2))
    }

    override fun getLongAt(index: Int): Long {
        return LittleEndian.long64LE(array, checkIndex(index, 8))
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
        return LittleEndian.shortLE(array, advance(2))
    }

    override fun getDoubleAt(index: Int): Double {
        return Double.fromBits(getLongAt(index))
    }

    override fun readByte(): Byte {
        return array[nextPosition()]
    }

    override fun getBytesAt(index: Int, dst: ByteArray): BaseBuffer {
        return getBytesAt(index, dst, 0, dst.size)
    }

    override fun getBytes(dst: ByteArray): BaseBuffer {
        return getBytes(dst, 0, dst.size)
    }

    override fun getBytesAt(index: Int, dst: ByteArray, offset: Int, length: Int): BaseBuffer {
        System.arraycopy(array, checkIndex(index, length), dst, offset, length)
        return this
    }

    // Positions of the base buffer are relative to this buffer's start in the backing array.
    override fun checkIndex(index: Int, nb: Int): Int {
        // With offset 4, a window index of 0 returned by the base check becomes array index 4,
        // which is where the array is read or written.
        return super.checkIndex(index, nb) + offset
    }

    override fun nextPosition(): Int {
        // nextPosition and advance get the same shift as checkIndex, so reads and writes with and
        // without an index address the same array region.
        return super.nextPosition() + offset
    }

    override fun advance(n: Int): Int {
        return super.advance(n) + offset
    }

    // Little-endian writes at an absolute array index.
    private fun putIntLE(index: Int, value: Int) {
        val arr = array
        // Byte k of the value goes to index + k, so 0x11223344 is written as 0x44, 0x33, 0x22,
        // 0x11.
        arr[index] = ((value shr 0) and 0xff).toByte()
        arr[index + 1] = ((value shr 8) and 0xff).toByte()
        arr[index + 2] = ((value shr 16) and 0xff).toByte()
        arr[index + 3] = ((value shr 24) and 0xff).toByte()
    }

    private fun putLongLE(index: Int, value: Long) {
        val arr = array
        // Same order over eight bytes. shr on Long keeps the sign bit, but the 0xff mask keeps
        // only the low eight bits of each shifted value.
        arr[index] = ((value shr 0) and 0xff).toByte()
        arr[index + 1] = ((value shr 8) and 0xff).toByte()
        arr[index + 2] = ((value shr 16) and 0xff).toByte()
        arr[index + 3] = ((value shr 24) and 0xff).toByte()
        arr[index + 4] = ((value shr 32) and 0xff).toByte()
        arr[index + 5] = ((value shr 40) and 0xff).toByte()
        arr[index + 6] = ((value shr 48) and 0xff).toByte()
        arr[index + 7] = ((value shr 56) and 0xff).toByte()
    }

    private fun putShortLE(index: Int, value: Short) {
        val arr = array
        // The Short is widened to Int so shr and the mask apply. A negative short such as -2
        // (0xFFFE) still writes 0xFE, then 0xFF.
        val r = value.toInt()
        arr[index] = ((r shr 0) and 0xff).toByte()
        arr[index + 1] = ((r shr 8) and 0xff).toByte()
    }
}
