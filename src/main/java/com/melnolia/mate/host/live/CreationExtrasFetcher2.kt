/*
 * Returns the provider's extras when both the provider and its result are non-null, otherwise the
 * activity's default creation extras.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasFetcher2(private val provider: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke() = provider?.invoke() ?: activity.defaultViewModelCreationExtras
}
