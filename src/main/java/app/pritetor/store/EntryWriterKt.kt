/*
 * Writes one keyed entry into a BaseBuffer: the key first, then the value's size, then the value's
 * bytes.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer
import app.codec.sizeAndWriter

// writes the key, the size, then the value through writeValueAction
inline fun BaseBuffer.writeKeyedAction(key: String, size: Int, writeValueAction: BaseBuffer.() -> Unit) {
  this.writeKey(key)
  writeSize(size)
  writeValueAction(this)
}

fun BaseBuffer.writeKeyedValue(key: String, value: LazyValue) {
  // Forces decoding, so any raw bytes the LazyValue still holds are parsed and dropped before
  // sizing.
  val decodeValue = value.decodeValue()
  val (size, writer) = sizeAndWriter(decodeValue)
  this.writeKeyedAction(key, size) {
    writer.invoke(this)
  }
}
