/*
 * Shows a bottom-anchored dialog listing blocked users, fetched through LiveModel, and lets the
 * user unblock one from a small popup. onAttach registers a lifecycle observer on the host so the
 * dialog closes when the host is destroyed, and onDetach removes it again. onViewCreated wires the
 * close button and the list adapter, then calls loadBlackList, which switches between the list and
 * the empty-state view. Unblocking calls changeStatus and, on success, reloads the whole list.
 * Both requests are launched in viewLifecycleScope, and failures reach the user only as toasts.
 */
package com.melnolia.mate.live.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.DialogBlacklistBinding
import app.adapter.BlackListAdapter
import app.common.ResourceUtils
import app.live2.LiveModel
import app.live2.TopBlackOperation
import app.toast.ToastHelper
import app.scope2.dismissNowSafely
import app.scope2.setOnThrottledClickListener
import app.scope2.setGone
import app.scope2.setVisible
import app.scope2.viewLifecycleScope
import kotlinx.coroutines.launch

class BlackListDialogFragment : DialogFragment() {

    companion object {
        val TAG = BlackListDialogFragment::class.java.name
    }

    private lateinit var viewBinding: DialogBlacklistBinding
    private val adapter = MultiTypeAdapter()
    private val blackListService = LiveModel()

    // Dismisses the dialog once the host's lifecycle is destroyed.
    private val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                // The observer removes itself before dismissing, so it fires at most once and the
                // host no longer holds a reference to it.
                source.lifecycle.removeObserver(this)
                dismissNowSafely()
            }
        }
    }

    /**
     * The observer is added only when the attaching context is a LifecycleOwner; otherwise the
     * dialog gets no automatic dismissal.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(observer)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogBlacklistBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    /**
     * This is the counterpart of onAttach, undoing its observer registration.
     */
    override fun onDetach() {
        super.onDetach()
        (context as? LifecycleOwner)?.lifecycle?.removeObserver(observer)
    }

    override fun onStart() {
        super.onStart()

        // By onStart the dialog and its window exist, so the window can be stretched to full
        // width, sized to its content and pinned to the bottom edge.
        dialog?.window?.let { window ->
            window.setWindowAnimations(R.style.DialogWindowAnimation)
            val layoutParams = window.attributes
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            layoutParams.gravity = Gravity.BOTTOM
            window.attributes = layoutParams
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.run {
            ivClose.setOnThrottledClickListener { dismissAllowingStateLoss() }
            // Each row click passes the tapped row view and its UserInfo to showRemoveBlackPopup,
            // which anchors the popup below that view.
            adapter.register(UserInfo::class.java, BlackListAdapter {
                view: View, data: UserInfo ->
                showRemoveBlackPopup(view, data)
            })
            revBlack.run {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@BlackListDialogFragment.adapter
            }
        }

        loadBlackList()
    }

    private fun showRemoveBlackPopup(view: View, data: UserInfo) {
        val root = layoutInflater.inflate(R.layout.item_remove_black, null)
        // Making the popup focusable together with outside-touchable lets a tap anywhere else
        // dismiss it.
        val popupWindow = PopupWindow(root, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        popupWindow.showAsDropDown(view)
        root.findViewById<TextView>(R.id.btnRemoveBlackList)!!.setOnThrottledClickListener {
            // The popup is closed before the request starts, so it cannot be tapped a second time
            // while the unblock is running.
            popupWindow.dismiss()
            viewLifecycleScope.launch {
                try {
                    val repo = blackListService.changeStatus(TopBlackOperation.UnBlack, data.userIdEx)
                    // A null response and an unsuccessful one both take the else branch, which
                    // shows the server message if there is one and the generic error string
                    // otherwise.
                    if (repo != null && repo.isSuccess) {
                        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_op_success))
                        // Rather than removing the row locally, the whole list is fetched again,
                        // so unblocking the last user ends in the empty-state view.
                        loadBlackList()
                    } else {
                        val message = repo?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                        ToastHelper.showShortToast(message)
                    }
                } catch (e: Exception) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.CommonDialog
    }

    private fun loadBlackList() {
        viewLifecycleScope.launch {
            try {
                val repo = blackListService.showBlackList()
                if (repo != null && repo.isSuccess) {
                    // A null data or a null vos is treated the same as an empty list.
                    val data = repo.data?.vos ?: emptyList()
                    if (data.isEmpty()) {
                        viewBinding.revBlack.setGone()
                        viewBinding.stateView.setVisible()
                    } else {
                        adapter.items = data
                        // The full list is replaced, so every row is rebound.
                        adapter.notifyDataSetChanged()
                        viewBinding.revBlack.setVisible()
                        viewBinding.stateView.setGone()
                    }
                } else {
                    val message = repo?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                    ToastHelper.showShortToast(message)
                }
            } catch (e: Exception) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            }
        }
    }
}
