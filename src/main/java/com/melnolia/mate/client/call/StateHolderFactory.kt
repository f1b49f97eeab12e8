package com.melnolia.mate.client.call

import state.StateHolder

/**
 * Each call builds a new StateHolder with argument 0; nothing is shared.
 */
internal object StateHolderFactory : () -> StateHolder {
    override fun invoke(): StateHolder = StateHolder(0)
}
