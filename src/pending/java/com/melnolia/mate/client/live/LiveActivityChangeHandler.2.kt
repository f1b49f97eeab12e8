package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.BannerResult

internal class LiveActivityChangeHandler(
    private val activity: LiveVoiceClientActivity,
) : (BannerResult?) -> Unit {

    /**
     * Passes the banner result, null included, straight to the activity.
     */
    override fun invoke(p1: BannerResult?) {
        activity.showBanners(p1)
    }
}
