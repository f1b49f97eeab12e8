package com.melnolia.mate.host.live

import app.ui2.ConsumableValue

/**
 * Forwards the nullable ConsumableValue<Boolean> to onPublicScreenEvent. It does not read or
 * consume the value here.
 */
internal class PublicScreenEventHandler(private val receiver: Any?) : Function1<ConsumableValue<Boolean>?, Unit> {
    override fun invoke(p1: ConsumableValue<Boolean>?) {
        LiveHostActivity.onPublicScreenEvent(this.receiver as LiveHostActivity, p1)
    }
}
