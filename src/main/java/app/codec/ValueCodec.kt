/*
 * Works out the exact encoded byte size of a value and builds lambdas that write it into a
 * BaseBuffer as a one-byte type tag followed by its payload. sizeAndWriter returns the size
 * together with the writer, so a caller can size a buffer before running the writer. valueSize and
 * the per-type size helpers give the same numbers without a writer, and recurse through maps, sets
 * and object arrays. The asValueWriter extensions write the same tags as sizeAndWriter, so a size
 * must change together with its writer and tag.
 */
package app.codec

import app.pritetor.core.BaseBuffer
import app.pritetor.store.LazyValue
import app.pritetor.store.valueSizeNoTag
import app.pritetor.store.writeArray
import app.pritetor.store.writeBooleans
import app.pritetor.store.writeBytes
import app.pritetor.store.writeChar
import app.pritetor.store.writeChars
import app.pritetor.store.writeDoubles
import app.pritetor.store.writeFloats
import app.pritetor.store.writeInts
import app.pritetor.store.writeLongs
import app.pritetor.store.writeMap
import app.pritetor.store.writeSet
import app.pritetor.store.writeShorts
import app.pritetor.store.writeString
import app.pritetor.store.writeStrings
import app.pritetor.store.writeTag
import app.logger.Logger
import app.logger.Logs

val blockMagic: Logger = Logs.forTag("BLKV")

/** Sum of encoded key + value size across entries. */
internal fun kvPairsSize(pairs: Map<String, LazyValue>): Int {
    var s = 0
    for ((k, v) in pairs) {
        val kLen = utf8Size(k)
        s += kLen + varintSize(kLen) + v.valueSizeNoTag()
    }
    return s
}

/** Encoded size of [value] together with a writer that emits its type tag and payload. */
internal fun sizeAndWriter(value: Any?): Pair<Int, BaseBuffer.() -> Unit> = when (value) {
    // A null is written as a tag with no payload, so it costs exactly one byte.
    null -> 1 to { writeTag(1) }
    is String -> {
        val contentSize = utf8Size(value)
        // One tag byte, a varint length, then the content bytes; "abc" gives 1 + 1 + 3 = 5.
        val size = 1 + varintSize(contentSize) + contentSize
        size to {
            writeTag(32)
            writeString(value)
        }
    }
    is Int -> 5 to {
        writeTag(16)
        putInt(value)
    }
    is Boolean -> 2 to {
        writeTag(18)
        putBoolean(value)
    }
    is Byte -> 2 to {
        writeTag(24)
        putByte(value)
    }
    is Short -> 3 to {
        writeTag(26)
        putShort(value)
    }
    is Long -> 9 to {
        writeTag(20)
        putLong(value)
    }
    is Float -> 5 to {
        writeTag(22)
        putFloat(value)
    }
    is Double -> 9 to {
        writeTag(28)
        putDouble(value)
    }
    is Char -> 3 to {
        writeTag(30)
        writeChar(value)
    }
    is IntArray -> intArrayValueSize(value) to {
        writeTag(17)
        writeInts(value)
    }
    is ByteArray -> byteArrayValueSize(value) to {
        writeTag(25)
        writeBytes(value)
    }
    is BooleanArray -> booleanArrayValueSize(value) to {
        writeTag(19)
        writeBooleans(value)
    }
    is LongArray -> longArrayValueSize(value) to {
        writeTag(21)
        writeLongs(value)
    }
    is ShortArray -> shortArrayValueSize(value) to {
        writeTag(27)
        writeShorts(value)
    }
    is FloatArray -> floatArrayValueSize(value) to {
        writeTag(23)
        writeFloats(value)
    }
    is DoubleArray -> doubleArrayValueSize(value) to {
        writeTag(29)
        writeDoubles(value)
    }
    is CharArray -> charArrayValueSize(value) to {
        writeTag(31)
        writeChars(value)
    }
    is Array<*> -> when {
        // The check uses the array's runtime component type, not the static type. An Array<Any>
        // that holds only strings therefore takes the object-array branch with tag 64 and
        // per-element tags.
        value.javaClass.componentType == String::class.java -> {
            @Suppress("UNCHECKED_CAST")
            val strings = value as Array<String>
            stringArrayValueSize(strings) to {
                writeTag(33)
                writeStrings(strings)
            }
        }
        else -> {
            // Object arrays are written element by element through writeArray, so their size is
            // found by recursing with valueSize.
            objectArrayValueSize(value) to {
                writeTag(64)
                writeArray(value)
            }
        }
    }
    is Set<*> -> setValueSize(value) to {
        writeTag(65)
        writeSet(value)
    }
    is Map<*, *> -> mapValueSize(value) to {
        writeTag(66)
        writeMap(value)
    }
    else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass.name}")
}

/**
 * This uses the same dispatch order and sizes as sizeAndWriter, but builds no writer; map, set and
 * object-array sizes call back into it recursively. A type that is not listed throws, just as in
 * sizeAndWriter.
 */
internal fun valueSize(value: Any?): Int = when (value) {
    null -> 1
    is String -> stringValueSize(value)
    is Int -> intValueSize(value)
    is Boolean -> booleanValueSize(value)
    is Byte -> byteValueSize(value)
    is Short -> shortValueSize(value)
    is Long -> longValueSize(value)
    is Float -> floatValueSize(value)
    is Double -> doubleValueSize(value)
    is Char -> charValueSize(value)
    is IntArray -> intArrayValueSize(value)
    is ByteArray -> byteArrayValueSize(value)
    is BooleanArray -> booleanArrayValueSize(value)
    is LongArray -> longArrayValueSize(value)
    is ShortArray -> shortArrayValueSize(value)
    is FloatArray -> floatArrayValueSize(value)
    is DoubleArray -> doubleArrayValueSize(value)
    is CharArray -> charArrayValueSize(value)
    is Array<*> -> when {
        value.javaClass.componentType == String::class.java -> {
            @Suppress("UNCHECKED_CAST")
            stringArrayValueSize(value as Array<String>)
        }
        else -> objectArrayValueSize(value)
    }
    is Set<*> -> setValueSize(value)
    is Map<*, *> -> mapValueSize(value)
    else -> throw IllegalArgumentException("Unsupported type: ${value.javaClass.name}")
}

internal fun stringValueSize(value: String): Int {
    val contentSize = utf8Size(value)
    return 1 + varintSize(contentSize) + contentSize
}

/**
 * The size is the tag, a varint entry count, then each key and value with its own tag. mapOf("a"
 * to 1) gives 1 + 1 + (1 + 1 + 1) + 5 = 10.
 */
internal fun mapValueSize(value: Map<*, *>): Int {
    var size = 1 + varintSize(value.size)
    for ((k, v) in value) {
        size += valueSize(k)
        size += valueSize(v)
    }
    return size
}

/**
 * Like the map case but with one tagged value per element; a null element adds one byte.
 */
internal fun setValueSize(value: Set<*>): Int {
    var size = 1 + varintSize(value.size)
    for (item in value) {
        size += valueSize(item)
    }
    return size
}

/**
 * Elements are sized by their runtime type, so a mixed array sums different widths, and a nested
 * array or map recurses.
 */
internal fun objectArrayValueSize(value: Array<*>): Int {
    var size = 1 + varintSize(value.size)
    for (item in value) {
        size += valueSize(item)
    }
    return size
}

/**
 * Unlike object arrays, the elements carry no per-element tag, only a varint length and their
 * bytes. arrayOf("hi", "abc") gives 1 + 1 + (2 + 1) + (3 + 1) = 9.
 */
internal fun stringArrayValueSize(value: Array<String>): Int {
    var size = 1 + varintSize(value.size)
    for (item in value) {
        val contentSize = utf8Size(item)
        size += contentSize + varintSize(contentSize)
    }
    return size
}

/**
 * Size of a length-prefixed block whose length is written as a varint; 200 gives 200 + 2 = 202,
 * since 200 needs two varint bytes.
 */
internal fun sizeWithVarint(value: Int): Int = value + varintSize(value)

/**
 * Each asValueWriter below writes the same tag and payload as the matching sizeAndWriter branch,
 * so its size can be taken from the size helper for that type.
 */
internal fun Byte.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(24)
    putByte(this@asValueWriter)
}
internal fun Char.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(30)
    writeChar(this@asValueWriter)
}
internal fun Double.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(28)
    putDouble(this@asValueWriter)
}
internal fun Float.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(22)
    putFloat(this@asValueWriter)
}
internal fun Int.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(16)
    putInt(this@asValueWriter)
}
internal fun Long.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(20)
    putLong(this@asValueWriter)
}
internal fun String.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(32)
    writeString(this@asValueWriter)
}
internal fun Map<*, *>.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(66)
    writeMap(this@asValueWriter)
}
internal fun Set<*>.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(65)
    writeSet(this@asValueWriter)
}
internal fun Short.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(26)
    putShort(this@asValueWriter)
}
internal fun Boolean.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(18)
    putBoolean(this@asValueWriter)
}
internal fun ByteArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(25)
    writeBytes(this@asValueWriter)
}
internal fun CharArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(31)
    writeChars(this@asValueWriter)
}
internal fun DoubleArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(29)
    writeDoubles(this@asValueWriter)
}
internal fun FloatArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(23)
    writeFloats(this@asValueWriter)
}
internal fun IntArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(17)
    writeInts(this@asValueWriter)
}
internal fun LongArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(21)
    writeLongs(this@asValueWriter)
}
internal fun Array<*>.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(64)
    writeArray(this@asValueWriter)
}
/**
 * Both Array extensions erase to the same JVM signature, so this one needs its own JVM name.
 * Overload resolution picks it when the static type is Array<String>, while sizeAndWriter decides
 * by the runtime component type instead.
 */
@JvmName("asStringArrayValueWriter")
internal fun Array<String>.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(33)
    writeStrings(this@asValueWriter)
}
internal fun ShortArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(27)
    writeShorts(this@asValueWriter)
}
internal fun BooleanArray.asValueWriter(): BaseBuffer.() -> Unit = {
    writeTag(19)
    writeBooleans(this@asValueWriter)
}

/**
 * Fixed-size helpers ignore their argument: each returns one tag byte plus the payload width,
 * matching sizeAndWriter.
 */
internal fun byteValueSize(value: Byte) = 2
internal fun charValueSize(value: Char) = 3
internal fun doubleValueSize(value: Double) = 9
internal fun floatValueSize(value: Float) = 5
internal fun intValueSize(value: Int) = 5
internal fun longValueSize(value: Long) = 9
internal fun shortValueSize(value: Short) = 3
internal fun booleanValueSize(value: Boolean) = 2
/**
 * Primitive arrays are one tag byte, a varint element count, then count times the element width.
 * An IntArray of 3 gives 1 + 1 + 3 * 4 = 14.
 */
internal fun byteArrayValueSize(value: ByteArray) = run {
    val count = value.size
    1 + varintSize(count) + count * 1
}
internal fun charArrayValueSize(value: CharArray) = run {
    val count = value.size
    // Chars and shorts are two bytes each, so a CharArray of 200 gives 1 + 2 + 400 = 403.
    1 + varintSize(count) + count * 2
}
internal fun doubleArrayValueSize(value: DoubleArray) = run {
    val count = value.size
    1 + varintSize(count) + count * 8
}
internal fun floatArrayValueSize(value: FloatArray) = run {
    val count = value.size
    1 + varintSize(count) + count * 4
}
internal fun intArrayValueSize(value: IntArray) = run {
    val count = value.size
    1 + varintSize(count) + count * 4
}
internal fun longArrayValueSize(value: LongArray) = run {
    val count = value.size
    1 + varintSize(count) + count * 8
}
internal fun shortArrayValueSize(value: ShortArray) = run {
    val count = value.size
    1 + varintSize(count) + count * 2
}
internal fun booleanArrayValueSize(value: BooleanArray) = run {
    val count = value.size
    // Booleans take one byte each here, so the payload length equals the element count.
    1 + varintSize(count) + count
}

/** Number of bytes the varint encoding of [value] takes. */
internal fun varintSize(value: Int): Int = when {
    (value and 0x7f.inv()) == 0 -> 1
    (value and 0x3fff.inv()) == 0 -> 2
    (value and 0x1fffff.inv()) == 0 -> 3
    (value and 0xf0000000.toInt()) == 0 -> 4
    else -> 5
}
