/*
 * Logs an error when a gift message fails to send, with the error, the gift and the room text from
 * the activity.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.Gift
import io.agora.rtm.ErrorInfo
import app.logging.Logger

internal class ClientGiftSendFailLogger(
    private val gift: Gift,
    private val activity: LiveClientActivity,
) : (ErrorInfo) -> Unit {
    override fun invoke(p1: ErrorInfo) {
        Logger.error(
            "live_client",
            "sendGiftMessage fail: err=$p1, gift=$gift, " +
                "roomInfo=${activity.getRoomInfoText()}"
        )
    }
}
