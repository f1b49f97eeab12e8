/*
 * Sends nullable RemoteInvitationViewState updates on to an activity: a bound reference on
 * LiveClientActivity, a function class on LiveVoiceClientActivity; null is not filtered.
 */
package com.melnolia.mate.client.live

import app.call.RemoteInvitationViewState

fun remoteInvitationHandler(activity: LiveClientActivity): (RemoteInvitationViewState?) -> Unit =
    activity::onRemoteInvitationChanged

internal class RemoteInvitationHandler(
    private val activity: LiveVoiceClientActivity,
) : (RemoteInvitationViewState?) -> Unit {

    override fun invoke(p1: RemoteInvitationViewState?) {
        activity.onRemoteInvitationStateChanged(p1)
    }
}
