/*
 * Passes the boolean straight to the fragment's showRecharge.
 */
package com.melnolia.mate.client.call

internal class RechargeVisibilityHandler(
    private val receiver: CallClientFragment
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        receiver.showRecharge(p1)
    }
}
