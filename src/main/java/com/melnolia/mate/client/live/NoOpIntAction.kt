/*
 * Accepts an Int callback argument and ignores it, doing nothing else.
 */
package com.melnolia.mate.client.live

internal object NoOpIntAction : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
