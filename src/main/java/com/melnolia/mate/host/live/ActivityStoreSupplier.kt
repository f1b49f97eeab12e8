/*
 * Returns the activity's ViewModelStore, read from the activity at each invoke call.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityStoreSupplier(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {

    override fun invoke() =
        activity.viewModelStore
}
