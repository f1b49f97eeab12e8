/*
 * Passes clicked message text to LiveHostActivity.onMessageClick, casting the receiver on every
 * call.
 */
package com.melnolia.mate.host.live

internal class MessageClickRef(private val receiver: Any) : (String) -> Unit {
    fun messageClickFor(text: String) {
        (receiver as LiveHostActivity).onMessageClick(text)
    }

    override fun invoke(p1: String) {
        messageClickFor(p1)
    }
}
