/*
 * Supplies the activity's default ViewModelProvider.Factory, fetched from the activity each time
 * invoke is called.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryResolver(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
