/*
 * Accepts a volume value and discards it, whatever the input.
 */
package com.melnolia.mate.host.live

internal object AudioVolumeNoOp : (Int) -> Unit {

    override fun invoke(volume: Int) = Unit
}
