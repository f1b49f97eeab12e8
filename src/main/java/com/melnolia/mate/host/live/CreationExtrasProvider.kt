/*
 * Yields extras from the optional provider, and uses the activity's defaultViewModelCreationExtras
 * when the provider is absent or returns null.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasProvider(private val provider: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke() = provider?.invoke() ?: activity.defaultViewModelCreationExtras
}
