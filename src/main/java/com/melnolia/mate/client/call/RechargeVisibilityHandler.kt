package com.melnolia.mate.client.call

/**
 * Forwards the show flag to showRecharge; true and false both pass through.
 */
internal class RechargeVisibilityHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "showRecharge",
    "showRecharge(Z)V",
    0
), (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        (receiver as CallClientFragment).showRecharge(p1)
    }
}
