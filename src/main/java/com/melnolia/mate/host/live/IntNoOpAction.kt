/*
 * Callback that takes an Int, ignores it and does nothing.
 */
package com.melnolia.mate.host.live

internal val IntNoOpAction: (Int) -> Unit = {}
