package com.melnolia.mate.client.live

import live.state.SendGiftsResult
import com.melnolia.mate.core.base.util.SingleEvent

/**
 * Null events are passed on unchanged; onSendGiftsResult decides how to handle them.
 */
fun sendGiftsResultHandler(activity: LiveClientActivity): (SingleEvent<SendGiftsResult>?) -> Unit =
    activity::onSendGiftsResult
