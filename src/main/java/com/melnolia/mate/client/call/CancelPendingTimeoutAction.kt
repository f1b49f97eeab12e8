package com.melnolia.mate.client.call

internal class CancelPendingTimeoutAction(
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        // Removes the pending task first so it cannot fire after cancellation.
        fragment.pendingActionOf?.let { pending ->
            fragment.mainHandlerOf.removeCallbacks(pending)
            fragment.pendingActionOf = null
        }
        fragment.onCallCancelled()
    }
}
