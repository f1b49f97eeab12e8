/*
 * Shows one user's follow list or fans list, picked by the "followType" argument, in a paged
 * RecyclerView with pull-to-refresh and load-more. Each refresh or load-more sets pageNum and asks
 * the activity-scoped FollowViewModel for a 20-item page. The followList observer clears the
 * shared followList on page 1, appends on later pages, and redraws the adapter. Tapping a row
 * highlights it and opens a popup above it with chat, call and follow/unfollow actions. A follow
 * change comes back through followState and reloads page 1, and a UserFollowStatusChangeEvent on
 * the event bus also triggers a refresh.
 */
package com.melnolia.mate.live.follow

import app.account.UserManager
import app.tracking2.PageSource
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import call.CallType
import app.call.CallHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.R
import com.melnolia.mate.live.databinding.LayoutFollowListFragmentBinding
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import app.common.ResourceUtils
import app.scope2.setOnThrottledClickListener
import app.follow.FollowListAdapter
import app.follow.JumpTarget
import app.follow.UserFollowStatusChangeEvent
import app.audio.LiveCore
import app.logging.Logger
import app.toast.ToastHelper
import app.tracking.PageInfo2

/**
 * 关注列表
 */
class FollowListFragment : BaseFragment(), PageInfo2 {

    companion object {
        /**
         * Log tag used by the load-more listener and the list-error observer.
         */
        const val TAG = "FollowListFragment"
    }

    /**
     * Set in onCreateView; every observer and listener reads it, so they may only run once the
     * view exists.
     */
    private lateinit var viewBinding: LayoutFollowListFragmentBinding
    /**
     * Created in onAttach, before any view exists, and handed to CallHelper.startCall by the
     * popup's call action.
     */
    private lateinit var permission: MyPermissions

    //0 关注列表 1 粉丝列表
    private var followType: Int = 0

    /**
     * Latest page response; load-more reads its hasNextPage, and while it is still null a
     * load-more requests nothing.
     */
    private var followDataList: FollowDataList? = null

    /**
     * Scoped to the host activity, so the followStatus total posted here is visible to other
     * observers of the same activity.
     */
    private val viewModel by activityViewModels<FollowViewModel>()
    private val adapter = MultiTypeAdapter()

    /**
     * 1-based page index, raised before a load-more request and lowered again if that request
     * fails.
     */
    private var pageNum = 1

    /**
     * Rows from every loaded page; the adapter is given this same list, so changes here show after
     * a notify call.
     */
    private val followList: MutableList<FollowData> = mutableListOf()

    /**
     * Used as the tracking page name and as "page_source" for chat and call.
     */
    override val pageName: String get() {
        return if (this.followType == 0) "follow_list" else "fans_list"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.permission = MyPermissions.forFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.viewBinding = LayoutFollowListFragmentBinding.inflate(inflater, container, false)
        return this.viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read before initView so the empty text and the first request use the right list type; a
        // missing argument means the follow list.
        this.followType = arguments?.getInt("followType", 0) ?: 0
        this.initView()
        this.observeViewModel()

    }


    /**
     * 观察数据
     */
    private fun observeViewModel() {

        //关注列表数据
        viewModel.followList.observe(viewLifecycleOwner) {
            // Both indicators are finished because either a refresh or a load-more may have
            // produced this response.
            viewBinding.refreshLayout.finishLoadMore()
            viewBinding.refreshLayout.finishRefresh()
            viewBinding.tvFooter.isVisible = false
            // A refresh resets pageNum to 1 before its request, so old rows are dropped; later
            // pages are appended.
            if (this.pageNum == 1) {
                this.followList.clear()
            }
            // A null response still clears the list on page 1 and leaves followDataList as it was.
            it?.let { respData ->
                this.followDataList = respData
                respData.list?.let { data -> this.followList.addAll(data) }
            }
            this.adapter.items = this.followList
            this.adapter.notifyDataSetChanged()
            // Posts the total, or null for a null response, for other observers of the shared view
            // model.
            viewModel.followStatus.postValue(it?.total)
            viewBinding.tvNormal.isVisible = this.followList.isEmpty()
        }

        viewModel.listError.observe(viewLifecycleOwner) {
            Logger.debug(TAG, "getFollowList fail ${it?.message}")
            // Example: load-more moved pageNum from 2 to 3 and failed, so it returns to 2 and the
            // next load-more asks for page 3 again; page 1 is never lowered.
            if (this.pageNum > 1) {
                this.pageNum -= 1
            }
            // Only the refresh indicator is finished here; load-more ends through the timed
            // finishLoadMore set in its listener.
            viewBinding.refreshLayout.finishRefresh()
            viewBinding.tvNormal.isVisible = this.followList.isEmpty()
        }

        // Receives the result of setFollowState called from the popup and closes the loading
        // dialog shown there.
        viewModel.followState.observe(viewLifecycleOwner) { state ->
            LoadingDialogFragment.dismissLoading(childFragmentManager)
            // No toast when the message is null; a follow shows the success text, otherwise the
            // server message is shown.
            if (state?.message != null) {
                val msg =
                    if (state.isFollow) ResourceUtils.getString(R.string.follow_success) else state.message
                ToastHelper.showShortToast(msg)
            }
            // Reloads from page 1 so the row's changed follow status is shown.
            this@FollowListFragment.pageNum = 1
            viewModel.getFollowList(this@FollowListFragment.followType, this.pageNum, 20)
        }

        //关注状态变化时刷新列表
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(viewLifecycleOwner) {
            // autoRefresh runs the refresh listener, which reloads page 1.
            viewBinding.refreshLayout.autoRefresh()
        }
    }


    /**
     * 初始化view
     */
    private fun initView() {
        viewBinding.apply {
            tvNormal.text =
                ResourceUtils.getString(if (followType == 1) R.string.fans_list_empty else R.string.follow_list_empty)
            refreshLayout.setEnableLoadMore(true)
            // Starts the first load through the refresh listener set below.
            refreshLayout.autoRefresh()       //自动刷新

            //下拉刷新
            refreshLayout.setOnRefreshListener {
                // Limits the refresh animation to 3 seconds; the followList observer finishes it
                // sooner when a response arrives.
                refreshLayout.finishRefresh(3000)
                this@FollowListFragment.pageNum = 1
                viewModel.getFollowList(this@FollowListFragment.followType, this@FollowListFragment.pageNum, 20)
            }

            //加载更多
            refreshLayout.setOnLoadMoreListener {
                Logger.debug(TAG, "loadMoreData")
                this@FollowListFragment.followDataList?.let {
                    // Only an explicit true fetches another page; false or null just closes the
                    // load-more indicator.
                    if (it.hasNextPage == true) {
                        this@FollowListFragment.pageNum += 1
                        viewModel.getFollowList(this@FollowListFragment.followType, this@FollowListFragment.pageNum, 20)
                    } else {
                        refreshLayout.finishLoadMore()
                        tvFooter.isVisible = false
                    }
                }
                // Runs after either branch, so the load-more indicator closes within 3 seconds
                // even if no response or error arrives.
                refreshLayout.finishLoadMore(3000)
            }

            //列表
            recyclerView.apply {
                layoutManager = LinearLayoutManager(requireContext())
                // No item animator, so notifyItemChanged for the selection highlight redraws at
                // once without a change animation.
                itemAnimator = null
                adapter = this@FollowListFragment.adapter
            }

            //列表适配器
            this@FollowListFragment.adapter.let {
                // The first callback receives an anchor view, position and row and highlights it
                // before showing the popup; the second receives a jump source and row.
                it.register(
                    FollowData::class.java,
                    FollowListAdapter(
                        { anchor, pos, data ->
                            selectItem(pos, data)
                            showPopup(anchor, data)
                        },
                        { source, item ->
                            if (source == JumpTarget.Live.type && item.lineStatus != null && item.lineStatus == 4) {
                                // A missing userId or roomName is passed as an empty string.
                                LiveCore.joinLive(
                                    requireActivity(),
                                    item.userId ?: "",
                                    item.roomName ?: "",
                                    ResourceUtils.getString(R.string.live_end_notice),
                                    source = PageSource.FollowList.source
                                )
                            } else {
                                ARouter
                                    .getInstance()
                                    .build("/chat/im")
                                    .with(bundleOf("target_uid" to item.userId, "avatar" to item.avatarUrl, "nickname" to item.nickName, "page_source" to pageName))
                                    .navigation()
                            }
                        }
                    )
                )
            }
        }

    }

    /**
     * 清除之前的选择
     */
    private fun clearSelection() {
        // Clears only the first selected row; if none is selected, index is -1 and nothing is
        // redrawn.
        val index = followList.indexOfFirst { it.selected }
        if (index != -1) {
            followList[index].selected = false
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * 选择一个item
     */
    private fun selectItem(pos: Int, data: FollowData) {
        clearSelection()
        // The flag is set on the passed row, but only if pos is inside the adapter's range;
        // otherwise every row stays unselected.
        if (pos in 0 until adapter.itemCount) {
            data.selected = true
            adapter.notifyItemChanged(pos)
        }
    }

    /**
     * 显示更多操作
     */
    private fun showPopup(anchor: View, data: FollowData) {
        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values below.
        val popupView = layoutInflater.inflate(R.layout.item_follow_list_pop, null)

        // 创建 PopupWindow
        val popupWindow = PopupWindow(
            popupView,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            true
        )

        // 设置位置
        val location = IntArray(2)
        // location receives the anchor's top-left corner in screen coordinates.
        anchor.getLocationOnScreen(location)

        popupWindow.isOutsideTouchable = true // 触摸外部即消失

        // 先设置显示位置
        popupView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // Measuring with UNSPECIFIED gives the popup's full height, so subtracting it puts the
        // popup right above the anchor; example: anchor top 800, height 240, shown at y 560.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - popupView.measuredHeight)

        // popupWindow消失时，取消高亮
        popupWindow.setOnDismissListener {
            // Removes the highlight set by selectItem however the popup closes.
            clearSelection()
        }

        // The non-null assertions fail at once if the popup layout lacks these ids.
        val tvChat = popupView.findViewById<TextView>(R.id.tvChat)!!
        val tvCall = popupView.findViewById<TextView>(R.id.tvCall)!!
        val tvCancel = popupView.findViewById<TextView>(R.id.tvCancelFollow)!!

        // followStatus 1 or 3 counts as already followed and offers unfollow; any other value
        // offers follow.
        tvCancel.text = if (data.followStatus == 1 || data.followStatus == 3) ResourceUtils.getString(R.string.follow_cancel) else ResourceUtils.getString(R.string.follow)

        // Label mapping: 0 gives video when the current user's containVideoHost is true and audio
        // otherwise, 1 gives audio, anything else gives video; it must match the call-type mapping
        // below.
        tvCall.text = when (data.businessCodes) {
            0 -> if (UserManager.userInfo?.containVideoHost == true) ResourceUtils.getString(R.string.text_call_video) else ResourceUtils.getString(R.string.text_call_audio)
            1 -> ResourceUtils.getString(R.string.text_call_audio)
            else -> ResourceUtils.getString(R.string.text_call_video)
        }

        tvCancel.setOnThrottledClickListener {
            //关注 / 取消关注
            popupWindow.dismiss()
            // Unfollow asks for confirmation first, while follow is sent at once; in both paths
            // the followState observer later closes the loading dialog.
            if (data.followStatus == 1 || data.followStatus == 3) {
                data.userId?.let {
                    SystemDialogFragment.showMessage(childFragmentManager, ResourceUtils.getString(R.string.follow_notice, data.nickName ?: "")
                        , confirmText = ResourceUtils.getString(R.string.confirm), confirmTextColor = ResourceUtils.getColor(R.color.color_c4)
                        , confirmListener = {
                            LoadingDialogFragment.show(childFragmentManager)
                            viewModel.setFollowState(0, it)
                        }
                    )
                }
            } else {
                LoadingDialogFragment.show(childFragmentManager)
                data.userId?.let {
                    viewModel.setFollowState(1, it)
                }
            }
        }
        tvChat.setOnThrottledClickListener {
            // Same chat route and extras as the row's jump action.
            ARouter.getInstance().build("/chat/im").with(bundleOf("target_uid" to data.userId, "avatar" to data.avatarUrl, "nickname" to data.nickName, "page_source" to pageName)).navigation()
            popupWindow.dismiss()
        }

        tvCall.setOnThrottledClickListener {
            // Same mapping as the tvCall label, so the button starts the call type it shows.
            val callType = when (data.businessCodes) {
                0 -> if (UserManager.userInfo?.containVideoHost == true) CallType.Video else CallType.Audio
                1 -> CallType.Audio
                else -> CallType.Video
            }
            // The popup is dismissed only after the call has been started.
            CallHelper.startCall(requireActivity(), permission, data.userId.toString(), callType, pageName)
            popupWindow.dismiss()
        }

    }

}
