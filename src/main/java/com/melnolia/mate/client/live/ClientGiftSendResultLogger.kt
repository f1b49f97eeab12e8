/*
 * Logs the outcome of sending a gift message, with the gift and the room text from the activity.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.Gift
import io.agora.rtm.ErrorInfo
import app.logging.Logger

internal class ClientGiftSendResultLogger(
    private val gift: Gift,
    private val activity: LiveClientActivity,
) : (Boolean, ErrorInfo?) -> Unit {
    override fun invoke(p0: Boolean, p1: ErrorInfo?) {
        // p0 is the success flag; on failure p1 carries the error, which may be null and is then
        // logged as null.
        if (p0) {
            Logger.info(
                "live_client",
                "sender sendGiftMessage success: gift=$gift, " +
                    "roomInfo=${activity.getRoomInfoText()}"
            )
        } else {
            Logger.error(
                "live_client",
                "sender sendGiftMessage fail: err=$p1, gift=$gift, " +
                    "roomInfo=${activity.getRoomInfoText()}"
            )
        }
    }
}
