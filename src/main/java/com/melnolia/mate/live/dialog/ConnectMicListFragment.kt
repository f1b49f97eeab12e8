/*
 * Shows a live room's connect-mic application list as a panel added into a container, which the
 * host or a viewer opens and closes through the companion functions. On view creation it shows a
 * loading row, asks the activity-scoped view model for the list, and observes both list results
 * and connect-mic events. Both feed back into the list: a relevant event triggers another load. A
 * host gets per-item actions that call the view model and reload on success. Other users get an
 * apply button that first needs RECORD_AUDIO permission.
 */
package com.melnolia.mate.live.dialog

import app.account.UserManager
import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.scope2.setOnThrottledClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.core.base.permission.PermissionLite
import app.ui2.ConsumableValue
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.ConnectMic
import com.melnolia.mate.live.databinding.LayoutConnectMicListBinding
import com.melnolia.mate.live.dialog.adapter.ConnectMicListAdapter
import com.melnolia.mate.live.dialog.vm.ConnectMicResultState
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.wish.fragment.CustomAnimationFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.ui.adapter.StateViewAdapter
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.listener.Dismissible
import app.toast.ToastHelper

/**
 * <pre>
 *      desc   : 申请连麦的UI界面
 * </pre>
 */
class ConnectMicListFragment : CustomAnimationFragment(), Dismissible {

    companion object {
        private const val TAG = "ConnectMicListFragment"

        /**
         * Packs hostInfo and roomNumber into the arguments and adds the fragment under its class
         * name as tag, which is what dismissFragment later looks up. commitAllowingStateLoss lets
         * the add run even after the activity's state was saved.
         */
        fun newInstance(
            fragmentManager: FragmentManager,
            containerId: Int,
            hostInfo: UserInfo,
            roomNumber: String,
        ): ConnectMicListFragment {
            return ConnectMicListFragment().apply {
                arguments = bundleOf(
                    "hostInfo" to hostInfo,
                    "roomNumber" to roomNumber
                )
            }.also {
                fragmentManager.beginTransaction()
                    .add(containerId, it, ConnectMicListFragment::class.java.name)
                    .commitAllowingStateLoss()
            }
        }

        /**
         * Does nothing if no fragment has that tag or it is not a CustomAnimationFragment.
         */
        fun dismissFragment(fragmentManager: FragmentManager) {
            val dialogFragment =
                fragmentManager.findFragmentByTag(ConnectMicListFragment::class.java.name)
            (dialogFragment as? CustomAnimationFragment)?.dismissWithAnimation()
        }
    }

    private lateinit var binding: LayoutConnectMicListBinding
    private val connectMicListAdapter = ConnectMicListAdapter()
    private val stateViewAdapter = StateViewAdapter(true)

    /**
     * Read from the arguments on every access; checkNotNull throws IllegalStateException if the
     * fragment was built without newInstance's arguments.
     */
    private val hostInfo: UserInfo
        get() = checkNotNull(arguments?.getParcelable<UserInfo>("hostInfo"))
    private val roomNumber: String
        get() = checkNotNull(arguments?.getString("roomNumber"))

    /**
     * Scoped to the activity, so status and connect-mic events posted from elsewhere in the same
     * activity reach this screen too.
     */
    private val viewModel: ConnectMicViewModel by activityViewModels()

    override fun getContentView(): View {
        return binding.flContainer
    }


    /**
     * External dismissal takes the same path as tapping outside or the close icon.
     */
    override fun dismiss() {
        handleBackPress()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutConnectMicListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        observeViewModel()
    }

    private fun observeViewModel() {
        // The loading row is shown before the request so the first result replaces it.
        stateViewAdapter.showLoading()
        loadConnectMicList()

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        viewModel.status.observe(viewLifecycleOwner, this::onConnectMicListResult)
        viewModel.connectMicEvents.observe(viewLifecycleOwner, this::onLiveConnectMicMessage)
    }

    private fun loadConnectMicList() {
        viewModel.loadConnectMicList(roomNumber)
    }

    /**
     * 处理申请列表消息
     */
    private fun onConnectMicListResult(result: ConnectMicResultState) {
        // Non-null data means the list call succeeded; otherwise result.message becomes the state
        // text and the list is cleared.
        val response = result.data
        if (response != null) {
            stateViewAdapter.dismiss()
            // Both null and empty lists show the empty-state text and submit an empty list, so
            // rows from an earlier load do not remain.
            if (response.list.isNullOrEmpty()) {
                stateViewAdapter.setState(R.string.btn_connect_mic_list_empty)
                connectMicListAdapter.submitList(mutableListOf<ConnectMic>())
            } else {
                stateViewAdapter.dismiss()
                connectMicListAdapter.submitList(response.list.toMutableList())
            }
            // Example: isInvite true disables the apply button, while false or null enables it.
            binding.tvApply.isEnabled = !(response.isInvite == true)
        } else {
            stateViewAdapter.setState(titleStr = result.message)
            connectMicListAdapter.submitList(mutableListOf<ConnectMic>())
        }
    }

    /**
     * 处理连麦事件消息
     */
    private fun onLiveConnectMicMessage(event: ConsumableValue<LiveConnectMicMessage>) {
        // Only these four notice types reload the list; any other type, or a null value from
        // consume, does nothing.
        when (event.consume()?.message?.noticeType) {
            "disconnect",
            "join_success",
            "invite",
            "join_fail"
            -> {
                //重新拉去连麦申请列表
                loadConnectMicList()
            }
        }
    }

    private fun initViews() {
        binding.touchOutside.setOnThrottledClickListener {
            handleBackPress()
        }
        binding.ivClose.setOnThrottledClickListener {
            handleBackPress()
        }
        binding.rcv.layoutManager =
            LinearLayoutManager(requireContext())
        // The state adapter comes first, so the loading or empty row sits above the list rows.
        val createAdapter = ConcatAdapter(
            stateViewAdapter, connectMicListAdapter
        )
        val userInfo = UserManager.userInfo
        // If no user is logged in, this is true only when hostInfo.userId is also null.
        val isHost = userInfo?.userId == hostInfo.userId
        connectMicListAdapter.host = isHost
        // A null userNumber is sent as an empty string, here and in the accept listener.
        connectMicListAdapter.disconnectListener = { user, view ->
            inviteUser(user.userNumber ?: "")
        }
        connectMicListAdapter.acceptListener = { user, view ->
            kickUser(user.userNumber ?: "")
        }
        binding.rcv.adapter = createAdapter
        binding.tvApply.setOnThrottledClickListener {
            requestMicAndApply()
        }
        // The host never applies, so the button is hidden for them.
        if (isHost) {
            binding.tvApply.visibility = View.GONE
        } else {
            binding.tvApply.visibility = View.VISIBLE
        }
    }


    private fun requestMicAndApply() {
        // Wrapping the apply call lets the same steps run whether permission is already held or
        // granted after a request.
        val r = Runnable {
            LoadingDialogFragment.show(childFragmentManager)
            viewModel.applyConnectMic(roomNumber, {
                LoadingDialogFragment.dismissLoading(childFragmentManager)
                // After a successful apply the label changes and the button stays disabled; on
                // failure only the loading dialog is closed.
                binding.tvApply.setText(R.string.text_connect_mic_has_apply)
                binding.tvApply.isEnabled = false
                loadConnectMicList()
            }, {
                LoadingDialogFragment.dismissLoading(childFragmentManager)
            })
        }
        if (PermissionLite.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            r.run()
        } else {
            // If the user denies, a toast is shown and no apply request is made.
            PermissionLite.forFragment(this)
                .withPermission(Manifest.permission.RECORD_AUDIO)
                .withGrantedAction {
                    r.run()
                }
                .withDeniedAction { _, _ ->
                    ToastHelper.showShortToastRes(R.string.text_request_audio_permission_title)
                }.requestPermissions()
        }

    }

    private fun inviteUser(userNumber: String) {
        LoadingDialogFragment.show(childFragmentManager)
        // On success the list is reloaded to reflect the change; on failure a generic error toast
        // is shown.
        viewModel.disconnectMic(roomNumber, userNumber, {
            LoadingDialogFragment.dismissLoading(childFragmentManager)
            loadConnectMicList()
        }, {
            LoadingDialogFragment.dismissLoading(childFragmentManager)
            ToastHelper.showShortToastRes(R.string.toast_system_error)
        })
    }

    private fun kickUser(userNumber: String) {
        LoadingDialogFragment.show(childFragmentManager)
        viewModel.acceptConnectMic(roomNumber, userNumber, {
            // Here the reload is started before the loading dialog is dismissed, unlike
            // inviteUser.
            loadConnectMicList()
            LoadingDialogFragment.dismissLoading(childFragmentManager)
        }, {
            LoadingDialogFragment.dismissLoading(childFragmentManager)
            ToastHelper.showShortToastRes(R.string.toast_system_error)
        })
    }
}
