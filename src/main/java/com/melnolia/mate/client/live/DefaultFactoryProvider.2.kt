package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    private val activity: ComponentActivity = activity

    /**
     * Reads the activity's factory on each call, not at construction.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
