/*
 * Supplies the host activity's ViewModelStore, so view models obtained through it outlive the
 * fragment and are shared with the activity.
 */
package com.melnolia.mate.client.call

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val fragment: Fragment
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
