/*
 * Returns a lambda that reads the activity's ViewModelStore each time it runs.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal fun activityStoreProvider(activity: ComponentActivity): () -> ViewModelStore = {
    activity.viewModelStore
}
