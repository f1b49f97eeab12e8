/*
 * Shows a two-column grid of live rooms in a pull-to-refresh list, filled from a LivesViewModel
 * shared with the host activity. A refresh requests the follow list at page 1, and the returned
 * status picks the data source. Status 0 fills the grid from the follow result. Any other status
 * shows a notice header and requests the general live list, whose result arrives through a second
 * observer. Both observers clear liveList on page 1 and append to it otherwise, and the stored
 * status decides which request load-more repeats.
 */
package com.melnolia.mate.home.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.audio.LiveCore
import app.common.ResourceUtils
import app.logging.Logger
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutFollowHeaderBinding
import com.melnolia.mate.home.viewmodel.LivesViewModel
import com.melnolia.mate.live.core.entity.LiveBean
import com.melnolia.mate.live.core.entity.LivesListBean
import com.melnolia.mate.live.databinding.LayoutLiveCloseFollowBinding
import unnamed.LiveItemAdapter

/**
 * 关注界面
 */
class FollowFragment : BaseFragment() {

    companion object {
        val TAG = FollowFragment::class.java.name
    }

    /**
     * Assigned in onCreateView; initViews and the observers read it, so they must run after that.
     */
    lateinit var viewBinding: LayoutLiveCloseFollowBinding
    /**
     * Latest page info, which load-more checks for hasNextPage; while it is null, load-more
     * requests nothing.
     */
    var listInfo: LivesListBean? = null
    var liveAdapter: LiveItemAdapter? = null
    /**
     * One header view is reused for both notice texts, so it is added to the adapter at most once.
     */
    private val headerBinding by lazy {
        LayoutFollowHeaderBinding.inflate(layoutInflater)
    }
    private val viewModel by activityViewModels<LivesViewModel>()
    /**
     * Handed to the adapter as its backing list, so it is changed in place and never replaced.
     */
    val liveList: MutableList<LiveBean> = mutableListOf<LiveBean>()
    /**
     * 1-based page number; the value 1 means the next result replaces the list instead of
     * extending it.
     */
    var pageIndex = 1
    /**
     * Last follow-list status; any value other than 0 makes load-more page through livesChat
     * instead of the follow list.
     */
    var status = 2

    private fun observeViewModel(){
        viewModel.getLivesListData().observe(viewLifecycleOwner){
            viewBinding.swipeRefresh.finishRefresh()
            // Example: after a refresh pageIndex is 1, so page one replaces the old items; after
            // load-more moves it to 2, those items are appended.
            if (pageIndex == 1){
                liveList.clear()
            }
            it?.run {
                listInfo = this
                list?.run {
                    liveList.addAll(this)
                }
            }
            liveAdapter?.notifyDataSetChanged()
        }
        viewModel.getFollowListData().observe(viewLifecycleOwner){
            viewBinding.swipeRefresh.finishRefresh()
            // A null result or null status is stored as 2 and takes the else branch below.
            status = it?.status?:2
            when(it?.status){
                0 -> {
                    if (pageIndex == 1){
                        liveList.clear()
                    }
                    listInfo = it.info
                    listInfo?.run {
                        list?.run {
                            liveList.addAll(this)
                        }
                    }
                    // Followed rooms exist, so the notice header is dropped.
                    liveAdapter?.removeHeader()
                    liveAdapter?.notifyDataSetChanged()
                }
                1 -> {
                    headerBinding.tvNotice.text = ResourceUtils.getString(R.string.follow_list_notice)
                    // This is true only when the adapter exists and has no header yet, so a null
                    // adapter skips adding it.
                    if (liveAdapter?.hasHeader() == false){
                        liveAdapter?.addHeader(headerBinding.root)
                    }
                    // Falls back to the general list; its result is handled by the first observer.
                    viewModel.livesChat(pageIndex, 20)
                }
                else -> {
                    headerBinding.tvNotice.text = ResourceUtils.getString(R.string.follow_no_data_notice)
                    if (liveAdapter?.hasHeader() == false){
                        liveAdapter?.addHeader(headerBinding.root)
                    }
                    viewModel.livesChat(pageIndex, 20)
                }
            }
        }
    }



    private fun initViews(){
        viewBinding.swipeRefresh.apply {
            setEnableRefresh(true)
            setEnableLoadMore(true)
            // autoRefresh fires the refresh listener below, so the first load goes through the
            // follow list.
            autoRefresh()
            // 下拉刷新
            setOnRefreshListener {
                // Caps the refresh animation at 3000 ms; the observers end it sooner by calling
                // finishRefresh when data arrives.
                finishRefresh(3000)
                pageIndex = 1
                viewModel.getLiveFollowList(pageIndex, 20)
            }
            // 上拉加载更多
            setOnLoadMoreListener {
                Logger.log(TAG, "loadMoreData")
                listInfo?.let { info ->
                    if (info.hasNextPage == true){
                        // Example: on page 1 with hasNextPage true, page 2 is requested from
                        // whichever source status selects.
                        ++pageIndex
                        if (status == 0){
                            viewModel.getLiveFollowList(pageIndex, 20)
                        }else{
                            viewModel.livesChat(pageIndex, 20)
                        }
                    }else{
                        finishLoadMoreWithNoMoreData()
                        viewBinding.tvFooter.visibility = View.GONE
                    }
                }
                finishLoadMore(3000)
            }
        }
        viewBinding.recyclerView.apply {
            layoutManager = GridLayoutManager(requireContext(), 2)
            // A click joins the tapped room, and a missing userId or roomName is passed as an
            // empty string.
            liveAdapter = LiveItemAdapter(liveList, requireContext()){position, item ->
                LiveCore.joinLive(requireActivity(), item.userId?:"", item.roomName?:"", ResourceUtils.getString(R.string.live_end_notice))
            }
            adapter = liveAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LayoutLiveCloseFollowBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and adapter are set up before observing, so data delivered on observe finds
        // liveAdapter ready.
        initViews()
        observeViewModel()
    }


}
