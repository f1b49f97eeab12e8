/*
 * Forwards nullable LocalInvitationViewState updates to an activity, as a bound reference for
 * LiveClientActivity or a function class for LiveVoiceClientActivity; null passes on unchanged.
 */
package com.melnolia.mate.client.live

import app.call.LocalInvitationViewState

fun localInvitationHandler(activity: LiveClientActivity): (LocalInvitationViewState?) -> Unit =
    activity::onLocalInvitationViewStateChanged

internal class LocalInvitationHandler(
    private val activity: LiveVoiceClientActivity,
) : (LocalInvitationViewState?) -> Unit {

    override fun invoke(p1: LocalInvitationViewState?) {
        activity.onLocalInvitationStateChanged(p1)
    }
}
