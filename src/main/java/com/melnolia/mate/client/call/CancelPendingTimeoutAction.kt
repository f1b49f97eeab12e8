/*
 * Removes any delayed remote-video task queued on the fragment's main handler, clears the
 * reference to it, and then reports the remote video as stopped.
 */
package com.melnolia.mate.client.call

internal class CancelPendingTimeoutAction(
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        fragment.pendingAction?.let { pending ->
            fragment.mainHandler.removeCallbacks(pending)
            fragment.pendingAction = null
        }
        // Runs whether or not a task was pending.
        fragment.onRemoteVideoStopped()
    }
}
