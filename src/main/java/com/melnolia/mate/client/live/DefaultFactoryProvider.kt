package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * The activity's default factory is fetched each time the lambda runs.
 */
fun defaultFactoryProvider(activity: ComponentActivity): () -> ViewModelProvider.Factory = {
    activity.defaultViewModelProviderFactory
}
