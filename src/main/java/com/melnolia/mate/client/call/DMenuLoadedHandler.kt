package com.melnolia.mate.client.call

import com.melnolia.mate.live.api.model.DMenuState

/**
 * Forwards the loaded menu state, which may be null, to onDMenuLoaded unchanged.
 */
internal class DMenuLoadedHandler(
    receiver: CallClientFragment
) : kotlin.jvm.internal.FunctionReference(
    1,
    receiver,
    CallClientFragment::class.java,
    "onDMenuLoaded",
    "onDMenuLoaded(Lcom/melnolia/mate/live/api/model/DMenuState;)V",
    0
), (DMenuState?) -> Unit {
    override fun invoke(p1: DMenuState?) {
        (receiver as CallClientFragment).onDMenuLoaded(p1)
    }
}
