package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider2(
    private val producer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val p = producer
        // Without a producer, this falls back to the activity's default creation extras.
        val r = p?.invoke()
        return r ?: activity.defaultViewModelCreationExtras
    }
}
