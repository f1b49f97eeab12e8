/*
 * Sizes, writes and reads LazyValue payloads in a BaseBuffer. Reading keeps the raw bytes, while
 * sizing and writing decode them first.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer
import app.codec.sizeAndWriter
import app.codec.varintSize

fun LazyValue.valueSizeNoTag(): Int {
  val decodeValue = decodeValue()
  val valueSize = decodeValue.valueSize()
  // The result is the payload size plus the size of the varint length prefix that comes before it.
  return valueSize + valueSize.varintSize
}

fun LazyValue.writeValue(buffer: BaseBuffer) {
  val value = decodeValue()
  val (size, writer) = sizeAndWriter(value)
  buffer.putInt(size)
  writer.invoke(buffer)
}

// keeps the raw bytes, decoded lazily
fun BaseBuffer.readValue(): LazyValue {
  val bytes = read()
  return LazyValue(bytes = bytes)
}
