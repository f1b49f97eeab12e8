package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LivePkConfigResult

/**
 * Bound reference to setBgm. A possibly null PK config result is passed to setBgm
 * unchanged.
 */
internal class BgmSetHandler(private val receiver: Any?) : Function1<LivePkConfigResult?, Unit> {
    override fun invoke(p1: LivePkConfigResult?) {
        LiveHostActivity.setBgm(this.receiver as LiveHostActivity, p1)
    }
}
