package com.melnolia.mate.host.live


/**
 * Passes the Int signal unchanged to handleRankIndex on the LiveHostActivity receiver.
 */
internal class KillLiveSignHandler(private val receiver: Any?) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        LiveHostActivity.handleRankIndex(this.receiver as LiveHostActivity, p1)
    }
}
