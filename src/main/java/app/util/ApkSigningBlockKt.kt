/*
 * Reads two kinds of data from the end of an APK file. readApkComment takes the last 65537 bytes
 * and, if they end in a fixed marker, returns a UTF-8 section framed by little-endian length
 * shorts. readApkSigningBlocks finds the EOCD record in the file tail and follows its
 * central-directory offset back to the signing block footer. It checks the magic values and the
 * header and footer sizes, then splits the block into ID/value pairs. Parse errors are raised as
 * IOException.
 */
package app.util

import android.util.Pair
import android.util.SparseArray
import app.kit.closeQuietly
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.toByteString

/**
 * APK Signing Block 解析工具
 *
 * APK Signing Block 位于 ZIP Central Directory 正前方：
 *   [Size of block (8 bytes)]
 *   [Pair 1] -> [Size (8 bytes)] [ID(4 bytes)] [value (variable)]
 *   ...
 *   [Pair N] -> [Size (8 bytes)] [ID(4 bytes)] [value (variable)]
 *   [Size of block (8 bytes)]
 *   [魔数 (16 bytes)]
 */

private const val EOCD_SIGNATURE = 0x06054b50          // ZIP End of Central Directory 签名
private const val EOCD_MIN_SIZE = 22                  // EOCD 最小长度（通常不带注释) 0x16
private const val EOCD_COMMENT_LENGTH_OFFSET = 20
private const val CD_SIZE_OFFSET = 12                 // EOCD 中 central directory size 偏移
private const val CD_OFFSET_OFFSET = 16               // EOCD 中 central directory offset 偏移
private const val MAX_COMMENT_SIZE = 65535              // ZIP 注释最大字节数（最大值 0xffff）

/**
 * readApkComment returns null unless the tail ends with exactly these six bytes. The two bytes
 * just before them hold the length it uses to step back to the section start.
 */
private val COMMENT_MARKER = ByteString.of(0x40, 0x42, 0x49, 0x4C, 0x49, 0x21)  // 注释结尾标记
private const val APK_SIG_MAGIC_HIGH = 3617552046287187010L  // APK Signing Block 魔数（高 8 字节）
private const val APK_SIG_MAGIC_LOW = 2334950737559900225L  // APK Signing Block 魔数（低 8 字节）
/**
 * cdOffset must be at least this large: the 24-byte footer read before the central directory, plus
 * the 8-byte size field that opens the block.
 */
private const val APK_SIG_BLOCK_FOOTER_SIZE = 32
/**
 * Pairs with this ID are skipped, so they never appear in the map returned by
 * readApkSigningBlocks.
 */
private const val EXCLUDED_BLOCK_ID = 1896449818

/**
 * 在缓冲区中查找 EOCD 记录
 *
 * @return 一个 Pair，包含 EOCD 注释在缓冲区中的起始位置和 EOCD 注释的长度
 */
private fun findEocd(zipContents: ByteBuffer): Pair<Int, Int>? {
    // Scans backward from the last place a 22-byte record fits, over at most 65535 earlier
    // positions, so the first hit is the one nearest the end. The buffer must already be
    // little-endian, or getInt will not match the signature.
    val capacity = zipContents.capacity()

    if (capacity < EOCD_MIN_SIZE) {
        return null
    }

    val start = capacity - EOCD_MIN_SIZE
    val maxCommentLength = minOf(start, MAX_COMMENT_SIZE)
    val rangeStart = start - maxCommentLength

    for (ptr in start downTo rangeStart) {
        if (zipContents.getInt(ptr) == EOCD_SIGNATURE) {
            val commentLength = getUnsignedShort(zipContents, ptr + EOCD_COMMENT_LENGTH_OFFSET)
            // A signature only counts if its comment-length field covers exactly the bytes after
            // the fixed record. Example: with capacity 100, a signature at 70 needs length 8, and
            // the result is (92, 8), where 92 is the index just past the fixed record.
            if (commentLength == capacity - ptr - EOCD_MIN_SIZE) {
                val eocdStart = ptr + EOCD_MIN_SIZE
                return Pair.create(eocdStart, commentLength)
            }
        }
    }

    return null
}

private fun readEocd(file: RandomAccessFile): Pair<Int, ByteBuffer> {
    val fileSize = file.length()
    if (fileSize < EOCD_MIN_SIZE) {
        throw IOException("File is too short: $fileSize")
    }

    // Read the tail of the file, large enough to hold the EOCD with the longest possible comment.
    val bufferSize = minOf((MAX_COMMENT_SIZE + EOCD_MIN_SIZE).toLong(), fileSize)
    val buf = ByteBuffer.allocate(bufferSize.toInt())
    buf.order(ByteOrder.LITTLE_ENDIAN)
    // Seeking to fileSize minus capacity lines up the buffer's end with the file's end. Every
    // index found later is relative to this buffer, and callers add fileSize minus capacity to get
    // a file offset.
    file.seek(fileSize - buf.capacity())
    file.readFully(buf.array(), buf.arrayOffset(), buf.capacity())

    val eocd = findEocd(buf) ?: throw IOException("ZIP End of Central Directory record not found")

    // findEocd reports the index just past the fixed record, so subtracting 22 gives the
    // signature's own index, still relative to buf.
    return Pair.create(eocd.first - EOCD_MIN_SIZE, buf)
}

private fun readCentralDirectoryOffset(eocd: ByteBuffer, eocdOffset: Int): Long {
    // Fields are read relative to eocd.position(), which the caller must set to the EOCD start
    // inside the buffer, while eocdOffset is a file offset. The central directory must end exactly
    // where the EOCD begins: offset 1000 with size 500 is accepted only when eocdOffset is 1500.
    val cdOffset = getUnsignedInt(eocd, eocd.position() + CD_OFFSET_OFFSET)
    if (cdOffset > eocdOffset) {
        throw IOException(
            "ZIP Central Directory offset out of range: $cdOffset" +
                    ". ZIP End of Central Directory offset: $eocdOffset"
        )
    }
    val cdSize = getUnsignedInt(eocd, eocd.position() + CD_SIZE_OFFSET)
    if (cdOffset + cdSize != eocdOffset.toLong()) {
        throw IOException("ZIP Central Directory is not immediately followed by End of" + " " +
                "Central Directory")
    }
    return cdOffset
}

@Throws(IOException::class)
fun readApkComment(apkPath: String): String? {
    val file = RandomAccessFile(apkPath, "r")
    try {
        if (file.length() < 65537) {
            throw IOException("File is too short: ${file.length()}, path: $apkPath")
        }
        val buf = ByteArray(65537)
        file.seek(file.length() - buf.size)
        file.readFully(buf)
        val data = buf.toByteString(0, buf.size)

        if (!data.endsWith(COMMENT_MARKER)) {
            return null
        }
        val index = data.size - 2 - COMMENT_MARKER.size
        val comtLength = readUnsignedShortAt(data, index)
        if (comtLength > MAX_COMMENT_SIZE - COMMENT_MARKER.size) {
            throw IOException("Illegal channel sz: $comtLength, path: $apkPath")
        }
        // Layout, read from the end: a length short at comtStart, the payload, a second length
        // short, then the marker. Example: index is 65529, and a stored length of 10 gives
        // comtStart 65519. The short there must be 16, and the payload is bytes 65521 to 65529.
        val comtStart = index - comtLength
        val sz = readUnsignedShortAt(data, comtStart)
        if (comtStart + sz + 2 != data.size) {
            throw IOException("Illegal comment sz: $sz, path: $apkPath")
        }
        return data.substring(comtStart + 2, data.size - COMMENT_MARKER.size - 2).utf8()
    } finally {
        closeQuietly(file)
    }
}

@Throws(IOException::class)
fun readApkSigningBlocks(apkPath: String): SparseArray<Buffer> {
    val file = RandomAccessFile(apkPath, "r")
    try {
        val eocd = readEocd(file)

        // 从 EOCD Central Directory offset 字段中读取 Central Directory 偏移量
        eocd.second.position(eocd.first)
        // Adding the file length minus the buffer capacity turns the buffer index into a file
        // offset. Example: a 200000-byte file gives a 65557-byte buffer, so buffer index 65000
        // becomes file offset 199443.
        val cdOffset = readCentralDirectoryOffset(eocd.second, (eocd.first + (file.length() - eocd.second.capacity())).toInt())

        // 读取 APK Signing Block footer
        if (cdOffset < APK_SIG_BLOCK_FOOTER_SIZE) {
            throw IOException("APK too small for APK Signing Block. ZIP Central Directory offset: $cdOffset")
        }
        // The footer is the 24 bytes right before the central directory: the block size at 0, then
        // two magic longs at 8 and 16.
        val footer = ByteBuffer.allocate(24)
        footer.order(ByteOrder.LITTLE_ENDIAN)
        file.seek(cdOffset - footer.capacity())
        file.readFully(footer.array(), footer.arrayOffset(), footer.capacity())
        if (footer.getLong(8) != APK_SIG_MAGIC_LOW || footer.getLong(16) != APK_SIG_MAGIC_HIGH) {
            throw IOException("No APK Signing Block before ZIP Central Directory")
        }

        // 读取 APK Signing Block
        val apkSigBlockSizeInFooter = footer.getLong(0)
        // The upper bound keeps 8 plus the size within Int range, for the toInt conversion and the
        // single allocation below.
        if (apkSigBlockSizeInFooter < footer.capacity() || apkSigBlockSizeInFooter > Int.MAX_VALUE - 8) {
            throw IOException("APK Signing Block size out of range: $apkSigBlockSizeInFooter")
        }
        // The stored size leaves out its own leading 8 bytes, so a footer value of 100 means the
        // block spans 108 bytes, starting at cdOffset minus 108.
        val totalSize = (8 + apkSigBlockSizeInFooter).toInt()
        val apkSigBlockOffset = cdOffset - totalSize
        if (apkSigBlockOffset < 0) {
            throw IOException("APK Signing Block offset out of range: $apkSigBlockOffset")
        }

        val apkSigBlock = ByteBuffer.allocate(totalSize)
        apkSigBlock.order(ByteOrder.LITTLE_ENDIAN)
        file.seek(apkSigBlockOffset)
        file.readFully(apkSigBlock.array(), apkSigBlock.arrayOffset(), apkSigBlock.capacity())
        val apkSigBlockSizeInHeader = apkSigBlock.long
        if (apkSigBlockSizeInHeader != apkSigBlockSizeInFooter) {
            throw IOException(
                "APK Signing Block sizes in header and footer do not match: " + "$apkSigBlockSizeInHeader vs $apkSigBlockSizeInFooter"
            )
        }

        // Lowering the limit by 24 keeps the footer out of the pair loop. With a 108-byte block,
        // pairs are read from 8, just after the header long, up to 84.
        apkSigBlock.limit(apkSigBlock.limit() - 24)
        var i = 0
        val result = SparseArray<Buffer>()
        while (apkSigBlock.hasRemaining()) {
            i++
            if (apkSigBlock.remaining() < 8) {
                throw IOException("Insufficient data to read size of APK Signing Block entry #$i")
            }
            // A pair's size counts the 4-byte ID plus the value, so the copied value is pairSize
            // minus 4 bytes. Sizes under 4 cannot hold an ID.
            val pairSize = apkSigBlock.long
            if (pairSize < 4 || pairSize > Int.MAX_VALUE) {
                throw IOException("APK Signing Block entry #$i size out of range: $pairSize")
            }
            val nextEntryPos = apkSigBlock.position() + pairSize.toInt()
            if (pairSize > apkSigBlock.remaining()) {
                throw IOException("APK Signing Block entry #$i size out of range: $pairSize, available: ${apkSigBlock.remaining()}")
            }
            val id = apkSigBlock.getInt()
            if (id != EXCLUDED_BLOCK_ID) {
                // The value is copied straight from the backing array at the current position,
                // which matches the buffer index because the buffer came from ByteBuffer.allocate.
                // A repeated ID replaces the earlier entry.
                result.put(id, Buffer().also { ps -> ps.write(apkSigBlock.array(), apkSigBlock.position(), pairSize.toInt() - 4) })
            }
            // Jumping to the position saved before the ID was read skips the value, whether or not
            // it was copied.
            apkSigBlock.position(nextEntryPos)
        }
        return result
    } finally {
        closeQuietly(file)
    }
}

val Short.Companion.sizeOfShort: Int
    get() = 2

private fun getUnsignedInt(buffer: ByteBuffer, offset: Int): Long {
    // Masking drops sign extension: bytes FF FF FF FF read as -1 and become 4294967295.
    return buffer.getInt(offset).toLong() and 0xffffffffL
}

private fun getUnsignedShort(buffer: ByteBuffer, offset: Int): Int {
    return buffer.getShort(offset).toInt() and 0xffff
}

/** 以小端序读取无符号 short */
private fun readUnsignedShortAt(m: ByteString, offset: Int): Int {
    // The byte at offset is the low byte, so bytes 0x34, 0x12 give 0x1234.
    return (m[offset].toInt() and 0xFF) or
            ((m[offset + 1].toInt() and 0xFF) shl 8)
}
