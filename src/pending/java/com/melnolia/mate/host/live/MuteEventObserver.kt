package com.melnolia.mate.host.live

import com.melnolia.mate.core.base.util.SingleEvent

class MuteEventObserver(private val activity: LiveHostActivity) : (SingleEvent<Int>?) -> Unit {
    /**
     * Null events are forwarded as well, so the activity must handle them.
     */
    override fun invoke(e: SingleEvent<Int>?) { activity.onUpdateMuteEvent(e) }
}
