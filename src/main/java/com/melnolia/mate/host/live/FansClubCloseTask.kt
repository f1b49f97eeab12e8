package com.melnolia.mate.host.live

import com.melnolia.mate.live.wish.fragment.FansClubFragment

internal class FansClubCloseTask(
    private val fragment: FansClubFragment,
    private val activity: LiveVoiceHostActivity
) : () -> Unit {

    override fun invoke() {
        // Starts the dismiss animation first, then sets the fans club flag to true.
        fragment.dismissWithAnimation()
        LiveVoiceHostActivity.relayFansClubFlag(activity, true)
    }
}
