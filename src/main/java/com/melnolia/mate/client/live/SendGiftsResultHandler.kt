/*
 * Passes nullable ConsumableValue<SendGiftsResult> wrappers straight to the activity without
 * consuming them: onSendGiftsResult on LiveClientActivity, onJoinResult on
 * LiveVoiceClientActivity.
 */
package com.melnolia.mate.client.live

import live.state.SendGiftsResult
import app.ui2.ConsumableValue

fun sendGiftsResultHandler(activity: LiveClientActivity): (ConsumableValue<SendGiftsResult>?) -> Unit =
    activity::onSendGiftsResult

internal class SendGiftsResultHandler(
    private val activity: LiveVoiceClientActivity,
) : (ConsumableValue<SendGiftsResult>?) -> Unit {

    override fun invoke(p1: ConsumableValue<SendGiftsResult>?) {
        activity.onJoinResult(p1)
    }
}
