/*
 * Shows the signed-in user's own profile screen: header, tag chips, balance, noble, family and
 * online status, plus entry points to other screens. observeViewModel registers
 * viewModel.userInfoCallback with UserManager and onDestroyView removes it, so each view registers
 * the callback exactly once. Every onResume asks UserManager for fresh data, and the views are
 * redrawn from userInfoLiveData through updateUserInfo. The start-live button fetches a business
 * list, then showStartLive builds a popup whose choices lead to requestLivePermissions or
 * openChannelRoom. The status popup and updateStatusView share lineStatusLiveData: the popup
 * writes it and the observer repaints from it.
 */
package com.melnolia.mate.me

import app.account.AppViewModel
import app.account.UserStatus
import app.account.UserManager
import app.account.findRankByName
import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ClipboardUtils
import com.melnolia.channel.api.data.BusinessListResult
import com.melnolia.channel.api.data.UserRoomInfo
import com.melnolia.channel.model.data.RoomCategory
import com.melnolia.channel.prepare.PrepareRoomActivity
import com.melnolia.mate.account.ChildTag
import com.melnolia.mate.account.NobleInfo
import com.melnolia.mate.account.ParentTag
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.utils.runWhenActiveWith1
import com.melnolia.mate.base.utils.runWhenActiveWith2
import com.melnolia.mate.core.base.BaseFragment
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.live.databinding.PopupStartLiveBinding
import com.melnolia.mate.me.adapter.MeTipsAdapter
import com.melnolia.mate.me.databinding.FragmentMeBinding
import com.melnolia.mate.me.ui.BlackListActivity
import com.melnolia.mate.me.ui.EditUserInfoActivity
import com.melnolia.mate.me.ui.RechargeListActivity
import com.melnolia.mate.me.ui.SettingActivity
import com.melnolia.mate.me.viewmodel.MeViewModel
import com.melnolia.mate.ui.databinding.PopupUserStateBinding
import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.common.ResourceUtils
import app.common.TimeUtils
import event.UserChangeEvent
import app.ext.dpToPx
import app.image.ImageSize
import app.image.loadImageSimple
import app.click.DebouncedClickListener
import app.audio.LiveCore
import app.permission.RequestPermissionRationale
import app.recharge.RechargeLauncher
import room.RoomManager
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.scope2.setOnThrottledClickListener
import app.scope2.isActivityDestroyed
import app.scope2.setHeight
import app.scope2.viewInflater

/**
 * pageName is passed as the page_source or scene argument on most navigations started from this
 * screen.
 */
class MeFragment : BaseFragment(), PageInfo2 {
    /**
     * Scoped to the host activity, so userInfoCallback stays the same object across view
     * recreations, and the remove in onDestroyView matches the add in observeViewModel.
     */
    private val viewModel: MeViewModel by activityViewModels()
    /**
     * Assigned in onCreateView and used by every view method; showStatusPopup declares a local
     * binding with the same name that shadows this one.
     */
    private lateinit var binding: FragmentMeBinding
    /**
     * Created once per fragment instance, so it outlives a destroyed view and is attached again in
     * setupViews.
     */
    private val tipsAdapter = MeTipsAdapter()

    override val pageName = "me"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMeBinding.inflate(inflater, container, false)
        // The status bar spacer is sized to the system status bar height.
        binding.statusBar.setHeight(ImmersionBar.getStatusBarHeight(requireActivity()))
        return binding.root
    }

    override fun onDestroyView() {
        // The callback is removed before super so that no user-info update reaches this view after
        // it is torn down.
        UserManager.removeUserInfoConsumer(viewModel.userInfoCallback)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume; the result comes back through the registered callback and the
        // live data rather than being returned here.
        UserManager.refreshUserInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews runs first because observeViewModel can call updateUserInfo at once, and that
        // fills the adapter and views configured here.
        setupViews()
        observeViewModel()
    }

    private fun setupViews() {
        // 设置RecyclerView
        binding.recycler.run {
            // With no item animator, replacing the whole tag list on each update redraws without
            // change animations.
            itemAnimator = null
            // Flexbox lets the tag chips wrap onto several lines.
            layoutManager = FlexboxLayoutManager(requireContext())
            adapter = tipsAdapter
        }

        // 状态布局
        binding.stateLayout.setOnThrottledClickListener { showStatusPopup(it!!) }

        // 开播布局
        binding.openLayout.setOnClickListener(DebouncedClickListener {
            // The clicked view becomes the anchor and is disabled while the business list loads.
            startLiveDialog(it)
        })

        // 贵族布局
        binding.nobleLayout.isVisible = UserManager.isNobleEnabled()
        binding.nobleLayout.setOnClickListener(DebouncedClickListener {
            StatisticsCenter.addEvent("noble_entrance_click", mapOf("scene" to "me"))
            ARouter.getInstance()
                .build("/live/nobleDetail")
                .withString("scene", "2")
                .navigation()
        })

        // 设置布局
        binding.settingLayout.setOnThrottledClickListener { SettingActivity.start(requireContext(), pageName) }

        // 黑名单布局
        binding.blackLayout.setOnThrottledClickListener { BlackListActivity.start(requireContext(), pageName) }

        // 编辑资料
        binding.edit.setOnThrottledClickListener { EditUserInfoActivity.start(requireContext(), pageName) }

        binding.anchorCenter.setOnClickListener(DebouncedClickListener {
            ARouter.getInstance().build("/home/anchorCenter")
                .withString("page_source", pageName)
                .navigation(requireActivity())
        })

        // 复制UID
        binding.imCopy.setOnThrottledClickListener {
            // If no current user is known, nothing is copied and no toast is shown.
            viewModel.currentUser?.let {
                ClipboardUtils.copyText(it.uid.toString())
                ToastHelper.showShortToastRes(R.string.copy_success_msg)
            }
        }

        // VIP特权布局
        binding.vipLayout.isVisible = false

        binding.detailButton.setOnThrottledClickListener {
            RechargeListActivity.launch(requireContext(), pageName)
        }
        binding.rechargeButton.setOnThrottledClickListener {
            RechargeLauncher.openRecharge(requireContext())
        }
        binding.customerService.setOnClickListener(DebouncedClickListener {
            // A null config or a blank id shows a system error toast instead of opening chat.
            val cs = AppViewModel.config?.customerServiceUserId
            if (!cs.isNullOrBlank()) {
                ARouter.getInstance()
                    .build("/chat/im")
                    .withString("target_uid", cs)
                    .withString("page_source", pageName)
                    .navigation()
            } else {
                ToastHelper.showShortToastRes(R.string.toast_system_error)
            }
        })

        // 关注布局
        binding.followLayout.setOnThrottledClickListener {
            // The follow and fans entries share one route and differ only in followType: 0 here, 1
            // for fans.
            ARouter.getInstance()
                .build("/client/follow")
                .with(bundleOf("followType" to 0, "page_source" to pageName))
                .navigation()
        }

        // 粉丝布局
        binding.fansLayout.setOnThrottledClickListener {
            ARouter.getInstance()
                .build("/client/follow")
                .with(bundleOf("followType" to 1, "page_source" to pageName))
                .navigation()
        }

        // Fans and anchor entries share the same check, which is read once at setup.
        binding.fansLayout.isVisible = UserManager.canShowFansAndAnchor()
        binding.anchorLayout.isVisible = UserManager.canShowFansAndAnchor()

        // If config or dressConfigInfo is null, all four values are null and both dress entries
        // stay hidden.
        val dressTitle = AppViewModel.config?.dressConfigInfo?.dressTitle
        val dressUrl = AppViewModel.config?.dressConfigInfo?.dressUrl
        val dressInventoryTitle = AppViewModel.config?.dressConfigInfo?.dressInventoryTitle
        val dressInventoryUrl = AppViewModel.config?.dressConfigInfo?.dressInventoryUrl

        // Each entry needs both a non-blank title and a non-blank url to be shown.
        binding.dressMallLayout.isVisible = !dressTitle.isNullOrBlank() && !dressUrl.isNullOrBlank()
        binding.myDressLayout.isVisible = !dressInventoryTitle.isNullOrBlank() && !dressInventoryUrl.isNullOrBlank()

        binding.dressMallTitle.text = dressTitle
        binding.myDress.text = dressInventoryTitle

        // The click uses the url captured at setup time, not a value read again from config.
        binding.dressMallLayout.setOnThrottledClickListener {
            ARouter.getInstance()
                .build("/webview/h5")
                .withString("url", dressUrl)
                .navigation()
        }

        binding.myDressLayout.setOnThrottledClickListener {
            ARouter.getInstance()
                .build("/webview/h5")
                .withString("url", dressInventoryUrl)
                .navigation()
        }

    }

    // 收集所有子标签
    private fun collectTags(item: UserInfo): List<ChildTag> {
        // Flattens the children of every parent tag in order, e.g. parents A(a1, a2) and B(b1)
        // give [a1, a2, b1]; a null mateTag gives an empty list.
        val parentTagList: List<ParentTag>? = item.mateTag
        val childTagList = mutableListOf<ChildTag>()
        parentTagList?.forEach { parent ->
            parent.childTagsEx.forEach { child ->
                childTagList.add(child)

            }
        }
        return childTagList
    }

    private fun startLiveDialog(anchor: View) {
        // The anchor is enabled again by whichever of the success or failure callbacks runs.
        anchor.isEnabled = false  // 防止重复点击
        RoomManager.roomApi.businessList(
            lifecycleScope,
            runWhenActiveWith1 { data: BusinessListResult ->
                anchor.isEnabled = true
                // The success path shows the choice popup.
                showStartLive(anchor, data)
            },
            runWhenActiveWith2 { _: Int, message: String ->
                anchor.isEnabled = true
                // The failure path shows the server message.
                ToastHelper.showShortToast(message)
            }
        )
    }

    // 显示权限说明
    private fun showPermissionRationale(permission: String): RequestPermissionRationale {
        // Only audio and camera get live-specific texts; any other permission gets the default
        // rationale.
        return when (permission) {
            Manifest.permission.RECORD_AUDIO -> {
                RequestPermissionRationale(
                    ResourceUtils.getString(R.string.text_request_audio_permission_title),
                    ResourceUtils.getString(R.string.text_request_permission_live_content)
                )
            }
            Manifest.permission.CAMERA -> {
                RequestPermissionRationale(
                    ResourceUtils.getString(R.string.text_request_camera_permission_title),
                    ResourceUtils.getString(R.string.text_request_permission_live_content)
                )
            }
            else -> RequestPermissionRationale.DEFAULT
        }
    }

    // 请求直播权限
    private fun requestLivePermissions(tabType: Int) {
        // 根据直播类型确定需要的权限
        val permissions = if (tabType == 0) {
            // Type 0 is video live and needs the camera as well as the microphone; other types ask
            // for the microphone only.
            arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        } else {
            arrayOf(Manifest.permission.RECORD_AUDIO)
        }

        // 使用 PermissionLite 请求权限
        PermissionLite.forFragment(this)
            .withPermissions(permissions)
            .withRationale { permission -> showPermissionRationale(permission) }
            .withGrantedAction {
                // 权限授予成功，开始直播
                LiveCore.enableLocalEffect()
                // Only types 0 and 1 navigate; any other value enables the local effect but opens
                // nothing.
                if (tabType == 0) {
                    ARouter.getInstance().build("/host/live")
                        .withString("page_source", pageName)
                        .navigation()
                } else if (tabType == 1) {
                    ARouter.getInstance().build("/host/voice_live")
                        .withString("page_source", pageName)
                        .navigation()
                }
            }
            .requestPermissions()
    }

    private fun showNobleInfo(nobleInfo: NobleInfo?) {
        // findRankByName is called on a possibly null level; the noble view needs both isNoble
        // true and a known rank.
        val rank = nobleInfo?.nobleLevel.findRankByName()
        if (nobleInfo?.isNoble == true && rank != null) {
            binding.noble.setImageResource(rank.iconRes)
            binding.nobleTitle.text = rank.title
            binding.nobleTitle.isSelected = true

            val text = ResourceUtils.getString(
                R.string.text_noble_end_time,
                TimeUtils.formatWithPatternSafe(nobleInfo.nobleEndTimeMillis, TimeUtils.DATE_PATTERN)
            )
            binding.nobleDesc.text = text
            binding.nobleDesc.isVisible = true
        } else {
            // Non-nobles, and nobles whose level is unknown, get the level-zero icon and title,
            // and the description is hidden.
            binding.noble.setImageResource(R.drawable.icon_noble0)
            binding.nobleTitle.text = ResourceUtils.getString(R.string.text_noble0)
            // isSelected is set in both branches, as TextView marquee scrolling needs selection.
            binding.nobleTitle.isSelected = true

            binding.nobleDesc.text = ""
            binding.nobleDesc.isVisible = false
        }
    }

    private fun showStatusPopup(anchor: View) {
        // Inflated with no parent, since the PopupWindow hosts the view.
        val popupView = LayoutInflater.from(context)
            .inflate(R.layout.popup_user_state, null, false)
        val binding = PopupUserStateBinding.bind(popupView)
        val popupWindow = PopupWindow(
            popupView,
            160f.dpToPx().toInt(),
            96f.dpToPx().toInt(),
            true
        ).apply {
            isOutsideTouchable = true
            // An empty BitmapDrawable background is set together with outside-touch dismissal.
            setBackgroundDrawable(BitmapDrawable())
        }

        //设置背景变暗
        val lp = requireActivity().window.attributes
        // The screen is dimmed through window alpha, and the dismiss listener below restores 1.0
        // on the same attributes object.
        lp.alpha = 0.7f
        requireActivity().window.attributes = lp

        //设置窗口消失监听
        popupWindow.setOnDismissListener {
            lp.alpha = 1.0f
            requireActivity().window.attributes = lp
        }

        //设置PopupWindow位置
        popupWindow.showAsDropDown(anchor, -anchor.width, 0, Gravity.BOTTOM)

        // Initial check marks: any value other than Idle shows busy, and a null value or Idle
        // shows free.
        viewModel.lineStatusLiveData.value?.let {
            if (it != UserStatus.Idle.status) {
                binding.freeImageView.visibility = View.GONE
                binding.busyImageView.visibility = View.VISIBLE
            } else {
                binding.freeImageView.visibility = View.VISIBLE
                binding.busyImageView.visibility = View.GONE
            }
        } ?: run {
            binding.freeImageView.visibility = View.VISIBLE
            binding.busyImageView.visibility = View.GONE
        }

        binding.freeLayout.setOnClickListener {
            binding.freeImageView.visibility = View.VISIBLE
            binding.busyImageView.visibility = View.GONE

            // The chosen status goes to the view model's update method and is also written to
            // lineStatusLiveData, whose observer repaints the status badge.
            viewModel.updateLineStatus(UserStatus.Idle.status)
            viewModel.lineStatusLiveData.value = UserStatus.Idle.status
            popupWindow.dismiss()
        }
        binding.busyLayout.setOnClickListener {
            binding.freeImageView.visibility = View.GONE
            binding.busyImageView.visibility = View.VISIBLE

            // Same as the free branch, with Busy.
            viewModel.updateLineStatus(UserStatus.Busy.status)
            viewModel.lineStatusLiveData.value = UserStatus.Busy.status
            popupWindow.dismiss()
        }
    }

    private fun observeViewModel() {
        // 添加用户信息回调
        UserManager.addUserInfoConsumer(viewModel.userInfoCallback)
        // 观察用户信息变化
        viewModel.userInfoLiveData.observe(viewLifecycleOwner) { userInfo ->
            userInfo?.let { updateUserInfo(it) }
        }

        // Repaints the status dot and label on each status change.
        viewModel.lineStatusLiveData.observe(viewLifecycleOwner) { status ->
            updateStatusView(status)
        }

        // Bus events are tied to the view lifecycle, so they stop when the view is destroyed.
        LiveEventBus.get(UserChangeEvent::class.java).observe(viewLifecycleOwner) {
            onUserChangeEvent(it)
        }

        // Paints already cached user data at once, without waiting for the live data to emit.
        viewModel.currentUser?.let {
            updateUserInfo(it)
        }
    }

    private fun onUserChangeEvent(event: UserChangeEvent) {
        // Events for other users are ignored; only the noble block is updated.
        if (event.userId == UserManager.userInfo?.userId) {
            showNobleInfo(event.nobleInfo)
        }
    }

    private fun updateStatusView(status: Int?) {
        // A null status is drawn as online, the same as Idle.
        if (status == null || UserStatus.Idle.status == status) {
            binding.viewState.shapeDrawableBuilder.run {
                setSolidColor(ResourceUtils.getColor(R.color.color7))
                intoBackground()
            }
            binding.state.text = ResourceUtils.getString(R.string.user_status_online)
        } else {
            // Any status other than Idle is drawn as busy.
            binding.viewState.shapeDrawableBuilder.run {
                setSolidColor(ResourceUtils.getColor(R.color.color6))
                intoBackground()
            }
            binding.state.text = ResourceUtils.getString(R.string.user_status_busy)
        }

    }

    private fun updateUserInfo(userInfo: UserInfo) {
        // The tag chips are rebuilt from scratch on every user update.
        tipsAdapter.replaceItems(collectTags(userInfo))
        // 更新用户名和ID
        binding.userId.text = viewModel.displayId
        binding.username.text = userInfo.nickNameEx

        // 加载头像
        binding.avatar.loadImageSimple(
            userInfo.avatarUrl,
            R.drawable.icon_placeholder,
            ImageSize.L
        )

        // 更新余额
        binding.balance.text = userInfo.balanceEx

        // 更新贵族信息
        showNobleInfo(userInfo.selfSpecialEffectsVO?.nobleInfo)

        // 更新家族信息
        binding.familyLayout.isVisible = userInfo.hasFamily
        // defaultFamilyIcon is the placeholder used while the family icon loads.
        binding.familyIcon.loadImageSimple(userInfo.familyIcon, userInfo.defaultFamilyIcon, ImageSize.S)
        binding.familyName.text = userInfo.familyName
        // 更新状态
        binding.stateLayout.visibility = if (userInfo.isUserTypeHost) View.VISIBLE else View.GONE
    }

    private fun showStartLive(anchor: View, result: BusinessListResult) {

        // Null lists are treated as empty so the checks below need no null handling.
        val businessCodes = result.businessCodes ?: emptyList()
        val roomCategories = result.categoryList ?: emptyList()
        val channelInfo = result.roomInfo

        // The request fails only when there is neither a business code nor a usable channel; e.g.
        // codes [] with a room but no categories gives the toast, while codes [1] alone still
        // shows a voice-only popup.
        val fullyInvalid = businessCodes.isEmpty() && (channelInfo == null || roomCategories.isEmpty())
        if (fullyInvalid) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }

        val popupWindow = PopupWindow()
        val popupView = PopupStartLiveBinding.inflate(anchor.viewInflater, null, false)

        // Code 2 shows the video entry, which requests tab type 0.
        if (businessCodes.contains(2)) {
            popupView.llVideo.isVisible = true
            popupView.llVideo.setOnClickListener(DebouncedClickListener {
                popupWindow.dismiss()
                requestLivePermissions(0)
            })
        } else {
            popupView.llVideo.isVisible = false
            // Listeners are cleared on hidden entries.
            popupView.llVideo.setOnClickListener(null)
        }

        // Code 1 shows the voice entry, which requests tab type 1.
        if (businessCodes.contains(1)) {
            popupView.llVoice.isVisible = true
            popupView.llVoice.setOnClickListener(DebouncedClickListener {
                popupWindow.dismiss()
                requestLivePermissions(1)
            })
        } else {
            popupView.llVoice.isVisible = false
            popupView.llVoice.setOnClickListener(null)
        }

        // The channel entry needs both a room and at least one category.
        if (roomCategories.isNotEmpty() && channelInfo != null) {
            popupView.llChannel.isVisible = true
            popupView.ivChannelIcon.loadImageSimple(
                channelInfo.channelAvatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.Min
            )
            popupView.tvChannelName.text = channelInfo.channelName
            popupView.llChannel.setOnClickListener(DebouncedClickListener {
                popupWindow.dismiss()
                openChannelRoom(roomCategories, channelInfo)
            })
        } else {
            popupView.llChannel.isVisible = false
            popupView.llChannel.setOnClickListener(null)
        }

        // 测量内容尺寸
        popupView.root.measure(0, 0)

        popupWindow.apply {
            contentView = popupView.root
            width = popupView.root.measuredWidth  // 使用内容宽度
            height = popupView.root.measuredHeight
            isFocusable = true
            isOutsideTouchable = true
            setBackgroundDrawable(null as? android.graphics.drawable.Drawable)
        }

        // 设置背景变暗
        val lp = requireActivity().window.attributes
        // Same dimming as the status popup: alpha 0.7 while open, restored to 1.0 in the dismiss
        // listener.
        lp.alpha = 0.7f
        requireActivity().window.attributes = lp

        // 设置窗口消失监听
        popupWindow.setOnDismissListener {
            lp.alpha = 1.0f
            requireActivity().window.attributes = lp
        }

        // 弹窗对齐按钮右边缘，向左展开
        val margin = ResourceUtils.getDimensionPixelSize(R.dimen.dp_8)
        // With anchor width 100, popup width 180 and margin 8 (px), xOff is 100 - 180 + 8 = -72,
        // so the popup grows left and its right edge sits 8 px past the anchor's right edge; a
        // popup narrower than the anchor keeps left edges aligned.
        val xOff = if (popupWindow.width >= anchor.width) anchor.width - popupWindow.width + margin else 0
        // The popup is placed one margin below the anchor.
        val yOff = margin

        popupWindow.showAsDropDown(anchor, xOff, yOff)
    }

    private fun openChannelRoom(roomCategories: List<RoomCategory>, channelInfo: UserRoomInfo)   {
        val act = activity
        // A null or destroyed activity gets a toast instead of a navigation.
        if (act == null || act.isActivityDestroyed) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        // Status 2 opens the room preparation screen, 1 enters the room directly, and any other
        // value reports the room as not open.
        when (channelInfo.operateStatus) {
            2 -> {
                // 准备开播页面
                PrepareRoomActivity.start(act, roomCategories, channelInfo, pageName)
            }
            1 -> {
                // 直接进入直播间
                LiveCore.navigateToRoom(
                    channelInfo.channelId,
                    bundleOf("page_source" to pageName)
                )
            }
            else -> {
                ToastHelper.showShortToastRes(R.string.channel_toast_room_not_open)
            }
        }
    }
}
