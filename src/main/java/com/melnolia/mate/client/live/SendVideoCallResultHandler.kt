/*
 * Forwards each video call sending state to the activity's handleCallResult.
 */
package com.melnolia.mate.client.live

import live.state.SendVideoCallViewState

internal class SendVideoCallResultHandler(
    private val activity: LiveClientActivity,
) : (SendVideoCallViewState) -> Unit {
    override fun invoke(p1: SendVideoCallViewState) = activity.handleCallResult(p1)
}
