/*
 * Models the fixed buffer header: magic at offset 0, protocol at 4, the long freshness at 8, limit
 * at 16 and buffer size at 20. Freshness packs two 31-bit counters. The high half steps on
 * clearing writes and the low half steps on ordinary writes, so comparing halves separates a
 * rewrite from an update.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer

class MetaInfo(
  var protocol: ProtocolVersion = ProtocolVersion.V1_1,
  var freshness: Long,
  var limit: Int = DEFAULT_LIMIT,
  var bufferSize: Int
) {

  companion object {
    const val DEFAULT_LIMIT = 28
    const val MAGIC = 0x42_4c_53_50
    /**
     * Step added to the high half on clearing writes; ordinary writes add FRESHNESS_TICK to the
     * low half instead.
     */
    const val FRESHNESS_INCREMENT = 0x2_0000_0000L
    const val FRESHNESS_TICK = 2L
    const val LOW_MASK = 0x7FFF_FFFF.toLong()
    const val HIGH_MASK = 0x7FFFFFFF_00000000
    const val FRESHNESS_MASK = 0x7FFFFFFF_7FFFFFFF
  }

  // Updates freshness and writes the header; magic and protocol only when clear
  fun write(buffer: BaseBuffer, clear: Boolean) {
    buffer.apply {
      freshness = updateFreshness(freshness, clear)
      putLongAt(8, freshness)
      putIntAt(16, limit)
      putIntAt(20, bufferSize)

      if (clear) {
        putIntAt(0, MAGIC)
        protocol = ProtocolVersion.V1_1
        putIntAt(4, protocol.version)
      }
    }
  }

  // compares the high part of freshness
  fun isFreshnessChanged(pre: MetaInfo) = freshness and HIGH_MASK != pre.freshness and HIGH_MASK

  /**
   * Detects any header write by another party since this MetaInfo last read or wrote freshness,
   * whether that write was clearing or ordinary.
   */
  fun differsFromBuffer(buffer: BaseBuffer) = freshness != buffer.getLongAt(8)

  fun isLegacyProtocol() = protocol != ProtocolVersion.V1_1

  override fun toString() =
    "MetaInfo(protocol=$protocol, " +
      "freshness: ${(freshness and HIGH_MASK.toLong() ushr 32).toString(16)} " +
      "${(freshness and LOW_MASK).toString(16)}, " +
      "limit=$limit, size=$bufferSize)"
}
