package com.melnolia.mate.client.call

import app.logging.Logger

internal class RemoteVideoStateAction(
    private val uid: Int,
    private val fragment: CallClientFragment
) : () -> Unit {
    override fun invoke() {
        Logger.debug("call_client", "onRemoteVideoStateChanged: uid=" + uid + " runOnUiThread")
        // Drops the earlier pending task so only the newest change survives.
        fragment.pendingActionOf?.let { pending ->
            fragment.mainHandlerOf.removeCallbacks(pending)
            fragment.pendingActionOf = null
        }
        val task = com.melnolia.mate.client.call.RemoteVideoTask(uid)
        // Fires after 500 ms; changes within that window collapse into one task.
        fragment.mainHandlerOf.postDelayed(task, 500L)
        fragment.pendingActionOf = task
    }
}
