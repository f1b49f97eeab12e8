/*
 * Forwards each gift-send event to the fragment's onSendGiftsEvent as a one-argument function.
 */
package com.melnolia.mate.client.call

import app.live2.SendGiftsData

internal class SendGiftsEventHandler(
    private val receiver: CallClientFragment
) : (SendGiftsData) -> Unit {
    override fun invoke(p1: SendGiftsData) {
        receiver.onSendGiftsEvent(p1)
    }
}
