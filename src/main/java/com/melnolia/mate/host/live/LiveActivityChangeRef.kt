/*
 * Adapts a banner callback to the bound activity: each banner result, null included, goes
 * unchanged to relayBanner.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.BannerResult

internal class LiveActivityChangeRef(private val receiver: LiveVoiceHostActivity) :
    (BannerResult?) -> Unit {

    fun invokeLiveActivityChange(bannerResult: BannerResult?) {
        LiveVoiceHostActivity.relayBanner(receiver, bannerResult)
    }

    override fun invoke(bannerResult: BannerResult?) {
        invokeLiveActivityChange(bannerResult)
    }
}
