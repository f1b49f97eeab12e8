package com.melnolia.mate.client.live

internal class KillLiveSignHandler(
    private val activity: LiveVoiceClientActivity,
) : (Int) -> Unit {

    /**
     * The integer is passed through as is; its meaning is left to the activity.
     */
    override fun invoke(p1: Int) {
        activity.onKillLiveSignReceived(p1)
    }
}
