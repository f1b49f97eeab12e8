/*
 * No-argument callback with an empty body, for use as a default action.
 */
package com.melnolia.mate.host.live

internal val NoOpAction: () -> Unit = {}
