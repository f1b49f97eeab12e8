/*
 * Shows a paged list of moments for one tab, fetching pages through the activity-scoped
 * MomentViewModel and displaying them in a ConcatAdapter that stacks a state view, the moment rows
 * and a load-more footer. The tab and optional owner user number come from the arguments that
 * newInstance writes. The Owner tab disables pull-to-refresh, ignores tab reselection and refuses
 * gifting. Row callbacks drive likes, option dialogs, navigation and gifting. Gifting spans two
 * LiveData events, so the target moment, its row and the chosen gift are kept in fields between
 * them. Event-bus events for tab reselection, new moments and not-liked moments also refresh or
 * trim the list.
 */
package com.melnolia.mate.home.ui.moment.list.child.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseFragment
import com.melnolia.mate.base.ui.LoadMoreAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.home.R
import com.melnolia.mate.home.databinding.LayoutMomentListFragmentBinding
import com.melnolia.mate.home.ui.moment.list.child.adapter.MomentListAdapter
import com.melnolia.mate.home.ui.moment.model.MomentInfo
import com.melnolia.mate.home.ui.moment.model.MomentViewModel
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.ui.adapter.StateViewAdapter
import com.melnolia.mate.ui.dialog.BottomListDialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import app.account.UserManager
import app.account.UserStatus
import app.audio.LiveCore
import app.common.ResourceUtils
import app.events.TabReselectedEvent
import app.moment.MomentType
import app.moment.listener.MomentItemListener
import app.scope2.viewLifecycleScope
import app.toast.ToastHelper
import app.tracking2.PageSource
import moment.MomentEvent
import moment.MomentNotLikeEvent
import player.PlayerManager

@Route(path = "/home/momentList")
class MomentListFragment : AbsBaseFragment() {

    /**
     * Assigned in onCreateView; being lateinit, any access before that throws.
     */
    private lateinit var binding: LayoutMomentListFragmentBinding
    /**
     * Moment picked when the gift panel was opened from a row. While it is null, sendGiftEvents
     * are ignored by this fragment.
     */
    private var giftTarget: MomentInfo? = null
    /**
     * Adapter position captured together with giftTarget, used later to find the row to refresh
     * after a successful send.
     */
    private var giftPosition: Int? = null
    /**
     * Recorded when a send starts so applyGiftToMoment can add the right amount once the send
     * succeeds.
     */
    private var giftQuantity: Int? = null
    private var selectedGift: Gift? = null

    /**
     * Read once from the arguments. A missing value, or one that is not a MomentType, falls back
     * to Owner.
     */
    private val momentTab: MomentType by lazy {
        arguments?.getSerializable(ARG_MOMENT_TAB) as? MomentType
            ?: MomentType.Owner
    }

    /**
     * Null when the arguments carry no owner number; it is passed to getMomentList unchanged.
     */
    private val ownerUserNumber: String? by lazy {
        arguments?.getString(ARG_OWNER_USER_NUMBER)
    }

    /**
     * activityViewModels returns instances shared by every fragment of the host activity, so
     * LiveData emitted here reaches all of their observers.
     */
    private val momentViewModel: MomentViewModel by activityViewModels()
    private val giftViewModel: GiftViewModel by activityViewModels()

    /**
     * Built on first access from setupViews, after the view exists, because viewLifecycleOwner
     * throws if it is read before onCreateView returns.
     */
    private val momentAdapter by lazy {
        MomentListAdapter(requireActivity(), viewLifecycleOwner).apply {
            listener = (
                object : MomentItemListener {
                    override fun onLikeClick(position: Int, item: MomentInfo) {
                        // Requests the opposite of the item's current like state. A liked item
                        // sends false.
                        updateLikeState(position, item, item.interactData.likeStatus.not())
                    }

                    override fun onCommentClick(position: Int, item: MomentInfo) {
                        // Opens the option sheet: delete for the user's own moments, not-like or
                        // report for others.
                        showMomentOptions(position, item)
                    }

                    override fun onShareClick(position: Int, item: MomentInfo) {
                        openUserProfile(item.user.userIdEx)
                    }

                    override fun onDeleteClick(position: Int, item: MomentInfo) {
                        // Gifting is refused on the Owner tab and for moments posted by the
                        // current user. Otherwise the row and item are stored and the panel is
                        // shown; the actual send happens in the sendGiftEvents observer.
                        when {
                            momentTab == MomentType.Owner -> {
                                ToastHelper.showShortToastRes(R.string.forbid_give_gifts_yourself)
                            }

                            item.user.userIdEx == UserManager.userInfo?.userId -> {
                                ToastHelper.showShortToastRes(R.string.forbid_give_gifts_yourself)
                            }

                            else -> {
                                giftPosition = position
                                giftTarget = item
                                giftViewModel.setPanelShown(true)
                            }
                        }
                    }

                    override fun onReportClick(position: Int, item: MomentInfo) {
                        // Users whose line status is not live open their profile; live users are
                        // taken to their room or chat.
                        if (item.lineStatus != UserStatus.Live.status) {
                            openUserProfile(item.user.userIdEx)
                        } else {
                            openUserRoomOrChat(item.user)
                        }
                    }

                    override fun onItemLongClick(
                        position: Int,
                        item: MomentInfo
                    ) {
                        // A long press opens the video detail page, carrying the whole MomentInfo
                        // as a parcelable.
                        openVideoDetail(item)
                    }
                }
            )
        }
    }

    private val stateViewAdapter by lazy {
        StateViewAdapter(momentTab != MomentType.Owner)
    }
    private val loadMoreAdapter by lazy {
        // Footer that asks for the next page through loadMoments(true). Its state is reset from
        // every load result, success or failure.
        LoadMoreAdapter(4).apply {
            loadMoreListener = { loadMoments(true) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutMomentListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // The flag gates the first-page load. Only a resume that finds it false loads; later
        // resumes skip the load while it stays true.
        if (keyboardFocusEnabled.not()) {
            keyboardFocusEnabled = true
            loadMoments(
                loadMore = false
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeViewModels()
    }

    private fun setupViews() {
        // On the Owner tab the layout is disabled, so the refresh listener below cannot fire
        // there.
        binding.swipeLayout.isEnabled = momentTab != MomentType.Owner
        binding.swipeLayout.setOnRefreshListener {
            loadMoments(
                loadMore = false
            )
        }

        binding.rcvList.layoutManager = LinearLayoutManager(requireContext())
        // Order matters: the state view sits above the rows, and the load-more footer stays after
        // the last moment.
        binding.rcvList.adapter = ConcatAdapter().apply {
            addAdapter(stateViewAdapter)
            addAdapter(momentAdapter)
            addAdapter(loadMoreAdapter)
        }
    }

    private fun observeViewModels() {
        // The loading view stays until a first-page result either dismisses it or swaps in the
        // empty state.
        stateViewAdapter.showLoading()
        LiveEventBus.get(TabReselectedEvent::class.java)
            .observe(viewLifecycleOwner) {
                // Reacts only to reselection events carrying index 1, and only while this fragment
                // is resumed and not on the Owner tab. The spinner is set by hand because the
                // refresh was not started by a swipe.
                if (isResumed &&
                    it.index == 1 &&
                    momentTab != MomentType.Owner
                ) {
                    binding.swipeLayout.isRefreshing = true
                    binding.rcvList.scrollToPosition(0)
                    loadMoments(
                        loadMore = false
                    )
                }
            }

        LiveEventBus.get(MomentEvent::class.java)
            .observe(viewLifecycleOwner) {
                // Any MomentEvent scrolls to the top and reloads the first page, whatever the tab
                // or resume state.
                binding.rcvList.scrollToPosition(0)
                loadMoments(
                    loadMore = false
                )
            }

        // Removal is by moment id, so the matching row goes wherever it currently sits.
        LiveEventBus.get(MomentNotLikeEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                momentAdapter.removeMomentById(event.momentId)
            }

        giftViewModel.sendGiftEvents.observe(viewLifecycleOwner) { event ->
            val info = giftTarget ?: return@observe
            // The view model is shared across the activity, so only the resumed fragment sends.
            // This keeps another instance from sending the same gift again.
            if (isResumed) {
                giftQuantity = event.quantity
                selectedGift = event.gift
                // The moment id travels in the extra params so the gift is tied to this moment.
                giftViewModel.sendGift(
                    targetUserId = info.user.userIdEx,
                    gift = event.gift,
                    quantity = event.quantity,
                    sceneType = 7,
                    extraParams = mapOf("momentId" to info.momentId)
                )
            }
        }
        // The success event's own payload is not read here. The quantity and gift come from the
        // fields set when the send started.
        giftViewModel.sentGift.observe(viewLifecycleOwner) {
            if (isResumed) {
                ToastHelper.showShortToastRes(R.string.toast_give_gifts_success)
                applyGiftToMoment()
            }
        }
    }

    private fun applyGiftToMoment() {
        // If any stored field is missing, the method returns without changing anything.
        val position = giftPosition ?: return
        val info = giftTarget ?: return
        val quantity = giftQuantity ?: return
        val gift = selectedGift ?: return

        // Rows can shift between the click and the result, so the row is updated only if it still
        // holds the same moment id. For example, if a moment above it was removed, position 5 now
        // holds another moment, and the stored MomentInfo is updated instead.
        val currentItem = momentAdapter.getMomentAt(position)
        if (currentItem != null && info.momentId == currentItem.momentId) {
            currentItem.interactData.giftCount += quantity
            // A payload is sent instead of a full change, so the adapter receives it with the
            // rebind request.
            momentAdapter.notifyItemChanged(position, "payload_interact")
        } else {
            // The list no longer holds this moment at the position, so update the kept item directly
            info.interactData.giftCount += quantity
        }
    }

    private fun loadMoments(loadMore: Boolean) {
        // loadMore selects between appending the next page and replacing the list with the first
        // page. The callbacks below update the footer, the spinner and the state view to match.
        momentViewModel.getMomentList(
            scope = viewLifecycleScope,
            momentTab = momentTab,
            ownerUserNumber = ownerUserNumber,
            isLoadMore = loadMore,
            onSuccess = { moments, hasMore ->
                if (loadMore) {
                    momentAdapter.appendMoments(moments)
                    loadMoreAdapter.updateState(hasMore, false)
                } else {
                    // A first-page success replaces every row and stops the spinner. An empty
                    // result shows the empty state; otherwise the loading or empty view is
                    // dismissed.
                    momentAdapter.replaceMoments(moments)
                    binding.swipeLayout.isRefreshing = false
                    loadMoreAdapter.updateState(hasMore, false)
                    // Only the moment adapter is counted, not the state view or the footer.
                    if (momentAdapter.itemCount == 0) {
                        showEmptyState()
                    } else {
                        stateViewAdapter.dismiss()
                    }
                }
            },
            onFailed = { code, message ->
                ToastHelper.showShortToast(message)
                if (loadMore) {
                    // A failed next page leaves the rows already shown untouched and only resets
                    // the footer.
                    loadMoreAdapter.updateState(
                        noMore = false,
                        hasMore = false
                    )
                } else {
                    binding.swipeLayout.isRefreshing = false
                    loadMoreAdapter.updateState(
                        noMore = false,
                        hasMore = false
                    )
                    // After a failed refresh, rows that are already shown stay visible. With none,
                    // the empty state replaces the loading view.
                    if (momentAdapter.itemCount == 0) {
                        showEmptyState()
                    }
                }
            }
        )
    }

    private fun showEmptyState() {
        // The Owner tab gets its own message and icon. Other tabs show a generic empty-content
        // text.
        if (momentTab == MomentType.Owner) {
            stateViewAdapter.setState(R.string.haveno_moment, icon = R.drawable.me_ic_empty)
        } else {
            stateViewAdapter.setState(R.string.text_content_empty)
        }
    }

    private fun updateLikeState(position: Int, item: MomentInfo, nextLiked: Boolean) {
        // Local state changes only after the server accepts the change. For example, an unliked
        // moment with 10 likes becomes liked with 11; undoing it returns to 10.
        momentViewModel.changeLike(
            scope = viewLifecycleScope,
            momentId = item.momentId,
            likeStatus = nextLiked,
            onSuccess = {
                val currentItem = momentAdapter.getMomentAt(position)
                if (currentItem != null && item.momentId == currentItem.momentId) {
                    currentItem.interactData.likeStatus = nextLiked
                    currentItem.interactData.likeCount += if (nextLiked) 1 else -1
                    momentAdapter.notifyItemChanged(position, "payload_interact")
                } else {
                    // The list no longer holds this moment at the position, so update the kept item directly
                    item.interactData.likeStatus = nextLiked
                    item.interactData.likeCount += if (nextLiked) 1 else -1
                }

            },
            onFail = { _, message -> ToastHelper.showShortToast(message) }
        )
    }

    private fun showMomentOptions(position: Int, item: MomentInfo) {
        val self = UserManager.userInfo
        // For the user's own moment, the sheet offers only delete. On success the row is removed
        // by id.
        if (item.user.userIdEx == self?.userIdEx) {
            BottomListDialogFragment.newInstance(
                childFragmentManager,
                listOf(ResourceUtils.getString(R.string.text_delete_moment))
            )
                .onItemClickListener = {
                    if (it == 0) {
                        momentViewModel.delete(
                            scope = viewLifecycleScope,
                            momentId = item.momentId,
                            onSuccess = {
                                ToastHelper.showShortToastRes(R.string.toast_op_success)
                                momentAdapter.removeMomentById(item.momentId)
                            },
                            onFail = { _, message -> ToastHelper.showShortToast(message) }
                        )
                    }
                }
        } else {
            // For someone else's moment, index 0 is not-like and index 1 is report. Other indexes
            // do nothing.
            val options = listOf(
                ResourceUtils.getString(R.string.text_not_like_moment),
                ResourceUtils.getString(R.string.report)
            )
            BottomListDialogFragment.newInstance(
                childFragmentManager,
                options
            )
                .onItemClickListener = {
                    if (it == 0) {
                        // Not-like removes the moment locally on success; report only shows the
                        // notice and keeps the row.
                        momentViewModel.notLike(
                            scope = viewLifecycleScope,
                            targetId = item.momentId.toString(),
                            targetType = "moment",
                            onSuccess = {
                                ToastHelper.showShortToastRes(R.string.report_notice)
                                momentAdapter.removeMomentById(item.momentId)
                            },
                            onFail = { _, message -> ToastHelper.showShortToast(message) }
                        )
                    } else if (it == 1) {
                        momentViewModel.report(
                            scope = viewLifecycleScope,
                            targetId = item.momentId.toString(),
                            targetType = "moment",
                            onSuccess = { ToastHelper.showShortToastRes(R.string.report_notice) },
                            onFail = { _, message -> ToastHelper.showShortToast(message) }
                        )
                    }
                }
        }
    }

    private fun openUserProfile(userId: String) {
        // The page_source extra tags the navigation as coming from the moment list.
        ARouter.getInstance().build("/me/profile")
            .withString("userId", userId)
            .withString("page_source", PageSource.MomentList.source)
            .navigation(context)
    }

    private fun openVideoDetail(momentInfo: MomentInfo) {
        ARouter.getInstance().build("/home/momentVideoDetail")
            .withParcelable("momentInfo", momentInfo)
            .navigation(context)
    }

    private fun openUserRoomOrChat(item: UserInfo) {
        // The player is released before leaving for a room or a live session.
        PlayerManager.releaseAndClearRenderView()
        val roomType = item.roomType
        val roomName = item.roomName
        // Room type 3 with a known room name navigates by name. Every other case joins live by
        // user id, with the room name or an empty fallback.
        if (roomType == 3 && roomName != null) {
            LiveCore.navigateToRoom(
                roomName,
                bundleOf("page_source" to PageSource.MomentList.source)
            )
        } else {
            LiveCore.joinLive(
                requireActivity(),
                item.userIdEx,
                item.roomName ?: "",
                source = PageSource.MomentList.source
            )
        }
    }
    companion object {
    private const val ARG_MOMENT_TAB = "momentTab"
    private const val ARG_OWNER_USER_NUMBER = "ownerUserNumber"

        /**
         * Writes the tab and owner number under the same keys that momentTab and ownerUserNumber
         * read lazily.
         */
        fun newInstance(
            momentTab: MomentType,
            ownerUserNumber: String? = null
        ): MomentListFragment {
            return MomentListFragment().apply {
                arguments = bundleOf(
                    ARG_MOMENT_TAB to momentTab,
                    ARG_OWNER_USER_NUMBER to ownerUserNumber
                )
            }
        }
    }
}
