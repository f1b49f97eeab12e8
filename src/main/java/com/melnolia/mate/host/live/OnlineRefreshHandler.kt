package com.melnolia.mate.host.live

import app.live.state.OnlineUserState

/**
 * Forwards a non-null OnlineUserState to onlineRefresh. A receiver that is not a
 * LiveHostActivity throws ClassCastException.
 */
internal class OnlineRefreshHandler(private val receiver: Any?) : Function1<OnlineUserState, Unit> {
    override fun invoke(p1: OnlineUserState) {
        LiveHostActivity.onlineRefresh(this.receiver as LiveHostActivity, p1)
    }
}
