package com.melnolia.mate.host.live

import kotlin.jvm.internal.FunctionReference

/**
 * Passes the Int signal unchanged to handleRankIndex on the LiveHostActivity receiver.
 */
internal class KillLiveSignHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onReceivedKillLiveSign", "onReceivedKillLiveSign(I)V", 0), Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        LiveHostActivity.handleRankIndex(this.receiver as LiveHostActivity, p1)
    }
}
