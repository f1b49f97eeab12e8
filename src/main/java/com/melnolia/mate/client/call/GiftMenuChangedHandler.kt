package com.melnolia.mate.client.call

/**
 * Forwards the gift-menu boolean to onGiftMenuChanged on the bound fragment.
 */
internal class GiftMenuChangedHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onGiftMenuChanged",
    "onGiftMenuChanged(Z)V",
    0
), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (receiver as CallClientFragment).onGiftMenuChanged(p1)
    }
}
