package com.melnolia.mate.host.live

import com.melnolia.mate.core.base.util.SingleEvent

/**
 * Passes the event through unchanged, including null, to the activity.
 */
class VoiceHostMuteEventObserver(private val receiver: LiveVoiceHostActivity) : (SingleEvent<Int>?) -> Unit {
    fun onMuteEvent(muteEvent: SingleEvent<Int>?) {
        receiver.onUpdateMuteEvent(muteEvent)
    }

    override fun invoke(muteEvent: SingleEvent<Int>?) = onMuteEvent(muteEvent)
}
