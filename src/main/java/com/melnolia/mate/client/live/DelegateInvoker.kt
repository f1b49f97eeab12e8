/*
 * Wraps block in a new lambda that calls it when invoked.
 */
package com.melnolia.mate.client.live

fun delegateInvoker(block: () -> Unit): () -> Unit = {
    block()
}
