/*
 * Shows a help page as a fragment added on top of a given container, with the enter and exit
 * animations of CustomAnimationFragment. The back icon removes it directly. The system back key
 * goes through the inherited handleBackPress.
 */
package com.melnolia.mate.live.wish.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.melnolia.mate.live.databinding.LayoutGiftWallHelpFragmentBinding
import app.scope2.removeIfAdded
import app.scope2.setOnThrottledClickListener
import app.listener.Dismissible

class GiftWallHelpFragment : CustomAnimationFragment(), Dismissible {

    companion object {
        /**
         * Adds a new instance under its class name as tag and returns it; nothing checks for an
         * instance that is already added, so each call adds another one.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            containerViewId: Int
        ): GiftWallHelpFragment = GiftWallHelpFragment().apply {
            // commitAllowingStateLoss lets the add go ahead even after the host has saved its
            // state, but the transaction may then be lost on restore.
            fragmentManager.beginTransaction()
                .add(containerViewId, this, GiftWallHelpFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Set in onCreateView; reading it before then throws.
     */
    private lateinit var binding: LayoutGiftWallHelpFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutGiftWallHelpFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The super call starts the inherited enter animation.
        super.onViewCreated(view, savedInstanceState)
        binding.ivBack.setOnThrottledClickListener {
            // Removes the fragment without calling dismissWithAnimation, so no exit animation
            // plays here.
            this@GiftWallHelpFragment.removeIfAdded()
        }
    }
}
