/*
 * Reads, rebuilds and advances the header that MetaInfo describes. meta() returns null for an
 * unrecognised header, rebuiltMeta() overwrites it with defaults, and updateFreshness computes the
 * next counter value.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer
import app.pritetor.store.MetaInfo.Companion.DEFAULT_LIMIT
import app.pritetor.store.MetaInfo.Companion.FRESHNESS_INCREMENT
import app.pritetor.store.MetaInfo.Companion.FRESHNESS_MASK
import app.pritetor.store.MetaInfo.Companion.FRESHNESS_TICK
import app.pritetor.store.MetaInfo.Companion.HIGH_MASK
import app.pritetor.store.MetaInfo.Companion.LOW_MASK
import app.pritetor.store.MetaInfo.Companion.MAGIC

fun BaseBuffer.meta(): MetaInfo? {
  val magic = getIntAt(0)
  val protocol = ProtocolVersion.fromVersion(getIntAt(4))
  val freshness = getLongAt(8)
  val limit = getIntAt(16)
  val bufferSize = getIntAt(20)
  return when {
    // invalid meta info
    protocol == null || magic != MAGIC || limit < DEFAULT_LIMIT || (bufferSize != 0 && limit > bufferSize) -> null
    else -> MetaInfo(protocol, freshness, limit, bufferSize)
  }
}

/**
 * Overwrites every header field and returns a matching MetaInfo. Freshness still advances from the
 * old stored value, so it differs from the previous header.
 */
fun BaseBuffer.rebuiltMeta(): MetaInfo {
  // update freshness
  val freshness = updateFreshness(getLongAt(8), true)

  putIntAt(0, MAGIC)
  putIntAt(4, ProtocolVersion.V1_1.version)
  putLongAt(8, freshness)
  putIntAt(16, DEFAULT_LIMIT)
  putIntAt(20, size)
  return MetaInfo(freshness = freshness, bufferSize = size)
}

fun updateFreshness(freshness: Long, clear: Boolean): Long {
  return if (clear) {
    // For example, 0x4_0000_0007 becomes 0x6_0000_0000: the high half gains 2 and the low half is
    // zeroed.
    freshness + FRESHNESS_INCREMENT and HIGH_MASK
  } else {
    val ret = (freshness + FRESHNESS_TICK) and FRESHNESS_MASK
    // avoid 0
    if (ret and LOW_MASK == 0L) ret + 1 else ret
  }
}
