/*
 * Calls the optional supplier for creation extras; when the supplier itself is null, it returns
 * the activity's default creation extras instead.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasSupplierC(
    private val extrasSupplier: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : Function0<CreationExtras> {

    override fun invoke(): CreationExtras {
        return extrasSupplier?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
