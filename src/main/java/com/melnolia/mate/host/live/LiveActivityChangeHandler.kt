package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.BannerResult
import kotlin.jvm.internal.FunctionReference

/**
 * Bound one-argument reference to onLiveActivityChange. Invoke casts the receiver to
 * LiveHostActivity and passes a possibly null banner to handleBanner.
 */
internal class LiveActivityChangeHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onLiveActivityChange", "onLiveActivityChange(Lcom/melnolia/mate/live/api/model/BannerResult;)V", 0), Function1<BannerResult?, Unit> {
    override fun invoke(p1: BannerResult?) {
        LiveHostActivity.handleBanner(this.receiver as LiveHostActivity, p1)
    }
}
