/*
 * Builds a BaseBuffer over a heap byte-array range, or over a NativeRef.allocate block sized by
 * the receiving Int.
 */
package app.pritetor.core

import app.pritetor.impl.HeapByteBuffer
import app.pritetor.impl.NativeByteBuffer
import app.pritetor.impl.NativeRef

fun ByteArray.wrap(offset: Int = 0, size: Int = this.size): BaseBuffer=HeapByteBuffer(this,offset, size)

fun Int.allocate():BaseBuffer{
    val ref=NativeRef.allocate(this)
    return NativeByteBuffer(ref)
}
