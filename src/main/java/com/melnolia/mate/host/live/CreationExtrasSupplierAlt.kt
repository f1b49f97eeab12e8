/*
 * Uses the given extras supplier if there is one, and falls back to the activity's default
 * creation extras only when it is null.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasSupplierAlt(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras =
        extrasSupplier?.invoke() ?: activity.defaultViewModelCreationExtras
}
