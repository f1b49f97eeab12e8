/*
 * Passes each string it receives straight to the activity's onMessage handler, unchanged.
 */
package com.melnolia.mate.client.live

class MessageClickHandlerB(activity: LiveVoiceClientActivity) :
    (String) -> Unit {
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke(it: String) {
        activity.onMessage(it)
    }
}
