/*
 * Helpers for the codec code: counting the UTF-8 bytes of a string, Logger shortcuts that forward
 * to its error methods, and a wrapper for a typed value read from a buffer.
 */
package app.codec

import app.logger.Logger
import app.pritetor.store.readTypedValue

fun getBlockMagic(): Logger = blockMagic

fun Logger.log(e: Throwable?, message: String) = errorWithMessage(e, message)

fun Logger.logLazily(e: Throwable?, lazyMessage: () -> Any?) = error(e, lazyMessage)

fun Logger.report(e: Throwable?, lazyMessage: () -> Any?) = error(e, lazyMessage)

/** Number of bytes of [value] in UTF-8. */
fun utf8Size(value: String): Int {
    // Counts in UTF-16 units: "a€😀" gives 1 + 3 + 4 = 8 bytes, because the emoji's two surrogate
    // chars are counted once as 4.
    var size = 0
    var i = 0
    while (i < value.length) {
        val c = value[i]
        size += when {
            c.code < 0x80 -> 1
            c.code < 0x800 -> 2
            // Only a high surrogate followed by a low one counts as a pair; a lone surrogate of
            // either kind falls through to the 3-byte case.
            Character.isHighSurrogate(c) && i + 1 < value.length && Character.isLowSurrogate(value[i + 1]) -> {
                // Skips the low surrogate so that it isn't counted again; the i++ after the when
                // then moves past it.
                i++
                4
            }
            else -> 3
        }
        i++
    }
    return size
}

val Int.varintSize: Int
    get() = varintSize(this)

/** A typed value read from a legacy (V1.0) record. */
class PlayerState(val value: Any?) {
    companion object {
        /**
         * Reads one typed value at the buffer's current position, so the buffer must already stand
         * at the value's start.
         */
        fun read(buffer: app.pritetor.core.BaseBuffer) = PlayerState(buffer.readTypedValue())
    }
}

fun plainValue(state: PlayerState): Any? = state.value
