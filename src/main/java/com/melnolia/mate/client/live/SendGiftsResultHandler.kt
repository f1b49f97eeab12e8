package com.melnolia.mate.client.live

import live.state.SendGiftsResult
import app.ui2.ConsumableValue

/**
 * Null events are passed on unchanged; onSendGiftsResult decides how to handle them.
 */
fun sendGiftsResultHandler(activity: LiveClientActivity): (ConsumableValue<SendGiftsResult>?) -> Unit =
    activity::onSendGiftsResult
