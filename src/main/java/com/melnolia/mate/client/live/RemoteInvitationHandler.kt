package com.melnolia.mate.client.live

import app.call.RemoteInvitationViewState

/**
 * A null remote invitation state is still forwarded to the activity.
 */
fun remoteInvitationHandler(activity: LiveClientActivity): (RemoteInvitationViewState?) -> Unit =
    activity::onRemoteInvitationChanged
