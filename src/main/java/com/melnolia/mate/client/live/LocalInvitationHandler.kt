package com.melnolia.mate.client.live

import app.call.LocalInvitationViewState

/**
 * A null local invitation state is still forwarded to the activity.
 */
fun localInvitationHandler(activity: LiveClientActivity): (LocalInvitationViewState?) -> Unit =
    activity::onLocalInvitationViewStateChanged
