/*
 * Returns the optional supplier's extras when a supplier was passed; otherwise it reads the
 * activity's default creation extras at call time.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasSupplier(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasSupplier?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
