/*
 * Builds a lazily formatted log message for a header as read: magic, protocol, freshness split
 * into hex high and low halves, and both sizes. The string is built only when invoked.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer
import app.pritetor.store.MetaInfo.Companion.HIGH_MASK
import app.pritetor.store.MetaInfo.Companion.LOW_MASK

class MetaReadMessage(
  private val magic: Int,
  private val protocol: ProtocolVersion,
  private val freshness: Long,
  private val buffer: BaseBuffer,
  private val bufferSize: Int
) : () -> Any {
  override fun invoke(): Any =
    "read magic: $magic, " +
      "protocol: $protocol, " +
      "freshness: ${(freshness and HIGH_MASK.toLong() ushr 32).toString(16)} " +
      "${(freshness and LOW_MASK).toString(16)}," +
      "size: ${buffer.size}" +
      "bufferSize: $bufferSize"
}
