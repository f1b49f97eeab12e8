/*
 * Builds CancellationException instances that carry a cause, attaching it with initCause because
 * that exception type has no constructor taking one.
 */
package app.exceptions

import java.util.concurrent.CancellationException

fun createCancellationException(message: String?, cause: Throwable?): CancellationException =
    CancellationException(message)
        .apply { initCause(cause) }

/**
 * Uses the cause's toString as the message, so a null cause gives a null message.
 */
fun toCancellationException(cause: Throwable?): CancellationException =
    CancellationException(cause?.toString())
        .apply { initCause(cause) }
