package codec

/** Little-endian reads from a byte array at an absolute index. */
object LittleEndian {
    fun shortLE(array: ByteArray, index: Int): Short =
        ((array[index].toInt() and 0xff) or (array[index + 1].toInt() shl 8)).toShort()

    fun int32LE(array: ByteArray, index: Int): Int =
        (array[index].toInt() and 0xff) or
            ((array[index + 1].toInt() and 0xff) shl 8) or
            ((array[index + 2].toInt() and 0xff) shl 16) or
            (array[index + 3].toInt() shl 24)

    fun long64LE(array: ByteArray, index: Int): Long =
        (int32LE(array, index).toLong() and 0xffffffffL) or (int32LE(array, index + 4).toLong() shl 32)
}
