/*
 * Maps stored protocol numbers to each entry reader; unknown numbers give null, which meta()
 * rejects.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer

enum class ProtocolVersion(
  val version: Int,
  val reader: (BaseBuffer) -> Pair<String, LazyValue>
) {
  V1_0(1, ReaderV10),
  V1_1(2, ReaderV11);

  companion object {
    fun fromVersion(ver: Int): ProtocolVersion? = when (ver) {
      1 -> V1_0
      2 -> V1_1
      else -> null
    }
  }
}
