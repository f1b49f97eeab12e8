/*
 * Debounces remote video state changes. It replaces any queued task with a new RemoteVideoRunnable
 * for this uid, posted to run 500 ms later on the main handler.
 */
package com.melnolia.mate.client.call

import app.logging.Logger

internal class RemoteVideoStateAction(
    private val uid: Int,
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        Logger.debug("call_client", "onRemoteVideoStateChanged: uid=" + uid + " runOnUiThread")
        // Cancelling the earlier task first means only the latest change runs; two changes within
        // 500 ms give one run, for the second uid.
        fragment.pendingAction?.let { pending ->
            fragment.mainHandler.removeCallbacks(pending)
            fragment.pendingAction = null
        }
        val task = fragment.RemoteVideoRunnable(uid)
        fragment.mainHandler.postDelayed(task, 500L)
        // The task is stored so that the next change or a cancel can remove it.
        fragment.pendingAction = task
    }
}
