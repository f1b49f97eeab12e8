package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LivePkConfigResult

/**
 * Bound reference to setBgm. A possibly null PK config result is passed to applyPkConfig
 * unchanged.
 */
internal class BgmSetHandler(private val receiver: Any?) : Function1<LivePkConfigResult?, Unit> {
    override fun invoke(p1: LivePkConfigResult?) {
        LiveHostActivity.applyPkConfig(this.receiver as LiveHostActivity, p1)
    }
}
