/*
 * Returns the activity's default ViewModel factory as a zero-argument function. The factory is
 * read from the activity on each call instead of being stored.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProviderH(activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    private val activity: ComponentActivity = activity

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
