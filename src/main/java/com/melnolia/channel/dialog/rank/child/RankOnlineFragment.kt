/*
 * Shows the current channel's online users in a paged list, with a state view that covers the list
 * while loading or when empty. The first resume loads page 1. The footer appends later pages, and
 * every UserIdEvent reloads from page 1. loadUsers updates the shared page and lastId cursor
 * before asking RoomManager for users, and handleUsersResult replaces or appends the rows. It also
 * sets whether the footer can load more and swaps between the list and the state view. Fetches run
 * in viewLifecycleScope and the bus observer is tied to viewLifecycleOwner.
 */
package com.melnolia.channel.dialog.rank.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ResourceUtils
import app.scope2.viewLifecycleScope
import app.toast.ToastHelper
import com.melnolia.channel.R
import com.melnolia.channel.api.data.OnlineUsersResult
import com.melnolia.channel.databinding.ChannelLayoutRoomRankOnlineFragmentBinding
import com.melnolia.channel.dialog.rank.adapter.RankOnlineAdapter
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import event.UserIdEvent
import live.AppLiveEvent
import room.RoomManager
import room.RoomMenuActions

class RankOnlineFragment : AbsBaseFragment() {
    companion object {
        fun newInstance() = RankOnlineFragment()
    }

    private lateinit var binding: ChannelLayoutRoomRankOnlineFragmentBinding
    /**
     * A row tap posts the AppLiveEvent object to the bus, then asks RoomMenuActions to fetch and
     * show that user's info. A tap on an inner view instead opens the operate list anchored to
     * that view.
     */
    private val adapter by lazy { RankOnlineAdapter().apply {
        onItemClickListener = { _, item ->
            LiveEventBus.get(AppLiveEvent::class.java).post(AppLiveEvent)
            RoomMenuActions.fetchAndShowUserInfo(activity, item.userId)
        }
        onItemViewClickListener = { view, _, item ->
            RoomMenuActions.showOnlineListOperateList(activity, item, view)
        }
    } }
    private val loadMoreAdapter by lazy { LoadMoreAdapter().apply {
        loadMoreListener = {
            loadUsers(true)
        }
    } }
    /**
     * The page number starts at 1. Every full reload resets it to 1, and each load-more request
     * raises it by one before the fetch.
     */
    private var page = 1
    /**
     * This is a fragment field, so it outlives view recreation and the automatic load runs once
     * per fragment instance.
     */
    private var isDataLoaded = false
    // Id of a record from the last loaded page, sent as the paging cursor
    private var lastId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelLayoutRoomRankOnlineFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Load only on the first resume
        if (!isDataLoaded) {
            isDataLoaded = true
            loadUsers(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        setupRecyclerView()
        observeUpdates()
    }

    private fun observeUpdates() {
        LiveEventBus.get(UserIdEvent::class.java).observe(viewLifecycleOwner) { event ->
            onRefreshEvent(event)
        }
    }

    private fun setupRecyclerView() {
        val navigationBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        // Bottom padding keeps the last rows clear of the navigation bar. A 126 px bar gives 126
        // px of padding, and a reported height of 0 falls back to dp_24.
        binding.rcvList.setPadding(0, 0, 0, if (navigationBarHeight == 0) { ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) } else { navigationBarHeight })
        binding.rcvList.itemAnimator = null
        binding.rcvList.layoutManager = LinearLayoutManager(requireContext())
        // Item rows come first and the load-more footer second, so the footer is always the last
        // row.
        val concatAdapter = ConcatAdapter().apply {
            addAdapter(adapter)
            addAdapter(loadMoreAdapter)
        }
        binding.rcvList.adapter = concatAdapter
    }

    private fun loadUsers(loadMore: Boolean) {
        // For example, the first load sends page 1, two scroll loads send 2 then 3, and a refresh
        // returns to 1 with the cursor cleared.
        if (loadMore) { page++ } else { page = 1; lastId = "" }
        RoomManager.fetchOnlineUsers(viewLifecycleScope, RoomManager.getCurrentChannelId() ?: "", lastId, page, 20, {
            handleUsersResult(loadMore, it)
        }, error = { code, msg ->
            loadMoreAdapter.updateState(false)
            if (adapter.itemCount == 0) {
                // The message is toasted either way. The empty view appears only when no rows are
                // shown, so a failed load-more keeps the existing rows.
                showEmptyState()
            }
            ToastHelper.showShortToast(msg)
        })
    }

    private fun handleUsersResult(loadMore: Boolean, result: OnlineUsersResult?) {
        val records = result?.records
        // The cursor comes from the first record of this response and becomes empty when there are
        // no records.
        lastId = records?.firstOrNull()?.id ?: ""
        if (loadMore) {
            // A load-more with no records only stops the footer and leaves the rows and view state
            // as they are.
            if (records.isNullOrEmpty()) {
                loadMoreAdapter.updateState(false)
            } else {
                adapter.addItems(records)
                // Non-empty records mean result is non-null, so the !! cannot throw here.
                loadMoreAdapter.updateState(result!!.hasMore)
            }
        } else {
            // A full reload either clears the rows and shows the empty text, or replaces all rows
            // and hides the state view.
            if (records.isNullOrEmpty()) {
                adapter.setItems(null)
                loadMoreAdapter.updateState(false)
                showEmptyState()
            } else {
                adapter.setItems(records)
                loadMoreAdapter.updateState(result!!.hasMore)
                showState(null)
            }
        }
    }

    private fun onRefreshEvent(event: UserIdEvent) {
        // The event's contents are unused, so any UserIdEvent triggers a full reload.
        loadUsers(false)
    }

    private fun showLoading() {
        showState(SimpleStateView.State.Loading())
    }

    private fun showEmptyState() {
        showState(SimpleStateView.State.Empty(ResourceUtils.getString(R.string.channel_text_no_online_list)))
    }

    /**
     * Null shows the list. A non-null state hides the list with INVISIBLE, which keeps its space
     * in the layout while the state view covers it.
     */
    private fun showState(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            binding.rcvList.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.rcvList.visibility = View.VISIBLE
        }
    }
}
