/*
 * Supplies the activity's default ViewModelProvider.Factory both as a lambda and as a function
 * class.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

fun defaultFactoryProvider(activity: ComponentActivity): () -> ViewModelProvider.Factory = {
    activity.defaultViewModelProviderFactory
}

class DefaultFactoryProvider(activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    private val activity: ComponentActivity = activity

    /**
     * The factory is read from the activity at each call, not captured when the object is built.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
