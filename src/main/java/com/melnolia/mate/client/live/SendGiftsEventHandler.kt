package com.melnolia.mate.client.live

import app.live2.SendGiftsData

/**
 * The bound reference sends every gift event to this same activity instance.
 */
fun sendGiftsEventHandler(activity: LiveClientActivity): (SendGiftsData) -> Unit =
    activity::onGiftSent
