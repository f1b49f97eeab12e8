/*
 * Defines a typed key-value store with paired getters and setters for primitives, their arrays,
 * strings, sets, maps and arbitrary objects. Each getter takes a defVal fallback. Most fallbacks
 * default to zero, false or an empty container. Each put method and remove returns a Boolean.
 * Because the store is Closeable, an instance should be released with close() or Kotlin's use once
 * the caller is done.
 */
package app.pritetor.core

import java.io.Closeable

/**
 * Extending Closeable lets callers scope an instance with use { } so that close() runs even when
 * an exception is thrown.
 */
interface PreferenceStore : Closeable {
    fun getShort(key: String, defVal: Short = 0.toShort()): Short
    fun putByte(key: String, value: Byte): Boolean
    fun putDouble(key: String, value: Double): Boolean
    /**
     * Sets and maps use star projections, so their element types are not checked at compile time
     * and callers must cast what they read.
     */
    fun getSet(key: String, defVal: Set<*> = emptySet<String>()): Set<*>
    fun <T> putObject(key: String, value: T): Boolean
    fun getChars(key: String, defVal: CharArray = charArrayOf()): CharArray
    /**
     * Unlike the other array getters, this default is a one-element array that holds 0 rather than
     * an empty array.
     */
    fun getLongs(key: String, defVal: LongArray = longArrayOf(0)): LongArray
    fun putStringSet(key: String, value: Set<*>): Boolean
    fun getDouble(key: String, defVal: Double = 0.0): Double
    fun getFloats(key: String, defVal: FloatArray = floatArrayOf()): FloatArray
    fun getShorts(key: String, defVal: ShortArray = shortArrayOf()): ShortArray
    fun putFloats(key: String, value: FloatArray): Boolean
    fun getMap(key: String, defVal: Map<*, *> = emptyMap<String, Any?>()): Map<*, *>
    fun putLongs(key: String, value: LongArray): Boolean
    fun putDoubles(key: String, value: DoubleArray): Boolean
    fun putShorts(key: String, value: ShortArray): Boolean
    fun getChar(key: String, defVal: Char = '\u0000'): Char
    fun getInts(key: String, defVal: IntArray = intArrayOf()): IntArray
    fun putStrings(key: String, value: Array<String>): Boolean
    fun getBytes(key: String, defVal: ByteArray = byteArrayOf()): ByteArray
    fun getAll(): MutableMap<String, *>
    fun getBoolean(key: String, defVal: Boolean = false): Boolean
    fun getFloat(key: String, defVal: Float = 0.0f): Float
    fun getInt(key: String, defVal: Int = 0): Int
    fun getLong(key: String, defVal: Long = 0): Long
    fun getString(key: String, defVal: String = ""): String
    /**
     * Unlike the other getters, getObject has no default for defVal, so every caller must pass one
     * explicitly.
     */
    fun <T> getObject(key: String, defVal: T): T
    fun getBooleans(key: String, defVal: BooleanArray = booleanArrayOf()): BooleanArray
    fun putBooleans(key: String, value: BooleanArray): Boolean
    fun putShort(key: String, value: Short): Boolean
    fun putChar(key: String, value: Char): Boolean
    fun putMap(key: String, value: Map<*, *>): Boolean
    fun putBoolean(key: String, value: Boolean): Boolean
    fun putFloat(key: String, value: Float): Boolean
    fun putInt(key: String, value: Int): Boolean
    fun putLong(key: String, value: Long): Boolean
    fun putString(key: String, value: String): Boolean
    fun remove(key: String): Boolean
    fun getStrings(key: String, defVal: Array<String> = arrayOf()): Array<String>
    fun putChars(key: String, value: CharArray): Boolean
    fun getByte(key: String, defVal: Byte = 0): Byte
    fun getArray(key: String, defVal: Array<Any?> = arrayOf()): Array<Any?>
    fun putBytes(key: String, value: ByteArray): Boolean
    fun putInts(key: String, value: IntArray): Boolean
    fun putArray(key: String, value: Array<Any?>): Boolean
    fun getDoubles(key: String, defVal: DoubleArray = doubleArrayOf()): DoubleArray
    /**
     * clear returns nothing, unlike remove and the put methods, which all return Boolean.
     */
    fun clear()
}
