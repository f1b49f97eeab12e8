package com.melnolia.mate.client.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    extrasProducer: (() -> CreationExtras)?,
    activity: ComponentActivity
) : () -> CreationExtras {
    private val `$extrasProducer`: (() -> CreationExtras)? = extrasProducer
    private val `$activity`: ComponentActivity = activity

    /**
     * A supplied producer's result is always used. Only when no producer is given does this fall
     * back to the activity's default extras.
     */
    override fun invoke(): CreationExtras {
        val extras = `$extrasProducer`?.invoke()
        if (extras != null) {
            return extras
        }
        return `$activity`.defaultViewModelCreationExtras
    }
}
