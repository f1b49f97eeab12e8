package app.pritetor.core

import app.pritetor.impl.NativeByteBuffer
import java.io.FileDescriptor
import java.io.IOException

/**
 * Map the this [FileDescriptor] to memory
 *
 * @param readOnly whether a read only mapping
 * @param offset the offset to map
 * @param size size of the map range
 * @param shared whether mapping is shared among processes
 */
@Throws(IOException::class)
fun FileDescriptor.mapDescriptor(
    offset: Int,
    size: Int,
    readOnly: Boolean = false,
    shared: Boolean = true
): MappedBuffer =
    NativeByteBuffer(this, offset, size, readOnly, shared)
