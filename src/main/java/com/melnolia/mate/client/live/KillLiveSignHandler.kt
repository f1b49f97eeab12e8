/*
 * Adapts kill-live-sign Int events into callbacks: a bound reference for LiveClientActivity, a
 * class for LiveVoiceClientActivity.
 */
package com.melnolia.mate.client.live

fun killLiveSignHandler(activity: LiveClientActivity): (Int) -> Unit =
    activity::onKillLiveSign

internal class KillLiveSignHandler(
    private val activity: LiveVoiceClientActivity,
) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        activity.onKillLiveSignReceived(p1)
    }
}
