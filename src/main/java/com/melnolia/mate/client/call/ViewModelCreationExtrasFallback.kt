/*
 * Gives view model creation extras from the optional producer, or else the host activity's
 * defaults.
 */
package com.melnolia.mate.client.call

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ViewModelCreationExtrasFallback(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The producer returns a non-null value, so the activity defaults are used only when no
     * producer is given; that branch requires an attached fragment.
     */
    override fun invoke(): CreationExtras = (extrasProducer?.invoke()
        ?: fragment.requireActivity().defaultViewModelCreationExtras)
}
