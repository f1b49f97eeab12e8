/*
 * Shows the nobles currently online in a live room or chat room, with a banner inviting the
 * current user to unlock or renew noble status. newInstance stores room type, room number, host ID
 * and an optional channel ID in the arguments bundle, and the private getters read them back. Once
 * the view exists, the list is attached through a ConcatAdapter of noble rows plus a state view.
 * The activity-scoped view model is then asked to load, and its observed state switches between
 * error, empty and populated displays. Pull-to-refresh repeats the load, and user-change events
 * update the banner.
 */
package com.melnolia.mate.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.UserManager
import app.account.findRankByName
import app.common.ResourceUtils
import app.listener.FragmentHost
import app.scope2.setOnThrottledClickListener
import app.tracking2.LiveType
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.NobleOnlineResultState
import com.melnolia.mate.live.databinding.FragmentRevNobleBinding
import com.melnolia.mate.live.dialog.adapter.NobleAdapter
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.ui.adapter.StateViewAdapter
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldavia.boba.log.statistics.StatisticsCenter
import event.UserChangeEvent

class NobleOnlineFragment : BaseFragment() {
    /**
     * Set in onCreateView, so any method that touches it must run after that point.
     */
    private lateinit var binding: FragmentRevNobleBinding
    /**
     * Scoped to the hosting activity, so the loaded state is shared with other fragments of that
     * activity.
     */
    private val viewModel: OnlineAndBossViewModel by activityViewModels()

    private val adapter by lazy {
        NobleAdapter().apply {
            // A tap forwards the row's userId only when the activity implements FragmentHost;
            // otherwise it does nothing.
            onItemClick = { _, info ->
                (activity as? FragmentHost)?.onMessage(info.userId)
            }
        }
    }

    /**
     * Placed after the rows in the ConcatAdapter, so loading, error or empty views appear below
     * any list items.
     */
    private val stateAdapter = StateViewAdapter(true)

    companion object {
        fun newInstance(
            roomType: Int,
            roomNumber: String,
            hostUserId: String,
            channelId: String? = null
        ): NobleOnlineFragment {
            return NobleOnlineFragment().apply {
                // These keys must match the ones read by getRoomType, getChannelId, getHostUserId
                // and getRoomNumber.
                arguments = bundleOf(
                    "roomType" to roomType,
                    "roomNumber" to roomNumber,
                    "hostUserId" to hostUserId,
                    "channelId" to channelId
                )
            }
        }
    }

    private fun getRoomType(): LiveType {
        // This throws only when there is no arguments bundle, because a missing key reads as the
        // int default; any value outside the three LiveType constants also throws.
        val type = arguments?.getInt("roomType") ?: throw IllegalArgumentException("Required value was null.")
        return when (type) {
            LiveType.VOICE_LIVE.type -> LiveType.VOICE_LIVE
            LiveType.VIDEO_LIVE.type -> LiveType.VIDEO_LIVE
            LiveType.CHAT_ROOM.type -> LiveType.CHAT_ROOM
            else -> throw IllegalArgumentException("roomType is invalid")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentRevNobleBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters must be attached before observeData submits lists.
        setupRecyclerView()
        observeData()
    }

    private fun setupUnlockButton() {
        updateNobleStatus()
        binding.tvUnlockNoble.isSelected = true
        binding.btnUnlockNoble.setOnThrottledClickListener {
            // Chat rooms report the channel ID as room_number and send scene "1" with channelId;
            // other rooms report roomNumber and send scene "0" with no channel.
            if (getRoomType() == LiveType.CHAT_ROOM) {
                StatisticsCenter.addEvent(
                    "noble_entrance_click",
                    mapOf(
                        "scene" to "chat_room",
                        "room_number" to getChannelId(),
                        "master_number" to getHostUserId(),
                    )
                )
                ARouter.getInstance().build("/live/nobleDetail")
                    .withString("scene", "1")
                    .withString("channelId", getChannelId())
                    .withString("masterNumber", getHostUserId())
                    .navigation()
            } else {
                StatisticsCenter.addEvent(
                    "noble_entrance_click",
                    mapOf(
                        "scene" to "live_room",
                        "room_number" to getRoomNumber(),
                        "master_number" to getHostUserId(),
                    )
                )
                ARouter.getInstance().build("/live/nobleDetail")
                    .withString("scene", "0")
                    .withString("masterNumber", getHostUserId())
                    .navigation()
            }
        }
    }

    private fun updateNobleStatus() {
        val userNoblePriv = UserManager.userInfo?.selfSpecialEffectsVO?.nobleInfo
        // Missing user info or noble info counts as not noble.
        val isNoble = userNoblePriv?.isNoble ?: false
        if (isNoble) {
            binding.tvUnlockNoble.text = getString(
                R.string.text_current_noble_seats,
                userNoblePriv?.nobleLevel?.findRankByName()?.name ?: ""
            )
            binding.btnUnlockNoble.text = ResourceUtils.getString(R.string.btn_renew_noble)
        } else {
            binding.tvUnlockNoble.setText(R.string.text_noble_seats_tips)
            binding.btnUnlockNoble.text = ResourceUtils.getString(R.string.btn_unlock_noble)
        }
    }

    private fun setupRecyclerView() {
        // Rows come first, so the state view is drawn after them.
        val concatAdapter = ConcatAdapter(adapter, stateAdapter)
        binding.rev.layoutManager = LinearLayoutManager(requireContext())
        binding.rev.adapter = concatAdapter
        binding.refreshLayout.setOnRefreshListener {
            onRefresh()
        }
    }

    private fun observeData() {
        // Loading is shown before the request and stays until the first observed result replaces
        // it.
        stateAdapter.showLoading()
        viewModel.loadNobleList(getRoomType(), getRoomNumber())
        viewModel.nobleListState.observe(viewLifecycleOwner, { result: NobleOnlineResultState ->
            binding.refreshLayout.finishRefresh()
            // A non-blank error message takes priority over any users: the list is cleared and the
            // message becomes the state title.
            if (result.errorMsg.isNullOrBlank().not()) {
                adapter.submitList(null)
                stateAdapter.setState(titleStr = result.errorMsg)
            } else {
                // A null or empty user list shows the empty placeholder instead of rows.
                if (result.users.isNullOrEmpty()) {
                    adapter.submitList(null)
                    stateAdapter.setState(R.string.text_noble_seats_empty, icon = R.drawable.ic_empty_ranking)
                } else {
                    stateAdapter.dismiss()
                    adapter.submitList(result.users)
                }
            }
        })

        // Bound to the view lifecycle, so the subscription ends when the view is destroyed.
        LiveEventBus.get(UserChangeEvent::class.java).observe(viewLifecycleOwner) {
            onUserInfoChanged(it)
        }
        // Runs after the observers are registered; it fills the banner from the current user info
        // and wires the throttled click.
        setupUnlockButton()
    }

    private fun reload() {

    }

    private fun onRefresh() {
        // Hides the current state view; the list observer sets it again when the reload arrives
        // and also ends the refresh animation.
        stateAdapter.dismiss()
        viewModel.loadNobleList(getRoomType(), getRoomNumber())
    }

    private fun onUserInfoChanged(event: UserChangeEvent) {
        val userId = event.userId
        // Only events about the logged-in user refresh the banner; events for other users are
        // ignored.
        if (userId == UserManager.userInfo?.userId) {
            updateNobleStatus()
        }
    }


    override fun onResume() {
        super.onResume()
        reload()
    }

    /**
     * Returns null when no channel ID was given, unlike the other getters, which fall back to an
     * empty string.
     */
    private fun getChannelId() = arguments?.getString("channelId")

    private fun getHostUserId() = arguments?.getString("hostUserId") ?: ""

    private fun getRoomNumber() = arguments?.getString("roomNumber") ?: ""
}
