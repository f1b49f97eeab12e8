/*
 * Shows the live room's online-user list in a RecyclerView and reports an analytics event each
 * time the screen resumes. Data comes from the activity-scoped OnlineAndBossViewModel: the first
 * load starts when the view is created, pull-to-refresh starts later loads, and a single observer
 * on bossListState turns each result into an error view, an empty view or the user list. The list
 * adapter and the StateViewAdapter share one ConcatAdapter, so at any time either rows or a state
 * view is shown.
 */
package com.melnolia.mate.live.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.LiveCore
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.FragmentRevBinding
import com.melnolia.mate.live.dialog.adapter.OnlineAdapter
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.ui.adapter.StateViewAdapter
import com.gyf.immersionbar.ImmersionBar
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.listener.FragmentHost

class OnlineFragment : BaseFragment() {
    /**
     * Scoped to the activity, so sibling fragments share this instance and its loaded state
     * outlives this fragment's view.
     */
    private val viewModel by activityViewModels<OnlineAndBossViewModel>()
    private val adapter by lazy {
        OnlineAdapter(1).apply {
            // Clicks reach the host only when the activity implements FragmentHost; otherwise they
            // are ignored.
            onItemClick = { _, item ->
                (activity as? FragmentHost)?.onMessage(item.userId)
            }
        }
    }

    private val stateViewAdapter = StateViewAdapter(true)
    private lateinit var binding: FragmentRevBinding

    private fun trackOnlineView(){
        // Room type codes map to labels, for example 2 gives "videoLive"; a null roomInfo or any
        // other code sends an empty string.
        val roomType = when (viewModel.roomInfo?.roomType) {
            1 -> "voiceLive"
            2 -> "videoLive"
            3 -> "partyLive"
            else -> ""
        }

        StatisticsCenter.addEvent(
            eventName = "view_live_online",
            eventParams = mutableMapOf(
                "room_type" to roomType,
                "room_number" to (viewModel.roomInfo?.roomNumber ?: 0).toString(),
                "host" to if(LiveCore.isSelfLive()) "1" else "0"
            )
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRevBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so coming back to this screen from elsewhere logs another view.
        trackOnlineView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }

    private fun setupViews() {
        val safeHeight =  ImmersionBar.getNavigationBarHeight(requireActivity())
        // Bottom padding equal to the navigation bar height keeps the last rows above the system
        // bar.
        binding.rev.setPadding(0, 0, 0, safeHeight)

        // Order matters: user rows come first and the state view is placed after them.
        val concatAdapter = ConcatAdapter(adapter, stateViewAdapter)
        binding.rev.layoutManager = LinearLayoutManager(requireContext())
        binding.rev.adapter = concatAdapter

        binding.refreshLayout.setOnRefreshListener {
            // The state view is hidden during a pull refresh because the refresh layout shows its
            // own indicator.
            stateViewAdapter.dismiss()
            viewModel.loadOnlineList(true)
        }
    }

    private fun observeData() {
        stateViewAdapter.showLoading()
        viewModel.loadOnlineList(true)
        viewModel.bossListState.observe(viewLifecycleOwner) {
            // Called on every emission, including the first load, where no refresh is running.
            binding.refreshLayout.finishRefresh()
            // A non-blank error message wins even if users are present; a blank message counts as
            // no error.
            if (it.errorMsg.isNullOrBlank().not()) {
                adapter.submitList(null)
                stateViewAdapter.setState(titleStr = it.errorMsg)
            } else if (it.online?.users.isNullOrEmpty()) {
                adapter.submitList(null)
                stateViewAdapter.setState(
                    title = R.string.tab_online_empty,
                    icon = R.drawable.ic_empty_ranking
                )
            } else {
                stateViewAdapter.dismiss()
                adapter.submitList(it.online?.users)
            }
        }
    }
}
