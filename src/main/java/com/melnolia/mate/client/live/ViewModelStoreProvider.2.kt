package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(activity: ComponentActivity) :
    () -> ViewModelStore {
    private val `$activity`: ComponentActivity = activity

    /**
     * Returns the activity's store as of each call, not construction.
     */
    override fun invoke(): ViewModelStore {
        return `$activity`.viewModelStore
    }
}
