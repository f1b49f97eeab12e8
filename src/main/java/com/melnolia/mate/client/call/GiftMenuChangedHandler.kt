/*
 * Forwards the gift-menu boolean unchanged to the fragment's onGiftMenuChanged.
 */
package com.melnolia.mate.client.call

internal class GiftMenuChangedHandler(
    private val receiver: CallClientFragment
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        receiver.onGiftMenuChanged(p1)
    }
}
