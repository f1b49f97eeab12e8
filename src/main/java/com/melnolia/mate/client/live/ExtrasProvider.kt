/*
 * Creates a lambda whose extras come from extrasProducer if supplied, falling back to the
 * activity's defaults.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

fun extrasProvider(
    extrasProducer: (() -> CreationExtras)?,
    activity: ComponentActivity
): () -> CreationExtras = {
    extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
