/*
 * Supplies the activity's default ViewModelProvider.Factory, reading the property again on every
 * invoke call.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityFactorySupplier(private val activity: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {

    override fun invoke() =
        activity.defaultViewModelProviderFactory
}
