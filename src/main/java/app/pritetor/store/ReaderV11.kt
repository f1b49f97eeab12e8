/*
 * Reads the key, then the value, leaving the value's bytes undecoded until needed.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer

object ReaderV11 : (BaseBuffer) -> Pair<String, LazyValue> {
  override fun invoke(it: BaseBuffer) = it.readKey() to it.readValue()
}
