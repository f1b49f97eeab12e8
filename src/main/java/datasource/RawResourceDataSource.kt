/*
 * Implements IMediaDataSource over an AssetFileDescriptor. The resource's bytes are loaded into
 * memory on the first readAt, and every later read is served from that array.
 */
package datasource

import android.content.res.AssetFileDescriptor
import tv.danmaku.ijk.media.player.misc.IMediaDataSource
import java.io.FileInputStream

/**
 * Feeds the player the bytes of a raw resource, read at the positions it asks for.
 */
class RawResourceDataSource(private val descriptor: AssetFileDescriptor) : IMediaDataSource {

    private val bytes: ByteArray by lazy {
        // startOffset marks where this resource begins in the underlying file, so the channel is
        // moved there before reading.
        FileInputStream(descriptor.fileDescriptor).use { input ->
            input.channel.position(descriptor.startOffset)
            val data = ByteArray(descriptor.length.toInt())
            var read = 0
            while (read < data.size) {
                val n = input.read(data, read, data.size - read)
                if (n < 0) break
                read += n
            }
            data
        }
    }

    override fun readAt(position: Long, buffer: ByteArray, offset: Int, size: Int): Int {
        if (position >= bytes.size) return -1
        // Copies what remains, up to size. With 1000 bytes, position 900 and size 256, it copies
        // 100 bytes, and a position of 1000 or more returns -1 for end of data.
        val length = minOf(size, bytes.size - position.toInt())
        System.arraycopy(bytes, position.toInt(), buffer, offset, length)
        return length
    }

    override fun getSize(): Long = descriptor.length

    override fun close() {
        descriptor.close()
    }
}
