package com.melnolia.mate.client.live

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import app.audio.LiveCore
import app.common.ChannelHelper
import app.common.ResourceUtils
import app.common.TimeUtils
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import app.core.RegionInfo
import app.chat.item.TextMessage
import app.listener.FragmentHost
import app.live.badge.UserTagHelper
import app.logging.Logger
import app.overlay.KeyboardListenerHub
import live.state.OnPkState
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import app.tracking.EventReporter
import app.tracking.PageInfo2
import app.toast.ToastHelper
import app.web.WebUrls
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.view.PkStartView
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.GameState
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.webview.H5DialogFragment
import ui.bar.StatusBarSpec
import foundation.getApplication

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls,
    LiveCore.LiveMessageListener, FragmentHost,
    RtmManager.RemoteLoginListener, PageInfo2 {

    val permissions = MyPermissions.create(this)

    val liveViewModel by lazy { bindViewModel(LiveClientViewModel::class.java) }
    val closeHeaderBinding by lazy {
        LayoutLiveCloseHeaderBinding.bind(binding.closeHeader.root)
    }
    val connectMicViewModel by lazy { bindViewModel(ConnectMicViewModel::class.java) }
    val onlineAndBossViewModel by lazy { bindViewModel(OnlineAndBossViewModel::class.java) }
    var bannerView: DynamicBannerView? = null

    var frameContainer: FrameLayout? = null

    val mainHandler = Handler(Looper.getMainLooper())

    var countDownTimer: CountDownTimer? = null

    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            handleDelayedUid(uid)
        }
    }

    override fun getThemeConfig(): StatusBarSpec = StatusBarSpec(
        statusColor = 0,
        statusMode = StatusBarSpec.StatusMode.Dark
    )

    var isFreeLiveActive = false

    var activeH5Dialog: H5DialogFragment? = null
    var pkInviteResult: LiveInvitePkResult? = null

    var isFirstFrame = false

    var followPopup: FollowPopup? = null

    var isCoverShowing = false

    var isRemoteUserJoined = false

    fun showCoverAndMuteRemote() {
        // Runs once per cover showing and only after the remote user has joined, so mute calls are
        // not repeated.
        if (isRemoteUserJoined && !isCoverShowing) {
            isCoverShowing = true

            binding.ivCover.visibility = View.VISIBLE

            rtcEngine.muteRemoteAudioStream(hostUid, true)
            rtcEngine.muteRemoteVideoStream(hostUid, true)
        }
    }

    var inChannel = false
    fun startLeaveLiveTimer() {
        Logger.info(
            "live_client",
            "startLeaveLiveTimer, hostUid=$hostUid, roomInfo=$roomName2"
        )
        ClientFollowHelper.setFollowVisible(binding.closeLayout, true)
        inChannel = false
        ConnectMicListFragment.dismissFragment(supportFragmentManager)
        // The room is left here only if a first frame has arrived.
        if (isFirstFrame) {
            leaveRoom()
        }
    }

    override fun onGameState(gameState: GameState) {
        liveViewModel.roomInfo?.let {
            liveViewModel.setRoomNumber(it.roomNumber)
        }
        liveViewModel.setRoomState(1)
    }

    var isExiting = false
    fun showExitDialog() {
        // The follow prompt takes the place of the plain quit confirmation when audio is not muted
        // and an exit is pending.
        if (!isAudioMuted && ClientFollowHelper.isExitPending()) {
            ClientFollowHelper.showLeaveFollowDialog(
                this,
                hostUserIdEx,
                followPopup
            )
        } else {
            SystemDialogFragment.show(
                supportFragmentManager,
                message = ResourceUtils.getString(R.string.text_finish_live_client_message),
                buttonRightText = ResourceUtils.getString(R.string.quit),
                buttonRightBgColor = ResourceUtils.getColor(R.color.color_c4),
                onRightClick = {
                    confirmExit()
                }
            )
        }
    }

    fun toggleMicMute() {
        // Nothing happens without mic info or a seat number.
        val info = connectMicViewModel.liveMicInfo ?: return
        val seat = info.startNumber ?: return
        val nextMuted = !connectMicViewModel.isMicEnabled
        // Local audio and the mic UI change only after the server accepts the new state. A failure
        // leaves everything as it was.
        connectMicViewModel.connectMic(roomIdString, seat, nextMuted, onSuccess = {
            rtcEngine.enableLocalAudio(!nextMuted)
            binding.localVideo.setMute(nextMuted)
            connectMicViewModel.setMicMuted(nextMuted)
            onMicStateChanged(true, nextMuted)
        }, onFail = {})
    }

    fun freeLiveTime(seconds: Int) {
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        // At 10 seconds or less the countdown display is shown straight away instead of waiting
        // for the tick at 10.
        if (seconds <= 10) {
            showPkCountDown(seconds)
        }
        // One extra second is passed to the countdown, so 180 starts the timer at 181.
        startCountDown(seconds + 1, { countdown: Int ->
            if (countdown == 10) {
                showPkCountDown()
            }
            if (getSeatIndex() < 2) {
                binding.pkLayout.tvTime.text = TimeUtils.formatSecondsClock(countdown)
            } else {
                binding.pkLayout.pkStartView.playAnimation()
            }
        }, {})
    }

    var isAudioMuted = false
    fun showPkStartView() {
        isFreeLiveActive = true
        updatePkViews()
        binding.pkLayout.pkProgress.setProgress(0, 0)
        updatePkVictoryView(-1)
        binding.pkLayout.pkProgress.setProgress(0, 0)
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        binding.pkLayout.tvTime.text = "00:00"
        binding.pkLayout.pkProgress.setProgress(0, 0)
        binding.pkLayout.pkProgress.setOnLeftClick {
            setFlagFromActivity(true)
        }
        binding.pkLayout.pkProgress.setOnRightClick {
            setFlagFromActivity(false)
        }

        val pkStartView = PkStartView(this)
        pkInviteResult?.let {
            pkStartView.bindUser(
                liveViewModel.userInfo.avatarUrl,
                liveViewModel.userInfo.nickNameEx,
                it.avatarUrl,
                it.nickName
            )
        }

        // Removes the listener under the same key it is added with below, so both keys must match.
        pkStartView.onPlayEndClick = {
            KeyboardListenerHub.getInstance()?.remove("PkStartView")

            if (pkInviteResult != null && getSeatIndex() != 0) {
                showPkViews()
                initPkAdapters()
                pkInviteResult?.let { pkInfo ->
                    updatePkContribution(
                        LivePkContributionBean(
                            contributionMap = pkInfo.contributionMap, vipSeats = pkInfo.vipSeats
                        )
                    )
                }
            } else {
                Logger.warn("pk animal time end")
                setRemoteRenderMode2(0)
            }
        }

        pkStartView.attachTargetView(pkLayoutRoot)
        KeyboardListenerHub.getInstance()?.add("PkStartView", pkStartView, false)
    }

    var mHostUid = 0
    var hostUidCache = 0
    fun pkTime(i: Int) {
        // Marks the second phase as entered, which blocks startRemainingTimer from calling pkTime
        // again.
        hostUidCache = 2
        binding.pkLayout.ivPk.visibility = View.GONE
        if (pkInviteResult != null) {
            if (pkInviteResult!!.pkRecordId != null) {
                liveViewModel.setPkRecordId(pkInviteResult!!.pkRecordId!!.toInt())
            }
        }
        // The winner view comes from comparing the two progress values as whole numbers when this
        // phase begins.
        updatePkVictoryView(
            compareInts(
                binding.pkLayout.pkProgress.leftProgress.toInt(),
                binding.pkLayout.pkProgress.rightProgress.toInt()
            )
        )

        startCountDown(i, { countdown: Int ->
            with(binding.pkLayout) {
                // A tipCountValueOf() of 3 labels the timer as a draw; any other value labels it
                // as punishment.
                tvTime.text = if (tipCountValueOf() == 3) {
                    ResourceUtils.getString(R.string.draw) + " " + TimeUtils.formatSecondsClock(countdown)
                } else {
                    ResourceUtils.getString(R.string.punishment) + " " + TimeUtils.formatSecondsClock(countdown)
                }
            }
        }, {})
    }

    fun handleBackAction() {
        // Back first closes the input bar, then the gift layout, and leaves the room only when
        // neither is open.
        when {
            isBottomPanelVisible() -> {
                toggleInputBar(false)
            }

            isGiftLayoutShowing() -> {
                setGiftLayoutVisible(false)
            }

            else -> {
                leaveRoom()
            }
        }
    }

    fun onPkInviteResult(result: OnPkState) {
        // Neither an error nor PK info means no PK will run. The render mode is reset and the end
        // is reported with code 4.
        if (result.errorMsg == null && result.pkInfo == null) {
            setRemoteRenderMode2(0)
            EventReporter.reportPkEnd(pkInviteResult?.pkRecordId.toString(), 4)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice7))
        }
    }

    val activityLauncher: ActivityResultLauncher<Intent> =
        registerActivityResult { result: ActivityResult? ->
            if ((result?.data?.getIntExtra(
                    "auto_finish",
                    0
                ) ?: 0) == 1 || (result?.data?.getBooleanExtra(
                    "recharge_success",
                    false
                ) == true && LiveCore.isClientMemberPlaying())
            ) {
                confirmExit()
            }
        }

    override fun onBanner(bannerInfo: BannerInfo) {
        // Only banners for the current room add a message and refresh the lists. The chat list
        // scrolls to its last item for every banner.
        if (bannerInfo.roomNumber?.toInt() == liveViewModel.roomInfo?.roomNumber) {
            if (bannerInfo.global == 0) {
                val roomBerming = bannerInfo.textI18NBullet
                // Any region other than the two Chinese codes falls back to en_US text.
                val content = when (RegionInfo.regionCode) {
                    "zh_CN" -> roomBerming?.zh_CN
                    "zh_TW" -> roomBerming?.zh_TW
                    else -> roomBerming?.en_US
                }
                val account = bannerInfo.accountInfo
                val accountInfo = com.melnolia.mate.account.AccountInfos(
                    account?.accountId,
                    account?.accountIdIcon,
                    account?.accountIdType,
                    account?.gender,
                )
                val gradeInfo = bannerInfo.gradeInfo
                val gradeInfo2 = GradeInfo(
                    gradeInfo?.gradeId,
                    gradeInfo?.gradeName,
                    gradeInfo?.bannerImage,
                    gradeInfo?.gradeIcon,
                    gradeInfo?.gradeNumber,
                )
                if (isDanMuEnabled) {
                    danMuAdapter.appendItem(
                        TextMessage(
                            Html.fromHtml(content),
                            UserTagHelper.buildUserTags(
                                arrayListOf(), accountInfos = accountInfo, gradeInfo = gradeInfo2
                            )
                        )
                    )
                }
            }

            onlineAndBossViewModel.loadOnlineList()
            liveViewModel.refreshRoom()
        }
        chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
    }

    var isDanMuEnabled = false

    var delayMs = 0
    var maxRetries = 0
    fun startRemainingTimer() {
        // Cancels any countdown still held, so a restart never leaves an older timer running.
        countDownTimer?.cancel()
        val serverTime: Long = pkInviteResult?.serverTime ?: 0L
        val startTime: Long = pkInviteResult?.startTime ?: 0L
        // Seconds already elapsed since the PK started, by server time
        var pkStartTime = 0
        // If either timestamp is missing, elapsed stays 0 and the full delayMs countdown runs.
        if (serverTime > 0L && startTime > 0L) {
            pkStartTime = ((serverTime - startTime) / 1000).toInt()
        }
        delayMs = liveViewModel.pkConfig.value?.pkTime ?: 300
        maxRetries = liveViewModel.pkConfig.value?.punishTime ?: 120
        Logger.info(
            "live_client", "pk serverTime=${pkInviteResult?.serverTime} startTime=${pkInviteResult?.startTime}" +
                    "pkStartTime=${pkStartTime}"
        )
        // Elapsed seconds of 0..delayMs fall in the first phase, so exactly delayMs gives a
        // remaining time of 0. For example, 120000 ms between startTime and serverTime with
        // delayMs 300 leaves 180 seconds. A negative or larger elapsed value starts no countdown.
        if (pkStartTime in 0..delayMs) {
            val remaining: Int = delayMs - pkStartTime
            freeLiveTime(remaining)
        } else if (pkStartTime in delayMs..(delayMs + maxRetries) && hostUidCache < 2) {
            pkTime((delayMs + maxRetries - pkStartTime) + 1)
        }
    }

    override fun finish() {
        // LiveCore is marked ready before the activity finishes.
        LiveCore.markClientReady()
        super.finish()
    }

    fun openRechargeOrUrl() {
        // The "official" channel opens the recharge page outside the app. Other channels open
        // RechargeActivity through activityLauncher, so its result reaches the handler above.
        if (ChannelHelper.getChannel(getApplication()) == "official") {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(WebUrls.rechargeUrl()))
            startActivity(intent)
        } else {
            val intent = Intent(
                this, RechargeActivity::class.java
            )
            intent.putExtra("live_to_recharge", true)
            intent.putExtra("auto_finish", 1)
            activityLauncher.launch(intent)
        }
    }

    override fun onPkEnded(pkInfo: PKInfo?) {
        Logger.warn("pk  end")
        setRemoteRenderMode2(0)
    }
}
