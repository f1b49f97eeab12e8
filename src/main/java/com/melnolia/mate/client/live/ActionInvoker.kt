/*
 * Adapts a stored no-argument lambda into a function object that simply runs it.
 */
package com.melnolia.mate.client.live

internal class ActionInvoker(
    private val action: () -> Unit,
) : () -> Unit {

    override fun invoke() = action.invoke()
}
