/*
 * Shows a confirmation panel by adding itself as a child fragment into a given container, with a
 * title line, a subtitle line, and cancel and commit buttons. show builds the instance, stores the
 * texts in its arguments and the callback in a field, then commits the add transaction. The views
 * read the texts back in onViewCreated. Commit runs the callback before dismissing, while cancel
 * only dismisses.
 */
package com.melnolia.mate.chat.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.melnolia.mate.chat.databinding.LayoutGiftWallTopDialogBinding
import com.melnolia.mate.live.wish.fragment.CustomAnimationFragment
import app.listener.Dismissible
import app.click.DebouncedClickListener

class GiftWallTopDialogFragment : CustomAnimationFragment(), Dismissible {

    companion object {
        private const val KEY_TOP_TITLE = "top_title"
        private const val KEY_TOP_SUBTITLE = "top_subtitle"

        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            title: String,
            subTitle: String,
            onCommit: () -> Unit
        ) {
            val fragment = GiftWallTopDialogFragment().apply {
                this.onCommit = onCommit
                arguments = bundleOf(
                    KEY_TOP_TITLE to title,
                    KEY_TOP_SUBTITLE to subTitle
                )
            }
            // The fragment is tagged with its class name and committed with
            // commitAllowingStateLoss, so the add goes through even after the host has saved its
            // state.
            fragmentManager
                .beginTransaction()
                .add(containerId, fragment, GiftWallTopDialogFragment::class.java.name)
                .commitAllowingStateLoss()
        }
    }

    lateinit var binding: LayoutGiftWallTopDialogBinding

    /**
     * Held only on this instance, unlike the texts, which are kept in arguments; when it is null,
     * commit just dismisses.
     */
    private var onCommit: (() -> Unit)? = null
    /**
     * Read from arguments on every access, and null when the arguments or the key are missing.
     */
    private val title get() = arguments?.getString(KEY_TOP_TITLE)
    private val subtitle get() = arguments?.getString(KEY_TOP_SUBTITLE)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutGiftWallTopDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvTitle.text = title
        // The subtitle passed to show is displayed in the price view.
        binding.tvPrice.text = subtitle
        binding.btnCancel.setOnClickListener(DebouncedClickListener {
            dismiss()
        })
        binding.btnCommit.setOnClickListener(DebouncedClickListener {
            onCommit?.invoke()
            dismiss()
        })
    }

    override fun dismiss() {
        super.dismiss()
    }
}
