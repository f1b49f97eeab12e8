/*
 * Returns the activity's default ViewModel provider factory, fetched fresh from the activity each
 * time it is invoked.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ProviderFactoryGetter(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
