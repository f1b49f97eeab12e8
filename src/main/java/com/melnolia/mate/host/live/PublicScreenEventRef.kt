/*
 * Binds a LiveVoiceHostActivity so public-screen events can be delivered through a plain function
 * type. Both invoke and invokePublicScreenEvent reach relayPublicScreenEvent by the same path.
 */
package com.melnolia.mate.host.live

import app.ui2.ConsumableValue

internal class PublicScreenEventRef(private val receiver: LiveVoiceHostActivity) :
    (ConsumableValue<Boolean>?) -> Unit {

    /**
     * Passes the event through unchanged, null included, to relayPublicScreenEvent.
     */
    fun invokePublicScreenEvent(event: ConsumableValue<Boolean>?) {
        LiveVoiceHostActivity.relayPublicScreenEvent(receiver, event)
    }

    override fun invoke(event: ConsumableValue<Boolean>?) {
        invokePublicScreenEvent(event)
    }
}
