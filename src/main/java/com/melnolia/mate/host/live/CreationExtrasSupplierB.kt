/*
 * Produces creation extras from the optional supplier, or from the activity's defaults when no
 * supplier was given at construction.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasSupplierB(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {

    override fun invoke() =
        extrasSupplier?.invoke() ?: activity.defaultViewModelCreationExtras
}
