package com.melnolia.mate.host.live

import com.melnolia.mate.live.api.model.LiveRoomNotice
import kotlin.jvm.internal.FunctionReference

/**
 * Bound reference to getRoomNotice. It passes a possibly null LiveRoomNotice to showLiveRoomNotice
 * on the receiver.
 */
internal class RoomNoticeHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "getRoomNotice", "getRoomNotice(Lcom/melnolia/mate/live/api/model/LiveRoomNotice;)V", 0), Function1<LiveRoomNotice?, Unit> {
    override fun invoke(p1: LiveRoomNotice?) {
        LiveHostActivity.showLiveRoomNotice(this.receiver as LiveHostActivity, p1)
    }
}
