/*
 * Runs the host's video live screen. Before the live it shows a start panel, a streaming-quality
 * choice and the beauty panel. A room from the view model joins the RTC channel as broadcaster and
 * loads banners, games, the online list and the wish list. After that, LiveData observers and the
 * LiveCore message listener drive the chat, co-host mic requests, PK invitations, timers and
 * results, mute events and income. Members share state through fields such as callPending,
 * sentPkInvite, pkMessage and pkTimeLeft. The companion's functions forward to members, several of
 * them private, so code outside the class can call them.
 */
package com.melnolia.mate.host.live

import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.lifecycleScope
import app.audio.LiveCore
import app.call.LocalInvitationViewState
import app.call.RemoteInvitationViewState
import app.call.CallHelper
import app.chat.item.ChatItem
import app.chat.item.CommentItem
import app.chat.item.LinkMessage
import app.common.ResourceUtils
import app.common.TimeUtils
import app.core.RegionInfo
import app.live.state.GameConfigState
import app.live.state.LiveHostViewState
import app.live.state.OnPkState
import app.live.state.OnlineUserState
import app.logging.Logger
import app.manager.ApplicationManager
import app.rtm.ChatMessageType
import app.storage.AppDataPrefs
import app.toast.ToastHelper
import app.tracking2.LiveType
import app.tracking.EventReporter
import app.ui2.ConsumableValue
import app.wish.FansClubViewState
import app.wish.WishTimerHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.host.bean.StatisticsDataResult
import com.melnolia.mate.host.databinding.LayoutLiveHostActivityBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ConnectMic
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LivePkConfigBGM
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.host.live.dialog.PkListDialogFragment
import com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment
import com.melnolia.mate.host.live.dialog.RoomNoticeFragment
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding
import com.melnolia.mate.live.dialog.BlackListDialogFragment
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.ChooseFpsDialogFragment
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.LiveOutPutStreamingDialogFragment
import com.melnolia.mate.live.dialog.NetworkDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment.Factory.LiveSettingType
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.rtm.PKReceiveMessage
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.LivePkContributionMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LiveRefreshMute
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.rtm.message.MuteMessage
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.ui.widget.banner.BannerView
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 主播视频直播间
 */
@Route(path = "/host/live")
class LiveHostActivity : AbsBaseActivity(), LiveCore.LiveMessageListener {

    companion object {
        /**
         * Tag passed to every Logger call made in this class.
         */
        const val TAG = "live_host"

        /**
         * Each function takes the activity and calls one member. Some names differ from their
         * targets: showRankList calls notifyRankChanged, handleInvitePk calls onInvitePkMessage
         * and showLiveRoomNotice calls getRoomNotice.
         */
        fun setBgm(activity: LiveHostActivity, result: LivePkConfigResult?) = activity.setBgm(result)
        fun onGiftMenuChanged(activity: LiveHostActivity, visible: Boolean) = activity.onGiftMenuChanged(visible)
        fun refreshIncome(activity: LiveHostActivity, result: StatisticsDataResult) = activity.refreshIncome(result)
        fun onReceivedKillLiveSign(activity: LiveHostActivity, noticeType: Int) = activity.onReceivedKillLiveSign(noticeType)
        fun onLiveActivityChange(activity: LiveHostActivity, result: BannerResult?) = activity.onLiveActivityChange(result)
        fun onLocalInvitationViewStateChanged(activity: LiveHostActivity, state: LocalInvitationViewState?) =
            activity.onLocalInvitationViewStateChanged(state)
        fun onRemoteInvitationViewStateChanged(activity: LiveHostActivity, state: RemoteInvitationViewState?) =
            activity.onRemoteInvitationViewStateChanged(state)
        fun onMessageClick(activity: LiveHostActivity, text: String) = activity.onMessageClick(text)
        fun onlineRefresh(activity: LiveHostActivity, state: OnlineUserState) = activity.onlineRefresh(state)
        fun handleInvitePk(activity: LiveHostActivity, event: ConsumableValue<LiveInvitePkResult>?) =
            activity.onInvitePkMessage(event)
        fun onUpdatePKStatusChanged(activity: LiveHostActivity, event: ConsumableValue<LiveInvitePkResult>?) =
            activity.onUpdatePKStatusChanged(event)
        fun onPublicScreenEvent(activity: LiveHostActivity, event: ConsumableValue<Boolean>?) =
            activity.onPublicScreenEvent(event)
        fun showRankList(activity: LiveHostActivity, ranks: List<Rank>) = activity.notifyRankChanged(ranks)
        fun showLiveRoomNotice(activity: LiveHostActivity, notice: LiveRoomNotice?) = activity.getRoomNotice(notice)
    }

    /**
     * Inflated on first access, which is setContentView in onCreate, after layoutInflater is
     * available.
     */
    val binding by lazy { LayoutLiveHostActivityBinding.inflate(layoutInflater) }
    val liveHostViewModel: LiveHostViewModel by viewModels()
    val connectMicViewModel: ConnectMicViewModel by viewModels()
    val wishListViewModel: WishListViewModel by viewModels()
    val followViewModel: FollowViewModel by viewModels()
    private val giftWallViewModel: GiftWallViewModel by viewModels()
    private val fansClubViewModel: FansClubViewModel by viewModels()
    private val onlineAndBossViewModel: OnlineAndBossViewModel by viewModels()

    /** The room's chat list, shown in [LayoutLiveHostActivityBinding.flChat]. */
    private val chatRecycle by lazy { IncludeDanmuRecyclerBinding.inflate(layoutInflater, binding.flChat, true) }
    /**
     * Created on first use, at the latest when onCreate sets it on the chat list, so appendItem
     * from messages and notices always reaches the adapter shown there.
     */
    private val danmuAdapter by lazy {
        LiveDanMuAdapter(this).apply {
            itemFilter = MessageOwnerFilter(this@LiveHostActivity)
            onNicknameClick = MessageClickRef(this@LiveHostActivity)
            onItemClick = MessageLongClickRef(this@LiveHostActivity)
        }
    }

    /**
     * Read once from the view model on first use. sendTextMessage reads currentUser again instead
     * of this value.
     */
    val userInfo: UserInfo by lazy { liveHostViewModel.currentUser }

    /** The PK invite this host sent, and the ones received from another host (invite / wish). */
    var sentPkInvite: LiveInvitePkResult? = null
    var pendingInvitePkResult: LiveInvitePkResult? = null
    var wishInvitePk: LiveInvitePkResult? = null
    var rankIndex = 0

    /**
     * Seconds shown by the PK tip, set from outside through setPkTimeLeft. refreshLiveUi shows the
     * tip while this is above 0, and startPkCountdown sizes its timer from it.
     */
    private var pkTimeLeft = 0
    /**
     * Set to true when joinLiveRoom starts and cleared only in onDestroy. It stops a second join
     * and makes closing ask first. Kill signals, accepted calls and PK dialogs act only while it
     * is true.
     */
    private var callPending = false
    /**
     * True when the last loaded, error-free live state carried a room.
     */
    private var isLiveStarted = false
    /**
     * voiceOpen and chatOpen follow the settings toggles and are handed back to the dialog each
     * time it opens. chatOpen also blocks sending and keeps notice lines out of the chat.
     */
    private var voiceOpen = true
    private var chatOpen = true
    /**
     * Flipped on each mirror tap; starts unmirrored.
     */
    private var mirrored = false
    /**
     * The current quality choice, handed to both quality dialogs; setFps uses it as the encoder's
     * width.
     */
    private var chooseFps = 720
    /**
     * Counts down the running PK. It is cancelled before it is replaced, when the PK ends, and in
     * onDestroy.
     */
    private var pkTimer: CountDownTimer? = null
    /** The other host's PK message that the invitation dialog shows, and the wait for the answer to this host's invitation. */
    private var pkMessage: PKMessage? = null
    private var pkInviteTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content is set first so that the lazy binding exists before any view below is touched.
        setContentView(binding.root)
        binding.tvName.text = userInfo.nickNameEx
        binding.tvUserId.text = "ID:" + userInfo.accountId
        // The lambda reads pkTimeLeft at the moment of the tap, not when the listener is set.
        binding.flLiveStart.setOnClickListener { LiveNameSubmitAction(this).invoke(pkTimeLeft) }
        binding.srlPk.setOnClickListener(PkTipsClickListener(binding, this))
        // flClose is visible only before the live, per refreshLiveUi, so it leaves without the
        // end-live dialog.
        binding.flClose.setOnClickListener { liveHostViewModel.leaveRoom(); finish() }
        binding.srlClose.setOnClickListener { confirmFinishLive() }
        // Back first closes a visible beauty panel; only when the panel is hidden does it start
        // the end-live flow.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.faceUnityView.visibility == View.VISIBLE) binding.faceUnityView.visibility = View.GONE else confirmFinishLive()
            }
        })
        // A tap outside the input bar and the beauty panel closes them.
        binding.root.setOnClickListener {
            toggleInputPanel(false)
            binding.faceUnityView.visibility = View.GONE
        }
        binding.srlChat.setOnClickListener { toggleInputPanel(true) }
        binding.srlMessage.setOnClickListener { ChatDialogFragment.showDefault(supportFragmentManager) }
        // The gift fragment in the layout learns it serves a host live before the gift button can
        // show it.
        binding.giftLayout.giftFragment.getFragment<ChatGiftFragment>().chatType = ChatGiftFragment.ChatType.LiveHost
        binding.srlGift.setOnClickListener { binding.giftLayout.giftFragment.visibility = View.VISIBLE }
        binding.wishFloatingView.onFloatingItemClick = { _, _ -> showWishList() }
        binding.inputLayout.tvSend.setOnClickListener {
            // With public chat closed, sending only shows a toast and the typed text stays in the
            // box.
            if (chatOpen) sendTextMessage() else ToastHelper.showShortToastRes(R.string.text_close_chat)
        }
        // First access to chatRecycle here inflates the chat list into flChat and attaches it.
        chatRecycle.rcvDanMu.layoutManager = LinearLayoutManager(this)
        chatRecycle.rcvDanMu.addItemDecoration(LiveDanMuItemDecoration())
        chatRecycle.rcvDanMu.adapter = danmuAdapter
        binding.srlMore.setOnClickListener { showSettingDialog() }
        binding.flMore.setOnClickListener { showStreamingOptions() }
        binding.flBeautyStart.setOnClickListener { binding.faceUnityView.visibility = View.VISIBLE }
        binding.ivConnectMic.setOnClickListener {
            // Before the live, roomInfo is null, so the tap does nothing.
            val info = liveHostViewModel.roomInfo ?: return@setOnClickListener
            ConnectMicListFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container, userInfo, info.roomNumber.toString())
        }
        // Pending only hides the apply bar; accept and disconnect go to confirmConnectMic and
        // disconnectMic.
        binding.connectMicApplyView.pendingClick = { binding.connectMicApplyView.hide() }
        binding.connectMicApplyView.acceptClick = ::confirmConnectMic
        binding.connectMicView.disconnectClick = ::disconnectMic
        // The red dot stays while the co-host list holds a request that waits.
        connectMicViewModel.status.observe(this) { state ->
            val waiting = state.data?.list?.any { it.status == ConnectMic.OnInvite } == true
            // waiting is false when data or list is null, which hides the dot.
            binding.dotMic.visibility = if (waiting) View.VISIBLE else View.GONE
        }
        binding.rankView.onRankItemClickListener = object : LiveUserRankView.OnRankItemClickListener {
            override fun onOnlineCountClick() {
                // Without a room, the click does nothing. A click on a rank user opens the same
                // online list as the count.
                val info = liveHostViewModel.roomInfo ?: return
                OnlineAndBossDialogFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container, info)
            }

            override fun onRankUserClick(item: UserOnline) = onOnlineCountClick()
        }
        liveHostViewModel.gameSwitchData.observe(this, PublicScreenEventHandler(this))
        // The host's own card: its gift-wall and fans-club tags hand the user on through these view models.
        binding.rlName.setOnClickListener {
            LiveUserInfoDialogFragment.showDialogById(lifecycleScope, supportFragmentManager, userInfo.userIdEx, userInfo.userIdEx)
        }
        giftWallViewModel.userInfoLiveData.observe(this, ShowGiftWallRef(this))
        fansClubViewModel.userLiveData.observe(this, FansClubRef(this))
        fansClubViewModel.clubLiveData.observe(this, FansClubDataRef(this))
        // Each observer is bound to this activity's lifecycle, so none fires after destruction.
        // LiveData hands over its latest value when observation begins.
        liveHostViewModel.liveStateData.observe(this, ViewStateObserver(this))
        liveHostViewModel.pkStateData.observe(this, PkStateObserver(this))
        liveHostViewModel.micMuteData.observe(this, MuteEventObserver(this))
        liveHostViewModel.rankListData.observe(this, RankChangeHandler(this))
        liveHostViewModel.invitePkData.observe(this, PkInviteHandler(this))
        liveHostViewModel.pkInfoData.observe(this, PkStatusHandler(this))
        // The app-wide PK feed goes to onPkReceived, which consumes each event and returns when
        // consume gives null.
        ApplicationManager.pkReceiveData.observe(this, ::onPkReceived)
        liveHostViewModel.pkConfigLiveData.observe(this, BgmSetHandler(this))
        liveHostViewModel.pkEndData.observe(this, PkResultHandler(this))
        liveHostViewModel.roomNoticeLiveData.observe(this, RoomNoticeHandler(this))
        liveHostViewModel.gameStartData.observe(this, GameConfigRef(this))
        liveHostViewModel.liveEventData.observe(this, LiveActivityChangeHandler(this))
        liveHostViewModel.giftEnableData.observe(this, GiftMenuChangeHandler(this))
        liveHostViewModel.statisticsData.observe(this, IncomeRefreshHandler(this))
        onlineAndBossViewModel.onlineListState.observe(this, OnlineRefreshHandler(this))
        // Kill signals and call state come from app-wide sources; each handler acts only while
        // callPending is true.
        LiveCore.errorCodeData.observe(this, KillLiveSignHandler(this))
        CallHelper.callStatusLiveData.observe(this, LocalInvitationStateHandler(this))
        CallHelper.remoteCallLiveData.observe(this, RemoteInvitationStateHandler(this))
        // Loading states are skipped. Each loaded state restarts the wish refresh timer with its
        // data and redraws the floating items.
        wishListViewModel.uiState.observe(this) { state ->
            if (state.isLoading) return@observe
            WishTimerHelper.startRefreshWishListTimer(this, state.wishListData) { wishListViewModel.refreshWishList(userInfo.userIdEx) }
            binding.wishFloatingView.updateItems(userInfo.userIdEx, state.wishListData)
        }
        // The fans club loads only when the user has a non-null userId.
        userInfo.userId?.let { fansClubViewModel.getFansClub(it) }
        // isLiveStarted is still false here, so the start panel shows and the live panels are
        // hidden.
        refreshLiveUi()
    }

    /** Before the live: the video quality, chosen by hand or by the network test. */
    private fun showStreamingOptions() {
        // Both options end in setFps: one through a manual frame choice and one through the
        // network test's resolution.
        LiveOutPutStreamingDialogFragment.show(supportFragmentManager, chooseFps, false).setOnSelectedCallback { option ->
            when (option) {
                "FPS" -> ChooseFpsDialogFragment.show(supportFragmentManager, chooseFps).onFpsSelected = ::setFps
                "NETWORK" -> NetworkDialogFragment.show(supportFragmentManager).onResolutionSelected = ::setFps
            }
        }
    }

    /** 720 encodes 720x1280, 540 encodes 540x960. */
    private fun setFps(fps: Int) {
        // Integer math: 720 * 16 / 9 = 11520 / 9 = 1280. A value such as 500 gives 8000 / 9 = 888,
        // with the remainder dropped. The frame rate is fixed at 15 fps and the orientation at
        // portrait.
        chooseFps = fps
        LiveCore.getRtcEngine().setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                fps, fps * 16 / 9, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
    }

    /** The host's tools: beauty, camera, mirror, mic, public chat, notice and blacklist. */
    private fun showSettingDialog() {
        LiveSettingDialogFragment.newInstance(
            fm = supportFragmentManager,
            hostUserId = userInfo.userIdEx,
            voiceOpen = voiceOpen,
            chatOpen = chatOpen,
            liveSettingType = arrayOf(
                LiveSettingType.Beauty, LiveSettingType.SwitchCamera, LiveSettingType.SwitchMirror,
                LiveSettingType.Voice, LiveSettingType.Chat, LiveSettingType.EditNotice, LiveSettingType.Blacklist
            )
        ).listener = object : LiveSettingDialogFragment.LiveSettingListener {
            override fun onBeauty() {
                binding.faceUnityView.visibility = View.VISIBLE
            }

            override fun onCameraOption(option: Int) {
                val engine = LiveCore.getRtcEngine()
                // Any option id other than SwitchCamera is taken as the mirror toggle.
                if (option == LiveSettingType.SwitchCamera.typeId) {
                    engine.switchCamera()
                } else {
                    // The flag flips before the render mode is set, so the mode matches the new
                    // value; the first tap turns mirroring on.
                    mirrored = !mirrored
                    engine.setLocalRenderMode(
                        Constants.RENDER_MODE_HIDDEN,
                        if (mirrored) Constants.VIDEO_MIRROR_MODE_ENABLED else Constants.VIDEO_MIRROR_MODE_DISABLED
                    )
                }
            }

            override fun onVoiceToggled(isOpen: Boolean) {
                voiceOpen = isOpen
                // voiceOpen is kept so the next dialog shows the current state; the engine starts
                // or stops local audio.
                LiveCore.getRtcEngine().enableLocalAudio(isOpen)
            }

            override fun onChatToggled(isOpen: Boolean) {
                chatOpen = isOpen
                // chatOpen changes here at once, while the view model publishes the change.
                // onPublicScreenEvent later changes only flChat's visibility.
                liveHostViewModel.publicScreen(isOpen)
            }

            override fun onEditNotice() {
                RoomNoticeFragment().show(supportFragmentManager, RoomNoticeFragment::class.java.simpleName)
            }

            override fun onBlacklist() {
                BlackListDialogFragment().show(supportFragmentManager, BlackListDialogFragment::class.java.simpleName)
            }
        }
    }

    fun setPkTimeLeft(time: Int) {
        pkTimeLeft = time
    }

    /**
     * Both this and getConnectMicCount return 1 while a guest holds the mic and 0 otherwise.
     */
    fun getMicSeatIndex(): Int = if (connectMicViewModel.micInfo != null) 1 else 0

    fun getConnectMicCount(): Int = if (connectMicViewModel.micInfo != null) 1 else 0

    /** A PK needs the co-host's mic closed: the co-host on the mic is muted. */
    fun setMuteDefault() {
        val room = liveHostViewModel.roomInfo ?: return
        val seat = connectMicViewModel.micInfo?.startNumber ?: return
        // Nothing happens before a room or without a guest; the view shows muted only after the
        // call succeeds.
        connectMicViewModel.muteMic("${room.roomNumber}", seat, onSuccess = { binding.connectMicView.setMute(true) })
    }

    /** Shows the start panel before the live starts and the live panels after. */
    fun refreshLiveUi() {
        binding.rlLiveName.visibility = if (isLiveStarted) View.GONE else View.VISIBLE
        binding.flLiveStart.visibility = if (isLiveStarted) View.GONE else View.VISIBLE
        binding.bottomLive.visibility = if (isLiveStarted) View.VISIBLE else View.GONE
        binding.topPanel.visibility = if (isLiveStarted) View.VISIBLE else View.GONE
        binding.wishFloatingView.visibility = if (isLiveStarted) View.VISIBLE else View.GONE
        binding.flClose.visibility = if (isLiveStarted) View.GONE else View.VISIBLE
        // The chat list needs both a started live and open public chat.
        binding.flChat.visibility = if (isLiveStarted && chatOpen) View.VISIBLE else View.GONE
        binding.spPkTips.visibility = if (pkTimeLeft > 0) View.VISIBLE else View.GONE
    }

    fun onHostLiveViewStateChanged(state: LiveHostViewState) {
        // Loading states are ignored. An error shows a toast and leaves the screen as it was.
        if (state.isLoading) return
        if (state.errorMsg != null) {
            ToastHelper.showShortToast(state.errorMsg)
            return
        }
        // A state without a room sets the start panel again and returns before any join.
        isLiveStarted = state.roomInfo != null
        refreshLiveUi()
        val roomInfo = state.roomInfo ?: return
        // joinLiveRoom returns early once callPending is set, but each later room state still
        // repeats the view model setup below.
        joinLiveRoom(roomInfo)
        liveHostViewModel.setRoomId(roomInfo.roomNumber)
        liveHostViewModel.setLiveState(1)
        liveHostViewModel.loadBanners()
        liveHostViewModel.loadGameConfig()
        onlineAndBossViewModel.roomInfo = roomInfo
        onlineAndBossViewModel.userInfo = userInfo
        onlineAndBossViewModel.loadOnlineList()
        wishListViewModel.refreshWishList(userInfo.userIdEx)
    }

    /** Broadcasts the camera (shown in the local video view) in the room's RTC channel, then joins its RTM channel. */
    private fun joinLiveRoom(roomInfo: LiveRoomInfo) {
        // The flag is set before joinChannel and stays true even if the join fails, so a failed
        // join is never retried here.
        if (callPending) return
        callPending = true
        // The duration clock and the reset income run even when the join below fails.
        startLiveDuration()
        refreshIncome(StatisticsDataResult())
        val engine = LiveCore.getRtcEngine()
        LiveCore.configureCamera(engine)
        val localView = RtcEngine.CreateTextureView(this)
        binding.localVideoContainer.removeAllViews()
        binding.localVideoContainer.addView(localView)
        engine.setupLocalVideo(VideoCanvas(localView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        val options = ChannelMediaOptions().also {
            it.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER
            it.autoSubscribeVideo = true
            it.autoSubscribeAudio = true
            it.publishCameraTrack = true
            it.publishMicrophoneTrack = true
        }
        val result = engine.joinChannel(roomInfo.rtcToken, roomInfo.roomName, roomInfo.accountId.toInt(), options)
        Logger.info(TAG, "joinChannel: result=$result room=${roomInfo.roomNumber}")
        // joinChannel returns 0 when the engine accepts the join; only then does the view model
        // attach and enter the room.
        if (result == 0) {
            liveHostViewModel.attach(this)
            liveHostViewModel.enterRoom(userInfo.userIdEx)
        }
    }

    /** As the voice host's: the live's duration on the uptime clock, shown each second. */
    private fun startLiveDuration() {
        // uptimeMillis stops during deep sleep, so the shown duration can fall behind wall time.
        val start = SystemClock.uptimeMillis()
        // The endless loop ends when lifecycleScope is cancelled on destroy; delay is where that
        // cancellation takes effect.
        lifecycleScope.launch {
            while (true) {
                binding.tvLiveDuration.text = TimeUtils.formatMillisClock(SystemClock.uptimeMillis() - start)
                delay(1000)
            }
        }
    }

    /** While live, ending asks first; before the live the screen just closes. */
    private fun confirmFinishLive() {
        // callPending stands for being live here, even when the join failed.
        if (callPending) {
            SystemDialogFragment.show(
                supportFragmentManager, message = ResourceUtils.getString(R.string.text_finish_live_message),
                confirmText = ResourceUtils.getString(R.string.text_finish_live_confirm),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = { liveHostViewModel.leaveRoom(); finish() })
        } else finish()
    }

    override fun onDestroy() {
        // Timers are cancelled first so that no tick or finish touches views after destruction.
        pkTimer?.cancel()
        pkInviteTimer?.cancel()
        // The flag is cleared before leaving, and the channel and room are left only if a join was
        // started.
        if (callPending) {
            callPending = false
            LiveCore.getRtcEngine().leaveChannel()
            liveHostViewModel.leaveRoom()
        }
        super.onDestroy()
    }

    private fun toggleInputPanel(show: Boolean) {
        binding.inputLayout.root.visibility = if (show) View.VISIBLE else View.GONE
        if (show) KeyboardHelper.showSoftInput(binding.inputLayout.etInput, true)
        else KeyboardHelper.hideSoftInput(binding.inputLayout.etInput, true)
    }

    private fun showWishList() {
        // No list opens until the wish list has loaded.
        if (wishListViewModel.wishListData == null) return
        WishListFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container, userInfo.userIdEx, userInfo.nickNameEx)
            .listener = object : WishListFragment.Listener {
                override fun onSaveSuccess() {
                    // A save reloads both the wish list and the room info.
                    wishListViewModel.refreshWishList(userInfo.userIdEx)
                    liveHostViewModel.loadRoomInfo()
                }
            }
    }

    /** Sends the typed text through the server and the room's channel, and shows it in the chat. */
    private fun sendTextMessage() {
        lifecycleScope.launch {
            val input = binding.inputLayout.etInput
            val content = input.text?.toString()
            // Empty or null input returns at once and leaves the box as it is.
            if (content.isNullOrEmpty()) return@launch
            // The box is emptied before the checks below, so every later return leaves it empty.
            input.setText("")
            val channelClient = liveHostViewModel.channelClient
            if (channelClient == null) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            val result = liveHostViewModel.sendLiveMessage(content)
            // Only the text the server returns is sent and shown; the raw input is not.
            val safetyMessage = result?.data?.message
            if (safetyMessage == null) {
                // The server's own message is preferred for the toast, with a generic error as
                // fallback.
                ToastHelper.showShortToast(result?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            val user = liveHostViewModel.currentUser
            val message = LiveTextMessage(
                MessageSender(user.userIdEx, user.nickNameEx, user.avatarUrl, user.userFlag, liveHostViewModel.buildUserTags(), liveHostViewModel.selfEffects),
                safetyMessage
            )
            channelClient.sendMessage(message)
            toggleInputPanel(false)
            // The own message is echoed through onMessage, where the sender's id matches userInfo
            // and marks it as the host's.
            onMessage(message)
        }
    }

    /** The room channel's chat lines and the PK scores; a gift to the host reloads today's income. */
    override fun onMessage(message: AbsLiveMessage) {
        // A contribution message updates the bar and then returns at the text check below.
        if (message is LivePkContributionMessage) message.message?.let(::updatePkContribution)
        // Each gift message in the room reloads the statistics.
        if (message is LiveGiftMessage) liveHostViewModel.loadStatistics()
        if (message !is LiveTextMessage) return
        // A text message with no sender is dropped.
        val sender = message.sender ?: return
        danmuAdapter.appendItem(
            CommentItem(
                sender.userName ?: "", sender.userId ?: "", sender.userFlag, sender.userTags, sender.effects?.bubbleBgUrl,
                message.text ?: "", message.atUsers, isHost = sender.userId == userInfo.userId, isHostLive = true,
                showGiftTop = sender.showGiftTop
            )
        )
        chatRecycle.rcvDanMu.scrollToPosition(danmuAdapter.itemCount - 1)
    }

    /** As the voice host's: the PK bar shows the two hosts' scores, this host's on the left. */
    fun updatePkContribution(message: LivePkContributionBean) {
        val scores = message.contributionMap ?: return
        // Keys are string ids: this host's uid and the stored invite's accountId. A missing key
        // counts as 0. Example: a map with only this host at 50 gives a bar of 50 to 0.
        binding.pkLayout.pkProgressView.setProgress((scores[userInfo.uid.toString()] ?: 0).toLong(), (scores[sentPkInvite?.accountId] ?: 0).toLong())
    }

    override fun onMemberCountUpdated(count: Int) {
        // The count itself is ignored; the online list is reloaded instead.
        onlineAndBossViewModel.loadOnlineList()
    }

    /** A viewer's co-host request (and each later change) reaches the mic list and the apply bar. */
    override fun onConnectMic(message: LiveConnectMicMessage) {
        // The view model gets every message before the notice type is checked; unknown types
        // change nothing else.
        connectMicViewModel.handleMessage(message)
        when (message.message?.noticeType) {
            "invite" -> {
                liveHostViewModel.roomInfo?.let { connectMicViewModel.setRoomNumber("${it.roomNumber}") }
                // While currentInvite() is non-null, the apply bar and the dot stay as they are.
                if (connectMicViewModel.currentInvite() != null) return
                binding.connectMicApplyView.showMessage(message)
                binding.dotMic.visibility = View.VISIBLE
            }
            "join_success" -> {
                binding.connectMicView.visibility = View.VISIBLE
                binding.connectMicView.bindMessage(message, true)
            }
            "unmute" -> binding.connectMicView.setMute(false)
            "mute" -> binding.connectMicView.setMute(true)
            "disconnect" -> binding.connectMicView.visibility = View.GONE
        }
    }

    /** As the voice host's: Accept puts the viewer on the mic, and the seat list is loaded again. */
    private fun confirmConnectMic(message: LiveConnectMicMessage) {
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = message.message?.liveMicInfo?.startNumber ?: return
        LoadingDialogFragment.show(supportFragmentManager)
        // The loading dialog closes on both success and failure. Only on success does the mic view
        // show and the seat list load.
        connectMicViewModel.acceptConnectMic(mcId, micNumber, {
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            binding.connectMicView.showMic()
            connectMicViewModel.startConnectMic(mcId)
        }, { LoadingDialogFragment.dismissLoading(supportFragmentManager) })
    }

    /** The host ends the co-host's mic; the co-host card goes once the server confirms. */
    private fun disconnectMic(message: LiveConnectMicMessage) {
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = message.message?.liveMicInfo?.startNumber ?: return
        // No failure callback is given, so the co-host card stays if the call fails.
        connectMicViewModel.disconnectMic(mcId, micNumber, { binding.connectMicView.visibility = View.GONE })
    }

    fun pkStateChange(state: OnPkState) {
        if (state.isLoading) return
        state.errorMsg?.let { ToastHelper.showShortToast(it) }
        // Replaced even when an error was shown; a null pkInfo clears the stored invite.
        sentPkInvite = state.pkInfo
    }

    /** As the voice host's: the PK tip waits callTime + 3 s for the answer to this host's invitation; with none it times out. */
    private fun startPkCountdown(isInvite: Boolean, recordId: Int?) {
        // Any earlier invitation timer is cancelled first, so only one countdown runs.
        pkInviteTimer?.cancel()
        val tipTime = PkTimeSelectedAction(this)
        // For an invite, callTime 10 gives 13 seconds, and a missing config also gives 10 + 3 =
        // 13. A non-invite passes 0 and stops here.
        tipTime(if (isInvite) (liveHostViewModel.pkConfigLiveData.value?.callTime ?: 10) + 3 else 0)
        if (!isInvite) return
        // The timer's length is read from pkTimeLeft at this moment; a value of 0 or less finishes
        // at once.
        pkInviteTimer = object : CountDownTimer(pkTimeLeft * 1000L, 1000L) {
            // Rounds up: 12,001 ms gives (12001 + 999) / 1000 = 13 and 12,000 ms gives 12.
            override fun onTick(millisUntilFinished: Long) = tipTime(((millisUntilFinished + 999) / 1000).toInt())

            override fun onFinish() {
                tipTime(0)
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice1))
                // The record is updated only when a record id was given, that is, for this host's
                // own invitations.
                recordId?.let { liveHostViewModel.updatePkStatus(0, 4, it) }
            }
        }.start()
    }

    /** As the voice host's sendPkInvite: this host's PK message to the other host's app ([sendType] 0 is ReceivePK). */
    private fun sendPkMessage(targetId: String?, pkRecordId: Int?, actionType: Int, sendType: Int = 0, isOvertime: Int = 0) {
        val room = liveHostViewModel.roomInfo
        val message = PKReceiveMessage(
            userInfo.avatarUrl, userInfo.nickNameEx, onlineAndBossViewModel.onlineListState.value?.online?.num ?: 0, LiveType.VIDEO_LIVE.type, actionType,
            roomName = room?.roomName, accountId = room?.accountId, userId = userInfo.userIdEx, pkRecordId = pkRecordId,
            bgmUrl = liveHostViewModel.pkConfigBgm?.url ?: "", isOvertime = isOvertime
        )
        // The message is built first, but a null target sends nothing.
        targetId ?: return
        liveHostViewModel.sendPkMessage(targetId, sendType, message, PkSendSuccessLogger("$message", sendType), PkSendFailLogger("$message", sendType))
    }

    /** As the voice host's: another host's app tells of a PK (-1 invitation, 0 refused, 1 accepted, 2 ended early, 3 one more round). */
    private fun onPkReceived(event: ConsumableValue<PKReceiveMessage>?) {
        // Each event is consumed once; a replayed or null event returns here.
        val message = event?.consume() ?: return
        // pkMessage is overwritten on every PK event, refusals included, and startPkDialog shows
        // whatever it holds last.
        pkMessage = PKMessage(
            message.avatar, message.nickName, message.viewerCount, message.liveType, message.actionType, message.roomName,
            message.accountId, message.userId, message.pkRecordId, message.voiceBackground, isOvertime = message.isOvertime
        )
        when (message.actionType) {
            -1 -> {
                // The invitation's PK (the other host's side of the bar) comes back in pkStateData.
                liveHostViewModel.queryPkStatus()
                startPkDialog(false)
            }
            0 -> {
                ToastHelper.showShortToast(
                    if (message.isOvertime == 1) ResourceUtils.getString(R.string.text_pk_notice1)
                    else "${message.nickName}${ResourceUtils.getString(R.string.text_pk_notice2)}"
                )
                startPkCountdown(false, null)
            }
            1 -> {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice3))
                startPkCountdown(false, null)
            }
            2 -> {
                // With no stored invite, the record id is reported as the text null.
                EventReporter.reportPkEnd(sentPkInvite?.pkRecordId.toString(), 2)
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice7))
            }
            // Action 3 opens the dialog as a round request; action values not listed are ignored.
            3 -> startPkDialog(true)
        }
    }

    /** As the voice host's: the other host's invitation to accept or refuse; in a running PK, one more round or the end. */
    private fun startPkDialog(isAgain: Boolean) {
        // Before a join has started, no dialog is shown.
        if (!callPending) return
        // An invitation (-1) while the PK layout is visible gives isAgain true; a round request
        // (3) always gives false.
        pkMessage?.isAgain = binding.pkLayout.root.visibility == View.VISIBLE && !isAgain
        val dialog = ReceivePkDialogFragment.show(supportFragmentManager, pkMessage)
        dialog.setAcceptCallback(PkMessageHandler(isAgain, this))
        // A refusal sets status 4 for an overtime message and 2 otherwise, and only with a record
        // id.
        dialog.setRefuseCallback { message ->
            message.pkRecordId?.let { liveHostViewModel.updatePkStatus(1, if (message.isOvertime == 1) 4 else 2, it) }
        }
        // Shown only in a running PK, which has not ended yet.
        dialog.setContinueCallback { ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice6)) }
        // Closing asks for confirmation before PkDialogEndAction runs with the dialog's message.
        dialog.setCloseCallback { message ->
            SystemDialogFragment.showMessage(
                supportFragmentManager, ResourceUtils.getString(R.string.text_end_pk_tips),
                messageColor = ResourceUtils.getColor(R.color.color_c4), confirmListener = PkDialogEndAction(this, message)
            )
        }
    }

    /** The room channel tells of the accepted PK: the PK layout and its clock replace the tip. */
    override fun onPkStarted(pkInfo: PKInfo?) {
        // The invitation tip is cleared when the PK itself starts.
        startPkCountdown(false, null)
        binding.pkLayout.root.visibility = View.VISIBLE
        // The fans-club state is applied again so the co-host button hides while the PK layout is
        // visible.
        fansClubViewModel.clubLiveData.value?.let(::fansclubData)
        // Example: serverTime 1,000,060,000 and startTime 1,000,000,000 give 60 s elapsed; with
        // pkTime 300, left is 240. Negative elapsed time is clamped to 0. A missing config uses
        // 300.
        val elapsed = ((pkInfo?.serverTime ?: 0L) - (pkInfo?.startTime ?: 0L)).coerceAtLeast(0L) / 1000
        val left = (liveHostViewModel.pkConfigLiveData.value?.pkTime ?: 300) - elapsed.toInt()
        pkTimer?.cancel()
        pkTimer = object : CountDownTimer(left * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds down: 239,500 ms shows as 239 seconds.
                binding.pkLayout.tvPktime.text = TimeUtils.formatSecondsClock((millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                // The result loads only when the PK info has a record id.
                pkInfo?.pkRecordId?.let { liveHostViewModel.loadPkResult(it) }
            }
        }.start()
    }

    override fun onPkEnded(pkInfo: PKInfo?) {
        pkTimer?.cancel()
        binding.pkLayout.root.visibility = View.GONE
        // Applied again after the layout is hidden, so the co-host button can return.
        fansClubViewModel.clubLiveData.value?.let(::fansclubData)
    }

    /** The outcome on the PK bar's two ends, the host's on the left; a draw shows none. */
    fun setPkResult(result: PkResult) {
        val scores = result.contributionMap ?: return
        val self = scores[userInfo.uid.toString()] ?: 0
        // Unlike updatePkContribution, this key uses toString, so a null accountId looks up the
        // text null.
        val other = scores[sentPkInvite?.accountId.toString()] ?: 0
        val pk = binding.pkLayout
        // A draw hides all four markers. Otherwise all four show, and the lines below choose win
        // or lose for each side.
        listOf(pk.ivVictory, pk.vVictory, pk.ivFail, pk.vFail).forEach { it.visibility = if (self == other) View.GONE else View.VISIBLE }
        // Example: self 120 and other 80 give win and yellow on the left and lose and grey on the
        // right. 80 against 120 swaps them.
        pk.ivVictory.setImageResource(if (self > other) R.drawable.icon_pk_win else R.drawable.icon_pk_lose)
        pk.ivFail.setImageResource(if (self > other) R.drawable.icon_pk_lose else R.drawable.icon_pk_win)
        pk.vVictory.setBackgroundColor(ResourceUtils.getColor(if (self > other) R.color.color_ffd565 else R.color.color_a4a4a4))
        pk.vFail.setBackgroundColor(ResourceUtils.getColor(if (self > other) R.color.color_a4a4a4 else R.color.color_ffd565))
    }

    fun onUpdateMuteEvent(event: ConsumableValue<Int>?) {
        val mute = event?.consume() ?: return
        ToastHelper.showShortToast(
            ResourceUtils.getString(if (mute == 0) R.string.text_audio_open_notice else R.string.text_audio_close_notice)
        )
        binding.pkLayout.ivAudio.setImageResource(if (mute == 0) R.mipmap.icon_open_voice else R.mipmap.icon_close_voice)
        // Any nonzero value mutes all remote audio; 0 plays it again.
        LiveCore.getRtcEngine().muteAllRemoteAudioStreams(mute != 0)
        // The room is told of the new mute value with the other host's account id.
        liveHostViewModel.channelClient?.sendMessage(
            LiveRefreshMute(MuteMessage(liveHostViewModel.roomInfo?.roomName, mute, sentPkInvite?.accountId?.toInt()))
        )
    }

    fun showFansClub(info: UserInfo) {
        // The host's own profile never opens the fans club.
        if (info.userId == userInfo.userId) return
        FansClubFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container1, info)
    }

    fun showGiftWall(info: UserInfo) {
        // The host's own userId is passed along with the shown user.
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info, userInfo.userId)
    }

    /** As the voice host's: the co-host button shows once the host's fans club has a name, and not during a PK. */
    fun fansclubData(state: FansClubViewState) {
        val shown = !state.fansClub?.name.isNullOrEmpty() && binding.pkLayout.root.visibility != View.VISIBLE
        binding.ivConnectMic.visibility = if (shown) View.VISIBLE else View.GONE
    }

    fun onLiveGameChange(state: GameConfigState) {
        if (state.isLoading) return
        val vos = state.config?.vos
        // The banner's element type is asserted here; a null vos list is passed as is and hides
        // the view.
        @Suppress("UNCHECKED_CAST")
        val view = binding.bannerLayout.gameBanner as BannerView<GameConfig>
        view.setupBanners(vos)
        view.visibility = if (vos.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun onMessageClick(text: String) {
        // Replaces whatever was typed with the clicked text.
        binding.inputLayout.etInput.setText(text)
    }

    fun onMessageLongClick(item: ChatItem) {
        // Replaces the input with an @ mention and a trailing space.
        binding.inputLayout.etInput.setText("@" + item.userName + " ")
    }

    private fun setBgm(result: LivePkConfigResult?) {
        // The stored id defaults to the empty BGM's mid when none was saved.
        val chooseBgm = AppDataPrefs.get(this, "chose_bgm_id", LivePkConfigBGM.empty.mid) as Int
        // Every entry whose mid matches is set, so the last match wins; a null result or list does
        // nothing.
        result?.bgmList?.forEach {
            if (chooseBgm == it.mid) liveHostViewModel.setPkConfigBgm(it)
        }
    }

    private fun onGiftMenuChanged(visible: Boolean) {
        // A visible gift menu hides the bottom panel.
        binding.bottomPanel.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun refreshIncome(result: StatisticsDataResult) {
        binding.tvProfit.text = result.todayProfit
    }

    private fun onReceivedKillLiveSign(noticeType: Int) {
        Logger.warn(TAG, "onReceivedKillLiveSign: $noticeType")
        // As the voice host's hang-up: only a live that is on the air ends.
        if (!callPending) return
        liveHostViewModel.leaveRoom()
        finish()
    }

    private fun onLiveActivityChange(result: BannerResult?) {
        // Only visibility changes: an empty or null banner list hides the banner area.
        binding.bannerLayout.root.visibility = if (result?.banners.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        // An accepted call while one is pending ends the live before the call screen opens.
        if (state?.callStatus == CallStatus.Accepted && callPending) {
            liveHostViewModel.leaveRoom()
            finish()
        }
    }

    private fun onRemoteInvitationViewStateChanged(state: RemoteInvitationViewState?) {
        // Same rule as for local invitations: an accepted call while live ends the live.
        if (state?.callStatus == CallStatus.Accepted && callPending) {
            liveHostViewModel.leaveRoom()
            finish()
        }
    }

    private fun onlineRefresh(state: OnlineUserState) {
        // A null online block shows a count of 0.
        binding.rankView.setOnlineCount(state.online?.num ?: 0)
        val users = state.online?.users
        if (users.isNullOrEmpty()) {
            // With no users the rank list is cleared, but the view's visibility is left as it was.
            binding.rankView.setRankUsers(null)
        } else {
            binding.rankView.visibility = View.VISIBLE
            binding.rankView.setRankUsers(users)
        }
    }

    /** As the voice host's: the invited host's app hears of this host's invitation (3: one more round in a running PK), and the tip waits. */
    private fun onInvitePkMessage(event: ConsumableValue<LiveInvitePkResult>?) {
        val result = event?.consume() ?: return
        // Action 3 is sent during a running PK and -1 otherwise, the values onPkReceived tells
        // apart.
        sendPkMessage(result.userId, result.pkRecordId, if (binding.pkLayout.root.visibility == View.VISIBLE) 3 else -1)
        startPkCountdown(true, result.pkRecordId)
    }

    /** As the voice host's: this host's answer (1 or 10 accepted, 2 refused, 4 timed out) reaches the other host's app as RefusePK. */
    private fun onUpdatePKStatusChanged(event: ConsumableValue<LiveInvitePkResult>?) {
        val pkData = event?.consume() ?: return
        // Stored before the switch, whatever the status.
        sentPkInvite = pkData
        val refuse = ChatMessageType.RefusePK.type
        when (pkData.pkStatus) {
            // While the view model reports an accept in progress, only an error toast shows and no
            // message is sent.
            1 -> if (liveHostViewModel.isPkAccepting()) ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_error)) else {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice4))
                PkListDialogFragment.dismissExisting(supportFragmentManager)
                sendPkMessage(pkData.userId, pkData.pkRecordId, 1, refuse, pkData.isOvertime)
            }
            2, 4 -> {
                // Only a status 2 that is not overtime gets a toast; status 4 sends silently.
                if (pkData.pkStatus == 2 && pkData.isOvertime == 0) ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice5))
                sendPkMessage(pkData.userId, pkData.pkRecordId, 0, refuse, pkData.isOvertime)
            }
            // Status 10 sends the same accepted message as status 1, without the toast or the list
            // dismissal.
            10 -> sendPkMessage(pkData.userId, pkData.pkRecordId, 1, refuse, pkData.isOvertime)
        }
        // The accept window ends for every status, including ones not listed.
        liveHostViewModel.endAcceptTime()
    }

    private fun onPublicScreenEvent(event: ConsumableValue<Boolean>?) {
        // Each event is applied once; chatOpen is not changed here.
        event?.consume()?.let { binding.flChat.visibility = if (it) View.VISIBLE else View.GONE }
    }

    private fun notifyRankChanged(ranks: List<Rank>) {
        binding.rankFloatingView.visibility = if (ranks.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The system notice opens the chat; the room notice follows it, and each saved notice after. */
    private fun getRoomNotice(notice: LiveRoomNotice?) {
        notice ?: return
        val region = RegionInfo.regionCode
        // zh_TW and zh_CN take their own text; any other region takes en_US.
        val roomNotice = notice.roomNoticeMap?.let { if (region == "zh_TW") it.zh_TW else if (region == "zh_CN") it.zh_CN else it.en_US }
        val lines = arrayListOf<LinkMessage>()
        // The system notice goes in only while the chat is empty, so it leads the list once.
        if (danmuAdapter.itemCount == 0) {
            val system = notice.sysNoticeMap?.let { if (region == "zh_TW") it.zh_TW else if (region == "zh_CN") it.zh_CN else it.en_US }
            // A missing system text still adds a line, with empty content.
            lines.add(LinkMessage(isHostLive = true, type = 500, content = system ?: ""))
        }
        if (!roomNotice.isNullOrEmpty()) lines.add(LinkMessage(isHostLive = true, type = 700, content = roomNotice))
        // With the chat closed, no lines are added, but the scroll below still runs.
        if (chatOpen) danmuAdapter.appendItems(lines)
        chatRecycle.rcvDanMu.scrollToPosition(danmuAdapter.itemCount - 1)
    }
}
