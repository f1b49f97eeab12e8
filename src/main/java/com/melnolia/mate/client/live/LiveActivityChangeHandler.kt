/*
 * Turns nullable BannerResult updates into callbacks: getBannerList on LiveClientActivity by bound
 * reference, or a class forwarding to LiveVoiceClientActivity.showBanners.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.BannerResult

internal fun liveActivityChangeHandler(activity: LiveClientActivity): (BannerResult?) -> Unit =
    activity::getBannerList

internal class LiveActivityChangeHandler(
    private val activity: LiveVoiceClientActivity,
) : (BannerResult?) -> Unit {

    override fun invoke(p1: BannerResult?) {
        activity.showBanners(p1)
    }
}
