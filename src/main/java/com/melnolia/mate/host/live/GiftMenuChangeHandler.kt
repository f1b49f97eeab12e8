package com.melnolia.mate.host.live

import kotlin.jvm.internal.FunctionReference

/**
 * Passes the gift menu Boolean unchanged to setPreviewVisible on the receiver activity.
 */
internal class GiftMenuChangeHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onGiftMenuChanged", "onGiftMenuChanged(Z)V", 0), Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) {
        LiveHostActivity.setPreviewVisible(this.receiver as LiveHostActivity, p1)
    }
}
