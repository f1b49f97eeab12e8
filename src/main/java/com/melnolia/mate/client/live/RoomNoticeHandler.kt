/*
 * Passes a possibly null room notice straight to the activity's showRoomNotice, forwarding null
 * unchanged.
 */
package com.melnolia.mate.client.live

import com.melnolia.mate.live.api.model.LiveRoomNotice

internal class RoomNoticeHandler(
    private val activity: LiveVoiceClientActivity,
) : (LiveRoomNotice?) -> Unit {

    override fun invoke(p1: LiveRoomNotice?) {
        activity.showRoomNotice(p1)
    }
}
