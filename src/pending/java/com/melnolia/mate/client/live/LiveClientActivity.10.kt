package com.melnolia.mate.client.live

import app.scope2.setBottomMargin
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import channel.ChannelManager
import app.click.DebouncedClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.client.R
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.aldavia.boba.log.statistics.StatisticsCenter
import com.tencent.qgame.animplayer.util.ScaleType
import app.scope2.formatCount
import app.scope2.setOnThrottledClickListener
import app.config.ClientFollowHelper
import follow.FollowCallback
import app.audio.LiveCore
import app.audio.LiveMessageListener
import pk.PkCallback
import pk.PkStateCallback
import player.PlayerManager
import app.toast.ToastHelper
import tracking.PageInfo
import app.ext.dpToPx

/**
 * 观众直播间页面。
 */
@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PkCallback, PkStateCallback, FollowCallback, LiveCore.LiveListener, LiveMessageListener,
    ChannelManager.Callback, PageInfo {

    private var countDownTimer: CountDownTimer? = null

    var flChatContainer: FrameLayout? = null

    private var cachedFlag: Boolean? = null

    private var isRemoteUserJoined = false

    private var isFixSummary: Boolean = false

    private var isNotCLoseLive: Boolean = false

    private var danMuCount: Int = 0

    var entranceHelper: EntranceHelper? = null

    private val permissions = MyPermissions.with(this)

    private var endLiveFlag: Boolean = false

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     */
    private val handler: Handler = Handler()

    private var followPopup: FollowPopup? = null

    private val giftPlayer = GiftPlayer()

    /**
     * Every method keeps its interface default until it is reassigned. onDestroy removes this
     * instance.
     */
    private var connectionListener: LiveCore.LiveListener = object : LiveCore.LiveListener {}

    /** 延迟处理指定 uid 的任务 */
    inner class DelayedUidTask(val uid: Int) : Runnable {
        override fun run() {
            runDelayedUidTask(uid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Enabled from creation, so every back press goes through onBackClick instead of the
        // default finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackClick()
            }
        })
        KeyboardHelper.registerKeyboardActivity(this)
        // 礼物动画播放器
        giftPlayer.attach(this)
        giftPlayer.setAnimationView(
            GiftPlayer.GiftAnimationView(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView
            )
        )
        // Runs before initLive and initViews, so both start from a reset player state.
        PlayerManager.reset()

        // Live setup comes first, then views, then observers, so observers only fire once the
        // views exist.
        initLive()
        initViews()
        observeViewModels()
    }

    override fun onDestroy() {
        toggleInputBar(false)
        setGiftLayoutVisible(false)
        // Clears the callbacks held by LiveCore, ClientFollowHelper and LineStatusUploader so they
        // stop calling into this destroyed activity.
        LiveCore.clearUserInfoCallback()
        ClientFollowHelper.reset()
        LineStatusUploader.setBackgroundCallback(null)
        FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
        // Mic teardown runs only when a remote user joined. Otherwise there is no connection to
        // close or leave.
        if (isRemoteUserJoined) {
            closeConnectMic(true)
            liveViewModel.leaveMic()
        }
        countDownTimer?.cancel()
        // Removes the same listener instance that was stored in connectionListener.
        LiveCore.removeListener(connectionListener)
        super.onDestroy()
    }

    override fun onKeyboardHidden() {
        contentLayout.translationY = 0f
        toggleInputBar(false)
        switchChatLayout(false)
        // 键盘收起，底部缩回 76dp
        setBottomMargin(76f.dpToPx().toInt())
    }

    fun sendClearDanmu() {
        val msg = LiveClearDanmuMessage(liveViewModel.buildClearDanmuData(giftWallViewModel.getRoomId()))
        liveViewModel.getChannel()?.sendMessage(msg)
    }

    fun initViews() {
        // 入场特效
        entranceHelper = EntranceHelper(this, binding.giftLayout.entranceView)
        binding.hostInfo.hostAvatarView.startAnim()
        // Set during view setup, before any listener below can fire.
        isNotCLoseLive = true
        binding.giftLayout.vapView.setScaleType(ScaleType.FIT_CENTER)
        updatePkViews()
        binding.clLeaveLive.visibility = View.GONE
        // 聊天 RecyclerView
        chatRecyclerView.layoutManager = LinearLayoutManager(this)
        chatRecyclerView.addItemDecoration(LiveDanMuItemDecoration())
        chatRecyclerView.adapter = danMuAdapter
        // 点击排行榜头像或在线人数 → 在线用户列表
        binding.rankView.setOnRankItemClickListener(object : LiveUserRankView.OnRankItemClickListener {
            override fun onOnlineCountClick() {
                // Without room info, the click is ignored and no event is logged.
                liveViewModel.getRoomInfo()?.let { liveRoomInfo ->
                    StatisticsCenter.onEvent(
                        "live_online_click",
                        mapOf(
                            "room_type" to "videoLive",
                            "room_number" to roomUid,
                            "host" to "0",
                        )
                    )
                    OnlineAndBossDialogFragment.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        liveRoomInfo
                    )
                }
            }

            override fun onRankUserClick(userOnline: UserOnline) {
                // Tapping a ranked user opens the same online list as tapping the count.
                onOnlineCountClick()
            }
        })
        // 举报主播
        binding.giftContainer.setOnClickListener(DebouncedClickListener {
            ReportHostDialogFragment.newInstance(
                supportFragmentManager,
                liveViewModel.getHostInfo().userIdEx,
                liveViewModel.getRoomState().value?.roomInfo?.adminInfo?.permissions
            ).setCallback { finish() }
        })

        binding.messageText.setOnClickListener(DebouncedClickListener { showInputLayout(true) })
        binding.inputLayout.flChat.setOnThrottledClickListener { showInputLayout(false) }
        binding.messageRefreshImage.setOnClickListener { view -> onChatButtonClick(view) }
        // 已加入且已点亮粉丝团才能申请连麦，否则先引导加入
        binding.ivConnectMic.setOnThrottledClickListener {
            // A null fans-club state counts as false, so users whose data has not loaded get the
            // else branch.
            val isJoined = fansClubViewModel.getFansClubState().value?.fansClub?.isJoined == true
            val isOpen = fansClubViewModel.getFansClubState().value?.fansClub?.isLit == true
            if (isJoined && isOpen) {
                ConnectMicListFragment.newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    liveViewModel.getHostInfo(),
                    roomUid
                )
            } else {
                onUserUpdate(liveViewModel.getHostInfo())
            }
        }

        // 关注
        binding.hostInfo.tvFollowCount.setText(0.formatCount())
        binding.hostInfo.flHostFollow.setOnThrottledClickListener { onFollowClick(binding) }
        binding.noticeLayout.setOnClickListener(DebouncedClickListener { showNotice(true) })
        binding.root.setOnClickListener(DebouncedClickListener { hideKeyboard() })
        binding.hostInfo.root.setOnClickListener(DebouncedClickListener { showUserCard(hostId) })
        // Taps on the root or the content area both dismiss the keyboard.
        binding.contentContainer.setOnClickListener(DebouncedClickListener { hideKeyboard() })
        initBottomBar()
        binding.pkBinding.pkView.setOnClickListener { view -> onJumpRoomNoticeClick(view) }
        val bottomBar = binding.inputLayout
        bottomBar.etInput.setOnFocusChangeListener { view, hasFocus ->
            onInputFocusChange(binding, view, hasFocus)
        }
        bottomBar.etInput.setOnKeyListener { v, keyCode, event ->
            onEnterKeyPressed(v, keyCode, event)
        }
        bottomBar.ivEmoji.setOnClickListener(DebouncedClickListener { })
        // 发送弹幕，公屏关闭时提示
        bottomBar.tvSend.setOnClickListener(DebouncedClickListener {
            if (!isRoomReady()) {
                ToastHelper.showShortToastRes(R.string.text_close_chat)
                return@DebouncedClickListener
            }
            sendDanmu()
        })
        // 新消息提示：滚动到第一条未读消息
        chatRecycle.tvMessageReminder.setOnThrottledClickListener {
            // Points at the first unread item: with 50 items and 3 new messages, index = 47. If
            // newMessageCount is larger than itemCount, the index is negative and no scroll
            // happens.
            val index = danMuAdapter.itemCount - newMessageCount
            if (index >= 0) {
                chatRecyclerView.smoothScrollToPosition(index)
            }
            // Runs whether or not the scroll happened, so the reminder is always cleared on tap.
            clearMessageReminder()
        }
        // 滑动监听：滑到底部时清除提示
        chatRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false once the list cannot move further down, meaning
                // the last message is visible.
                if (!recyclerView.canScrollVertically(1)) {
                    clearMessageReminder()
                }
            }
        })
        switchChatLayout(false)
        binding.rankFloatingView.setOnFloatingItemClick { _, item -> showRank(item) }
        binding.wishFloatingView.setOnFloatingItemClick { _, _ ->
            refreshBanner()
        }
        binding.giftWallFloatingView.setOnFloatingItemClick {
            reloadData()
        }
        binding.connectMicView.setAvatarClick {
            showConnectMicList()
        }
        binding.connectMicView.setDisconnectClick { message ->
            onDisconnectClick(message)
        }
        binding.ivConnectMicStatus.setOnThrottledClickListener {
            onConnectMicStatusClick()
        }
    }

    override fun onMessage(message: AbsLiveMessage) {
        // 自己发送的消息不重复显示
        if (message.senderId != userInfo.userId) {
            addDanmu(message)
        }
    }
}
