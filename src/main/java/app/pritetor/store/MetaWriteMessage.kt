/*
 * Builds a lazily formatted log message naming the buffer that a header write targets.
 */
package app.pritetor.store

import app.pritetor.core.BaseBuffer

class MetaWriteMessage(private val buffer: BaseBuffer) : () -> Any {
  override fun invoke(): Any = "Write to Buffer, $buffer"
}
