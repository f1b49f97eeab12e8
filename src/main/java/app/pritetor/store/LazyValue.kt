/*
 * Holds a stored value either as a decoded object or as raw bytes parsed on first access.
 * Equality, hashing and toString all go through the decoded form.
 */
package app.pritetor.store

import app.pritetor.core.wrap
import app.codec.blockMagic
import app.codec.report

class LazyValue(
  var value: Any? = null,
  var bytes: ByteArray? = null
) {
  companion object {
    fun ofValue(value: Any?) = LazyValue(value = value)
  }

  // only decodeValue when needed
  fun decodeValue(): Any? {
    bytes?.let {
      try {
        value = it.wrap().readTypedValue()
      } catch (e: Exception) {
        blockMagic.report(e) { "readValue failed: ${it.contentToString()}" }
      } finally {
        // Bytes are cleared even when parsing fails, so parsing is tried only once. After a
        // failure, value keeps its prior content, which is null unless it was set.
        bytes = null
      }
    }

    return value
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as LazyValue

    if (decodeValue() != other.decodeValue()) return false
    return true
  }

  override fun hashCode(): Int = decodeValue()?.hashCode() ?: 0

  override fun toString() = "LazyValue(value=${decodeValue()})"
}
