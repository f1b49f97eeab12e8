/*
 * Supplies ViewModel creation extras from the caller's producer. It falls back to the activity's
 * defaults when there is no producer or the producer returns null.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProviderG(
    extrasProducer: (() -> CreationExtras)?,
    activity: ComponentActivity
) : () -> CreationExtras {
    private val extrasProducer: (() -> CreationExtras)? = extrasProducer
    private val activity: ComponentActivity = activity

    override fun invoke(): CreationExtras {
        val extras = extrasProducer?.invoke()
        if (extras != null) {
            return extras
        }
        // The activity's defaults are read on each call rather than cached, so any null from the
        // producer ends up here.
        return activity.defaultViewModelCreationExtras
    }
}
