/*
 * A single shared function that accepts an Int, ignores it and does nothing.
 */
package com.melnolia.mate.client.live

object IntNoopAction : (Int) -> Unit {
    override fun invoke(value: Int) {
    }
}
