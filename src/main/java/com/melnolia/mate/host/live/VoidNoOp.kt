/*
 * Zero-argument callback whose invoke does nothing, for use wherever a Unit-returning action is
 * required.
 */
package com.melnolia.mate.host.live

internal object VoidNoOp : () -> Unit {

    override fun invoke() {
    }
}
