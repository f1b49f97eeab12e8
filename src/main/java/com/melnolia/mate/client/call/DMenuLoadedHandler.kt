/*
 * Passes a nullable menu state to the fragment's onDMenuLoaded as a one-argument function.
 */
package com.melnolia.mate.client.call

import com.melnolia.mate.live.api.model.DMenuState

internal class DMenuLoadedHandler(
    private val receiver: CallClientFragment
) : (DMenuState?) -> Unit {
    override fun invoke(p1: DMenuState?) {
        receiver.onDMenuLoaded(p1)
    }
}
