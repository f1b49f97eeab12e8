package com.melnolia.mate.host.live

import com.melnolia.mate.core.base.util.SingleEvent

internal class PublicScreenEventRef(private val receiver: LiveVoiceHostActivity) :
    (SingleEvent<Boolean>?) -> Unit {

    /**
     * Passes the event through unchanged, null included, to relayPkCallback.
     */
    fun invokePublicScreenEvent(event: SingleEvent<Boolean>?) {
        LiveVoiceHostActivity.relayPkCallback(receiver, event)
    }

    override fun invoke(event: SingleEvent<Boolean>?) {
        invokePublicScreenEvent(event)
    }
}
