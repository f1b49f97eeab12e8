/*
 * Forwards a nullable recharge message wrapper to the fragment's onRechargeChanged, so that method
 * can be passed as a one-argument function.
 */
package com.melnolia.mate.client.call

import app.ui2.ConsumableValue
import com.melnolia.mate.rtm.message.RechargeMessage

internal class RechargeChangedHandler(
    private val receiver: CallClientFragment
) : (ConsumableValue<RechargeMessage>?) -> Unit {
    override fun invoke(p1: ConsumableValue<RechargeMessage>?) {
        receiver.onRechargeChanged(p1)
    }
}
