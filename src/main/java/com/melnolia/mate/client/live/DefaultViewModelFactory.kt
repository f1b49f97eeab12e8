/*
 * Returns a lambda that reads the activity's default ViewModelProvider.Factory whenever it runs.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

fun defaultViewModelFactory(activity: ComponentActivity): () -> ViewModelProvider.Factory = {
    activity.defaultViewModelProviderFactory
}
