/*
 * A small loading dialog, kept as a single instance per FragmentManager under a fixed tag. show
 * returns the already-added instance if there is one. Otherwise it adds a new one with the
 * optional text in its arguments. dismissLoading removes the tagged instance only if it is added.
 * onStart applies the cancel settings and sizes the window from the dp_84 dimension, and
 * onViewCreated shows the label only for non-empty text.
 */
package com.melnolia.mate.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.common.ResourceUtils
import com.melnolia.mate.ui.R
import com.melnolia.mate.ui.databinding.LayoutLoadingDialogFragmentBinding

class LoadingDialogFragment : DialogFragment() {

    lateinit var viewBinding: LayoutLoadingDialogFragmentBinding

    companion object {
        const val TAG = "LoadingDialogFragment"
        const val ARG_LOADING_TEXT = "key_loading_text"

        fun dismissLoading(fm: FragmentManager){
            val tag = TAG
            // The safe cast turns a fragment of another type under this tag into null, so nothing
            // is removed.
            val dialogFragment = fm.findFragmentByTag(tag) as? LoadingDialogFragment
            if (dialogFragment?.isAdded == true){
                fm.beginTransaction().remove(dialogFragment).commitAllowingStateLoss()
            }
        }

        fun show(
                fm: FragmentManager,
                loadingText: String? = null,
                isCancelable: Boolean = false,
                isCanceledOnTouchOutside: Boolean = isCancelable,
        ): LoadingDialogFragment {
            val tag = TAG
            val dialogFragment = fm.findFragmentByTag(tag) as? LoadingDialogFragment
            // Reusing the existing instance means new text or cancel settings are ignored while
            // one is already added.
            if (dialogFragment?.isAdded == true) {
                return dialogFragment
            } else {
                val fragment = LoadingDialogFragment()
                fragment.arguments = bundleOf(
                        ARG_LOADING_TEXT to loadingText
                )
                fragment.isCancelable = isCancelable
                // Touch-outside cancelling defaults to the isCancelable value, so both are off
                // unless the caller opts in.
                fragment.canceledOnTouchOutside = isCanceledOnTouchOutside
                fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
                return fragment
            }
        }
    }

    /**
     * Defaults to true. Only show sets it, and it is not stored in the arguments.
     */
    private var canceledOnTouchOutside = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = LayoutLoadingDialogFragmentBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Applied on every start so the dialog follows the fragment's isCancelable and the
            // touch-outside setting.
            it.setCancelable(isCancelable)
            it.setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
        dialog?.window?.let {
            val attr = it.attributes
            // Width and height both come from the same dimension, so the window is square.
            attr.width = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_84)
            attr.height = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_84)
            it.attributes = attr
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing text becomes empty, which hides the label instead of leaving blank space.
        val text = arguments?.getString(ARG_LOADING_TEXT) ?: ""
        viewBinding.loadingTextView.text = text
        viewBinding.loadingTextView.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
    }
}
