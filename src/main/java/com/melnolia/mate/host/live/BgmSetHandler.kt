package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LivePkConfigResult
import kotlin.jvm.internal.FunctionReference

/**
 * Bound reference to setBgm. A possibly null PK config result is passed to applyPkConfig
 * unchanged.
 */
internal class BgmSetHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "setBgm", "setBgm(Lcom/melnolia/mate/live/api/model/LivePkConfigResult;)V", 0), Function1<LivePkConfigResult?, Unit> {
    override fun invoke(p1: LivePkConfigResult?) {
        LiveHostActivity.applyPkConfig(this.receiver as LiveHostActivity, p1)
    }
}
