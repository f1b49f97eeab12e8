/*
 * Yields the bound activity's ViewModelStore on demand, reading the property at each call.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreSupplierB(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override fun invoke() =
        activity.viewModelStore
}
