/*
 * Logs a successful gift send at info level under the live_client tag, with the gift and the room
 * info text read when invoked.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.Gift
import app.logging.Logger

internal class GiftSentLogAction(
    private val gift: Gift,
    private val activity: LiveClientActivity,
) : () -> Unit {
    override fun invoke() {
        Logger.info(
            "live_client",
            "sendGiftMessage success: gift=$gift, roomInfo=${activity.getRoomInfoText()}"
        )
    }
}
