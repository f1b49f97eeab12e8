/*
 * Casts the bound receiver to LiveHostActivity and passes the possibly null room notice to
 * showLiveRoomNotice.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LiveRoomNotice

internal class RoomNoticeHandler(private val receiver: Any?) : Function1<LiveRoomNotice?, Unit> {
    override fun invoke(p1: LiveRoomNotice?) {
        LiveHostActivity.showLiveRoomNotice(this.receiver as LiveHostActivity, p1)
    }
}
