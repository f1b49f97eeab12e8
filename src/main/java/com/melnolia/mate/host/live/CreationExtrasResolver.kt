/*
 * Resolves CreationExtras from the optional provider first, then from the activity's default
 * creation extras when that gives null.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasResolver(private val provider: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke() = provider?.invoke() ?: activity.defaultViewModelCreationExtras
}
