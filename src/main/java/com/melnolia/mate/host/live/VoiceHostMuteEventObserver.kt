/*
 * Passes each mute event, including null, straight to the activity's onUpdateMuteEvent, which is
 * left to handle consuming the wrapped Int.
 */
package com.melnolia.mate.host.live

import app.ui2.ConsumableValue

class VoiceHostMuteEventObserver(private val receiver: LiveVoiceHostActivity) : (ConsumableValue<Int>?) -> Unit {
    fun onMuteEvent(muteEvent: ConsumableValue<Int>?) {
        receiver.onUpdateMuteEvent(muteEvent)
    }

    override fun invoke(muteEvent: ConsumableValue<Int>?) = onMuteEvent(muteEvent)
}
