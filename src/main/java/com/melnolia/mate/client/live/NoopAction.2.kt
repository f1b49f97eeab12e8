package com.melnolia.mate.client.live

/**
 * Single shared instance, and invoking it has no effect at all.
 */
object NoopAction : () -> Unit {
    override fun invoke() {
    }
}
