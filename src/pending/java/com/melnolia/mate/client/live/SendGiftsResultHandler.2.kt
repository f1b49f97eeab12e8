package com.melnolia.mate.client.live

import com.melnolia.mate.core.base.util.SingleEvent
import live.state.SendGiftsResult

internal class SendGiftsResultHandler(
    private val activity: LiveVoiceClientActivity,
) : (SingleEvent<SendGiftsResult>?) -> Unit {

    /**
     * Passes the event, null included, without consuming it here.
     */
    override fun invoke(p1: SingleEvent<SendGiftsResult>?) {
        activity.onSendGiftsResult(p1)
    }
}
