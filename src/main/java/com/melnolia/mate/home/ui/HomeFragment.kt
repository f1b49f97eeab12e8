package com.melnolia.mate.home.ui

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.account.UserStatus
import app.adapter2.BaseDataAdapter
import app.audio.LiveCore
import app.logging.Logger
import app.scope2.AppScope
import app.scope2.setOnThrottledClickListener
import app.toast.ToastHelper
import ui.bar.StatusBarUtils
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.home.R
import com.melnolia.mate.home.adapter.ImgAdapter
import com.melnolia.mate.home.databinding.FragmentHomeBinding
import com.melnolia.mate.home.users.AnchorsData
import com.melnolia.mate.home.viewmodel.HomeViewModel
import com.melnolia.mate.home.widget.CardSlidePanel
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import home.viewholder.HomeViewHolder
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeFragment : BaseFragment() {

    private val viewModel: HomeViewModel by activityViewModels()

    private lateinit var viewBinding: FragmentHomeBinding
    private lateinit var permissions: MyPermissions
    private var currentCard: HomeViewHolder? = null
    private var currentPosition: Int = 0
    private var refreshJob: Job? = null
    private var showJob: Job? = null
    private var userInfo: UserInfo? = null

    companion object {
        private val TAG: String = HomeFragment::class.java.simpleName
    }

    private val anchors = mutableListOf<AnchorsData.Vo>()
    private var isIdle: Boolean = true

    private fun initView() {
        viewBinding.slidePanel.setCardSwitchListener(object : CardSlidePanel.CardSwitchListener {
            override fun onShow(view: View, index: Int) {
                Logger.e(TAG, "show item ${view}== $index")
                showJob = AppScope.launch {
                    // On the first card after load (or after view recreation) the loading dialog
                    // stays up 500 ms longer and is closed here, not by the list observer.
                    if (isIdle) {
                        delay(500)
                        if (anchors.size > 0) {
                            LoadingDialogFragment.dismissLoading(childFragmentManager)
                        }
                    }
                    val holder = view.tag as HomeViewHolder?
                    if (holder != null) {
                        viewBinding.llEmpty.isVisible = false
                        viewBinding.slidePanel.isVisible = true
                        currentPosition = index
                        currentCard = holder
                        holder.cardBinding?.apply {
                            holder.startAutoScroll(vpImg, rvImg.adapter as ImgAdapter)
                        }
                        holder.playVideo()
                    } else {
                        // A card without a holder at index 0 does not switch to the empty state.
                        if (index > 0) {
                            viewBinding.llEmpty.isVisible = true
                            viewBinding.slidePanel.isVisible = false
                        }
                    }
                    isIdle = false
                }
                // Poll the shown anchor's line state every 3 seconds while its card stays on top
                refreshJob = AppScope.launch {
                    delay(3 * 1_000)
                    // Also stops when cancelJobs sets currentPosition to -1, even if the job has
                    // not seen its cancellation yet.
                    while (currentPosition == index) {
                        currentCard?.anchor?.userId?.let { userId ->
                            viewModel.fetchLineInfo(userId)
                        }
                        delay(3 * 1_000)
                    }
                }
            }

            override fun onDismiss(view: View, index: Int, dragDirection: Int) {
                Logger.e(
                    TAG,
                    "dismiss item  $view === $index  ====${anchors.size} ==== $dragDirection"
                )
                // Load more anchors when the remaining cards run low
                if (index + 3 > anchors.size) {
                    viewModel.rotationChat(4)
                }

                val holder = view.tag as HomeViewHolder?
                if (holder != null) {
                    holder.cancelSlideshow()
                    holder.resetVideo()
                    // Clearing the tag makes bindView build a fresh holder the next time this view
                    // is bound.
                    view.tag = null
                }
                cancelJobs()
            }
        })
        viewBinding.slidePanel.adapter = adapter

        // The empty state doubles as a retry that reloads from the start.
        viewBinding.llEmpty.setOnThrottledClickListener {
            showLoading()
        }

        // userInfo is read once here, so setUserInfo must be called before onViewCreated for the
        // live join to happen.
        val tempUserInfo = userInfo
        if (tempUserInfo != null && tempUserInfo.lineStatus == UserStatus.Live.status) {
            LiveCore.joinLive(
                requireActivity(),
                tempUserInfo.userIdEx, tempUserInfo.roomName.toString()
            )
        }
    }

    private fun observeData() {
        viewModel.listState.observe(viewLifecycleOwner) { state ->
            val listData = state.anchors
            if (state.loadingState) {
                LoadingDialogFragment.show(childFragmentManager)
            } else {
                // While still idle, a non-empty list leaves the dialog open so the first onShow
                // can close it.
                if (!isIdle || listData == null || listData.size == 0) {
                    LoadingDialogFragment.dismissLoading(childFragmentManager)
                }
            }
            // On error the current anchors are kept; visibility below is computed from that kept
            // list.
            if (state.errorMessage != null) {
                ToastHelper.showShortToast(state.errorMessage)
            } else if (listData != null) {
                Logger.e(TAG, "getData == ${listData.size}")
                anchors.clear()
                anchors.addAll(listData)
                viewBinding.slidePanel.adapter?.notifyDataChanged()
            }
            viewBinding.slidePanel.isVisible = anchors.isNotEmpty()
            viewBinding.llEmpty.isVisible = anchors.isEmpty()
        }

        viewModel.lineInfo.observe(viewLifecycleOwner) { data ->
            if (data != null) {
                // Line info is applied only to the card currently on top; a missing roomPk counts
                // as false.
                currentCard?.bindRoomState(
                    data.lineStatus,
                    data.playUrl,
                    data.roomType,
                    data.liveBackgrounds,
                    data.roomTitle,
                    data.roomPk ?: false
                )
                currentCard?.playVideo()
            }
        }

        showLoading()
    }

    private fun showLoading(){
        LoadingDialogFragment.show(childFragmentManager)
        viewModel.rotationChat(4, 0)
    }

    fun setUserInfo(info: UserInfo?) {
        userInfo = info
    }

    inner class CardAdapter : BaseDataAdapter() {
        override fun getTotalCount(): Int {
            return R.layout.home_card_item
        }

        override fun getCount(): Int {
            return anchors.size
        }

        override fun getItem(index: Int): Any? {
            return anchors[index]
        }

        override fun bindView(view: View?, index: Int) {
            // Skips binding when the panel asks for an index past the current list.
            if (index > anchors.lastIndex) return
            var viewHolder = view!!.tag
            Logger.e(TAG, "viewHolder $viewHolder")
            // The holder lives in the view tag and is created once per view, then rebound with
            // each new anchor.
            if (viewHolder == null) {
                viewHolder =
                    HomeViewHolder(requireContext(), childFragmentManager, viewModel, view)
                view.tag = viewHolder
            }
            (viewHolder as HomeViewHolder).bindAnchor(anchors[index])
        }

        /**
         * Shrinks the view bounds by the padding of both nested layouts; view.left 0 with paddings
         * 16 and 8 gives left 24.
         */
        override fun getItemRect(view: View?): Rect {
            val rlCardItem =
                view!!.findViewById<View>(R.id.rl_card_item)
            val cardTopLayout =
                view.findViewById<View>(R.id.card_top_layout)
            val cardTopPadding = cardTopLayout.paddingLeft
            val cardInnerPadding = rlCardItem.paddingLeft
            val left: Int =
                view.left + cardInnerPadding + cardTopPadding
            val right: Int =
                view.right - rlCardItem.paddingRight - cardTopLayout.paddingRight
            val top: Int = view.top + rlCardItem.paddingTop + cardTopLayout.paddingTop
            val bottom = (view.bottom - rlCardItem.paddingBottom
                    - cardTopLayout.paddingBottom)
            return Rect(left, top, right, bottom)
        }
    }

    private val adapter by lazy { CardAdapter() }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        permissions = MyPermissions.from(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = FragmentHomeBinding.inflate(inflater, container, false)
        val controlHeight = StatusBarUtils.getStatusBarHeight(requireContext())
        // Pads the top by the status bar height so content starts below it.
        viewBinding.root.setPadding(0, controlHeight, 0, 0)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is activity-scoped and outlives this view, so local state is reset and
        // the list refills when observeData runs again.
        anchors.clear()
        isIdle = true
        // AppScope jobs are not tied to the view lifecycle and must be cancelled here.
        cancelJobs()
    }

    private fun cancelJobs(){
        // Any negative position ends the polling loop in refreshJob, which only runs while
        // currentPosition equals the shown card index.
        currentPosition = -1
        refreshJob?.let {
            if (it.isActive) it.cancel()
            refreshJob = null
        }
        showJob?.let {
            if (it.isActive) it.cancel()
            showJob = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
    }

}
