/*
 * Gives the provider's CreationExtras if the provider exists and returns non-null, falling back to
 * the activity's default creation extras.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasGetter2(private val provider: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke() = provider?.invoke() ?: activity.defaultViewModelCreationExtras
}
