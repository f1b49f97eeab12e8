/*
 * Shows an anchor's wish list as an overlay panel: the owner can switch between preview and edit
 * and save, while other users can only preview and send gifts. List data comes from the
 * activity-scoped WishListViewModel and supporter ranks from WishRankListViewModel; each loaded
 * wish list triggers a rank request and a rebind. The mutable mode field decides the item flags,
 * whether the total value shows, and how the bottom button looks. Edits change WishListItem
 * objects in place, and saving sends wishData back through the view model. Binding must be
 * inflated in onCreateView before onViewCreated snapshots initiallyEmpty, sets up views and starts
 * observing.
 */
package com.melnolia.mate.live.wish.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.account.AppViewModel
import app.account.UserManager
import app.common.ResourceUtils
import app.image.ImageSize
import app.image.clearImage
import app.image.loadImageSimple
import app.listener.Dismissible
import app.listener.FragmentHost
import app.logging.Logger
import app.scope2.viewLifecycleScope
import app.scope2.isFullscreen
import app.scope2.setHeight
import app.toast.ToastHelper
import app.wish.EditMode
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.WishUserInfo
import com.melnolia.mate.live.databinding.LayoutWishListFragmentBinding
import com.melnolia.mate.live.wish.adapter.WishListAdapter
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.live.wish.model.WishListData.Companion.toWishGiftInfo
import com.melnolia.mate.live.wish.model.WishListItem
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.live.wish.model.WishRankListViewModel
import com.gyf.immersionbar.ImmersionBar
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.click.DebouncedClickListener

/**
 * 两种模式：[EditMode.Edit] & [EditMode.Preview]
 * - 自己：[EditMode.Preview] 底部按钮为修改心愿，[EditMode.Edit] 底部按钮为保存
 * - 他人：只有 [EditMode.Preview]，隐藏底部按钮，可以送礼
 */
class WishListFragment : CustomAnimationFragment(), Dismissible {

    companion object {
        private const val TAG = "tag_wish"

        /**
         * [anchorNickName] 昵称
         * [anchorUserId] id
         */
        fun newInstance(fragmentManager: FragmentManager, containerId: Int, anchorUserId: String, anchorNickName: String): WishListFragment {
            // Passes both ids as arguments and adds the fragment with commitAllowingStateLoss, so
            // the commit is not rejected after state is saved; the transaction runs
            // asynchronously, so the view does not exist yet when the instance is returned.
            val instance = WishListFragment()
            instance.arguments = bundleOf("anchorUserId" to anchorUserId, "anchorNickName" to anchorNickName)
            fragmentManager.beginTransaction().add(containerId, instance, WishListFragment::class.java.name).commitAllowingStateLoss()
            return instance
        }
    }

    /**
     * Both callbacks have empty default bodies, so a host only overrides what it needs.
     */
    interface Listener {
        /** 保存成功回调 */
        fun onSaveSuccess() {}

        /** 点击送礼 */
        fun onGiftSent(anchorUserId: String, gift: Gift) {}
    }

    /**
     * Assigned by the host after newInstance returns; when null, save and gift events go nowhere.
     */
    var listener: Listener? = null

    /**
     * Both view models are activity-scoped, so their data is shared with the host and sibling
     * fragments such as the rank list.
     */
    private val wishViewModel: WishListViewModel by activityViewModels()
    private val rankViewModel: WishRankListViewModel by activityViewModels()

    private lateinit var binding: LayoutWishListFragmentBinding

    /**
     * Captured once in onViewCreated and reset after a save; it gates both the save button and the
     * close button in edit mode.
     */
    private var initiallyEmpty = false

    /**
     * Lazy so the adapter and its callbacks are built on first use in initViews; the callbacks
     * route to the send, pick and clear handlers, each of which checks mode and ownership itself.
     */
    private val adapter: WishListAdapter by lazy {
        WishListAdapter().apply {
            listener = object : WishListAdapter.Listener {

                override fun onSendGiftClick(position: Int, item: WishListItem) {
                    // wish_list_widget_gift_click
                    sendGiftToItem(item)
                }

                override fun onItemClick(position: Int, item: WishListItem) {
                    pickGiftForItem(position, item)
                }

                override fun onRemoveClick(position: Int, item: WishListItem) {
                    clearGiftFromItem(position, item)
                }

            }
        }
    }

    // 预览或编辑模式，视UI而定
    private var mode: EditMode = EditMode.Preview

    /**
     * Compares the logged-in user's id with the argument; with no logged-in user this is false
     * unless the anchor id is also null, which the empty-string default prevents.
     */
    private val isSelf: Boolean get() {
        return UserManager.userInfo?.userId == anchorUserId
    }

    /**
     * Falls back to a new empty WishListData on every access while the view model holds none, so
     * in-place edits only persist once real data has loaded.
     */
    private val wishData: WishListData get() {
        return wishViewModel.wishListData ?: WishListData()
    }

    /**
     * Defaults to an empty string when arguments are missing.
     */
    private val anchorUserId get() = arguments?.getString("anchorUserId") ?: ""

    private val anchorNickName get() = arguments?.getString("anchorNickName") ?: ""

    /**
     * Hands the content container to the animation base class.
     */
    override fun getContentView(): View? = binding.clContent

    /**
     * Programmatic dismissal goes through the same handleBackPress path as the close button.
     */
    override fun dismiss() {
        this@WishListFragment.handleBackPress()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutWishListFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before render, because render may switch the owner into edit mode based on the
        // same emptiness check.
        initiallyEmpty = wishData.notEmptyItems.isEmpty()
        initViews()
        observeViewModels()
    }

    private fun observeViewModels() {
        // Loading states and null payloads are ignored; only a finished load rebinds.
        wishViewModel.uiState.observe(viewLifecycleOwner) { state ->
            if (!state.isLoading && state.wishListData != null) {
                // Supporter ranks are fetched again on each completed wish list load.
                rankViewModel.getWishSupporterRank(anchorUserId)
                bindData(wishData)
                // 他人 并且心愿单礼物为空的返回
                if (!isSelf && wishData.notEmptyItems.isEmpty()) {
                    // A visitor has nothing to view or gift, so the panel closes itself.
                    handleBackPress()
                }
            }
        }
        // A finished rank load with a null result clears the supporter row through the empty
        // branch.
        rankViewModel.rankState.observe(viewLifecycleOwner) { state ->
            if (!state.isLoading) {
                updateSupporters(state.result?.vos)
            }
        }
        // Rendering below uses whatever the view model already holds, so cached data shows at once
        // and the observer rebinds when the refresh completes.
        wishViewModel.refreshWishList(anchorUserId)

        render(wishData, rankViewModel.rankUsers)
    }

    private fun render(wishData: WishListData, supporterUsers: List<WishUserInfo>?) {
        // An owner with no wishes goes straight to edit mode; this is the only automatic switch
        // into edit.
        if (mode == EditMode.Preview && isSelf && wishData.notEmptyItems.isEmpty()) {
            mode = EditMode.Edit
        }

        // anchor user 相关
        binding.tvTitle.text = ResourceUtils.getString(R.string.text_wish_title, anchorNickName)
        binding.tvTitle.isSelected = true
        binding.tvWishSubtitle.isSelected = true

        updateSupporters(supporterUsers)

        updateTotalValue(wishData.totalDiamondsPrice)
        updateItems(wishData)
        updateGuardian(wishData.wishGuardianVO)
        updateBottomButton()
    }

    /**
     * Null and empty lists are handled the same way: the supporter row stops taking clicks, so the
     * rank list cannot be opened.
     */
    private fun updateSupporters(users: List<WishUserInfo>?) {
        if (users.isNullOrEmpty()) {
            binding.flSupporter.isEnabled = false
            binding.uovWishSupporter.isVisible = false
            binding.uovWishSupporter.setSupporterUsers(null)
            binding.tvPeopleValue.text = ResourceUtils.getString(R.string.text_wish_no_supporter)
            binding.ivWishSupporter.isVisible = false
        } else {
            binding.flSupporter.isEnabled = true
            binding.uovWishSupporter.isVisible = true
            binding.uovWishSupporter.setSupporterUsers(users)
            binding.tvPeopleValue.text = ResourceUtils.getString(R.string.text_wish_supporter, users.size)
            binding.ivWishSupporter.isVisible = true
        }
    }

    /**
     * Unlike render, this leaves the title, supporters and bottom button alone; callers that
     * change mode call updateBottomButton themselves.
     */
    private fun bindData(wishListData: WishListData) {
        // 总金额
        updateTotalValue(wishListData.totalDiamondsPrice)
        // recycler view
        updateItems(wishListData)
        // 保护者相关
        updateGuardian(wishListData.wishGuardianVO)
    }

    /**
     * Preview shows only filled slots, and visitors also get a send-gift button. Edit shows every
     * slot so empty ones can be filled. The flags are written onto the shared item objects before
     * they reach the adapter.
     */
    private fun updateItems(wishListData: WishListData) {
        when (mode) {
            EditMode.Preview -> {
                if (isSelf) {
                    val items = wishListData.notEmptyItems
                    items.forEach { item ->
                        item.isEditMode = false
                        item.isSendGiftVisible = false
                    }
                    adapter.setItems(items)
                } else {
                    val items = wishListData.notEmptyItems
                    items.forEach { item ->
                        item.isEditMode = false
                        item.isSendGiftVisible = true
                    }
                    adapter.setItems(items)
                }
            }
            EditMode.Edit -> {
                // All slots, including empty ones, so the owner can tap an empty slot to pick a
                // gift.
                val items = wishListData.allItems
                items.forEach { item ->
                    item.isEditMode = true
                    item.isSendGiftVisible = false
                }
                adapter.setItems(items)
            }
            else -> {
            }
        }
    }

    private fun initViews() {
        // padding bottom适配底部虚拟按键栏高度
        val bottom = if (requireActivity().isFullscreen) {
            // In fullscreen the content must clear the navigation bar; if ImmersionBar reports 0
            // px, the dp_24 dimension is used instead, giving dp_16 plus dp_24 of padding.
            val navHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
            val defNavHeight = if (navHeight == 0) ResourceUtils.getDimensionPixelSize(R.dimen.dp_24) else navHeight
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_16) + defNavHeight
        } else {
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_16)
        }
        binding.rlContainer.setPadding(0, 0, 0, bottom)

        binding.rcvWishList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Null animator means adapter.updateItem refreshes a slot without a change animation.
        binding.rcvWishList.itemAnimator = null
        binding.rcvWishList.adapter = adapter
        // Owner and visitor layouts get different fixed list heights; the visitor's taller height
        // fits the send-gift button.
        if (isSelf) {
            binding.rcvWishList.setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_177))
        } else {
            binding.rcvWishList.setHeight(ResourceUtils.getDimensionPixelSize(R.dimen.dp_214))
        }

        binding.flClose.setOnClickListener(DebouncedClickListener {
            when (mode) {
                EditMode.Preview -> {
                    handleBackPress()
                }
                EditMode.Edit -> {
                    // In edit mode, close only works while the list was empty at the start and
                    // still has no gifts; otherwise the tap does nothing, and the user leaves edit
                    // mode by saving.
                    if (initiallyEmpty && wishData.notEmptyItems.isEmpty()) {
                        handleBackPress()
                    }
                }
                else -> {
                }
            }
        })

        binding.flWishRule.setOnClickListener(DebouncedClickListener {
            openWishRule()
        })

        binding.flSupporter.setOnClickListener(DebouncedClickListener {
            openWishRank()
        })

        binding.flWishGuardian.setOnClickListener(DebouncedClickListener {
            openGuardianProfile()
        })

        binding.tvGuardianInfo.setOnClickListener(DebouncedClickListener {
            openGuardianProfile()
        })

        binding.bottomButton.setOnClickListener(DebouncedClickListener {
            toggleEditOrSave()
        })
    }

    private fun openGuardianProfile() {
        // Does nothing without a guardian; otherwise the guardian's userNumber goes to the host
        // activity only if it implements FragmentHost.
        val guardian = wishData.wishGuardianVO ?: return
        val activity = activity
        if (activity is FragmentHost) {
            activity.onMessage(guardian.userNumber)
        }
    }

    private fun openWishRule() {
        val wishRuleUrl = AppViewModel.config?.wishRuleUrl
        // A missing or blank URL shows a data-error toast instead of opening an empty page.
        if (wishRuleUrl.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }
        // The child is given the current content height, so it opens inside this fragment's
        // container at the same size.
        WishRuleFragment.newInstance(childFragmentManager, R.id.fl_fragment_container, wishRuleUrl, binding.clContent.height)
    }

    private fun openWishRank() {
        WishRankListFragment.newInstance(childFragmentManager, R.id.fl_fragment_container, anchorUserId, binding.clContent.height)
    }

    /**
     * 心愿保护者信息
     */
    private fun updateGuardian(info: WishUserInfo?) {
        // Padding is reset to zero here, because the empty branch adds dp_12 padding that would
        // otherwise shrink the avatar.
        if (info != null) {
            binding.rivWishGuardian.setPadding(0, 0, 0, 0)
            binding.rivWishGuardian.loadImageSimple(info.avatarUrl, R.drawable.icon_placeholder, ImageSize.M)
            binding.tvGuardianInfo.text = info.nickName
        } else {
            clearImage(binding.rivWishGuardian)
            val padding = ResourceUtils.getDimensionPixelSize(R.dimen.dp_12)
            binding.rivWishGuardian.setPadding(padding, padding, padding, padding)
            binding.rivWishGuardian.setImageResource(R.drawable.icon_wish_supporter)
            binding.tvGuardianInfo.text = ResourceUtils.getString(R.string.text_wish_guardian_tips)
        }
    }

    private fun updateTotalValue(totalValue: Int) {
        // The plural form is chosen by the same count it shows, for example 1 versus 250 diamonds.
        binding.tvWishGiftTotalValue.text = ResourceUtils.getQuantityString(R.plurals.text_wish_gift_value, totalValue, totalValue)
        // The total is only shown, and marquee-selected, while editing.
        binding.tvWishGiftTotalValue.isVisible = mode == EditMode.Edit
        binding.tvWishGiftTotalValue.isSelected = mode == EditMode.Edit
    }

    /**
     * Visitors in preview get a hidden, disabled button; in edit mode, enablement is delegated to
     * updateSaveButton.
     */
    private fun updateBottomButton() {
        when (mode) {
            EditMode.Preview -> {
                if (isSelf) {
                    binding.bottomButton.isVisible = true
                    binding.bottomButton.setBackgroundResource(R.drawable.wish_modify_background)
                    binding.bottomButton.setTextColor(ResourceUtils.getColor(R.color.wish_modify_text_color))
                    binding.bottomButton.text = ResourceUtils.getString(R.string.text_modify_wish_list)
                    binding.bottomButton.isEnabled = true
                } else {
                    // 他人不显示
                    binding.bottomButton.isVisible = false
                    binding.bottomButton.isEnabled = false
                }
            }
            EditMode.Edit -> {
                binding.bottomButton.isVisible = true
                binding.bottomButton.setBackgroundResource(R.drawable.wish_save_background)
                binding.bottomButton.setTextColor(ResourceUtils.getColor(R.color.wish_save_text_color))
                binding.bottomButton.text = ResourceUtils.getString(R.string.text_save_wish_list)
                // 初始为空时有选择礼物才能保存
                updateSaveButton()
            }
            else -> {
            }
        }
    }

    private fun toggleEditOrSave() {
        // Visitors never reach here because their button is hidden, but the guard also keeps them
        // from saving or entering edit mode.
        if (!isSelf) {
            return
        }
        if (mode == EditMode.Edit) {
            // 保存
            wishViewModel.saveWishList(
                viewLifecycleScope,
                wishData,
                {
                    ToastHelper.showShortToastRes(R.string.toast_op_success)
                    // Saving an empty list closes the panel; otherwise the panel returns to
                    // preview with the saved data. onSaveSuccess fires in both cases.
                    if (wishData.notEmptyItems.isEmpty()) {
                        handleBackPress()
                    } else {
                        // The list is non-empty in this branch, so this always resets the flag to
                        // false for the next edit session.
                        initiallyEmpty = wishData.notEmptyItems.isEmpty()
                        mode = EditMode.Preview
                        bindData(wishData)
                        updateBottomButton()
                    }
                    listener?.onSaveSuccess()
                },
                { _, message -> ToastHelper.showShortToast(message) }
            )
        } else {
            // 编辑
            mode = EditMode.Edit
            bindData(wishData)
            updateBottomButton()
        }
    }

    /**
     * 选择礼物
     */
    private fun pickGiftForItem(position: Int, item: WishListItem) {
        // Only the owner in edit mode can pick; preview taps are ignored.
        if (!isSelf || mode != EditMode.Edit) return
        // Leaves this slot's own gift out of the excluded ids so it can be chosen again; for
        // example, selected [5, 8] with this slot holding 8 sends [5].
        val selectedIds = wishData.selectedGiftIds.filter {
            // 排除自己
            it != item.wishGiftVO?.giftId
        }
        SelectGiftFragment.create(
            childFragmentManager,
            R.id.fl_fragment_container,
            item.wishGiftVO?.giftId,
            item.needGiftCount,
            selectedIds,
            1
        ).listener = object : SelectGiftFragment.OnGiftSelectListener {
            override fun onGiftSelected(gift: Gift, needCount: Int, haveCount: Int) {
                // Mutates the same item object held by wishData, which is why the total recomputed
                // just below picks up the change.
                item.wishGiftVO = gift.toWishGiftInfo()
                item.needGiftCount = needCount
                item.haveGiftCount = haveCount
                adapter.updateItem(position, item)
                // 数据更新
                updateTotalValue(wishData.totalDiamondsPrice)
                updateSaveButton()
            }
        }
    }

    /**
     * If the list started empty, saving needs at least one filled slot; a list that started
     * non-empty can always be saved, even after clearing every slot.
     */
    private fun updateSaveButton() {
        if (!isSelf || mode != EditMode.Edit) return
        if (initiallyEmpty) {
            binding.bottomButton.isEnabled = wishData.notEmptyItems.isNotEmpty()
        } else {
            binding.bottomButton.isEnabled = true
        }
    }

    /**
     * Empties the slot in place rather than removing it, so positions in the adapter stay the
     * same.
     */
    private fun clearGiftFromItem(position: Int, item: WishListItem) {
        if (!isSelf || mode != EditMode.Edit) return
        item.wishGiftVO = null
        item.needGiftCount = 0
        item.haveGiftCount = 0
        adapter.updateItem(position, item)
        // 数据更新
        updateTotalValue(wishData.totalDiamondsPrice)
        updateSaveButton()
    }

    /**
     * 点击预览送礼按钮时调用
     */
    private fun sendGiftToItem(item: WishListItem) {
        // Only visitors in preview can send gifts. A slot without a gift passes id 0L to the
        // detail request.
        if (isSelf || mode != EditMode.Preview) return
        wishViewModel.getGiftDetail(viewLifecycleScope, item.wishGiftVO?.giftId ?: 0L, { gift ->
            Logger.debug(TAG, "click send gift=$gift")
            StatisticsCenter.addEvent("wish_list_widget_gift_click", mapOf(
                "gift_id" to gift.id,
                "anchor_user_id" to anchorUserId)
            )
            // The resolved Gift goes to the host; this fragment does not send the gift itself.
            listener?.onGiftSent(anchorUserId, gift)
        }, { _, message -> ToastHelper.showShortToast(message) })
    }
}
