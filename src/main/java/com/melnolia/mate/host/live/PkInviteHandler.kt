package com.melnolia.mate.host.live

import app.ui2.ConsumableValue
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import kotlin.jvm.internal.FunctionReference

/**
 * Bound reference to onInvitePkMessage. The nullable LiveInvitePkResult event goes to
 * handleInvitePk, with the receiver cast to LiveHostActivity.
 */
internal class PkInviteHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onInvitePkMessage", "onInvitePkMessage(Lcom/melnolia/mate/core/base/util/SingleEvent;)V", 0), Function1<ConsumableValue<LiveInvitePkResult>?, Unit> {
    override fun invoke(p1: ConsumableValue<LiveInvitePkResult>?) {
        LiveHostActivity.handleInvitePk(this.receiver as LiveHostActivity, p1)
    }
}
