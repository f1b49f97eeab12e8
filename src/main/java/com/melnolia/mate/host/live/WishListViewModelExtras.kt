/*
 * Returns the supplied producer's extras when a producer is given, else the activity's
 * defaultViewModelCreationExtras, and the producer is called anew on every invoke.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

internal class WishListViewModelExtras(private val extrasProducer: (() -> CreationExtras)?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
