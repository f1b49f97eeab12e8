/*
 * A shared singleton action that does nothing when invoked.
 */
package com.melnolia.mate.host.live

internal object NoOpAction3 : Function0<Unit> {
    override fun invoke() = Unit
}
