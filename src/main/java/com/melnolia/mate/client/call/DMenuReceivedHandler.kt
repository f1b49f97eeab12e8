/*
 * Passes each non-null menu message to the fragment's onDMenuReceived as a one-argument function.
 */
package com.melnolia.mate.client.call

import com.melnolia.mate.rtm.DMenuForMessage

internal class DMenuReceivedHandler(
    private val receiver: CallClientFragment
) : (DMenuForMessage) -> Unit {
    override fun invoke(p1: DMenuForMessage) {
        receiver.onDMenuReceived(p1)
    }
}
