/*
 * Delivers SendGiftsData events: LiveClientActivity handles them in onGiftSent,
 * LiveVoiceClientActivity in sendPkGift through the class form.
 */
package com.melnolia.mate.client.live

import app.live2.SendGiftsData

fun sendGiftsEventHandler(activity: LiveClientActivity): (SendGiftsData) -> Unit =
    activity::onGiftSent

internal class SendGiftsEventHandler(
    private val activity: LiveVoiceClientActivity,
) : (SendGiftsData) -> Unit {

    override fun invoke(p1: SendGiftsData) {
        activity.sendPkGift(p1)
    }
}
