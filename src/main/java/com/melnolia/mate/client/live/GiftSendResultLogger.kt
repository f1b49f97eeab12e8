/*
 * Logs the result of one gift send in the voice room: info level on success, error level
 * otherwise. Both messages include the gift and the room title read at call time.
 */
package com.melnolia.mate.client.live

import app.logging.Logger
import com.melnolia.mate.live.api.model.Gift
import io.agora.rtm.ErrorInfo

class GiftSendResultLogger(gift: Gift, activity: LiveVoiceClientActivity) :
    (Boolean, ErrorInfo?) -> Unit {
    private val gift: Gift = gift
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(success: Boolean, err: ErrorInfo?) {
        if (success) {
            Logger.info(
                "live_voice_client",
                "sender sendGiftMessage success: gift=" + gift + ", roomInfo=" + activity.getRoomTitle()
            )
        } else {
            // Every false result lands here, and err may be null, which string concatenation
            // prints as null.
            Logger.error(
                "live_voice_client",
                "sender sendGiftMessage fail: err=" + err + ", gift=" + gift + ", roomInfo=" + activity.getRoomTitle()
            )
        }
    }
}
