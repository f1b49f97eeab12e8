/*
 * Hands out the bound activity's default ViewModelProvider.Factory, looked up anew on every invoke
 * call.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactorySupplierB(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke() =
        activity.defaultViewModelProviderFactory
}
