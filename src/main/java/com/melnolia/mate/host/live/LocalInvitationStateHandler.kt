package com.melnolia.mate.host.live

import app.call.LocalInvitationViewState
import kotlin.jvm.internal.FunctionReference

/**
 * Reference to onLocalInvitationViewStateChanged on a LiveHostActivity receiver. A null view state
 * is passed to handleCustomBanner unchanged.
 */
internal class LocalInvitationStateHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onLocalInvitationViewStateChanged", "onLocalInvitationViewStateChanged(Lcom/melnolia/mate/live/call/helper/LocalInvitationViewState;)V", 0), Function1<LocalInvitationViewState?, Unit> {
    override fun invoke(p1: LocalInvitationViewState?) {
        LiveHostActivity.handleCustomBanner(this.receiver as LiveHostActivity, p1)
    }
}
