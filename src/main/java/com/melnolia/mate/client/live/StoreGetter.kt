/*
 * Returns the activity's ViewModel store, read from the activity on every call.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class StoreGetter(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = activity.viewModelStore
}
