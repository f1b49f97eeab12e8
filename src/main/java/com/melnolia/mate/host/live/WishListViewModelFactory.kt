/*
 * Yields the activity's defaultViewModelProviderFactory on each call, matching in shape
 * WishListViewModelStore and WishListViewModelExtras, which supply the store and the extras.
 */
package com.melnolia.mate.host.live

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class WishListViewModelFactory(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
