/*
 * Logs an info line under the live_voice_client tag that names the sent gift and the room title.
 * The title is read from the activity when the logger is invoked, not when it is built.
 */
package com.melnolia.mate.client.live

import app.logging.Logger
import com.melnolia.mate.live.api.model.Gift

class GiftSentLogger(gift: Gift, activity: LiveVoiceClientActivity) : () -> Unit {
    private val gift: Gift = gift
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke() {
        Logger.info(
            "live_voice_client",
            "sendGiftMessage success: gift=" + gift + ", roomInfo=" + activity.getRoomTitle()
        )
    }
}
