package com.melnolia.mate.client.call

import app.live2.SendGiftsData

/**
 * Forwards each gift-send request to the fragment's onSendGiftsEvent; data must be non-null.
 */
internal class SendGiftsEventHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onSendGiftsEvent",
    "onSendGiftsEvent(Lcom/melnolia/mate/live/api/model/SendGiftsData;)V",
    0
), (SendGiftsData) -> Unit {
    override fun invoke(p1: SendGiftsData) {
        (receiver as CallClientFragment).onSendGiftsEvent(p1)
    }
}
