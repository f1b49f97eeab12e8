/*
 * Shows one ranking list for a channel, paged through RoomManager.fetchUserRank and selected by
 * the channel id, tab item and rank type that newInstance stores in the arguments. The first
 * resume loads page 1 and the load-more footer appends later pages. handleRanksResult replaces or
 * appends rows, sets whether more pages exist, and swaps the list with the loading or empty state
 * view. Only the page counter carries over between loads: there is no cursor and no event-driven
 * refresh.
 */
package com.melnolia.channel.dialog.rank.child.child

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ResourceUtils
import app.scope2.viewLifecycleScope
import app.toast.ToastHelper
import com.melnolia.channel.R
import com.melnolia.channel.api.data.UserRankResult
import com.melnolia.channel.databinding.ChannelLayoutRoomRankChildListFragmentBinding
import com.melnolia.channel.dialog.rank.child.child.adapter.RoomRankChildListAdapter
import com.melnolia.channel.dialog.rank.child.child.adapter.UserRankTabItem
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.ui.widget.SimpleStateView
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import live.AppLiveEvent
import room.RoomManager
import room.RoomMenuActions

class RoomRankChildListFragment : AbsBaseFragment() {
    companion object {
        /**
         * Build instances through this method so the arguments read by the getters below exist.
         * UserRankTabItem is stored as a Parcelable.
         */
        fun newInstance(channelId: String, userRankTabItem: UserRankTabItem, rankType: Int) = RoomRankChildListFragment().apply {
            arguments = bundleOf(
                "channelId" to channelId,
                "userRankTabItem" to userRankTabItem,
                "rankType" to rankType)
        }
    }
    private lateinit var binding: ChannelLayoutRoomRankChildListFragmentBinding
    private var page = 1
    /**
     * This flag is set on the first resume, so the automatic load runs once per fragment instance.
     */
    private var isDataLoaded = false
    /**
     * The adapter is lazy and reads rankType from the arguments, so it must first be touched after
     * the arguments are set. A row tap posts AppLiveEvent, then shows that user's info.
     */
    private val adapter by lazy { RoomRankChildListAdapter(rankType).apply {
        itemClickListener = {
            LiveEventBus.get(AppLiveEvent::class.java).post(AppLiveEvent)
            RoomMenuActions.fetchAndShowUserInfo(activity, it.userId)
        }
    } }
    private val loadMoreAdapter by lazy { LoadMoreAdapter().apply {
        loadMoreListener = {
            loadRanks(true)
        }
    } }
    /**
     * These getters reread the arguments on every access and throw if the value is absent.
     */
    private val channelId: String
        get() = requireNotNull(arguments?.getString("channelId"))
    /**
     * getInt returns 0 for a missing key, so this throws only when the arguments bundle itself is
     * null.
     */
    private val rankType: Int
        get() = requireNotNull(arguments?.getInt("rankType"))
    private val userRankTabItem: UserRankTabItem
        get() = requireNotNull(arguments?.getParcelable<UserRankTabItem>("userRankTabItem"))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChannelLayoutRoomRankChildListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Load only on the first resume
        if (!isDataLoaded) {
            isDataLoaded = true
            loadRanks(false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoading()
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val navigationBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        // Bottom padding equals the navigation bar height, for example 126 px for a 126 px bar,
        // and falls back to dp_24 when the reported height is 0.
        binding.list.setPadding(0, 0, 0, if (navigationBarHeight == 0) { ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) } else { navigationBarHeight })
        binding.list.itemAnimator = null
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        // Item rows come first and the load-more footer second, so the footer is always the last
        // row.
        val concatAdapter = ConcatAdapter().apply {
            addAdapter(adapter)
            addAdapter(loadMoreAdapter)
        }
        binding.list.adapter = concatAdapter
    }

    private fun loadRanks(loadMore: Boolean) {
        // Paging relies on the page number alone. For example, two load-more requests move it to
        // 3, and a reload resets it to 1.
        if (loadMore) { page++ } else { page = 1 }
        // This asks for 20 entries of the tab's bizType over its queryCycle.
        RoomManager.fetchUserRank(viewLifecycleScope, channelId, userRankTabItem.bizType, userRankTabItem.queryCycle, page, 20, {
            handleRanksResult(loadMore, it)
        }, error = { code, msg ->
            loadMoreAdapter.updateState(false)
            if (adapter.itemCount == 0) {
                // The message is toasted either way. Only an empty list switches to the empty
                // view, so a failed load-more keeps the rows already shown.
                showEmptyState()
            }
            ToastHelper.showShortToast(msg)
        })
    }

    private fun showEmptyState() {
        showState(SimpleStateView.State.Empty(ResourceUtils.getString(R.string.channel_text_no_rank_list)))
    }

    private fun showState(state: SimpleStateView.State?) {
        if (state != null) {
            binding.stateView.visibility = View.VISIBLE
            binding.stateView.state = state
            // INVISIBLE keeps the list's space in the layout while the state view covers it. The
            // null branch restores the list.
            binding.list.visibility = View.INVISIBLE
        } else {
            binding.stateView.visibility = View.GONE
            binding.list.visibility = View.VISIBLE
        }
    }

    private fun handleRanksResult(loadMore: Boolean, result: UserRankResult?) {
        val records = result?.records
        if (loadMore) {
            // A load-more with no records only stops the footer and leaves the current rows and
            // view state unchanged.
            if (records.isNullOrEmpty()) {
                loadMoreAdapter.updateState(false)
            } else {
                adapter.addUsers(records)
                // Non-empty records mean result is non-null, so the !! cannot throw here.
                loadMoreAdapter.updateState(result!!.hasMore)
            }
        } else {
            // A full reload either clears the rows and shows the empty text, or replaces all rows
            // and hides the state view.
            if (records.isNullOrEmpty()) {
                adapter.setUsers(null)
                loadMoreAdapter.updateState(false)
                showEmptyState()
            } else {
                adapter.setUsers(records)
                loadMoreAdapter.updateState(result!!.hasMore)
                showState(null)
            }
        }
    }

    private fun showLoading() {
        showState(SimpleStateView.State.Loading())
    }
}
