/*
 * Logs a failed gift send at error level, with the error info, the gift and the activity's room
 * title.
 */
package com.melnolia.mate.client.live

import app.logging.Logger
import com.melnolia.mate.live.api.model.Gift
import io.agora.rtm.ErrorInfo

class GiftSendFailLogger(gift: Gift, activity: LiveVoiceClientActivity) :
    (ErrorInfo) -> Unit {
    private val gift: Gift = gift
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(it: ErrorInfo) {
        // The room title is read when the callback fires.
        Logger.error(
            "live_voice_client",
            "sendGiftMessage fail: err=" + it + ", gift=" + gift + ", roomInfo=" + activity.getRoomTitle()
        )
    }
}
