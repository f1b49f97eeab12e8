/*
 * Shows the in-room gift panel, where the sender picks target users, a gift page and a quantity,
 * then sends through RoomManager.sendGift. onViewCreated runs setupViews, which builds the target
 * strip, the quantity dropdown and the three-page ViewPager2, and then observeData, which
 * subscribes to video, wallet and user-change updates. The chosen targets live in selectedUsers,
 * keyed by userId and changed only by the closures inside setupTargetUsers. sendGifts reads that
 * map together with viewModel.lastGift and giftQuantity. The open page is stored in the
 * activity-scoped GiftViewModel, so a later dialog in the same activity opens on the same tab.
 */
package com.melnolia.channel.dialog.gift

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.melnolia.channel.R
import com.melnolia.channel.databinding.ChannelLayoutGiftDialogBinding
import com.melnolia.channel.dialog.gift.adapter.GiftChildFragmentAdapter
import com.melnolia.channel.dialog.gift.adapter.GiftQuantityAdapter
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.channel.widgets.GiftTargetUserView
import com.melnolia.mate.base.utils.weak
import com.melnolia.mate.base.utils.weak2
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.ui.dialog.AbsBaseDialogFragment
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.gift.tab.GiftTabAdapter
import app.audio.LiveCore
import app.account.UserManager
import app.common.ResourceUtils
import app.live2.GiftNumBean
import app.logging.Logger
import app.recharge.RechargeLauncher
import room.RoomManager
import app.scope2.viewLifecycleScope
import app.toast.ToastHelper
import app.user.RoomRole
import app.user.isRole
import wallet.WalletModel
import app.click.DebouncedClickListener
import dialog.DialogStyle
import event.UserChangeEvent
import java.math.BigDecimal
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 房间内礼物弹窗
 *
 * 支持单个用户选择和全部用户选择两种模式
 */
class RoomGiftDialogFragment : AbsBaseDialogFragment() {

    /**
     * Scoped to the activity, so currentPage and lastGift outlive this dialog; this class writes
     * currentPage but only reads lastGift.
     */
    private val viewModel: GiftViewModel by activityViewModels()

    private lateinit var binding: ChannelLayoutGiftDialogBinding
    /**
     * Order matters: updateNobleVisibility treats the last index (2 for these three titles) as the
     * noble page, and the same list sizes the child fragment adapter.
     */
    private val tabTitles by lazy {
        listOf(
            ResourceUtils.getString(R.string.chat_gift),
            ResourceUtils.getString(R.string.chat_package),
            ResourceUtils.getString(R.string.chat_noble)
        )
    }
    /**
     * Each num becomes giftQuantity when picked, and sendGifts multiplies it by the number of
     * targets for the backpack check.
     */
    private val giftNumbers by lazy {
        listOf(
            GiftNumBean(1314, R.string.gift_num_1314),
            GiftNumBean(520, R.string.gift_num_520),
            GiftNumBean(188, R.string.gift_num_188),
            GiftNumBean(99, R.string.gift_num_99),
            GiftNumBean(66, R.string.gift_num_66),
            GiftNumBean(10, R.string.gift_num_10),
            GiftNumBean(9, R.string.gift_num_9),
            GiftNumBean(6, R.string.gift_num_6),
            GiftNumBean(1, R.string.gift_num_1),
        )
    }
    /**
     * Captures context when first read, so it must first be touched while attached; setupViewPager
     * does that. With adjust mode off, tabs keep their own width and the bar can scroll.
     */
    private val navigator by lazy {
        CommonNavigator(context).apply {
            setAdjustMode(false)
            setFollowTouch(false)
            setSkimOver(true)
            setSmoothScroll(true)
            setScrollToVisibleOffset(1)
            setAdapter(tabAdapter)
        }
    }

    /**
     * A tab tap only moves the pager; the page-change callback then moves the indicator, so both
     * paths converge on onPageSelected.
     */
    private val tabAdapter by lazy {
        GiftTabAdapter(tabTitles).apply {
            tabClickListener = { position ->
                onTitleViewClick(position)
            }
        }
    }
    /**
     * Assigned in setupViewPager and bound to childFragmentManager and this fragment's lifecycle.
     */
    private lateinit var fragmentAdapter: GiftChildFragmentAdapter


    private val quantityAdapter by lazy {
        GiftQuantityAdapter().apply {
            onItemClick = { _, item ->
                onGiftSelected(item)
            }
        }
    }

    /**
     * Count per target, not the total. setupViews resets it to 1 each time the view is built.
     */
    private var giftQuantity: Int = 1

    /**
     * Read from arguments on every access. When it is non-null, the strip shows only this user and
     * taps cannot deselect them.
     */
    private val selectedUser: RoomUser?
        get() = arguments?.getParcelable("selectedUser")

    /** 选中的用户集合 */
    private val selectedUsers = mutableMapOf<String, RoomUser>()

    /**
     * Passed unchanged to RoomManager.sendGift.
     */
    private val source: String?
        get() = arguments?.getString("source")

    companion object {
        /**
         * 显示礼物弹窗
         *
         * @param fragmentManager FragmentManager
         * @param selectedUser 可选，指定选中的用户。如果为 null，则显示所有用户供选择
         * @param source 来源
         */
        fun show(
            fragmentManager: FragmentManager,
            selectedUser: RoomUser? = null,
            source: String? = null,
        ): RoomGiftDialogFragment {
            return RoomGiftDialogFragment().apply {
                // Arguments are set before the add, so they are present by the time onCreateView
                // and onViewCreated read them.
                arguments = bundleOf(
                    "selectedUser" to selectedUser,
                    "source" to source
                )
                // commitAllowingStateLoss lets the dialog be added even after the host saved its
                // state; the tag is the class name.
                fragmentManager.beginTransaction().add(this, this::class.java.name)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ChannelLayoutGiftDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, for example after returning from recharge. The result arrives
        // through walletLiveData, which is observed in observeData.
        WalletModel.loadWallet()
    }

    override fun onDestroyView() {
        // Empties the map so a rebuilt view starts from the default selection in setupTargetUsers
        // instead of keeping entries from the old strip.
        selectedUsers.clear()
        super.onDestroyView()
    }

    private fun setupStatusBar() {
        ImmersionBar.with(this).apply {
            // Transparent status and navigation bars over a full-screen window; setupViews then
            // pads the layout for the navigation bar itself.
            statusBarColorInt(0)
            statusBarDarkFont(false)
            navigationBarColorInt(0)
            navigationBarDarkIcon(true)
            fullScreen(true)
            fitsSystemWindows(false)
            init()
        }
    }

    private fun observeData() {
        LiveCore.videoEnabledData.observe(viewLifecycleOwner) {
            // Only an explicit true closes the dialog; null and false are ignored.
            if (it == true) {
                dismissAllowingStateLoss()
            }
        }
        WalletModel.walletLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                // The balance goes through its string form into BigDecimal, so 12.50 shows as
                // "12.5" and 100.0 shows as "100", because toPlainString avoids the "1E+2" that
                // stripTrailingZeros would otherwise yield.
                binding.tvBalance.text =
                    BigDecimal(it.balance.toString()).stripTrailingZeros().toPlainString()
            }
        }
        LiveEventBus.get(UserChangeEvent::class.java).observe(viewLifecycleOwner) { event ->
            // 如果是当前用户的变更，更新贵族入口显示状态
            if (event.userId == UserManager.userInfo?.userId) {
                // Only changes to the signed-in user matter, since noble status is read from
                // UserManager.
                updateNobleVisibility()
            }
        }
    }

    private fun setupViews() {
        setupStatusBar()

        // Bottom padding is the navigation bar height, falling back to 24dp when that height is
        // reported as 0.
        val barHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        binding.giftLayout.setPadding(
            0, 0, 0, if (barHeight == 0) {
                ResourceUtils.getDimensionPixelOffset(R.dimen.dp_24)
            } else barHeight
        )
        // 设置目标用户列表UI
        setupTargetUsers()

        // 显示送礼用户区域
        binding.selectedUsersLayout.visibility = View.VISIBLE
        // 默认不显示礼物数量列表
        binding.giftQuantityContainer.visibility = View.GONE

        binding.flClose.setOnClickListener(DebouncedClickListener {
            dismissAllowingStateLoss()
        })

        // 设置赠送按钮
        binding.btnSendGift.setOnClickListener(DebouncedClickListener {
            sendGifts()
        })
        // 充值按钮
        binding.tvRecharge.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        // Assigning flags replaced every paint flag with the underline alone, so anti-aliasing is
        // switched back on here.
        binding.tvRecharge.paint.isAntiAlias = true
        binding.tvRecharge.setOnClickListener(DebouncedClickListener {
            // Dismisses before opening recharge; onResume reloads the balance if the dialog is
            // shown again.
            dismissAllowingStateLoss()
            RechargeLauncher.openRecharge(requireContext())
        })
        binding.stvLockNoble.setOnClickListener(
            DebouncedClickListener {
                val roomInfo = RoomManager.getRoomInfo()
                // Without room info the tap does nothing: no event is logged and no navigation
                // happens.
                roomInfo?.run {
                    StatisticsCenter.addEvent(
                        "noble_entrance_click",
                        mapOf(
                            "scene" to "chat_room",
                            "room_number" to channelId,
                            "master_number" to ownerUserId
                        )
                    )
                    ARouter.getInstance().build("/live/nobleDetail")
                        .withString("scene","1")
                        .withString("channelId", channelId)
                        .withString("masterNumber", ownerUserId)
                        .navigation()
                }
            }
        )
        // 礼物数量布局
        setGiftQuantity(1)
        binding.rcvGiftQuantityList.itemAnimator = null
        binding.rcvGiftQuantityList.layoutManager = LinearLayoutManager(requireContext())
        binding.rcvGiftQuantityList.adapter = quantityAdapter
        quantityAdapter.setItems(giftNumbers)
        // The quantity button only opens the list; tapping the surrounding container closes it,
        // and picking an item closes it through onGiftSelected.
        binding.sllGiftQuantity.setOnClickListener(DebouncedClickListener {
            toggleGiftQuantity(true)
        })
        binding.giftQuantityContainer.setOnClickListener(DebouncedClickListener {
            toggleGiftQuantity(false)
        })

        // ViewPager设置
        setupViewPager()
    }

    /**
     * 设置目标用户列表
     */
    private fun setupTargetUsers() {
        // Local copy so the closures below all see one value instead of re-reading arguments.
        val selectedUser = selectedUser

        val roomUsers = if (selectedUser != null) {
            // Fixed-target mode hides select-all but keeps its space (INVISIBLE); otherwise the
            // strip lists the room users from RoomManager.
            binding.tvAction.visibility = View.INVISIBLE
            listOf(selectedUser)
        } else {
            binding.tvAction.visibility = View.VISIBLE
            RoomManager.getRoomUsers(true, true)
        }
        // Returns true for an empty list, since all() holds when there is nothing to check.
        val isAllSelected: () -> Boolean = {
            roomUsers.all { it.isSelected }
        }

        // Rebuilds the map from scratch and marks both each RoomUser and each child view.
        // Selecting none leaves the map empty, and sendGifts then refuses to send.
        val setAllIsSelected: (Boolean) -> Unit = { isSelected ->
            selectedUsers.clear()
            roomUsers.forEach {
                it.isSelected = isSelected
                if (isSelected) {
                    selectedUsers[it.userId] = it
                }
            }
            binding.llSelectedUsers.children.forEach { view ->
                view.isSelected = isSelected
            }
        }
        // The position indexes both roomUsers and the strip's children, which holds only because
        // the views are added in list order. Out-of-range positions are ignored.
        val setIsSelected: (Int, Boolean) -> Unit = { position: Int, isSelected: Boolean ->
            val user = roomUsers.getOrNull(position)
            if (user != null) {
                user.isSelected = isSelected
                if (isSelected) {
                    selectedUsers[user.userId] = user
                } else {
                    selectedUsers.remove(user.userId)
                }
                binding.llSelectedUsers.getChildAt(position)?.isSelected = isSelected
            }
        }
        // 清空现有视图
        binding.llSelectedUsers.removeAllViews()
        binding.tvAction.isSelected = false
        binding.tvAction.setOnClickListener(DebouncedClickListener {
            // Flips select-all. Select-all on adds every user; off clears every user.
            val isSelected = !binding.tvAction.isSelected
            setAllIsSelected(isSelected)
            binding.tvAction.isSelected = isSelected
        })
        roomUsers.forEachIndexed { index, user ->
            val userView = GiftTargetUserView(binding.root.context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                isSelected = false // 初始状态：未选中
                // A null seatIndex is passed as -1.
                bindUser(user.seatIndex ?: -1, user)
                // Keeps the select-all state equal to whether every user is selected, and only in
                // multi-user mode, where tvAction is visible.
                onSelectedChanged = {
                    if (binding.tvAction.visibility == View.VISIBLE) {
                        binding.tvAction.isSelected = isAllSelected()
                    }
                }
                setOnClickListener(DebouncedClickListener {
                    if (selectedUser == null) {
                        // Here isSelected is the view's own state, so a tap toggles that user.
                        // Taps are ignored in fixed-target mode.
                        setIsSelected(index, !isSelected)
                    }
                })
            }
            binding.llSelectedUsers.addView(userView)
        }

        // 如果指定了selectedUser，说明是强制赠送给该用户，自动选中该用户
        if (selectedUser != null) {
            // In fixed mode the only user sits at index 0; otherwise every user starts selected.
            setIsSelected(0, true)
        } else {
            setAllIsSelected(true)
        }
        // Posted so the scroll check runs after the new children are laid out.
        binding.llSelectedUsers.post {
            updateShadowVisibility()
        }
    }

    /**
     * 更新用户列表阴影显示状态
     * 当列表可滚动时显示阴影
     */
    private fun updateShadowVisibility() {
        val canScrollStart = binding.hsvSelectedUsers.canScrollHorizontally(-1)
        val canScrollEnd = binding.hsvSelectedUsers.canScrollHorizontally(1)
        // Both shadows share one flag: if the strip scrolls either way (-1 is toward the start, 1
        // toward the end), both are shown.
        val isScrollable = canScrollStart || canScrollEnd
        binding.shadowViewLeft.visibility = if (isScrollable) View.VISIBLE else View.GONE
        binding.shadowViewRight.visibility = if (isScrollable) View.VISIBLE else View.GONE
    }

    private fun setupViewPager() {
        val fragmentManager = childFragmentManager
        fragmentAdapter = GiftChildFragmentAdapter(
            tabTitles,
            fragmentManager,
            lifecycle
        )
        binding.tabLayout.navigator = navigator
        // Forwards every pager event to the tab indicator and records the page so the noble area
        // can switch on it.
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.tabLayout.onPageSelected(position)
                viewModel.currentPage = position
                updateNobleVisibility()
            }

            override fun onPageScrollStateChanged(state: Int) {
                binding.tabLayout.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.tabLayout.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }
        })
        binding.viewPager.adapter = fragmentAdapter

        // Restores the remembered page without animation.
        binding.viewPager.setCurrentItem(viewModel.currentPage, false)
    }

    private fun onGiftSelected(giftNumBean: GiftNumBean) {
        setGiftQuantity(giftNumBean.num)
        // Applies the picked count and closes the list.
        toggleGiftQuantity(false)
    }

    private fun onTitleViewClick(position: Int) {
        binding.viewPager.setCurrentItem(position, true)
    }

    /**
     * 发送礼物
     */
    private fun sendGifts() {
        val roomInfo = RoomManager.getRoomInfo()
        val fromUser = RoomManager.getCurrentUser()

        // Checks run in order: room and sender, then targets, then a chosen gift, then the
        // backpack count; the first one that fails shows a toast and stops.
        if (roomInfo == null || fromUser == null) {
            Logger.e(
                "tag_room",
                "sendGifts fail: roomInfo=" + roomInfo + ", currentUser=" + fromUser
            )
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }

        val roomUsers = selectedUsers.values.toList()

        if (roomUsers.isEmpty()) {
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.channel_text_select_target_users_first))
            return
        }

        val gift = viewModel.lastGift
        if (gift == null) {
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.channel_text_select_gift_first))
            return
        }
        val giftCount = gift.giftCount
        // A non-null giftCount must cover every target: 3 targets at quantity 10 need 30, so a
        // count of 25 stops here. A null giftCount skips this check.
        if (giftCount != null && giftCount < (roomUsers.size * giftQuantity)) {
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.channel_text_gift_count_not_enough))
            return
        }
        // The first callback runs on success and the second shows the failure message as a toast.
        RoomManager.sendGift(
            viewLifecycleScope,
            roomInfo.channelId,
            fromUser.userId,
            gift,
            giftQuantity,
            roomUsers,
            source,
            weak(this) {
                // Closes the dialog before the detain prompt is decided, so the prompt is shown on
                // the activity's container rather than inside this dialog.
                dismissAllowingStateLoss()
                // The detain prompt appears if the sender is at least CommonUser (every role) and
                // at least one target is at least an anchor. It uses the first anchor's avatar.
                val anchor = roomUsers.firstOrNull { isRole(it.role, RoomRole.CommonAnchor) }
                val currentUserRole = RoomManager.getCurrentUserRole()
                if (isRole(currentUserRole, RoomRole.CommonUser) && anchor != null) {
                    BottomNotificationDialogFragment.show(
                        requireActivity(),
                        containerViewId = R.id.fl_fragment_container,
                        style = DialogStyle.Live,
                        scene = "chat_room",
                        avatar = anchor.avatarUrl,
                        once = true
                    )
                }
            },
            weak2(this) { _, message ->
                ToastHelper.showShortToast(message)
            }
        )
    }

    private fun toggleGiftQuantity(isShow: Boolean) {
        // The arrow's selected state mirrors whether the list is open.
        binding.giftQuantityContainer.visibility = if (isShow) View.VISIBLE else View.GONE
        binding.ivGiftQuantityArrow.isSelected = isShow
    }

    private fun setGiftQuantity(quantity: Int) {
        giftQuantity = quantity
        // The label is formatted from the same value that sendGifts uses.
        binding.tvGiftQuantity.text =
            ResourceUtils.getString(R.string.channel_text_gift_quantity, quantity)
    }

    /**
     * 更新贵族入口显示状态
     * 如果当前是贵族tab（最后一个），且当前用户不是贵族，则显示贵族信息，隐藏发送和充值
     * 否则显示发送和充值，隐藏贵族信息
     */
    private fun updateNobleVisibility() {
        // Also runs on current-user changes, so a user who becomes noble while on this page gets
        // the send and recharge bar back.
        val isNobleTab = binding.viewPager.currentItem == tabTitles.size - 1
        val isUserNoble = UserManager.isNoble()

        if (isNobleTab && !isUserNoble) {
            binding.cslGiftBottom.visibility = View.GONE
            binding.nobleLayout.visibility = View.VISIBLE
        } else {
            binding.cslGiftBottom.visibility = View.VISIBLE
            binding.nobleLayout.visibility = View.GONE
        }
    }
}
