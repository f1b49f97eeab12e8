package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Produces a lambda that fetches the activity's ViewModelStore on every call.
 */
fun viewModelStoreOfActivity(activity: ComponentActivity): () -> ViewModelStore = {
    activity.viewModelStore
}
