/*
 * Forwards a nullable hang-up message wrapper to the fragment's onCallEnd, so that method can be
 * passed as a one-argument function.
 */
package com.melnolia.mate.client.call

import app.ui2.ConsumableValue
import com.melnolia.mate.rtm.message.CallHangUpMessage

internal class CallEndHandler(
    private val receiver: CallClientFragment
) : (ConsumableValue<CallHangUpMessage>?) -> Unit {
    override fun invoke(p1: ConsumableValue<CallHangUpMessage>?) {
        receiver.onCallEnd(p1)
    }
}
