package com.melnolia.mate.host.live

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.audio.LiveCore
import app.call.LocalInvitationViewState
import app.call.RemoteInvitationViewState
import app.chat.item.ChatItem
import app.live.state.GameConfigState
import app.live.state.LiveHostViewState
import app.live.state.OnPkState
import app.live.state.OnlineUserState
import app.logging.Logger
import app.toast.ToastHelper
import app.ui2.ConsumableValue
import app.wish.FansClubViewState
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.host.R
import com.melnolia.mate.host.bean.StatisticsDataResult
import com.melnolia.mate.host.databinding.LayoutLiveHostActivityBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.host.live.dialog.RoomNoticeFragment
import com.melnolia.mate.live.dialog.BlackListDialogFragment
import com.melnolia.mate.live.dialog.ChooseFpsDialogFragment
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.LiveOutPutStreamingDialogFragment
import com.melnolia.mate.live.dialog.NetworkDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment.Factory.LiveSettingType
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.melnolia.mate.chat.gift.GiftWallFragment
import io.agora.rtc2.Constants
import io.agora.rtc2.video.VideoEncoderConfiguration

/**
 * 主播视频直播间
 */
@Route(path = "/host/live")
class LiveHostActivity : AbsBaseActivity() {

    companion object {
        const val TAG = "live_host"

        fun applyPkConfig(activity: LiveHostActivity, result: LivePkConfigResult?) = activity.setBgm(result)
        fun setPreviewVisible(activity: LiveHostActivity, visible: Boolean) = activity.onGiftMenuChanged(visible)
        fun handleStatistics(activity: LiveHostActivity, result: StatisticsDataResult) = activity.refreshIncome(result)
        fun handleRankIndex(activity: LiveHostActivity, noticeType: Int) = activity.onReceivedKillLiveSign(noticeType)
        fun handleBanner(activity: LiveHostActivity, result: BannerResult?) = activity.onLiveActivityChange(result)
        fun handleCustomBanner(activity: LiveHostActivity, state: LocalInvitationViewState?) =
            activity.onLocalInvitationViewStateChanged(state)
        fun handleBroadcast(activity: LiveHostActivity, state: RemoteInvitationViewState?) =
            activity.onRemoteInvitationViewStateChanged(state)
        fun handleDanMuText(activity: LiveHostActivity, text: String) = activity.onMessageClick(text)
        fun handleMessageOrder(activity: LiveHostActivity, state: OnlineUserState) = activity.onlineRefresh(state)
        fun handleInvitePk(activity: LiveHostActivity, event: ConsumableValue<LiveInvitePkResult>?) =
            activity.onInvitePkMessage(event)
        fun handleDataUpdate(activity: LiveHostActivity, event: ConsumableValue<LiveInvitePkResult>?) =
            activity.onUpdatePKStatusChanged(event)
        fun handleInvitePkResult(activity: LiveHostActivity, event: ConsumableValue<Boolean>?) =
            activity.onPublicScreenEvent(event)
        fun showRankList(activity: LiveHostActivity, ranks: List<Rank>) = activity.notifyRankChanged(ranks)
        fun showLiveRoomNotice(activity: LiveHostActivity, notice: LiveRoomNotice?) = activity.getRoomNotice(notice)
    }

    val binding by lazy { LayoutLiveHostActivityBinding.inflate(layoutInflater) }
    val liveHostViewModel: LiveHostViewModel by viewModels()
    val connectMicViewModel: ConnectMicViewModel by viewModels()
    val wishListViewModel: WishListViewModel by viewModels()
    val followViewModel: FollowViewModel by viewModels()
    private val giftWallViewModel: GiftWallViewModel by viewModels()
    private val fansClubViewModel: FansClubViewModel by viewModels()

    val userInfo: UserInfo by lazy { liveHostViewModel.currentUser }

    /** The PK invite this host sent, and the ones received from another host (invite / wish). */
    var sentPkInvite: LiveInvitePkResult? = null
    var pendingInvitePkResult: LiveInvitePkResult? = null
    var wishInvitePk: LiveInvitePkResult? = null
    var rankIndex = 0

    private var pkTimeLeft = 0
    private var callPending = false
    private var isLiveStarted = false
    private var voiceOpen = true
    private var chatOpen = true
    private var mirrored = false
    private var chooseFps = 720

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.flLiveStart.setOnClickListener { LiveNameSubmitAction(this).invoke(pkTimeLeft) }
        binding.srlPk.setOnClickListener(PkTipsClickListener(binding, this))
        binding.flClose.setOnClickListener { liveHostViewModel.leaveRoom(); finish() }
        binding.srlClose.setOnClickListener { liveHostViewModel.leaveRoom(); finish() }
        binding.srlMore.setOnClickListener { showSettingDialog() }
        binding.flMore.setOnClickListener { showStreamingOptions() }
        binding.flBeautyStart.setOnClickListener { binding.faceUnityView.visibility = View.VISIBLE }
        binding.ivConnectMic.setOnClickListener {
            val info = liveHostViewModel.roomInfo ?: return@setOnClickListener
            ConnectMicListFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container, userInfo, info.roomNumber.toString())
        }
        binding.rankView.onRankItemClickListener = object : LiveUserRankView.OnRankItemClickListener {
            override fun onOnlineCountClick() {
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
        liveHostViewModel.liveStateData.observe(this, ViewStateObserver(this))
        liveHostViewModel.pkStateData.observe(this, PkStateObserver(this))
        liveHostViewModel.micMuteData.observe(this, MuteEventObserver(this))
        liveHostViewModel.rankListData.observe(this, RankChangeHandler(this))
        liveHostViewModel.invitePkData.observe(this, PkInviteHandler(this))
        liveHostViewModel.pkInfoData.observe(this, PkStatusHandler(this))
        liveHostViewModel.pkConfigLiveData.observe(this, BgmSetHandler(this))
        liveHostViewModel.pkEndData.observe(this, PkResultHandler(this))
        refreshLiveUi()
    }

    /** Before the live: the video quality, chosen by hand or by the network test. */
    private fun showStreamingOptions() {
        LiveOutPutStreamingDialogFragment.show(supportFragmentManager, chooseFps, false).setOnSelectedCallback { option ->
            when (option) {
                "FPS" -> ChooseFpsDialogFragment.show(supportFragmentManager, chooseFps).onFpsSelected = ::setFps
                "NETWORK" -> NetworkDialogFragment.show(supportFragmentManager).onResolutionSelected = ::setFps
            }
        }
    }

    /** 720 encodes 720x1280, 540 encodes 540x960. */
    private fun setFps(fps: Int) {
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
                if (option == LiveSettingType.SwitchCamera.typeId) {
                    engine.switchCamera()
                } else {
                    mirrored = !mirrored
                    engine.setLocalRenderMode(
                        Constants.RENDER_MODE_HIDDEN,
                        if (mirrored) Constants.VIDEO_MIRROR_MODE_ENABLED else Constants.VIDEO_MIRROR_MODE_DISABLED
                    )
                }
            }

            override fun onVoiceToggled(isOpen: Boolean) {
                voiceOpen = isOpen
                LiveCore.getRtcEngine().enableLocalAudio(isOpen)
            }

            override fun onChatToggled(isOpen: Boolean) {
                chatOpen = isOpen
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

    fun getMicSeatIndex(): Int = if (connectMicViewModel.micInfo != null) 1 else 0

    fun getConnectMicCount(): Int = if (connectMicViewModel.micInfo != null) 1 else 0

    fun setMuteDefault() {
        Logger.info(TAG, "setMuteDefault: PK needs the co-host mic closed")
    }

    /** Shows the start panel before the live starts and the live panels after. */
    fun refreshLiveUi() {
        binding.rlLiveName.visibility = if (isLiveStarted) View.GONE else View.VISIBLE
        binding.flLiveStart.visibility = if (isLiveStarted) View.GONE else View.VISIBLE
        binding.bottomLive.visibility = if (isLiveStarted) View.VISIBLE else View.GONE
        binding.spPkTips.visibility = if (pkTimeLeft > 0) View.VISIBLE else View.GONE
    }

    fun onHostLiveViewStateChanged(state: LiveHostViewState) {
        if (state.isLoading) return
        if (state.errorMsg != null) {
            ToastHelper.showShortToast(state.errorMsg)
            return
        }
        isLiveStarted = state.roomInfo != null
        refreshLiveUi()
    }

    fun pkStateChange(state: OnPkState) {
        if (state.isLoading) return
        state.errorMsg?.let { ToastHelper.showShortToast(it) }
        sentPkInvite = state.pkInfo
    }

    fun setPkResult(result: PkResult) {
        Logger.info(TAG, "setPkResult $result")
        sentPkInvite = null
        refreshLiveUi()
    }

    fun onUpdateMuteEvent(event: ConsumableValue<Int>?) {
        Logger.info(TAG, "onUpdateMuteEvent $event")
    }

    fun showFansClub(info: UserInfo) {
        // The host's own profile never opens the fans club.
        if (info.userId == userInfo.userId) return
        FansClubFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container1, info)
    }

    fun showGiftWall(info: UserInfo) {
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info, userInfo.userId)
    }

    fun fansclubData(state: FansClubViewState) {
        Logger.info(TAG, "fansclubData $state")
    }

    fun onLiveGameChange(state: GameConfigState) {
        Logger.info(TAG, "onLiveGameChange $state")
    }

    fun onMessageClick(text: String) {
        binding.inputLayout.etInput.setText(text)
    }

    fun onMessageLongClick(item: ChatItem) {
        binding.inputLayout.etInput.setText("@" + item.userName + " ")
    }

    private fun setBgm(result: LivePkConfigResult?) {
        Logger.info(TAG, "setBgm $result")
    }

    private fun onGiftMenuChanged(visible: Boolean) {
        binding.bottomPanel.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun refreshIncome(result: StatisticsDataResult) {
        binding.tvProfit.text = result.todayProfit
    }

    private fun onReceivedKillLiveSign(noticeType: Int) {
        Logger.warn(TAG, "onReceivedKillLiveSign: $noticeType")
        liveHostViewModel.leaveRoom()
        finish()
    }

    private fun onLiveActivityChange(result: BannerResult?) {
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
        if (state?.callStatus == CallStatus.Accepted && callPending) {
            liveHostViewModel.leaveRoom()
            finish()
        }
    }

    private fun onlineRefresh(state: OnlineUserState) {
        Logger.info(TAG, "onlineRefresh $state")
    }

    private fun onInvitePkMessage(event: ConsumableValue<LiveInvitePkResult>?) {
        event?.consume()?.let { pendingInvitePkResult = it }
    }

    private fun onUpdatePKStatusChanged(event: ConsumableValue<LiveInvitePkResult>?) {
        event?.consume()?.let { sentPkInvite = it }
    }

    private fun onPublicScreenEvent(event: ConsumableValue<Boolean>?) {
        event?.consume()?.let { binding.flChat.visibility = if (it) View.VISIBLE else View.GONE }
    }

    private fun notifyRankChanged(ranks: List<Rank>) {
        binding.rankFloatingView.visibility = if (ranks.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun getRoomNotice(notice: LiveRoomNotice?) {
        Logger.info(TAG, "getRoomNotice $notice")
    }
}
