package com.melnolia.mate.client.call

import com.melnolia.mate.rtm.DMenuForMessage

/**
 * Forwards each received menu message, never null, to the fragment's onDMenuReceived.
 */
internal class DMenuReceivedHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onDMenuReceived",
    "onDMenuReceived(Lcom/melnolia/mate/rtm/DMenuForMessage;)V",
    0
), (DMenuForMessage) -> Unit {
    override fun invoke(p1: DMenuForMessage) {
        (receiver as CallClientFragment).onDMenuReceived(p1)
    }
}
