package com.melnolia.mate.chat

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Returns the host activity's default ViewModel factory, not the fragment's own, and needs an
 * attached fragment.
 */
class FragmentViewModelFactoryProvider(private val fragment: Fragment) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
