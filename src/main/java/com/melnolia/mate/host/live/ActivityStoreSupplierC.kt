/*
 * Gives back the wrapped activity's ViewModelStore, reading it afresh whenever invoke runs.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreSupplierC(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override fun invoke() =
        activity.viewModelStore
}
