/*
 * A single shared callback instance whose invocation has no effect.
 */
package com.melnolia.mate.host.live

object NoOpAction2 : () -> Unit {
    override fun invoke() = Unit
}
