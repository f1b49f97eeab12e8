package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Creates a lambda that looks up the activity's ViewModelStore each time it runs.
 */
internal fun viewModelStoreProvider(activity: ComponentActivity): () -> ViewModelStore = {
    activity.viewModelStore
}
