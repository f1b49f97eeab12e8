package com.melnolia.mate.live.view

/**
 * Default right click callback, used until one is set; does nothing.
 */
object NoOpRightClick : Function0<Unit> {
    override fun invoke() {
    }
}
