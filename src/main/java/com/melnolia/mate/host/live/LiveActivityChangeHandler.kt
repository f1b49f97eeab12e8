package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.BannerResult

/**
 * Bound one-argument reference to onLiveActivityChange. Invoke casts the receiver to
 * LiveHostActivity and passes a possibly null banner to onLiveActivityChange.
 */
internal class LiveActivityChangeHandler(private val receiver: Any?) : Function1<BannerResult?, Unit> {
    override fun invoke(p1: BannerResult?) {
        LiveHostActivity.onLiveActivityChange(this.receiver as LiveHostActivity, p1)
    }
}
