/*
 * Returns the activity's default view-model factory, read from the activity at each call rather
 * than at construction.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactory(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
