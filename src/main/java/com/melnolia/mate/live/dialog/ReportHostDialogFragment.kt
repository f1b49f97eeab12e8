/*
 * Shows a bottom sheet for a host with report, block, exit, cancel and an optional clear-danmu
 * row. newInstance stores the host ID and the permission list in arguments and adds the fragment.
 * onStart stretches the window along the bottom edge, and onViewCreated reveals the clear-danmu
 * row only when the permissions allow it, then wires each row to the listener. Blocking runs
 * through a LiveModel in the activity's scope. An observer registered in onAttach closes the
 * dialog when the host is destroyed, and onDetach removes it again.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.common.ResourceUtils
import app.live2.LiveModel
import app.live2.TopBlackOperation
import app.logging.Logger
import app.model.enums.ClearDanmuType
import app.scope2.setOnThrottledClickListener
import app.scope2.dismissNowSafely
import app.toast.ToastHelper
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutReportHostDialogFragmentBinding
import kotlinx.coroutines.launch
import app.click.DebouncedClickListener

class ReportHostDialogFragment : DialogFragment() {

    companion object {

        const val HOST_USER_ID_KEY = "host_user_id"

        const val PERMISSIONS_KEY = "permissions"

        val TAG: String = ReportHostDialogFragment::class.java.name

        /**
         * 创建并显示主播举报弹窗。
         * @param hostUserId 主播 ID
         * @param permissions 权限列表
         * @param tag FragmentManager 中使用的 tag
         */
        fun newInstance(
            fm: FragmentManager,
            hostUserId: String,
            permissions: List<ClearDanmuType>?,
            tag: String = TAG
        ): ReportHostDialogFragment {
            val instance = ReportHostDialogFragment()
            // Permissions are read back with getSerializable, so the list is stored as a
            // Serializable value; a null list reads back as null.
            instance.arguments = bundleOf(
                HOST_USER_ID_KEY to hostUserId,
                PERMISSIONS_KEY to permissions
            )
            fm.beginTransaction()
                .add(instance, tag)
                .commitAllowingStateLoss()
            return instance
        }

    }

    private lateinit var binding: LayoutReportHostDialogFragmentBinding

    var listener: Listener? = null

    /**
     * Every method has an empty default body, so a caller overrides only the events it needs.
     */
    interface Listener {
        fun onReport() {}
        fun onBan() {}
        fun onClearDanmu() {}
        fun onExit() {}
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutReportHostDialogFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart because the dialog's window exists by then; MATCH_PARENT width,
        // WRAP_CONTENT height and BOTTOM gravity pin the sheet to the bottom edge at full width.
        dialog?.window?.let { window ->
            window.setWindowAnimations(R.style.DialogWindowAnimation)
            val params = window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.BOTTOM
            }
            window.attributes = params
        }
    }

    // 宿主销毁时一并关闭弹窗
    private val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Removes itself before dismissing, so the host's lifecycle keeps no reference to
                // this fragment.
                source.lifecycle.removeObserver(this)
                this@ReportHostDialogFragment.dismissNowSafely()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a context that is a LifecycleOwner, such as the hosting activity, gets the
        // observer.
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(observer)
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Mirrors onAttach, so the same observer instance is removed when the fragment leaves its
        // host.
        when (val context = context) {
            is LifecycleOwner -> context.lifecycle.removeObserver(observer)
            else -> {}
        }
    }

    private fun getHostUserId(): String {
        return arguments?.getString(HOST_USER_ID_KEY) ?: ""
    }

    private fun getPermissions(): List<ClearDanmuType>? {
        // The cast is unchecked: a list of any element type passes, and a value that is not a List
        // yields null.
        @Suppress("UNCHECKED_CAST")
        return arguments?.getSerializable(PERMISSIONS_KEY) as? List<ClearDanmuType>
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Example: the permissions [LiveClearDanmu] make the row visible, while null or a list
        // without it leaves the visibility set by the layout.
        if (getPermissions()?.contains(ClearDanmuType.LiveClearDanmu) == true) {
            binding.llClearDanmu.visibility = View.VISIBLE
        }
        binding.llReport.setOnClickListener(DebouncedClickListener {
            // Logs the host ID and shows the success toast; the listener handles anything further.
            showReportResult(getHostUserId())
            listener?.onReport()
            this@ReportHostDialogFragment.dismissNowSafely()
        })
        binding.llBan.setOnClickListener(DebouncedClickListener {
            // banHost returns after launching, so the listener call and the dismissal do not wait
            // for the result.
            banHost(getHostUserId())
            listener?.onBan()
            this@ReportHostDialogFragment.dismissNowSafely()
        })
        binding.llExit.setOnThrottledClickListener {
            listener?.onExit()
            this@ReportHostDialogFragment.dismissNowSafely()
        }
        binding.tvCancel.setOnClickListener(DebouncedClickListener {
            this@ReportHostDialogFragment.dismissNowSafely()
        })
        binding.llClearDanmu.setOnClickListener(DebouncedClickListener {
            listener?.onClearDanmu()
            this@ReportHostDialogFragment.dismissNowSafely()
        })
    }

    private fun showReportResult(hostUserId: String) {
        Logger.e("report_host", "reportHost: $hostUserId")
        ToastHelper.show(ResourceUtils.getString(R.string.toast_op_success))
    }

    private val actionHelper = LiveModel()

    private fun banHost(hostUserId: String) {
        Logger.e("report_host", "banHost: $hostUserId")
        // Uses the activity's scope because the dialog is dismissed right after this call.
        requireActivity().lifecycleScope.launch {
            val result = actionHelper.changeStatus(TopBlackOperation.Black, hostUserId)
            if (result?.isSuccess == true) {
                ToastHelper.show(ResourceUtils.getString(R.string.toast_op_success))
            } else {
                // A null result or an unsuccessful one shows its message, or the system error
                // string when that message is null too.
                ToastHelper.show(result?.message ?: ResourceUtils.getString(R.string.toast_system_error))
            }
        }
    }

}
