package com.melnolia.mate.host.live

import app.state.DefaultState

/**
 * Singleton that builds a new DefaultState with 0 on every call.
 */
internal object DefaultStateProvider : Function0<DefaultState> {
    override fun invoke() = DefaultState(0)
}
