/*
 * Forwards each mute event, which may be null, unchanged to the activity's onUpdateMuteEvent.
 */
package com.melnolia.mate.host.live

import app.ui2.ConsumableValue

class MuteEventObserver(private val activity: LiveHostActivity) : (ConsumableValue<Int>?) -> Unit {
    override fun invoke(e: ConsumableValue<Int>?) { activity.onUpdateMuteEvent(e) }
}
