/*
 * Shows a bottom dialog for reporting or blocking a user whose ID travels in the fragment
 * arguments. The companion builds the fragment and adds it to the given FragmentManager.
 * onCreateView inflates the binding, and onViewCreated then pads the window and wires the three
 * rows. Report shows a success toast and calls the listener, block starts a request in the
 * activity's scope and calls the listener, and each row then dismisses the dialog.
 */
package com.melnolia.mate.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.common.ResourceUtils
import app.live2.TopBlackOperation
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.network.getErrorMessage
import app.toast.ToastHelper
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutReportDialogFragmentBinding
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.launch
import app.click.DebouncedClickListener

/**
 * 举报弹窗：举报 + 拉黑。
 */
class ReportDialogFragment : AbsBaseDialogFragment() {

    companion object {
        /**
         * 创建并显示举报弹窗。
         * @param fragmentManager 以 add 方式挂到当前 FragmentManager
         * @param userId 被举报/被拉黑的目标用户 ID
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            userId: String
        ): ReportDialogFragment {
            // The ID is kept in arguments so it survives the system recreating the fragment.
            val fragment = ReportDialogFragment().apply {
                arguments = bundleOf(
                    "userId" to userId
                )
            }
            // Added without a container, so it shows only as a dialog; commitAllowingStateLoss
            // does not throw if the host state is already saved.
            fragmentManager.beginTransaction().add(fragment, ReportDialogFragment::class.java.name)
                .commitAllowingStateLoss()
            return fragment
        }
    }

    private lateinit var binding: LayoutReportDialogFragmentBinding
    /**
     * Set by the caller after newInstance returns; when null, the rows only toast and dismiss.
     */
    var listener: Listener? = null

    private fun setupWindow() {
        ImmersionBar.with(this).apply {
            statusBarColorInt(0)
            statusBarDarkFont(false)
            navigationBarColorInt(0)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
            init()
        }
        // If the navigation bar height is 0, the bottom padding falls back to the same 24dp used
        // at the top, so the rows never sit against the screen edge.
        var bottomNavigationHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        if (bottomNavigationHeight == 0) {
            bottomNavigationHeight = ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_24)
        }
        binding.root.setPadding(
            0,
            ResourceUtils.getDimensionPixelOffset2(R.dimen.dp_24),
            0,
            bottomNavigationHeight
        )
    }

    private fun setupClickListeners() {
        // Called from here because setupWindow pads binding.root, which exists only after
        // onCreateView.
        setupWindow()
        binding.llReport.setOnClickListener(DebouncedClickListener {
            // The report path shows the success toast itself and leaves any further handling to
            // the listener.
            showSuccessToast()
            listener?.onReport()
            dismissAllowingStateLoss()
        })
        binding.llBan.setOnClickListener(DebouncedClickListener {
            // banUser only launches a coroutine, so the listener call and the dismissal run before
            // the request finishes.
            banUser()
            listener?.onBan()
            dismissAllowingStateLoss()
        })
        binding.tvCancel.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutReportDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * 拉黑指定用户，结果以 Toast 提示。
     */
    private fun banUser() {
        // The activity's scope is used because the dialog is dismissed right after this call, and
        // a scope bound to the fragment would be cancelled with it.
        requireActivity().lifecycleScope.launch {
            var response: Repo<Any>? = null
            var error: Exception? = null
            try {
                val api = ApiClient.getService(LiveRoomApi::class.java)
                val params = mutableMapOf<String, Any>(
                    "methodType" to TopBlackOperation.Black.method,
                    "targetUserId" to getUserIdArgument()
                )
                response = api.changeUserStatus(params)
            } catch (e: Exception) {
                error = e
            }
            // A thrown exception leaves response null and sets error, while an unsuccessful
            // response leaves error null; getErrorMessage receives both, so either case yields a
            // message.
            if (response != null && response.isSuccess) {
                ToastHelper.show(R.string.toast_op_success)
            } else {
                ToastHelper.show(getErrorMessage(response, error))
            }
        }
    }

    private fun getUserIdArgument(): String {
        // Falls back to an empty string when the arguments or the key are missing.
        return arguments?.getString("userId") ?: ""
    }

    private fun showSuccessToast() {
        ToastHelper.show(R.string.toast_op_success)
    }

    interface Listener {
        fun onReport()
        fun onBan()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupClickListeners()
    }
}
