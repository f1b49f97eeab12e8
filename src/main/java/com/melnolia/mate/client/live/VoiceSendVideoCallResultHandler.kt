/*
 * Hands each video call send state to the activity's handleLoadingState, so every state goes
 * through it, not only loading ones.
 */
package com.melnolia.mate.client.live

import live.state.SendVideoCallViewState

class VoiceSendVideoCallResultHandler(activity: LiveVoiceClientActivity) :
    (SendVideoCallViewState) -> Unit {
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(it: SendVideoCallViewState) {
        activity.handleLoadingState(it)
    }
}
