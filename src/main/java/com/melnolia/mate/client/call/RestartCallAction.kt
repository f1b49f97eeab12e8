package com.melnolia.mate.client.call

/**
 * Wraps joinChannel as a no-argument function so it can be passed around.
 */
internal class RestartCallAction(
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        fragment.joinChannel()
    }
}
