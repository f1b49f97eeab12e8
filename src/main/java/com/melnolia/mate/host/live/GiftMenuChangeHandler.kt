package com.melnolia.mate.host.live


/**
 * Passes the gift menu Boolean unchanged to onGiftMenuChanged on the receiver activity.
 */
internal class GiftMenuChangeHandler(private val receiver: Any?) : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        LiveHostActivity.onGiftMenuChanged(this.receiver as LiveHostActivity, p1)
    }
}
