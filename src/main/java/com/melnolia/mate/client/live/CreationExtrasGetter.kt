/*
 * Supplies ViewModel creation extras, using the optional producer when given and the activity's
 * default extras only when the producer is null.
 */
package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class CreationExtrasGetter(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {

    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
