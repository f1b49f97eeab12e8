package com.melnolia.mate.live.view

/**
 * Default left click callback, used until one is set; does nothing.
 */
object NoOpLeftClick : Function0<Unit> {
    override fun invoke() {
    }
}
