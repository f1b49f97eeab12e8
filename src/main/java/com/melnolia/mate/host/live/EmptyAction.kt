/*
 * No-argument callback that does nothing, for slots that require a function.
 */
package com.melnolia.mate.host.live

internal val EmptyAction: () -> Unit = {}
