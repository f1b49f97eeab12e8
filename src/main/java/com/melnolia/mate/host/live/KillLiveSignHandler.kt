package com.melnolia.mate.host.live


/**
 * Passes the Int signal unchanged to onReceivedKillLiveSign on the LiveHostActivity receiver.
 */
internal class KillLiveSignHandler(private val receiver: Any?) : Function1<Int, Unit> {
    override fun invoke(p1: Int) {
        LiveHostActivity.onReceivedKillLiveSign(this.receiver as LiveHostActivity, p1)
    }
}
