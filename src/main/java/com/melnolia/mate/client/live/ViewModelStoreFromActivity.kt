package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Gives back a lambda returning the activity's ViewModelStore when invoked.
 */
fun viewModelStoreFromActivity(activity: ComponentActivity): () -> ViewModelStore = {
    activity.viewModelStore
}
