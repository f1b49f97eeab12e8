/*
 * Forwards a nullable gift-send result wrapper to the fragment's onSendGiftsResult, so that method
 * can be passed as a one-argument function.
 */
package com.melnolia.mate.client.call

import app.ui2.ConsumableValue
import live.state.SendGiftsResult

internal class SendGiftsResultHandler(
    private val receiver: CallClientFragment
) : (ConsumableValue<SendGiftsResult>?) -> Unit {
    override fun invoke(p1: ConsumableValue<SendGiftsResult>?) {
        receiver.onSendGiftsResult(p1)
    }
}
