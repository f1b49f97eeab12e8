package com.melnolia.mate.client.live

import app.account.UserManager
import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import app.call.RemoteInvitationViewState
import app.chat.item.LinkMessage
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.call.CallClientActivity
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.service.LiveService
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.common.ResourceUtils
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import kotlinx.coroutines.Job
import app.listener.FragmentHost
import app.live2.SendGiftsData
import app.live2.TopBlackOperation
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.recharge.RechargeLauncher
import app.rtm.RtmManager
import app.tracking2.PageSource
import live.state.SendGiftsResult
import live.state.SendVideoCallViewState
import style.DialogStyle
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.ui2.ConsumableValue
import wallet.WalletModel

/**
 * 语音直播间观众端。
 */
@Route(path = "/client/voice_live")
class LiveVoiceClientActivity :
    AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveCore.LiveMessageListener,
    FragmentHost,
    RtmManager.RemoteLoginListener,
    PageInfo2 {
    private var serviceIntent: Intent? = null
    private var isAudioMuted = false
    private var hasRecharged = false
    private var isChannelJoined = false

    /** 为 true 时远端用户的音频保持静音。 */
    private var remoteAudioMuted = false
    private var pkStatus: Int = 0
    private var invitePkResult: LiveInvitePkResult? = null
    private var hasRemoteInvitation = false
    private var job: Job? = null

    private val liveClientViewModel: LiveClientViewModel by viewModels()
    private val fansClubViewModel: FansClubViewModel by viewModels()
    private val giftWallViewModel: GiftWallViewModel by viewModels()
    private val followViewModel: FollowViewModel by viewModels()
    private val connectMicViewModel: ConnectMicViewModel by viewModels()
    private val wishListViewModel: WishListViewModel by viewModels()

    private var liveClientViewModelCachedFlag: Boolean? = null

    private var chatEnabled = true

    private val danmuRecyclerView: RecyclerView by lazy {
        binding.danmuRecyclerBinding.danmuRecyclerView
    }

    private val offlineTextView by lazy {
        binding.offlineTextView
    }

    private val inputRootLayout by lazy {
        binding.danmuRecyclerBinding.inputRootLayout
    }

    private val effectsQueue = ArrayDeque<Effects>()

    /**
     * The uid is captured when the runnable is built and written to the activity only when it
     * runs.
     */
    inner class UidRunnable(
        val uid: Int,
    ) : Runnable {
        override fun run() {
            this@LiveVoiceClientActivity.uid = uid
        }
    }

    fun showUserInfoDialog(
        userInfo: UserInfo,
    ) {
        val userInfoDialogFragment =
            LiveUserInfoDialogFragment.showDialogWithDefaults(
                supportFragmentManager,
                userInfo,
                hostUserIdEx,
            )
        userInfoDialogFragment.setOnAtListener {
            // The info dialog is dismissed before the PK mention is sent. The grade number may be
            // null.
            onDismiss()
            sendPkInfo(it.nickNameEx, it.userIdEx, it.selfSpecialEffectsVO?.gradeInfo?.gradeNumber)
        }
        userInfoDialogFragment.setOnMessageListener {
            onDismiss()
            ChatDialogFragment.show(
                supportFragmentManager,
                bundleOf(
                    "target_uid" to it.userId,
                    "avatar" to it.avatarUrl,
                    "nickname" to it.nickNameEx,
                    "is_dialog" to true,
                ),
            )
        }
        // A null haveBlack is treated as not blocked, so the action becomes Black.
        userInfoDialogFragment.setOnBlockListener {
            liveClientViewModel.blockUser(
                userInfo.userIdEx,
                if (it.haveBlack == true) TopBlackOperation.UnBlack else TopBlackOperation.Black,
            )
        }
        userInfoDialogFragment.setOnFollowListener {
            followViewModel.follow(1, it.userIdEx)
        }
        // Unfollowing asks for confirmation first. follow(0) unfollows and follow(1) follows, and
        // a null nickname shows as empty text.
        userInfoDialogFragment.setOnUnfollowListener { user ->
            SystemDialogFragment.showMessage(
                supportFragmentManager,
                ResourceUtils.getString(R.string.follow_notice, user.nickName ?: ""),
                confirmText = ResourceUtils.getString(R.string.confirm),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                onConfirm = {
                    followViewModel.follow(0, user.userIdEx)
                },
            )
        }
        userInfoDialogFragment.setOnDismissListener {
            // Dismissing the dialog resets isStarted.
            isStarted = false
        }
    }

    fun hideLeaveCloseLayout(
        keepCloseLayout: Boolean = false,
    ) {
        if (!keepCloseLayout) {
            offlineTextView.visibility = View.GONE
            binding.closeLayout.rlFollow.visibility = View.GONE
        }
        // The running job is cancelled and cleared even when keepCloseLayout keeps the offline
        // views visible.
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
            job = null
        }
    }

    fun onKillLiveSignReceived(
        roomId: Int,
    ) {
        Logger.i("live_client", "onReceivedKillLiveSign: $roomId, roomInfo=${getRoomTitle()}")
        closeLiveRoom()
    }

    fun showWishList() {
        StatisticsCenter.addEvent(
            "wish_list_widget_click",
            mapOf(
                "anchor_user_id" to hostUserIdEx,
                "room_number" to roomIdString,
                "room_type" to "voiceLive",
            ),
        )
        // The click event is logged every time, but the list opens only after wishList has loaded.
        if (wishListViewModel.wishList != null) {
            WishListFragment
                .newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    liveClientViewModel.hostUser.userIdEx,
                    liveClientViewModel.hostUser.nickNameEx,
                ).setListener(
                    object : WishListFragment.Listener {
                        override fun onGiftSent(
                            anchorUserId: String,
                            gift: Gift,
                        ) {
                            // The gift's sendType is set to 1 before sending.
                            gift.sendType = 1
                            liveClientViewModel.sendGifts(
                                gift,
                                1,
                                4,
                                enterSource = liveClientViewModel.enterSource,
                            )
                        }
                    },
                )
        }
    }

    fun onRemoteInvitationStateChanged(
        state: RemoteInvitationViewState?,
    ) {
        // Acceptance is ignored unless a remote invitation is pending. A null state never matches.
        if (state?.status == CallStatus.Accepted && hasRemoteInvitation) {
            Logger.d(
                "live_voice_client",
                "onRemoteInvitationViewStateChanged Accepted, roomInfo=${getRoomTitle()}",
            )
            // The keyboard and gift panel are closed before the room is closed.
            setKeyboardVisible(false)
            setGiftVisible(false)
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            closeLiveRoom()
        }
    }

    fun showPkCountDown(countDown: Int) {
        binding.pkLayout.pkCountDownView.apply {
            onPlayEndClick = {}
            startCountDown(countDown)
        }
    }

    fun resetLeaveLayer() {
        // The keyboard is hidden only if the panel is showing.
        if (isPanelVisible) setKeyboardVisible(false)
    }

    fun onRemoteVideoDecoding(
        remoteUid: Int,
    ) {
        Logger.d(
            "live_voice_client",
            "onRemoteVideoDecoding remoteUid: $remoteUid, hostUid=$hostUid, roomInfo=${getRoomTitle()}",
        )
        // Each time decoding starts, the current remoteAudioMuted flag is reapplied to that remote
        // user.
        rtcEngine.muteRemoteAudioStream(remoteUid, remoteAudioMuted)
    }

    fun handleTurntableBanner(
        bannerInfo: BannerInfo,
    ) {
        // 只处理其他直播间的转盘横幅
        if (bannerInfo.gameKey != "room_turntable" ||
            bannerInfo.roomNumber?.toInt() == liveClientViewModel.roomInfo?.roomNumber
        ) {
            // A banner whose room number is missing is skipped only when this room's number is
            // also unknown, since both sides are then null.
            return
        }
        // A missing user id or room name is passed as an empty string.
        LiveCore.joinLive(
            this,
            bannerInfo.userId ?: "",
            bannerInfo.roomName ?: "",
            source = PageSource.Turntable.source,
            from = pageName,
        )
    }

    fun sendPkGift(
        sendGiftsData: SendGiftsData,
    ) {
        // PK status 1 sends the gift with type 2, and any other status sends type 0. Without an
        // invite result the record id falls back to 0.
        val pkType = if (pkStatus == 1) 2 else 0
        val recordId = invitePkResult?.pkRecordId ?: 0
        liveClientViewModel.sendGifts(
            sendGiftsData.giftValue,
            sendGiftsData.quantityValue,
            pkType,
            recordId,
            liveClientViewModel.enterSource,
        )
    }

    fun startLiveService() {
        // The intent is stored before starting, so repeated calls start the service only once. The
        // room title is captured from the first call only.
        if (serviceIntent == null) {
            val intent = Intent(this, LiveService::class.java)
            serviceIntent = intent
            intent.putExtra("roomTitle", liveClientViewModel.roomInfo?.title)
            startService(serviceIntent)
        }
    }

    fun refreshDanMuList() {
        // 只保留类型为 500 和 700 的消息
        val sendItems =
            danMuAdapter.currentList.filter {
                // Only items of type 500 or 700 survive the refresh; all other danmu items are
                // dropped.
                it.itemType == 500 ||
                    it.itemType == 700
            }
        danMuAdapter.replaceItems(sendItems)
        danmuRecyclerView.scrollToPosition(sendItems.size - 1)
    }

    fun onJoinResult(result: ConsumableValue<SendGiftsResult>?) {
        // consume() lets each result be handled at most once.
        result?.consume()?.let {
            if (it.isSuccess) {
                // The fans club join is requested only after the gift wall has loaded for the
                // host.
                giftWallViewModel.afterLoad(hostUserIdEx) {
                    fansClubViewModel.requestJoin(hostUserIdEx) { }
                }
                WalletModel.loadWallet()
                BottomNotificationDialogFragment.show(
                    this,
                    containerId = R.id.root_view,
                    style = DialogStyle.Live,
                    source = "live_room",
                    avatarUrl = liveClientViewModel.hostUser.avatarUrl,
                    isLive = true,
                )
            } else if (it.errorCode != 216) {
                ToastHelper.showShortToast(
                    it.errorMsg ?: ResourceUtils.getString(R.string.toast_system_error),
                )
            } else {
                ToastHelper.showShortToast(
                    it.errorMsg ?: ResourceUtils.getString(R.string.text_balance_not_enough),
                )
                RechargeLauncher.openRecharge(this)
            }
        }
    }

    fun postDelayedLeaveTask(
        delayMillis: Long,
    ) {
        // Any pending timeout is removed first, so at most one leave task is queued.
        cancelLeaveTask()
        binding.root.postDelayed(
            timeoutRunnable,
            delayMillis,
        )
    }

    fun onMicStateCheck() {
        // Nothing happens while startNumber is null. If no user is logged in, the comparison fails
        // and the onMessage branch runs.
        connectMicViewModel.micInfo?.startNumber?.let {
            if (it == UserManager.userInfo?.userId) {
                toggleLocalMic()
            } else {
                onMessage(it)
            }
        }
    }

    fun handleLoadingState(
        sendVideoCallViewState: SendVideoCallViewState,
    ) {
        if (sendVideoCallViewState.isLoading) {
            LoadingDialogFragment.show(supportFragmentManager)
        } else {
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            // The loading dialog is dismissed first. The call screen opens only when both
            // callMessage and callerId are present.
            if (sendVideoCallViewState.callMessage != null && sendVideoCallViewState.callerId != null) {
                setKeyboardVisible(false)
                setGiftVisible(false)
                CallClientActivity.start(
                    this,
                    sendVideoCallViewState.callMessage,
                    sendVideoCallViewState.callerId,
                )
            }
        }
    }

    fun startLeaveLiveTimer() {
        Logger.d(
            "live_voice_client",
            "startLeaveLiveTimer, hostUid=$hostUid, roomInfo=${getRoomTitle()}",
        )
        offlineTextView.visibility = View.VISIBLE
        ClientFollowHelper.setFollowVisible(binding.closeLayout, true)
        ConnectMicListFragment.dismissFragment(supportFragmentManager)
        // The room closes immediately only when audio is muted. Otherwise the offline and follow
        // views stay up.
        if (isAudioMuted) {
            closeLiveRoom()
        }
    }

    override fun onKeyboardShow(
        rootHeight: Int,
        keyboardHeight: Int,
        visibleHeight: Int,
    ) {
        // The input row is lifted by the keyboard height. For example, with an 800 px keyboard and
        // a 120 px input row, the danmu bottom margin becomes 920 px.
        inputRootLayout.translationY = -keyboardHeight.toFloat()
        setKeyboardShowing(true)
        // The danmu margin is adjusted only outside PK, when pkStatus is 0.
        if (pkStatus == 0) {
            setDanMuBottomMargin(keyboardHeight + inputRootLayout.height)
        }
    }

    fun enableChat(
        isEnable: Boolean,
    ) {
        // The displayed message is chosen from chatEnabled after this assignment, not from
        // isEnable directly.
        chatEnabled = !isEnable
        danMuAdapter.replaceWithItem(
            LinkMessage(
                content =
                    ResourceUtils.getString(
                        if (chatEnabled) R.string.text_open_chat else R.string.text_close_chat,
                    ),
                isClickable = false,
            ),
        )
    }

    /** 从充值页返回：充值成功则恢复直播间，否则提示免费体验结束并离开。 */
    fun dragAccept(result: ActivityResult) {
        // Both the "live_to_recharge" extra and RESULT_OK are required. A result with no data
        // intent counts as failure and closes the room.
        if (result.data?.getBooleanExtra("live_to_recharge", false) == true &&
            result.resultCode == RESULT_OK
        ) {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            hideLeaveCloseLayout()
            cancelLeaveTask()
            hasRecharged = true
            restoreLiveViews()
            danmuRecyclerView.visibility = View.VISIBLE
            refreshRoomInfo()
            // Without a joined channel, the local cover stays visible and the host's audio stays
            // muted rather than resuming a stream.
            if (isChannelJoined) {
                resumeRemoteStream()
            } else {
                binding.ivLocalCover.visibility = View.VISIBLE
                rtcEngine.muteRemoteAudioStream(hostUid, true)
                showLiveContent(false)
            }
        } else {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_client_free_live_end))
            closeLiveRoom()
        }
    }
}
