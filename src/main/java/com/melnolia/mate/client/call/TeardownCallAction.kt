package com.melnolia.mate.client.call

/**
 * Wraps a forced hang-up as a no-argument function for deferred use.
 */
internal class TeardownCallAction(
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        fragment.hangUp(force = true)
    }
}
