/*
 * Shows a bottom sheet with a report row and a cancel row. onCreateView inflates the binding, and
 * onViewCreated then calls setupClickListeners, which first makes the system bars transparent
 * through setupStatusBar and then wires both rows. Tapping report dismisses the dialog and then
 * runs confirmAction if the caller set one, while cancel only dismisses. The companion show adds a
 * new instance to the given FragmentManager and returns it, so the caller can assign confirmAction
 * afterwards.
 */
package com.melnolia.mate.home.ui.album.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.melnolia.channel.R
import com.melnolia.mate.home.databinding.LayoutBottomMoreDialogFragmentBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import app.click.DebouncedClickListener
import app.common.ResourceUtils

class BottomReportDialogFragment : AbsBaseDialogFragment() {
    private lateinit var binding: LayoutBottomMoreDialogFragmentBinding

    /**
     * Assigned by the caller after show returns and read only when the report row is clicked, so a
     * null value makes the tap a plain dismiss.
     */
    var confirmAction: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutBottomMoreDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
    }

    private fun setupStatusBar() {
        val bar = ImmersionBar.with(this)
        bar.statusBarColorInt(Color.TRANSPARENT)
        bar.statusBarDarkFont(false)
        bar.navigationBarColorInt(Color.TRANSPARENT)
        bar.navigationBarDarkIcon(true)
        bar.fullScreen(true)
        bar.fitsSystemWindows(false)
        // The options chained above take effect only once init is called.
        bar.init()
        // Bottom padding falls back to 24dp when there is no navigation bar inset
        val bottom = ImmersionBar.getNavigationBarHeight(requireActivity())
        // The top padding is always 24dp. For example, a 0 inset gives 24dp at the bottom, while a
        // 126px inset is used as is.
        binding.root.setPadding(
            0,
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_24),
            0,
            if (bottom == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else bottom
        )
    }

    private fun setupClickListeners() {
        // Runs here, after onCreateView, because it pads binding.root; calling it earlier would
        // hit the uninitialized lateinit binding.
        setupStatusBar()
        binding.llReport.setOnClickListener(DebouncedClickListener {
            // Dismissal is requested before the callback, so confirmAction runs while the dialog
            // is already being removed.
            dismissAllowingStateLoss()
            confirmAction?.invoke()
        })
        binding.tvCancel.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
    }

    companion object {
        fun show(fragmentManager: FragmentManager): BottomReportDialogFragment {
            val dialogFragment = BottomReportDialogFragment()
            fragmentManager.beginTransaction().add(
                dialogFragment, BottomReportDialogFragment::class.java.name
            ).commitAllowingStateLoss()
            return dialogFragment
        }
    }
}
