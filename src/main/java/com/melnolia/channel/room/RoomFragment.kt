/*
 * Drives a voice chat room screen from the state held by RoomManager. onViewCreated reads room
 * info, current user and room status; if any is missing it logs and finishes the activity.
 * Otherwise it fills every view area, subscribes to LiveData and event-bus events tied to the view
 * lifecycle, and registers as a RoomManager listener until onDestroyView. Live and history
 * messages are dispatched by type to refresh revenue, wealth rank, online count and seat emoji,
 * and other users entering or leaving reloads the statistics. Mentions gathered by setAtUser wait
 * in atUserMap until sendTextMessage snapshots and clears them; accepted calls and leave events
 * leave the room and finish.
 */
package com.melnolia.channel.room

import room.toLogString
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.banner.BannerListBean
import app.call.CallHelper
import app.call.LocalInvitationViewState
import app.call.RemoteInvitationViewState
import app.click.DebouncedClickListener
import com.melnolia.channel.R
import com.melnolia.channel.api.RoomPlatformRankHelper
import com.melnolia.channel.api.RoomRefreshInfoHelper
import com.melnolia.channel.api.data.GameConfig
import com.melnolia.channel.databinding.ChannelLayoutRoomFragmentBinding
import com.melnolia.channel.message.RoomDiamondsMessage
import com.melnolia.channel.message.RoomOnlineCountMessage
import com.melnolia.channel.message.RoomSeatEmojiMessage
import com.melnolia.channel.message.RoomUserRankMessage
import com.melnolia.channel.model.data.RoomInfo
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.channel.widgets.RoomInfoView
import com.melnolia.channel.widgets.RoomMoreView
import com.melnolia.channel.widgets.RoomSeatView
import com.melnolia.channel.widgets.RoomSeatsView
import com.melnolia.channel.widgets.RoomToolbarView
import com.melnolia.channel.widgets.RoomUserRankView
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.base.utils.weak1
import com.melnolia.mate.base.utils.weak2
import com.melnolia.mate.core.base.permission.PermissionLite
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveExitMessage
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import app.common.GsonHelper
import app.common.ResourceUtils
import dialog.DialogStyle
import app.emoji.toSeatEmoji
import event.LeaveRoomEvent
import event.LiveCloseEvent
import event.RefreshRoomToolbarEvent
import event.RoomInfoChangedEvent
import event.UserInfoDialogEventAt
import event.UserInfoDialogEventFollow
import event.UserInfoDialogEventGift
import event.UserInfoDialogEventMessage
import event.UserInfoDialogEventUnFollow
import app.ext.getMentionText
import app.ext.setTextKeepCursor
import app.fwindow.FloatWindow
import app.image.ImageSize
import app.image.loadImageSimple
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.scope2.finishActivity
import app.scope2.setBottomMargin
import app.scope2.setHeight
import app.scope2.setTopMargin
import app.scope2.trimmedText
import app.scope2.viewLifecycle
import app.scope2.viewLifecycleScope
import app.audio.LiveCore
import app.logging.Logger
import app.user.RoomRole
import app.user.isRole
import room.RoomGameHelper
import room.RoomManager
import room.RoomMenuActions
import app.live2.LiveScene
import app.toast.ToastHelper
import app.tracking.PageInfo2

/**
 * Implements RoomManager.RoomListener to receive room messages,
 * KeyboardHelper.OnKeyboardChangedListener to move the input panel with the soft keyboard, and
 * PageInfo2 to report a page name.
 */
class RoomFragment : Fragment(), RoomManager.RoomListener, KeyboardHelper.OnKeyboardChangedListener, PageInfo2 {

    /**
     * Set in onCreateView; reading it earlier throws UninitializedPropertyAccessException, and the
     * view getters below resolve through it on every access.
     */
    lateinit var binding: ChannelLayoutRoomFragmentBinding

    /**
     * Pending mentions for the next text message, keyed by display name with the user id as value,
     * plus a fixed "gradeNumber" entry written by setAtUser. sendTextMessage copies and clears it
     * before sending, so mentions never carry over to a later message.
     */
    private val atUserMap: MutableMap<String, String> = mutableMapOf()

    //以下的为 binding 属性的提供者
    private val toolbarView
        get() = binding.roomToolbarView

    private val seatsView
        get() = binding.roomSeatsView

    private val inputEditText
        get() = binding.bottomInputLayout.etInput

    private val dayRankView
        get() = binding.roomDayRankView


    override fun onCreateView(
        inflater: LayoutInflater,  //inflater用来加载布局
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = ChannelLayoutRoomFragmentBinding.inflate(inflater, container, false)

        // Tied to viewLifecycleOwner and enabled from creation, so while the view exists every
        // back press goes to showExitDialog instead of the default back handling.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    showExitDialog()
                }
            })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All three values are required. If any is null, the screen shows an error toast, logs all
        // three values and finishes the hosting activity without registering any observer or
        // listener.
        var currentRoomInfo = RoomManager.getRoomInfo()
        var currentRoomUser = RoomManager.getCurrentUser()
        var roomStatus = RoomManager.getChatRoomStatus()

        if (currentRoomInfo == null || currentRoomUser == null || roomStatus == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)

            var builder = StringBuilder()
            builder.append("RoomFragment onViewCreated fail:")
            builder.append(" roomInfo=")
                .append(currentRoomInfo.toLogString())
            builder.append(", currentUser=")
                .append(currentRoomUser.toLogString())
            builder.append(", roomStatus=")
                .append(roomStatus.toLogString())
            Logger.w("tag_room", builder.toString())

            finishActivity()
        } else {
            // Registers this fragment so onKeyboardChanged and onKeyboardHidden drive the input
            // panel.
            KeyboardHelper.registerKeyboardFragment(this)

            // setupRoom paints the initial state from the values just read; observeViewModels and
            // initRoomConnection then attach the sources that keep it current.
            setupRoom(currentRoomInfo, currentRoomUser)
            observeViewModels()
            initRoomConnection()
        }
    }


    /**
     * 这里是监控房间里面，对应功能的 liveData
     */
    private fun observeViewModels() {
        // The value from memberCountData is written to the toolbar's unread message count.
        LiveCore.memberCountData.observe(viewLifecycleOwner) { unreadCount ->
            toolbarView.unReadMessageCount = unreadCount
        }

        // The daily rank view is cleared in setupRoom and then filled from this LiveData.
        RoomPlatformRankHelper.rankLiveData.observe(viewLifecycleOwner) { rankList ->
            dayRankView.setRankValue(rankList)
        }

        // User info dialog events each carry event.userInfo; the gift event opens the gift dialog
        // for that user through showUserProfile.
        LiveEventBus.get(UserInfoDialogEventAt::class.java)
            .observe(viewLifecycleOwner) { event ->
                onAtUserRequested(event.userInfo)
            }
        LiveEventBus.get(UserInfoDialogEventMessage::class.java)
            .observe(viewLifecycleOwner) { event ->
                openUserChat(event.userInfo)
            }
        LiveEventBus.get(UserInfoDialogEventFollow::class.java)
            .observe(viewLifecycleOwner) { event ->
                followUser(event.userInfo)
            }
        LiveEventBus.get(UserInfoDialogEventUnFollow::class.java)
            .observe(viewLifecycleOwner) { event ->
                showUnfollowDialog(event.userInfo)
            }

        LiveEventBus.get(UserInfoDialogEventGift::class.java)
            .observe(viewLifecycleOwner) { event ->
                showUserProfile(event.userInfo)
            }

        LiveEventBus.get(RoomInfoChangedEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                updateRoomInfo(event.roomInfo)
            }

        // Runs updateUserState first, then sends the self RTC status for the same user with false;
        // the true variant is sent only from the permission-granted path in updateUserState.
        LiveEventBus.get(RefreshRoomToolbarEvent::class.java)
            .observe(viewLifecycleOwner) { event ->
                updateUserState(event.roomUser)
                RoomManager.updateSelfRtcStatus(event.roomUser, false)
            }

        LiveEventBus.get(LeaveRoomEvent::class.java)
            .observe(viewLifecycleOwner) {
                leaveRoom()
            }

        // Hides the seats and rank list and shows the close view; within this class only setupRoom
        // shows them again.
        LiveEventBus.get(LiveCloseEvent::class.java).observe(viewLifecycleOwner) {
            setSeatsVisibility(false)
        }

        // Registers the LiveRoom scene with LiveCore, passing a callback that leaves the current
        // room.
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) {
            RoomManager.leaveCurrentRoomIfAny()
        }

        // Accepting a call in either direction leaves the room and finishes the activity; see the
        // two invitation handlers.
        CallHelper.callStatusLiveData.observe(viewLifecycleOwner) {
            onLocalInvitationViewStateChanged(it)
        }

        CallHelper.remoteCallLiveData.observe(viewLifecycleOwner) {
            onRemoteInvitationViewStateChanged(it)
        }

        // Background work is started with viewLifecycleScope, the same scope every request in this
        // fragment uses.
        RoomManager.startBackgroundTask(viewLifecycleScope)

        RoomRefreshInfoHelper.observe(viewLifecycleOwner)
        RoomPlatformRankHelper.observe(viewLifecycleOwner)

        // Room activity banners; a null or empty result hides the banner area.
        RoomManager.bannerLiveData.observe(viewLifecycleOwner, { listResult ->
            onLiveActivityChange(listResult)
        })

        RoomManager.setGameState(1)
    }

    private fun initRoomConnection() {
        // Paired with removeListener in onDestroyView, so live and history messages reach this
        // fragment only while its view exists.
        RoomManager.addListener(this)

        // Game banner observation is bound to the activity rather than to the view lifecycle.
        RoomGameHelper.observeBanner(requireActivity())
    }

    private fun setupRoom(roomInfo: RoomInfo, currentUser: RoomUser) {
        // Each step fills one area from the snapshot passed in; updateUserState also reads
        // RoomManager's seat data to decide mic state and the permission request.
        changeViewMargin()

        setSeatsVisibility(true)
        updateRoomInfo(roomInfo)
        updateRevenueView(roomInfo, currentUser)
        updateMoreButton(roomInfo, currentUser)
        clearDayRank()
        setupRankView()
        setupSeats()
        setupToolbar(currentUser)
        initChatViews()
        updateGameBanners()
        updateUserState(currentUser)
    }

    /**
     * Places content around the system bars: the info row sits below the status bar, the top
     * shadow grows with it, and the banner area is lifted above the navigation bar.
     */
    private fun changeViewMargin() {
        val statusBarHeight = ImmersionBar.getStatusBarHeight(requireActivity())
        var navigationBarHeight = ImmersionBar.getNavigationBarHeight(requireActivity())
        // A reported navigation bar height of 0 falls back to dp_24 so the banner still keeps off
        // the bottom edge. Example: a 72 px status bar with dp_8 resolving to 24 px gives the info
        // row a 96 px top margin.
        if (navigationBarHeight == 0) {
            navigationBarHeight = ResourceUtils.getDimensionPixelSize(R.dimen.dp_24)
        }
        binding.roomInfoLayout.setTopMargin(
            statusBarHeight + ResourceUtils.getDimensionPixelSize(R.dimen.dp_8)
        )
        binding.bgTopShadow.setHeight(
            statusBarHeight + ResourceUtils.getDimensionPixelSize(R.dimen.dp_84)
        )
        binding.bannerLayout.setBottomMargin(
            navigationBarHeight + ResourceUtils.getDimensionPixelSize(R.dimen.dp_60)
        )
    }

    private fun updateOnlineCount(onlineCount: Int?) {
        binding.roomUserRankView.setOnlineCount(onlineCount)
    }

    private fun setupRankView() {
        // Starts empty, with no rank users and an online count of 0, until loadRoomStatistics or a
        // rank or count message fills it.
        updateRankUsers(null)
        updateOnlineCount(0)

        binding.roomUserRankView.onRankItemClickListener = (object :
            RoomUserRankView.OnRankItemClickListener {
            override fun onRankUserClick(rankUser: RoomUser) {
                // activity is the nullable fragment host and is passed on as is.
                RoomMenuActions.fetchAndShowUserInfo(activity, rankUser.userId)
            }

            override fun onOnlineCountClick() {
                RoomMenuActions.showRoomRank(activity)
            }
        })
    }

    private fun updateRankUsers(rankUsers: List<RoomUser>?) {
        binding.roomUserRankView.setRankUsers(rankUsers)
    }

    private fun setupSeats() {
        binding.roomSeatsView.observeLifecycle(viewLifecycle)
        binding.roomSeatsView.onSeatClickListener = (object : RoomSeatsView.OnSeatClickListener {
            override fun onSeatClick(seatView: RoomSeatView) {
                // seatIndex is used directly as a position in both lists, so it must be within
                // their bounds; a null seat info ignores the click, while seatUser is passed on
                // unchecked.
                val seatInfo = RoomManager.getSeatInfoList()[seatView.seatIndex]
                val seatUser = RoomManager.getSeatUserList()[seatView.seatIndex]
                if (seatInfo != null) {
                    RoomMenuActions.handleClickSeat(activity, seatInfo, seatUser)
                }
            }
        })
    }

    private fun setupToolbar(currentUser: RoomUser) {
        // The badge starts at 0 and is later driven by memberCountData. A user without a seat
        // index is given -1, and the mic flag needs both isAllowSpeak and isAllowMic.
        binding.roomToolbarView.unReadMessageCount = 0
        binding.roomToolbarView.updateVisibility(
            currentUser,
            currentUser.seatIndex ?: -1,
            currentUser.isAllowSpeak && currentUser.isAllowMic
        )

        binding.roomToolbarView.onToolbarItemClickListener = (object :
            RoomToolbarView.OnToolbarItemClickListener {
            override fun onLongInputClick(toolbarView: RoomToolbarView) {
                // Write permission is read from RoomManager at click time rather than from the
                // setup snapshot, so a later write ban takes effect; a null current user ignores
                // the click.
                val roomUser = RoomManager.getCurrentUser()
                if (roomUser != null) {
                    if (roomUser.isAllowWrite) {
                        showInputBar()
                    } else {
                        ToastHelper.showShortToastRes(R.string.channel_toast_self_input_disable)
                    }
                }
            }

            override fun onGiftClick(toolbarView: RoomToolbarView) {
                // The optional "source" fragment argument is forwarded here, to game banner clicks
                // and to showUserProfile.
                RoomMenuActions.showGiftDialog(activity, source = arguments?.getString("source"))
            }

            override fun onEmojiClick(toolbarView: RoomToolbarView) {
                RoomMenuActions.showSeatEmoji(activity)
            }

            override fun onMicClick(toolbarView: RoomToolbarView) {
                changeSelfMicStatus()
            }

            override fun onMessageClick(toolbarView: RoomToolbarView) {
                RoomMenuActions.showChatDialog(activity)
            }

            override fun onMoreClick(toolbarView: RoomToolbarView) {
                RoomMenuActions.showRoomMenus(activity)
            }
        })
    }

    private fun updateGameBanners() {
        // setupBanners always receives the list first; a null or empty list then hides the game
        // banner and drops its click handler so no stale handler remains.
        val gameConfigs = RoomManager.getGameConfigs()
        // The cast is unchecked because of generic erasure; banner items are treated as
        // GameConfig.
        val gameBanner = binding.gameBanner as BannerView<GameConfig>
        gameBanner.setupBanners(gameConfigs)
        if (gameConfigs == null || gameConfigs.isEmpty()) {
            gameBanner.visibility = View.GONE
            gameBanner.onBannerItemClick = null
        } else {
            gameBanner.visibility = View.VISIBLE
            gameBanner.onBannerItemClick = { index, config ->
                RoomGameHelper.handleBannerClick(activity, config, arguments?.getString("source"))
            }
        }
    }

    private fun initChatViews() {
        binding.roomChatView.attachLifecycleOwner(viewLifecycleOwner)
        binding.roomChatView.setOnMessageClick { userId ->
            RoomMenuActions.fetchAndShowUserInfo(activity, userId)
        }
        // Long-pressing a message mentions every entry in its atUserName map, one prepareAtUser
        // call each; none passes a grade, so each entry triggers a user fetch.
        binding.roomChatView.setOnMessageLongClick { message ->
            val atUserName = message.atUserName
            if (atUserName != null) {
                for ((entryUserName, entryUserId) in atUserName) {
                    Logger.d(
                        "tag_room",
                        "onMessageLongClick userName=$entryUserName, userId=$entryUserId"
                    )
                    prepareAtUser(entryUserName, entryUserId)
                }
            }
        }

        val inputPanelLayout = binding.bottomInputLayout
        // Enter on the input sends the text; see onInputKey.
        inputPanelLayout.etInput.setOnKeyListener { view, keyCode, event ->
            onInputKey(
                view, keyCode, event
            )
        }
        // The input panel starts hidden. Tapping the root outside the panel hides it, while making
        // inputPannel clickable keeps taps on the panel itself from reaching that handler.
        inputPanelLayout.root.visibility = View.GONE
        inputPanelLayout.root.setOnClickListener(DebouncedClickListener {
            hideInputBar()
        })
        inputPanelLayout.inputPannel.isClickable = true
        // Send goes through the same sendTextMessage as the Enter key.
        inputPanelLayout.tvSend.setOnClickListener(DebouncedClickListener {
            sendTextMessage()
        })
    }

    /**
     * Only offset is used; height and keyboardY are ignored.
     */
    override fun onKeyboardChanged(height: Int, offset: Int, keyboardY: Int) {
        moveInputBar(offset)
    }

    /**
     * Closing the keyboard also hides the whole input panel and resets its offset.
     */
    override fun onKeyboardHidden() {
        hideInputBar()
    }

    private fun updateRoomInfo(roomInfo: RoomInfo) {
        // Also runs for every RoomInfoChangedEvent, reloading the background (icon_placeholder
        // while loading or on failure) and replacing the click listener each time.
        binding.backgroundImage.loadImageSimple(roomInfo.backgroundUrl, R.drawable.icon_placeholder, ImageSize.XL)
        binding.roomInfoView.setRoomInfo(roomInfo)
        binding.roomInfoView.onRoomClickListener = (object : RoomInfoView.RoomInfoClickListener {
                override fun onAvatarClick(avatarImageView: View) {
                    RoomMenuActions.showRoomNotice(activity, avatarImageView)
                }

                override fun onRoomClick() {
                }
            })
    }

    private fun updateRevenueView(roomInfo: RoomInfo, currentUser: RoomUser) {
        // Revenue is shown to SuperAdmin and above and starts at 0 until statistics or a diamonds
        // message arrive.
        val showRevenueView = currentUser.role.isRole(RoomRole.SuperAdmin)
        if (showRevenueView) {
            binding.roomRevenueView.visibility = View.VISIBLE
            binding.roomRevenueView.setRoomInfo(roomInfo)
            updateRevenue(0)
        } else {
            binding.roomRevenueView.visibility = View.GONE
        }
    }

    private fun updateRevenue(roomDiamonds: Int) {
        binding.roomRevenueView.setRevenueValue(roomDiamonds)
    }

    private fun updateMoreButton(roomInfo: RoomInfo, currentUser: RoomUser) {
        // The more view is shown when the role is at least Admin. Otherwise its listener is cleared as
        // well.
        val showMoreButton = currentUser.role.isRole(RoomRole.Admin)
        if (showMoreButton) {
            binding.roomMoreView.visibility = View.VISIBLE
            // The primary click leaves the room whose channelId was captured here at setup, not a
            // value read at click time.
            binding.roomMoreView.onMoreClickListener = (object : RoomMoreView.RoomMoreClickListener {
                override fun onPrimaryClick() {
                    RoomMenuActions.leaveRoom(activity, roomInfo.channelId, false)
                }

                override fun onSecondaryClick() {
                    RoomMenuActions.showRoomMenus(activity)
                }
            })
        } else {
            binding.roomMoreView.visibility = View.GONE
            binding.roomMoreView.onMoreClickListener = null
        }
    }

    /**
     * Live and history messages share one handler, so replayed enter or exit messages from others
     * also trigger a statistics reload.
     */
    override fun onLiveMessage(message: AbsLiveMessage) {
        handleLiveMessage(message)
    }

    override fun onHistoryMessage(message: AbsLiveMessage) {
        handleLiveMessage(message)
    }

    /**
     * Enter and exit messages from other users reload the statistics; this user's own are ignored.
     * Rank, count and diamonds messages are matched against the current channel in their handlers,
     * while seat emoji is matched by user id.
     */
    private fun handleLiveMessage(message: AbsLiveMessage) {
        if (message is LiveEnterMessage) {
            if (!RoomManager.isSelfSender(message)) {
                loadRoomStatistics()
            }
        } else if (message is LiveExitMessage) {
            if (!RoomManager.isSelfSender(message)) {
                loadRoomStatistics()
            }
        } else if (message is RoomSeatEmojiMessage) {
            handleSeatEmojiMessage(message)
        } else if (message is RoomDiamondsMessage) { //房间收入
            handleDiamondsMessage(message)
        } else if (message is RoomOnlineCountMessage) {
            handleOnlineCountMessage(message)
        } else if (message is RoomUserRankMessage) {
            handleRankMessage(message)
        }
    }

    private fun handleRankMessage(message: RoomUserRankMessage) {
        val roomInfo = RoomManager.getRoomInfo()
        // Messages for another channelId, or arriving when no room info exists, are dropped.
        if (roomInfo != null && roomInfo.channelId == message.channelId) {
            updateRankUsers(message.wealthRankUsers)
        }
    }

    private fun handleOnlineCountMessage(message: RoomOnlineCountMessage) {
        val roomInfo = RoomManager.getRoomInfo()
        if (roomInfo != null && roomInfo.channelId == message.channelId) {
            updateOnlineCount(message.onlineCount)
        }
    }

    private fun handleDiamondsMessage(message: RoomDiamondsMessage) {
        val roomInfo = RoomManager.getRoomInfo()
        val currentUser = RoomManager.getCurrentUser()

        //超级管理员及以上才更新房间收入
        if (roomInfo != null && roomInfo.channelId == message.channelId && currentUser != null && currentUser.role.isRole(
                RoomRole.SuperAdmin
            )) {
            // Besides the channel match the current user must exist; otherwise the diamonds value
            // is dropped and the last revenue stays on screen.
            val roomDiamonds: Int = message.roomDiamonds
            updateRevenue(roomDiamonds)
        }
    }

    private fun handleSeatEmojiMessage(message: RoomSeatEmojiMessage) {
        // An emoji that toSeatEmoji cannot map, or a sender not found among room users, is logged
        // and skipped without any animation.
        val seatEmoji = message.emoji.toSeatEmoji()
        if (seatEmoji == null) {
            Logger.w(
                "tag_room",
                "handleSeatEmojiMessage fail: seatEmoji is null, emoji=${message.emoji}"
            )
            return
        }
        val seatUser = RoomManager.findRoomUserById(message.micUser.userId)
        if (seatUser == null) {
            Logger.w("tag_room", "handleSeatEmojiMessage fail: seatUser is null")
            return
        }
        Logger.d("tag_room", "handleSeatEmojiMessage message=${GsonHelper.toJson(message)}")
        seatsView.playSeatEmoji(seatUser, seatEmoji)
    }

    /**
     * Called from onStart and when others enter or leave. Without room info or a current user it
     * returns without a request.
     */
    private fun loadRoomStatistics() {
        val roomInfo = RoomManager.getRoomInfo()
        val currentUser = RoomManager.getCurrentUser()

        if (roomInfo == null || currentUser == null) {
            return
        }

        RoomManager.fetchRoomStatistics(
            viewLifecycleScope,
            roomInfo.channelId,
            weak1 { roomStatistics ->
                val roomDiamonds = roomStatistics.roomDiamonds
                // A null diamonds value keeps the shown revenue, whereas rank users and online
                // count are always replaced by what the statistics carry. Revenue is set
                // regardless of role; the view stays hidden below SuperAdmin.
                if (roomDiamonds != null) {
                    updateRevenue(roomDiamonds)
                }
                updateRankUsers(roomStatistics.rankUsers)
                updateOnlineCount(roomStatistics.onlineCount)
            }
        )
    }

    private fun onInputKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of Enter sends and is consumed; the key-down returns false, so one press
        // sends once.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            sendTextMessage()
            return true
        }
        return false
    }

    private fun showInputBar() {
        val inputPanelLayout = binding.bottomInputLayout
        inputPanelLayout.root.visibility = View.VISIBLE
        // Posted so the keyboard is requested after the visibility change has been processed.
        inputPanelLayout.root.post {
            KeyboardHelper.showSoftInput(inputPanelLayout.etInput, true)
        }
    }

    private fun hideInputBar() {
        val inputPanelLayout = binding.bottomInputLayout
        KeyboardHelper.hideSoftInput(inputPanelLayout.etInput, true)
        // Undoes the lift from moveInputBar so the panel starts at its resting position the next
        // time it is shown.
        inputPanelLayout.inputPannel.translationY = 0f
        inputPanelLayout.root.visibility = View.GONE
    }

    override fun onDestroyView() {
        // Removed before super so no message callback arrives while the view is being torn down.
        RoomManager.removeListener(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        setScreenKeepOn(true)
        // While the room is in front the screen stays on and the floating window is hidden;
        // onPause turns the screen flag off and minimizes the room.
        FloatWindow.setVisible(false)
    }

    override fun onPause() {
        super.onPause()

        setScreenKeepOn(false)
        // Every pause minimizes the room with true as the third argument, unlike the back-press
        // path.
        RoomMenuActions.minimizeRoom(requireActivity(), childFragmentManager, true)
    }

    private fun setScreenKeepOn(on: Boolean) {
        binding.root.keepScreenOn = on
    }

    private fun showExitDialog() {
        // Back presses end here; the room is minimized with the two-argument call and no dialog is
        // shown.
        RoomMenuActions.minimizeRoom(requireActivity(), childFragmentManager)
    }

    override fun onStart() {
        super.onStart()
        // Refreshes revenue, ranks and online count each time the fragment becomes visible again.
        loadRoomStatistics()
    }

    private fun moveInputBar(keyboardHeight: Int) {
        // Example: an offset of 800 px sets translationY to -800f, lifting the panel by that
        // amount.
        binding.bottomInputLayout.inputPannel.translationY = -keyboardHeight.toFloat()
    }

    private fun onAtUserRequested(roomUser: RoomUser) {
        // The grade comes from the user's specialEffects; when it is absent, prepareAtUser fetches
        // the user before mentioning.
        prepareAtUser(roomUser.nickName, roomUser.userId, roomUser.specialEffects?.gradeInfo?.gradeNumber)
    }

    // 准备 @ 用户，没有等级信息时先拉取用户信息，再触发 setAtUser()
    private fun prepareAtUser(userName: String?, userId: String?, gradeNumber: Int? = null) {
        // Checks run in order: room data present, write allowed, then non-blank name and id. Each
        // failure stops with a log; the first two also show a toast.
        val roomInfo = RoomManager.getRoomInfo()
        val currentUser = RoomManager.getCurrentUser()
        if (roomInfo == null || currentUser == null) {
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            Logger.w(
                "tag_room",
                "prepareAtUser fail: roomInfo=" + roomInfo + ", currentUser=" + currentUser
            )
            return
        }
        if (!currentUser.isAllowWrite) {
            ToastHelper.showShortToastRes(R.string.channel_toast_self_input_disable)
            Logger.w("tag_room", "prepareAtUser fail: currentUser=" + currentUser + " can not write")
            return
        }


        if (userName == null || userName.isBlank()
            || userId == null || userId.isBlank()
        ) {
            Logger.w(
                "tag_room",
                "prepareAtUser fail: userName=" + userName + ", userId=" + userId + ", gradeNumber=" + gradeNumber
            )
            return
        }

        // Only a missing grade triggers the fetch. A grade still missing after it reaches
        // setAtUser as null and is stored as "0"; a fetch error shows a toast and adds no mention.
        if (gradeNumber == null) {
            RoomManager.fetchAtUserInfo(
                viewLifecycleScope,
                roomInfo.channelId,
                userId,
                weak1 { userInfo: RoomUser ->
                    val fetchedGradeNumber = userInfo.specialEffects?.gradeInfo?.gradeNumber
                    setAtUser(userName, userId, fetchedGradeNumber)
                },
                weak2 { _, msg ->
                    ToastHelper.showShortToast(msg)
                }
            )
            return
        }
        setAtUser(userName, userId, gradeNumber)
    }

    private fun setAtUser(userName: String, userId: String, gradeNumber: Int?) {
        // Runs in viewLifecycleScope so the 100 ms wait before showInputBar suspends instead of
        // blocking the main thread.
        viewLifecycleScope.launch {
            var text = inputEditText.trimmedText(true)
            val spanStringBuilder = SpannableStringBuilder()
            // Mentions whose "@name" no longer appears in the current text are dropped from
            // atUserMap, so a mention deleted by hand is not sent.
            val needRemoveList = ArrayList<String>()
            // 已不在输入框中的 @ 用户需要移除，仍在的则先从文本中去掉，稍后重新拼接
            for (key in atUserMap.keys) {
                if (!text.contains("@$key")) {
                    needRemoveList.add(key)
                    continue
                }
                text = text.replace("@$key", "")
            }
            // Removal happens after the scan because removing keys while iterating the same key
            // set of a LinkedHashMap would throw ConcurrentModificationException.
            for (key in needRemoveList) {
                atUserMap.keys.remove(key)
            }
            // The fixed "gradeNumber" key holds only the latest mention's grade, as a string, "0"
            // when unknown. The scan above prunes it unless the text contains "@gradeNumber", and
            // it is written again here.
            atUserMap["gradeNumber"] = (gradeNumber ?: 0).toString()
            atUserMap[userName] = userId
            spanStringBuilder.append(text)
            spanStringBuilder.append(userName.getMentionText())
            spanStringBuilder.append(" ")
            // The new mention and a trailing space are appended at the end of the text, whatever
            // the cursor position was.
            inputEditText.setTextKeepCursor(spanStringBuilder)
            delay(100)
            showInputBar()
        }
    }

    private fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        // Only an Accepted status acts; a null state or any other status is ignored.
        if (state?.callStatus == CallStatus.Accepted) {
            Logger.d("tag_room", "onLocalInvitationViewStateChanged Accepted")
            leaveRoom()
        }
    }

    private fun onRemoteInvitationViewStateChanged(state: RemoteInvitationViewState?) {
        if (state?.callStatus == CallStatus.Accepted) {
            Logger.d("tag_room", "onRemoteInvitationViewStateChanged Accepted")
            leaveRoom()
        }
    }

    /**
     * Reached from accepted calls in either direction and from LeaveRoomEvent; the room is left
     * before the activity is finished.
     */
    private fun leaveRoom() {
        RoomManager.leaveCurrentRoomIfAny()
        finishActivity()
    }

    //关注用户
    private fun followUser(roomUser: RoomUser) {
        // The loading dialog is dismissed in both callbacks. Passing 1 here and 0 in
        // showUnfollowDialog matches the followStatus each writes locally on success.
        LoadingDialogFragment.show(childFragmentManager)
        RoomManager.sendFollowRequest(
            viewLifecycleScope, roomUser, 1, weak1 { message: String ->
                LoadingDialogFragment.dismissLoading(childFragmentManager)
                // followStatus changes on the passed RoomUser object only after the request
                // succeeds.
                roomUser.followStatus = 1
                ToastHelper.showShortToast(message)
                // The notification prompt is shown when the followed user is at least a common
                // anchor (every role is at least a common user).
                if (RoomManager.getCurrentUserRole().isRole(RoomRole.CommonUser) &&
                    roomUser.role.isRole(RoomRole.CommonAnchor)
                ) {
                    BottomNotificationDialogFragment.show(
                        requireActivity(),
                        containerViewId = R.id.fl_fragment_container,
                        style = DialogStyle.Live,
                        scene = "chat_room",
                        avatar = roomUser.avatarUrl
                    )
                }
            },
            weak2 { _, message ->
                LoadingDialogFragment.dismissLoading(childFragmentManager)
                ToastHelper.showShortToast(message)
            })
    }

    private fun showUnfollowDialog(roomUser: RoomUser) {
        // Only the confirm button sends the unfollow request; a null nickname is shown as an empty
        // string.
        SystemDialogFragment.showMessage(
            childFragmentManager,
            ResourceUtils.getFormattedString(
                R.string.follow_notice,
                roomUser.nickName ?: ""
            ),
            confirmText = ResourceUtils.getString(R.string.confirm),
            confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
            confirmListener = {
                LoadingDialogFragment.show(childFragmentManager)
                RoomManager.sendFollowRequest(
                    viewLifecycleScope,
                    roomUser,
                    0,
                    weak1 { message: String ->
                        LoadingDialogFragment.dismissLoading(childFragmentManager)
                        roomUser.followStatus = 0
                        ToastHelper.showShortToast(message)
                    },
                    weak2 { _, message ->
                        LoadingDialogFragment.dismissLoading(childFragmentManager)
                        ToastHelper.showShortToast(message)
                    }
                )
            })
    }

    private fun onLiveActivityChange(bannerResult: BannerResult?) {
        //显示 banner 区域
        val banners = bannerResult?.banners
        val roomBanner = binding.banner as BannerView<BannerListBean>
        roomBanner.setupBanners(banners)
        if (banners == null || banners.isEmpty()) {
            roomBanner.visibility = View.GONE
            roomBanner.onBannerItemClick = null
        } else {
            roomBanner.visibility = View.VISIBLE
            roomBanner.onBannerItemClick = { _, item ->
                //点击 banner 后打开对应的H5页面
                if (!item.jumpUrl.isBlank()) {
                    // Items with a blank jumpUrl ignore the click; others open H5Activity with url
                    // and title extras.
                    val intent = Intent(requireActivity(), H5Activity::class.java)
                    intent.putExtra("url", item.jumpUrl)
                    intent.putExtra("title", item.title)
                    startActivity(intent)
                }
            }
        }
    }

    //打开与指定用户的聊天
    private fun openUserChat(roomUser: RoomUser) {
        RoomMenuActions.showChatDialog(activity, roomUser)
    }

    /**
     * Opens the gift dialog aimed at roomUser, forwarding the source argument.
     */
    private fun showUserProfile(roomUser: RoomUser) {
        RoomMenuActions.showGiftDialog(activity, roomUser, arguments?.getString("source"))
    }

    /**
     * The same string is the scene passed to the follow notification prompt in followUser.
     */
    override val pageName: String get() {
        return "chat_room"
    }

    private fun clearDayRank() {
        // Clears the daily rank until rankLiveData delivers a list.
        dayRankView.setRankValue(null)
    }

    private fun setSeatsVisibility(show: Boolean) {
        seatsView.visibility = if (show) View.VISIBLE else View.GONE
        binding.roomUserRankView.visibility = if (show) View.VISIBLE else View.GONE
        // The close view is shown exactly when the seats are hidden.
        binding.roomCloseView.visibility = if (show) View.GONE else View.VISIBLE
    }

    //根据用户最新状态刷新工具栏、输入框和麦克风权限
    private fun updateUserState(roomUser: RoomUser) {
        // The seat and the room user are both looked up by id; both must exist for the permission
        // step below.
        val seatInfo = RoomManager.findSeatByUserId(roomUser.userId)
        val seatUser = RoomManager.findRoomUserById(roomUser.userId)

        // When the user is not found among room users, the toolbar gets seat index -1 and the mic
        // off.
        val seatIndex = seatUser?.seatIndex ?: -1
        val micEnable = seatUser != null && seatUser.isAllowSpeak && seatUser.isAllowMic
        binding.roomToolbarView.updateVisibility(roomUser, seatIndex, micEnable)
        // Losing write permission closes an open input panel at once.
        if (!roomUser.isAllowWrite) {
            hideInputBar()
        }

        // The permission step runs only for a seated user allowed both to speak and to use the
        // mic.
        if (seatInfo == null || seatUser == null || !seatUser.isAllowSpeak || !seatUser.isAllowMic) {
            return
        }

        val recordAudioPermission = Manifest.permission.RECORD_AUDIO
        // If RECORD_AUDIO is already granted, nothing more happens here. Otherwise granting it
        // sends the self RTC status with true, and denying it turns off that seat's mic through
        // setSeatMic, whose callback toasts its message.
        if (!PermissionLite.hasPermission(recordAudioPermission)) {
            PermissionLite.forFragment(this).withPermission(recordAudioPermission)
                .withGrantedAction {
                    RoomManager.updateSelfRtcStatus(seatUser, true)
                }.withDeniedAction { _, _ ->
                    RoomManager.setSeatMic(seatIndex = seatInfo.seatIndex, micEnable = false) { _, message ->
                        ToastHelper.showShortToast(message)
                    }
                }.requestPermissions()
        }
    }

    //发送输入框中的文本消息
    private fun sendTextMessage() {
        // Each early exit also clears the input text but leaves atUserMap untouched.
        val currentRoomInfo = RoomManager.getRoomInfo()
        val currentRoomUser = RoomManager.getCurrentUser()
        if (currentRoomInfo == null || currentRoomUser == null) {
            Logger.w(
                "tag_room",
                "sendTextMessage fail: data error, roomInfo=$currentRoomInfo, currentUser=$currentRoomUser"
            )
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            inputEditText.setTextKeepCursor("")
            return
        }
        // A room that RoomManager reports as not online rejects the message with a room-closed
        // toast.
        if (!RoomManager.isRoomOnline()) {
            Logger.w(
                "tag_room",
                "sendTextMessage fail: room closed, roomInfo=" + currentRoomInfo + ", currentUser=" + currentRoomUser
            )
            ToastHelper.showShortToastRes(R.string.channel_toast_room_closed)
            inputEditText.setTextKeepCursor("")
            return
        }
        if (!currentRoomUser.isAllowWrite) {
            ToastHelper.showShortToastRes(R.string.channel_toast_self_input_disable)
            inputEditText.setTextKeepCursor("")
            return
        }
        // Mentions are copied and cleared before the blank check, so sending empty text discards
        // pending mentions.
        val atUsers = atUserMap.toMap()
        atUserMap.clear()
        val content = inputEditText.trimmedText(true)
        if (!content.isBlank()) {
            inputEditText.setTextKeepCursor("")
            // The text is cleared before the request, so a failure only shows a toast and the
            // typed text is gone. On success the returned message goes to
            // RoomManager.sendTextMessage with the mention snapshot.
            RoomManager.sendRoomText(viewLifecycleScope,
                currentRoomInfo.channelId,
                content,
                { message ->
                    RoomManager.sendTextMessage(message, atUsers)
                },
                weak2 { _, message ->
                    ToastHelper.showShortToast(message)
                })
        }
    }

    /**
     * Toggles this user's seat mic. The seat and the room user must both be found by id, otherwise
     * an error toast is shown.
     */
    private fun changeSelfMicStatus() {
        val currentSelfVoIpUser = RoomManager.getCurrentUser()
        if (currentSelfVoIpUser == null) {
            Logger.w("tag_room", "changeSelfMicStatus fail: currentRoomUser is null")
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }
        val currentRoomUser = RoomManager.findSeatByUserId(currentSelfVoIpUser.userId)
        val roomUser = RoomManager.findRoomUserById(currentSelfVoIpUser.userId)
        if (currentRoomUser == null || roomUser == null) {
            Logger.w("tag_room", "changeSelfMicStatus fail: currentRoomUser is not in seat")
            ToastHelper.showShortToastRes(R.string.toast_system_error)
            return
        }

        // micEnable inverts the current state: a user allowed both to speak and to use the mic
        // gets false, and one missing either flag gets true.
        val micEnable = !roomUser.isAllowSpeak || !roomUser.isAllowMic
        RoomMenuActions.setMicEnabled(activity, currentRoomUser.seatIndex, micEnable)
    }

}
