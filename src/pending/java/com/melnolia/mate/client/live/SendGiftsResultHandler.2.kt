package com.melnolia.mate.client.live

import app.ui2.ConsumableValue
import live.state.SendGiftsResult

internal class SendGiftsResultHandler(
    private val activity: LiveVoiceClientActivity,
) : (ConsumableValue<SendGiftsResult>?) -> Unit {

    /**
     * Passes the event, null included, without consuming it here.
     */
    override fun invoke(p1: ConsumableValue<SendGiftsResult>?) {
        activity.onJoinResult(p1)
    }
}
