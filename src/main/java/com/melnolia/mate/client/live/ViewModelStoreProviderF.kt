/*
 * Returns the activity's ViewModel store as a zero-argument function, fetching it from the
 * activity on every call.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProviderF(activity: ComponentActivity) :
    () -> ViewModelStore {
    private val activity: ComponentActivity = activity

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
