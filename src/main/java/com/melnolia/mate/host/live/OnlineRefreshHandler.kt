package com.melnolia.mate.host.live

import app.live.state.OnlineUserState
import kotlin.jvm.internal.FunctionReference

/**
 * Forwards a non-null OnlineUserState to handleMessageOrder. A receiver that is not a
 * LiveHostActivity throws ClassCastException.
 */
internal class OnlineRefreshHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onlineRefresh", "onlineRefresh(Lcom/melnolia/mate/live/api/model/OnlineUserState1;)V", 0), Function1<OnlineUserState, Unit> {
    override fun invoke(p1: OnlineUserState) {
        LiveHostActivity.handleMessageOrder(this.receiver as LiveHostActivity, p1)
    }
}
