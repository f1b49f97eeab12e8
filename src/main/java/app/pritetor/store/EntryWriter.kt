package app.pritetor.store

import app.codec.sizeAndWriter
import app.pritetor.core.BaseBuffer

/*
 * Records are: key (length varint + UTF-8), value size varint, then the value: a type tag and its
 * payload. Collections hold a count varint and their elements; elements of arrays, sets and maps
 * carry their own tags.
 */

fun Any?.valueSize(): Int = app.codec.valueSize(this)

fun BaseBuffer.writeTag(tag: Int) {
    putByte(tag.toByte())
}

fun BaseBuffer.writeSize(size: Int) {
    var v = size
    while (v and 0x7f.inv() != 0) {
        putByte(((v and 0x7f) or 0x80).toByte())
        v = v ushr 7
    }
    putByte(v.toByte())
}

fun BaseBuffer.readSize(): Int {
    var result = 0
    var shift = 0
    while (true) {
        val b = readByte().toInt()
        result = result or ((b and 0x7f) shl shift)
        if (b and 0x80 == 0) return result
        shift += 7
    }
}

fun BaseBuffer.writeString(value: String) {
    val bytes = value.toByteArray(Charsets.UTF_8)
    writeSize(bytes.size)
    putAll(bytes)
}

fun BaseBuffer.writeKey(key: String) = writeString(key)

fun BaseBuffer.readKey(): String = String(read(), Charsets.UTF_8)

/** Reads a length-prefixed block of bytes. */
fun BaseBuffer.read(): ByteArray = ByteArray(readSize()).also { getBytes(it) }

fun BaseBuffer.writeStrings(value: Array<String>) {
    writeSize(value.size)
    value.forEach { writeString(it) }
}

fun BaseBuffer.writeChar(value: Char) {
    putShort(value.code.toShort())
}

fun BaseBuffer.writeChars(value: CharArray) {
    writeSize(value.size)
    value.forEach { writeChar(it) }
}

fun BaseBuffer.writeBytes(value: ByteArray) {
    writeSize(value.size)
    putAll(value)
}

fun BaseBuffer.writeBooleans(value: BooleanArray) {
    writeSize(value.size)
    value.forEach { putBoolean(it) }
}

fun BaseBuffer.writeShorts(value: ShortArray) {
    writeSize(value.size)
    value.forEach { putShort(it) }
}

fun BaseBuffer.writeInts(value: IntArray) {
    writeSize(value.size)
    value.forEach { putInt(it) }
}

fun BaseBuffer.writeLongs(value: LongArray) {
    writeSize(value.size)
    value.forEach { putLong(it) }
}

fun BaseBuffer.writeFloats(value: FloatArray) {
    writeSize(value.size)
    value.forEach { putFloat(it) }
}

fun BaseBuffer.writeDoubles(value: DoubleArray) {
    writeSize(value.size)
    value.forEach { putDouble(it) }
}

private fun BaseBuffer.writeTyped(value: Any?) {
    sizeAndWriter(value).second.invoke(this)
}

fun BaseBuffer.writeArray(value: Array<*>) {
    writeSize(value.size)
    value.forEach { writeTyped(it) }
}

fun BaseBuffer.writeSet(value: Set<*>) {
    writeSize(value.size)
    value.forEach { writeTyped(it) }
}

fun BaseBuffer.writeMap(value: Map<*, *>) {
    writeSize(value.size)
    value.forEach { (k, v) ->
        writeTyped(k)
        writeTyped(v)
    }
}

/** Reads one tagged value, as written by sizeAndWriter. */
fun BaseBuffer.readTypedValue(): Any? = when (val tag = readByte().toInt()) {
    1 -> null
    16 -> readInt()
    17 -> IntArray(readSize()) { readInt() }
    18 -> getBoolean()
    19 -> BooleanArray(readSize()) { getBoolean() }
    20 -> readLong()
    21 -> LongArray(readSize()) { readLong() }
    22 -> getFloat()
    23 -> FloatArray(readSize()) { getFloat() }
    24 -> readByte()
    25 -> read()
    26 -> readShort()
    27 -> ShortArray(readSize()) { readShort() }
    28 -> getDouble()
    29 -> DoubleArray(readSize()) { getDouble() }
    30 -> readShort().toInt().toChar()
    31 -> CharArray(readSize()) { readShort().toInt().toChar() }
    32 -> String(read(), Charsets.UTF_8)
    33 -> Array(readSize()) { String(read(), Charsets.UTF_8) }
    64 -> arrayOfNulls<Any?>(readSize()).also { for (i in it.indices) it[i] = readTypedValue() }
    65 -> (0 until readSize()).mapTo(LinkedHashSet()) { readTypedValue() }
    66 -> LinkedHashMap<Any?, Any?>().also { map -> repeat(readSize()) { map[readTypedValue()] = readTypedValue() } }
    else -> throw IllegalArgumentException("Unknown tag $tag")
}
