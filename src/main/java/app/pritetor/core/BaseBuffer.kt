/*
 * Tracks a position, a limit and an optional mark over a region of size bytes, and declares typed
 * relative and absolute get/put operations that subclasses implement against their storage.
 * advance and nextPosition are open hooks that check the remaining space and move the position.
 * checkIndex validates an absolute range against the limit. The invariant is 0 <= position <=
 * limit <= size, with the mark either -1 or not beyond the limit. clear, flip, rewind, setLimit
 * and setPosition keep this invariant, while setMark and the Raw setters do no checking.
 */
package app.pritetor.core

abstract class BaseBuffer internal constructor(offset: Int, size: Int) {
    private var position: Int = 0
    private var limit: Int = size
    /**
     * -1 means no mark is set; reset rejects it, and rewind, clear, flip and setLimit can return
     * the mark to -1.
     */
    private var mark: Int = -1

    val offset = offset
    val size = size

    /**
     * JvmName makes Java callers see hasRemaining(), remaining(), position() and limit() instead
     * of get-prefixed getters.
     */
    @get:JvmName("hasRemaining")
    val hasRemaining: Boolean
        get() = position < limit

    @get:JvmName("remaining")
    val remaining: Int
        get() = limit - position

    @get:JvmName("position")
    val currentPosition: Int
        get() = position

    @get:JvmName("limit")
    val currentLimit: Int
        get() = limit
    
    fun getMark() = mark
    
    fun getPosition() = position
    
    fun setMark(mark: Int) { this.mark=mark }
    /**
     * Raw setters store the value without the range checks of setPosition and setLimit, so the
     * caller must keep 0 <= position <= limit <= size.
     */
    fun setPositionRaw(position: Int) { this.position=position }
    fun setLimitRaw(limit: Int) { this.limit=limit }

    abstract fun hasArray(): Boolean

    fun mark(): BaseBuffer {
        mark = position
        return this
    }

    /**
     * Fails unless mark() or setMark stored a non-negative value after the last rewind, clear or
     * flip.
     */
    fun reset(): BaseBuffer {
        val m = mark
        if (m < 0) {
            throw IllegalStateException("Illegal mark")
        }
        position = m
        return this
    }

    fun rewind(): BaseBuffer {
        position = 0
        mark = -1
        return this
    }

    /**
     * Bounds are checked against the limit, not size. Writing the test as nb > lim - index avoids
     * the int overflow that index + nb could hit: with limit 8 and index 6, nb 4 throws because 4
     * > 2, while nb 2 passes.
     */
    open fun checkIndex(index: Int, nb: Int): Int {
        val lim: Int = limit
        if (index < 0 || nb > lim - index) {
            throw IndexOutOfBoundsException(
                "index=$index out of bounds " +
                        "(limit=$lim, nb=$nb)"
            )
        }
        return index
    }

    fun clear(): BaseBuffer {
        position = 0
        limit = size
        mark = -1
        return this
    }

    /**
     * Makes the bytes written so far the readable range: after writing 5 bytes from 0, limit
     * becomes 5 and position 0.
     */
    fun flip(): BaseBuffer {
        limit = position
        position = 0
        mark = -1
        return this
    }

    /**
     * Returns the position before moving, so a caller can fill n bytes starting there; with
     * position 2, limit 10 and n 4 it returns 2 and leaves position at 6.
     */
    open fun advance(n: Int): Int {
        val oldPos = position
        if (remaining < n) {
            throw IndexOutOfBoundsException("position/limit: $position/$limit, but require $n")
        }
        position += n
        return oldPos
    }

    /**
     * Post-increment hands back the current slot and moves one past it.
     */
    open fun nextPosition(): Int {
        if (!hasRemaining) {
            throw IndexOutOfBoundsException("position/limit: $position/$limit")
        }
        return position++
    }

    abstract fun getBoolean(index: Int): Boolean

    abstract fun putBoolean(value: Boolean): BaseBuffer

    abstract fun putBooleanAt(index: Int, value: Boolean): BaseBuffer

    abstract fun getByte(index: Int): Byte

    abstract fun putByte(value: Byte): BaseBuffer

    abstract fun putByteAt(index: Int, value: Byte): BaseBuffer

    abstract fun getShortAt(index: Int): Short

    abstract fun putShort(value: Short): BaseBuffer

    abstract fun putShortAt(index: Int, value: Short): BaseBuffer

    /**
     * These byte-array helpers only forward to the abstract putArray, putSliceAt and putAll.
     */
    fun putBytesAt(index: Int, bytes: ByteArray): BaseBuffer = putArray(index, bytes)
    fun putBytesRangeAt(index: Int, bytes: ByteArray, offset: Int, length: Int): BaseBuffer = putSliceAt(index, bytes, offset, length)
    fun putBytes(bytes: ByteArray): BaseBuffer = putAll(bytes)
    abstract fun getBoolean(): Boolean
    abstract fun getBytes(dst: ByteArray): BaseBuffer
    abstract fun getBytes(dst: ByteArray, offset: Int, length: Int): BaseBuffer
    abstract fun getBytesAt(index: Int, dst: ByteArray): BaseBuffer
    abstract fun getBytesAt(index: Int, dst: ByteArray, offset: Int, length: Int): BaseBuffer

    abstract fun getIntAt(index: Int): Int

    abstract fun putInt(value: Int): BaseBuffer

    abstract fun putIntAt(index: Int, value: Int): BaseBuffer

    fun setByte(index: Int, value: Byte) {
        putByteAt(index, value)
    }

    /**
     * Accepts 0..size, and a position or mark past the new limit is pulled in: with position 10
     * and mark 12, setLimit(8) leaves position 8 and mark -1.
     */
    fun setLimit(value: Int) {
        if (value > size || value < 0) {
            throw IllegalArgumentException("Bad limit $value/$size")
        }
        limit = value
        if (position > value) {
            position = value
        }
        if (mark > value) {
            mark = -1
        }
    }
    /**
     * Accepts 0..limit inclusive and leaves the mark untouched.
     */
    fun setPosition(value: Int) {
        if (value > limit || value < 0) {
            throw IllegalArgumentException("Bad position $value/$limit")
        }
        position = value
    }

    fun getLimit() = limit

    fun withLimit(limit: Int): BaseBuffer {
        setLimit(limit)
        return this
    }

    fun withPosition(position: Int): BaseBuffer {
        setPosition(position)
        return this
    }

    fun getByteAt(index: Int): Byte = getByte(index)

    abstract fun getLongAt(index: Int): Long

    abstract fun putLong(value: Long): BaseBuffer

    abstract fun putLongAt(index: Int, value: Long): BaseBuffer

    abstract fun getFloat(): Float

    abstract fun getFloatAt(index: Int): Float
    abstract fun putFloat(value: Float): BaseBuffer
    abstract fun putFloatAt(index: Int, value: Float): BaseBuffer

    abstract fun getDouble(): Double
    abstract fun getDoubleAt(index: Int): Double
    abstract fun putDouble(value: Double): BaseBuffer
    abstract fun putDoubleAt(index: Int, value: Double): BaseBuffer

    abstract fun putAll(bytes: ByteArray): BaseBuffer
    fun putSlice(bytes: ByteArray, offset: Int, length: Int): BaseBuffer = putPartial(bytes, offset, length)
    abstract fun putSliceAt(
        index: Int,
        bytes: ByteArray,
        offset: Int,
        length: Int
    ): BaseBuffer
    abstract fun putArray(index: Int, bytes: ByteArray): BaseBuffer

    abstract fun readByte(): Byte
    abstract fun readShort(): Short
    abstract fun readInt(): Int
    abstract fun readLong(): Long

    abstract fun putPartial(bytes: ByteArray, offset: Int, length: Int): BaseBuffer
}
