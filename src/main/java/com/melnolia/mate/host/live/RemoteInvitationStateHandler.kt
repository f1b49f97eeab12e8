package com.melnolia.mate.host.live

import app.call.RemoteInvitationViewState
import kotlin.jvm.internal.FunctionReference

/**
 * Reference to onRemoteInvitationViewStateChanged. The nullable view state goes to handleBroadcast
 * as is, with the receiver cast to LiveHostActivity.
 */
internal class RemoteInvitationStateHandler(receiver: Any?) : FunctionReference(1, receiver, LiveHostActivity::class.java, "onRemoteInvitationViewStateChanged", "onRemoteInvitationViewStateChanged(Lcom/melnolia/mate/live/call/helper/RemoteInvitationViewState;)V", 0), Function1<RemoteInvitationViewState?, Unit> {
    override fun invoke(p1: RemoteInvitationViewState?) {
        LiveHostActivity.handleBroadcast(this.receiver as LiveHostActivity, p1)
    }
}
