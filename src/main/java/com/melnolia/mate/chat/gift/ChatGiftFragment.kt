/*
 * Bottom-anchored half-height dialog for choosing and sending gifts, shared by live rooms, calls
 * and private chats. A ViewPager2 holds three tabs whose indicator is a CommonNavigator kept in
 * step by page callbacks, and tab titles route clicks back into the pager. Selection and sending
 * go through the activity-scoped GiftViewModel, while the count picked from a popup list is kept
 * locally in giftNum. Wallet balance, video state, user changes and the selected gift are observed
 * to refresh the balance, the bottom bar and the gift wall panel. Callers must set chatType,
 * userInfo and the other public fields before the view is created, because initListeners and
 * observeData read them once.
 */
package com.melnolia.mate.chat.gift

import app.account.UserManager
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import chat.adapter.GiftNumAdapter
import app.click.DebouncedClickListener
import com.alibaba.android.arouter.launcher.ARouter
import com.drakeet.multitype.MultiTypeAdapter
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.chat.R
import com.melnolia.mate.chat.databinding.DialogGiftBinding
import com.melnolia.mate.chat.gift.adapter.GiftChildFragmentAdapter
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.chat.vm.GiftWallViewModel
import com.melnolia.mate.core.base.BaseDialogFragment
import com.melnolia.mate.live.api.model.Gift
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldavia.boba.log.statistics.StatisticsCenter
import event.UserChangeEvent
import app.scope2.setOnThrottledClickListener
import app.scope2.setGone
import app.scope2.setVisible
import app.live2.GiftNumBean
import app.image.ImageSize
import app.image.loadImageSimple
import java.math.BigDecimal
import app.audio.LiveCore
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import app.recharge.RechargeLauncher
import app.common.ResourceUtils
import app.gift.tab.GiftTabAdapter
import wallet.WalletModel

/**
 * Dialog fragment whose behaviour depends on chatType: hosts lose the bottom send bar, and only
 * LiveClient shows the gift wall panel.
 */
class ChatGiftFragment : BaseDialogFragment() {

    private lateinit var binding: DialogGiftBinding

    private var tabType: Int = 0

    /**
     * Read by isHost, onGiftSelected and onEntranceClick; a null value counts as neither host nor
     * LiveClient.
     */
    var chatType: ChatType? = null

    var roomNumber: String? = null

    /**
     * The other party's user; onGiftSelected returns early without it, and onEntranceClick sends
     * its userId as the master number.
     */
    var userInfo: UserInfo? = null

    var giftWallId: Int = 0

    private lateinit var fragmentAdapter: GiftChildFragmentAdapter

    /**
     * Activity-scoped, so the same instance is shared with anything else in the activity that uses
     * activityViewModels for this type.
     */
    private val giftViewModel by activityViewModels<GiftViewModel>()

    private val giftWallViewModel by viewModels<GiftWallViewModel>()

    /**
     * Count sent with each gift; starts at 1 and changes only when an entry in the count popup is
     * picked.
     */
    private var giftNum = 1

    private val multiTypeAdapter = MultiTypeAdapter()

    enum class ChatType {
        LiveClient,
        LiveHost,
        CallClient,
        EldeRel,
        PrivateChat
    }

    /**
     * Order matters: updateBottomLayout treats the last index (2 here) as the noble tab.
     */
    private val tabTitles by lazy {
        listOf(
            ResourceUtils.getString(R.string.chat_gift),
            ResourceUtils.getString(R.string.chat_package),
            ResourceUtils.getString(R.string.chat_noble)
        )
    }

    /**
     * Lazy because it needs a non-null context, which exists by the time initViewPager first reads
     * it.
     */
    private val navigator by lazy {
        CommonNavigator(context).apply {
            isAdjustMode = false
            isFollowTouch = false
            isSkimOver = true
            isSmoothScroll = true
            setScrollToVisibleOffset(1)
            adapter = navigatorAdapter
        }
    }

    /**
     * A tab click only moves the pager; the indicator and bottom bar then update through the
     * page-change callback.
     */
    private val navigatorAdapter by lazy {
        GiftTabAdapter(tabTitles).apply {
            tabClickListener = { tab ->
                onTitleViewClick(tab)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.HalfDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflates with the fragment's own layoutInflater rather than the parameter, and attaches
        // to no parent.
        binding = DialogGiftBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume; the new balance arrives through walletLiveData, observed in
        // observeData.
        WalletModel.loadWallet()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The window is cleared, stretched to full width and pinned to the bottom so the layout
        // draws its own half-sheet.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()
        observeData()
    }

    private fun initListeners() {
        binding.bottomLayout.visibility = if (isHost()) View.GONE else View.VISIBLE
        binding.ivClose.setOnThrottledClickListener {
            // Closing goes through the view model instead of dismissing directly, so whatever
            // observes the panel state decides how to hide it.
            giftViewModel.setPanelShown(false)
        }

        binding.viewGiftTop.setOnThrottledClickListener {
            giftViewModel.setPanelShown(false)
        }
        binding.btnSendGift.setOnThrottledClickListener {
            // Tab index 1 sends currentGift and any other index sends lastGift; when that value is
            // null the tap does nothing.
            val gift = if (tabType == 1) {
                giftViewModel.currentGift
            } else {
                giftViewModel.lastGift
            }
            if (gift != null) {
                giftViewModel.queueSendGift(gift, giftNum)
            }
        }
        // Assigning flags replaces every other paint flag, which is why anti-aliasing is switched
        // back on right after.
        binding.tvRecharge.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        binding.tvRecharge.paint.isAntiAlias = true
        binding.tvRecharge.setOnThrottledClickListener {
            RechargeLauncher.openRecharge(requireContext())
        }
        binding.entranceView.setOnClickListener(DebouncedClickListener {
            onEntranceClick()
        })
        // Picking an entry, for example 10, stores it, shows "x10" and collapses the popup with
        // its arrow reset.
        multiTypeAdapter.register(GiftNumBean::class.java, GiftNumAdapter { _, item ->
            giftNum = item.num
            binding.tvGiftNum.text = "x" + giftNum
            binding.cslGiftNumContainer.setGone()
            binding.ivGiftNumExpand.isSelected = false
        })
        binding.rvGifts.layoutManager = LinearLayoutManager(requireContext())
        multiTypeAdapter.items = giftViewModel.getGiftCountOptions()
        binding.rvGifts.adapter = multiTypeAdapter
        // The popup container and the expand arrow's selected state are kept in step when opening
        // here and when closing below.
        binding.llGiftNum.setOnThrottledClickListener {
            binding.cslGiftNumContainer.setVisible()
            binding.ivGiftNumExpand.isSelected = true
        }
        // Tapping the container's own area (outside the list) closes the popup.
        binding.cslGiftNumContainer.setOnThrottledClickListener {
            binding.cslGiftNumContainer.setGone()
            binding.ivGiftNumExpand.isSelected = false
        }
        initViewPager()
    }

    private fun initViewPager() {
        fragmentAdapter = GiftChildFragmentAdapter(tabTitles, childFragmentManager, lifecycle)
        binding.magicIndicator.setNavigator(navigator)
        // The indicator is not bound to ViewPager2, so every scroll state, offset and selection is
        // forwarded by hand.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                binding.magicIndicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                binding.magicIndicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                binding.magicIndicator.onPageSelected(position)
                updateBottomLayout()
            }
        })
        binding.viewPager.adapter = fragmentAdapter
        // Jumps to the first tab without animation.
        binding.viewPager.setCurrentItem(0, false)
    }

    private fun observeData() {
        // Must be set before any onGiftSelected call, since the gift wall fetch runs on this view
        // model.
        giftWallViewModel.userInfo = userInfo
        LiveCore.videoEnabledData.observe(viewLifecycleOwner) {
            // Any non-null video state closes the panel and reruns the gift wall check with the
            // last gift.
            if (it != null) {
                giftViewModel.setPanelShown(false)
                onGiftSelected(giftViewModel.lastGift)
            }
        }
        WalletModel.walletLiveData.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // Going through a string avoids binary float artefacts; stripTrailingZeros with
            // toPlainString turns 12.50 into "12.5" and 100.0 into "100" instead of "1E+2".
            binding.tvBalance.text = BigDecimal(it.balance.toString()).stripTrailingZeros().toPlainString()
        }
        LiveEventBus.get(UserChangeEvent::class.java)
            .observe(viewLifecycleOwner) { event: UserChangeEvent ->
                val userId = event.userId
                // Only changes to the signed-in user matter here, since updateBottomLayout depends
                // on their noble status.
                if (userId == UserManager.userInfo?.userId) {
                    updateBottomLayout()
                }
            }
        giftViewModel.selectedGift.observe(viewLifecycleOwner) {
            onGiftSelected(it)
        }
    }

    private fun onGiftSelected(gift: Gift?) {
        if (gift == null) {
            return
        }
        // 是直播间点击礼物才显示礼物墙
        if (chatType != ChatType.LiveClient) {
            return
        }
        // 主播id
        val masterId = userInfo?.userId ?: return
        // The panel is shown only when the fetched item is in the gift wall; a null item hides it.
        giftWallViewModel.fetchGiftItem(giftId = gift.id) { item ->
            val isInGift = item?.isInGiftWall ?: false
            val needLit = item?.currentUser?.needLit ?: false
            binding.giftwallPanel.root.isVisible = isInGift
            if (isInGift) {
                binding.giftwallPanel.apply {
                    // Fills the progress template with count and finishCount, for example 3 and
                    // 10, and renders its HTML markup.
                    val text = HtmlCompat.fromHtml(
                        ResourceUtils.getFormattedString(
                            R.string.text_giftwall_progress,
                            item?.count ?: 0, item?.finishCount ?: 0
                        ),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                    lightProgress.text = text
                    // When the gift still needs lighting, the avatar is hidden and a lighting
                    // prompt shown; otherwise the first list entry's avatar is shown with the
                    // naming text.
                    if (needLit) {
                        topAvatar.isVisible = false
                        lightDesc.setText(R.string.text_light_giftwall_desc)
                    } else {
                        val imageUrl = item?.list?.firstOrNull()?.user?.avatarUrl
                        topAvatar.isVisible = true
                        topAvatar.loadImageSimple(imageUrl, size = ImageSize.S)
                        lightDesc.setText(R.string.text_naming_giftwall_desc)
                    }
                    giftWallText.setOnThrottledClickListener {
                        // Opened on the activity's fragment manager rather than this dialog's
                        // child manager.
                        GiftWallFragment.show(
                            requireActivity().supportFragmentManager,
                            giftWallId,
                            userInfo!!,
                            userInfo?.userId
                        )
                    }
                }
            }
        }

    }

    private fun onTitleViewClick(index: Int) {
        binding.viewPager.setCurrentItem(index, true)
    }

    private fun onEntranceClick() {
        when (chatType) {
            // Live and call clients share the live_room scene and pass the host id, with an empty
            // string when the id or room is null.
            ChatType.LiveClient, ChatType.CallClient -> {
                StatisticsCenter.addEvent(
                    "noble_entrance_click", mapOf(
                        "scene" to "live_room",
                        "room_number" to (roomNumber ?: ""),
                        "master_number" to (userInfo?.userId ?: "")
                    )
                )
                ARouter.getInstance().build("/live/nobleDetail")
                    .withString("scene", "0")
                    .withString("masterNumber", userInfo?.userId)
                    .navigation()
            }

            // Private chat uses scene "2" and sends no host or room; other chat types ignore the
            // tap.
            ChatType.PrivateChat -> {
                StatisticsCenter.addEvent(
                    "noble_entrance_click", mapOf(
                        "scene" to "private_chat",
                    )
                )
                ARouter.getInstance().build("/live/nobleDetail")
                    .withString("scene", "2")
                    .navigation()
            }

            else -> {
            }
        }
    }

    /**
     * Hosts never see the bottom bar. Other users on the noble tab see the send controls only if
     * they are noble, otherwise the noble layout; every other tab shows the send controls.
     */
    private fun updateBottomLayout() {
        if (isHost()) {
            binding.bottomLayout.visibility = View.GONE
        } else {
            binding.bottomLayout.visibility = View.VISIBLE
            if (binding.viewPager.currentItem == tabTitles.size - 1) {
                if (UserManager.isNoble()) {
                    binding.cslGiftBottom.visibility = View.VISIBLE
                    binding.nobleLayout.visibility = View.GONE
                } else {
                    binding.cslGiftBottom.visibility = View.GONE
                    binding.nobleLayout.visibility = View.VISIBLE
                }
            } else {
                binding.cslGiftBottom.visibility = View.VISIBLE
                binding.nobleLayout.visibility = View.GONE
            }
        }
    }

    /**
     * LiveHost and EldeRel both count as host; every other value, null included, does not.
     */
    private fun isHost() = (
            chatType == ChatType.LiveHost ||
                    chatType == ChatType.EldeRel
            )

}
