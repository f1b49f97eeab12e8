/*
 * Two objects here each serve as a no-argument callback that does nothing.
 */
package com.melnolia.mate.client.live

internal object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}

object NoopAction : () -> Unit {
    override fun invoke() {
    }
}
