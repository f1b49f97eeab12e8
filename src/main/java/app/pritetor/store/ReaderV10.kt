/*
 * Reads an old-format entry as two consecutive PlayerState records and requires the first to be a
 * String key. The value is decoded at once.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer
import app.codec.PlayerState
import app.codec.plainValue

object ReaderV10 : (BaseBuffer) -> Pair<String, LazyValue> {
  override fun invoke(it: BaseBuffer): Pair<String, LazyValue> {
    val value = PlayerState.read(it).value
    require(value is String) { "Expected String , but is ${value?.javaClass}" }
    return value to LazyValue.ofValue(plainValue(PlayerState.read(it)))
  }
}
