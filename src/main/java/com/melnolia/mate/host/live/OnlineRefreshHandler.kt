package com.melnolia.mate.host.live

import app.live.state.OnlineUserState

/**
 * Forwards a non-null OnlineUserState to handleMessageOrder. A receiver that is not a
 * LiveHostActivity throws ClassCastException.
 */
internal class OnlineRefreshHandler(private val receiver: Any?) : Function1<OnlineUserState, Unit> {
    override fun invoke(p1: OnlineUserState) {
        LiveHostActivity.handleMessageOrder(this.receiver as LiveHostActivity, p1)
    }
}
