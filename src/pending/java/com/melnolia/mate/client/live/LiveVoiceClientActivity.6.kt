package com.melnolia.mate.client.live

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.audio.LiveCore
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveCloseFollowBinding
import com.melnolia.mate.client.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.client.databinding.LayoutLiveDanmuRecyclerBinding
import com.melnolia.mate.client.databinding.LayoutLiveInputBinding
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.view.PkStartView
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.common.ChannelHelper
import app.common.ResourceUtils
import app.common.TimeUtils
import app.testconfig.TestConfig
import app.overlay.KeyboardListenerHub
import kotlinx.coroutines.launch
import app.listener.FragmentHost
import app.logging.Logger
import app.live2.OnlineUserState
import app.config.PlaybackControls
import app.push.PushFilter
import app.push.PushHandler
import app.core.RegionInfo
import app.rtc2.ChannelMediaPresets
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.scope2.setVisible

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveCore.LiveMessageListener,
    FragmentHost,
    RtmManager.RemoteLoginListener,
    PageInfo2 {

    var countDownTimer: CountDownTimer? = null

    var invitePkResult: LiveInvitePkResult? = null

    var bannerView: DynamicBannerView? = null

    private val clientViewModel by viewModels<LiveClientViewModel>()
    private val giftViewModel by viewModels<GiftViewModel>()
    private val giftWallViewModel by viewModels<GiftWallViewModel>()

    private val connectMicViewModel by viewModels<ConnectMicViewModel>()
    private val onlineAndBossViewModel by viewModels<OnlineAndBossViewModel>()

    var hasRemoteInvitation = false

    /** 是否已静音远端音频（只执行一次） */
    var remoteAudioMuted = false
    private var channelJoined = false
    private var pkStatus: Int = 0

    private val danmuRecyclerBinding by lazy { LayoutLiveDanmuRecyclerBinding.bind(binding.danmuRecycler) }

    private val closeHeaderBinding by lazy { LayoutLiveCloseHeaderBinding.bind(binding.closeHeader) }

    private val inputBinding by lazy { LayoutLiveInputBinding.bind(binding.inputLayout.root) }

    private val closeBinding by lazy { LayoutLiveCloseFollowBinding.bind(binding.closeFollow) }

    private var isClosing = false

    private var maxVideoWidth = 0
    private var maxVideoHeight = 0

    private lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Keeps the uid so setUid can run later, for example when posted.
     */
    private inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    fun showPkStart() {
        updatePkResultView(-1)
        with(binding.pkLayout.ivPk) {
            visibility = View.VISIBLE
        }
        with(binding.pkLayout) {
            tvTime.text = "00:00"
            countdownView.setTime(0L, 0L)
            countdownView.setOnFinish {
                evaluateMicSlotForPk(true)
            }
            countdownView.setOnReset {
                evaluateMicSlotForPk(false)
            }
        }
        PkStartView(this).apply {
            invitePkResult?.let { bindUser(clientViewModel.currentUser.getAvatarUrl(), clientViewModel.currentUser.getNickNameEx(), it.avatarUrl, it.nickName) }
            setOnPlayEndClick {
                KeyboardListenerHub.getInstance()?.remove("PkStartView")
                // With no invite result or PK state 0, finishing the start animation leaves the
                // room; otherwise the PK views and contribution are set up.
                if (invitePkResult == null || pkStatus == 0) {
                    exit(0)
                } else {
                    onPkRefresh()
                    initPkAdapters()
                    invitePkResult?.let {
                        updatePkContribution(
                            LivePkContributionBean(
                                contribution = it.contributionMap,
                                startPalace = it.vipSeats
                            )
                        )
                    }
                }
            }
            attachTargetView(pkLayout)
        }.apply {
            // The key must match the one removed in the play-end callback.
            KeyboardListenerHub.getInstance()?.add("PkStartView", this, false)
        }
    }

    override fun onCallHangUp(message: CallHangUpMessage) {
        // A null room number never matches; a non-numeric one makes toInt throw.
        if (message.roomNumber?.toInt() == clientViewModel.roomInfo?.roomNumber) {
            if (message.userNumber == userInfo.userId) {
                val code = RegionInfo.regionCode
                // Any region other than the two Chinese ones falls back to English text.
                val showContent = when (code) {
                    "zh_TW" -> message.textI18N?.zh_TW
                    "zh_CN" -> message.textI18N?.zh_CN
                    "en_US" -> message.textI18N?.en_US
                    else -> message.textI18N?.en_US
                }
                ToastHelper.showShortToast(showContent)
                closeLiveRoom()
            }
        }
    }

    fun startCountdown(seconds: Int, onTickCallback: (Int) -> Unit, onFinishCallback: () -> Unit) {
        // The first onTick comes at once with slightly less than the full duration, and integer
        // division floors it. That is why callers pass one second extra: 31 s yields a first
        // display of 30.
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Below CREATED means destroyed; the timer stops itself so callbacks never touch
                // views of a dead activity.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                    return
                }
                val remaining = (millisUntilFinished / 1000).toInt()
                onTickCallback(remaining)
            }

            override fun onFinish() {
                onFinishCallback()
            }
        }.start()
    }

    fun updateOnlineUsers(state: OnlineUserState) {
        val users = state.onlineModel?.users
        val count = state.onlineModel?.num ?: 0

        // 设置在线人数
        binding.rankView.setOnlineCount(count)

        // 设置排行榜用户
        if (users.isNullOrEmpty()) {
            // An empty list clears the ranking but does not hide the view.
            binding.rankView.setRankUsers(null)
        } else {
            binding.rankView.setVisible()
            binding.rankView.setRankUsers(users)
        }
    }

    fun openRecharge() {
        val channel = ChannelHelper.getChannel(foundation.application)
        // The "official" channel pays in the browser; other channels use the in-app recharge
        // screen through the launcher, which must be registered first.
        if (channel == "official") {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(TestConfig.getPayUrl())
            })
        } else {
            activityResultLauncher.launch(Intent(this, RechargeActivity::class.java).apply {
                putExtra("live_to_recharge", true)
                putExtra("auto_finish", 1)
            })
        }
    }

    fun connectMic(message: LiveConnectMicMessage) {
        message.message?.liveMicInfo?.let {
            // Nothing happens without a mic start number; the loading dialog is dismissed on both
            // success and error.
            it.startNumber?.let { startNumber ->
                LoadingDialogFragment.show(supportFragmentManager)
                connectMicViewModel.connectMicByNumber(
                    number = roomIdString,
                    micNumber = startNumber,
                    onSuccess = {
                        LoadingDialogFragment.dismissLoading(supportFragmentManager)
                        onConnectMic()
                        binding.connectMicView.isVisible = false
                        setMicStatus(false)
                    },
                    onError = {
                        LoadingDialogFragment.dismissLoading(supportFragmentManager)
                    }
                )
            }
        }
    }

    /**
     * 静音房主音频流，只执行一次
     */
    fun muteRemoteAudioOnce() {
        if (hasRemoteInvitation && !remoteAudioMuted) {
            // The flag is set before the call, so the mute is issued at most once, and only after
            // a remote invitation.
            remoteAudioMuted = true
            rtcEngine.muteRemoteAudioStream(hostUid, true)
        }
    }

    fun toggleLocalMic() {
        // 实际操作：静音/开麦
        val micInfo = connectMicViewModel.micInfo ?: return
        val roomNumber = micInfo.startNumber ?: return
        // The requested state is the opposite of the current one; UI and RTC change only in the
        // success callback, and failure leaves everything as it was.
        val muteState = !connectMicViewModel.isMicMuted()
        connectMicViewModel.toggleMic(roomIdString, roomNumber, muteState, {
            // 应用静音状态到 RTC 引擎
            rtcEngine.enableLocalAudio(!muteState)
            // 刷新 UI
            binding.connectMicView.setMute(muteState)
            connectMicViewModel.setMuteState(muteState)
            applyHostState(true, muteState)
        }, {})
    }

    override fun refreshUserInfo() {
        // User info is reloaded only while a PK is active.
        if (pkStatus > 0) {
            clientViewModel.loadUserInfo(clientViewModel.currentUser.userIdEx)
        }
    }

    fun disconnectMicLocal() {
        // Local capture is turned off before the role switches to audience options; an update
        // result of 0 counts as success, and the returned Boolean is not used.
        rtcEngine.enableLocalAudio(false)
        val block: suspend () -> Boolean = {
            val result = rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.audienceOptions)
            Logger.log("live_voice_client", "disconnectClick updateChannelMediaOptions result=$result")
            result == 0
        }
        lifecycleScope.launch {
            block()
        }
    }

    fun startPkCountdown(remainingTime: Int, punishTime: Int) {
        with(binding.pkLayout.ivPk) {
            visibility = View.VISIBLE
        }
        // When 10 s or less remain, tick 10 has already passed, so the countdown overlay is shown
        // here instead.
        if (remainingTime <= 10) {
            showPkCountDown(remainingTime)
        }
        // Before punishment (pkStatus below 2) each tick updates the clock; afterwards it replays
        // the fire animation.
        startCountdown(
            seconds = remainingTime + 1,
            onTickCallback = { remainingTime ->
                if (remainingTime == 10) showPkCountDown()
                if (pkStatus < 2) {
                    binding.pkLayout.tvTime.text = TimeUtils.formatSecondsClock(remainingTime)
                } else {
                    binding.pkLayout.fireView.play()
                }
            },
            onFinishCallback = {}
        )
    }

    /**
     * 更新主播关注UI
     */
    fun updateHostFollowUi() {
        val binding = this.binding
        binding.hostInfo.flHostFollow.visibility = View.VISIBLE
        val currentState = fansClubViewModel.fansClubLiveData.value

        var name = currentState?.fansClub?.name
        var isName = name.isNullOrEmpty()

        // Without a joined channel only the follow plus is shown; with one, a missing fans club
        // name hides the whole follow area.
        if (channelJoined) {
            if (isName) {
                binding.hostInfo.flHostFollow.visibility = View.GONE
                return
            }
            binding.hostInfo.ivFollowAdd.visibility = View.GONE
            var isJoined = currentState?.fansClub?.isJoined == true
            var isLit = currentState?.fansClub?.isLit == true
            var grade = currentState?.fansClub?.grade ?: ""
            // 加了 → 显示铭牌：粉点亮，灰点未点亮
            if (isJoined) {
                binding.hostInfo.ivFansStatus.visibility = View.VISIBLE
                binding.hostInfo.tvFansGrade.visibility = View.VISIBLE
                binding.hostInfo.tvFansGrade.text = grade.toString()
                binding.hostInfo.ivFansAdd.visibility = View.GONE

                if (isLit) {
                    binding.hostInfo.flHostFollow.shapeDrawableBuilder.apply {
                        setSolidGradientColors(
                            Color.parseColor("#DC01BB"),
                            Color.parseColor("#F90656")
                        )
                        intoBackground()
                    }
                    binding.hostInfo.ivFansStatus.setImageResource(R.drawable.ic_fans_status)
                } else {
                    binding.hostInfo.flHostFollow.shapeDrawableBuilder.apply {
                        setSolidColor(ResourceUtils.getColor(R.color.white_20))
                        intoBackground()
                    }
                    binding.hostInfo.ivFansStatus.setImageResource(R.drawable.ic_fans_status_unlit)
                }

            } else {
                // 未加 → 显示加号
                binding.hostInfo.ivFansStatus.visibility = View.VISIBLE
                binding.hostInfo.tvFansGrade.visibility = View.GONE

                binding.hostInfo.ivFansAdd.visibility = View.VISIBLE
            }
        } else {
            // 未关注 → 显示小加号，隐藏铭牌
            binding.hostInfo.ivFollowAdd.visibility = View.VISIBLE
            binding.hostInfo.ivFansStatus.visibility = View.GONE
            binding.hostInfo.ivFansAdd.visibility = View.GONE

            binding.hostInfo.tvFansGrade.visibility = View.GONE
        }
    }

    fun setMicStatus(show: Boolean, mute: Boolean? = null) {
        binding.ivConnectMicStatus.isVisible = show
        // A null mute leaves the current icon unchanged.
        mute?.also {
            if (it) {
                binding.ivConnectMicStatus.setImageResource(
                    R.drawable.icon_mic_close
                )
            } else {
                binding.ivConnectMicStatus.setImageResource(
                    R.drawable.icon_mic_open
                )
            }
        }
    }

    /**
     * 根据服务器时间刷新PK相关计时器
     */
    fun refreshPkTimers() {
        // 先取消计时器
        countDownTimer?.cancel()

        val serverTime = invitePkResult?.serverTime ?: 0L
        // Seconds elapsed since the PK started, by server clock; if either timestamp is missing or
        // zero it counts as 0, so the full PK countdown runs. Example: serverTime - startTime =
        // 45000 ms gives 45.
        val startTime = if (serverTime > 0 && invitePkResult?.startTime ?: 0L > 0) {
            ((invitePkResult!!.serverTime!! - invitePkResult!!.startTime!!) / 1000).toInt()
        } else {
            0
        }

        // 读取PK配置
        val pkConfig = clientViewModel.pkConfigLiveData.value
        // maxVideoWidth holds the PK length and maxVideoHeight the punishment length, in seconds,
        // defaulting to 300 and 120 when no config is loaded.
        maxVideoWidth = pkConfig?.pkTime ?: 300
        maxVideoHeight = pkConfig?.punishTime ?: 120

        // 根据当前时间判断处于哪个阶段
        if (startTime in 0..maxVideoWidth) {
            // PK进行中（包括即将倒计时）
            val remainingTime = maxVideoWidth - startTime
            // Exactly pkTime elapsed lands here, not in the punishment branch. With the defaults,
            // 45 s elapsed leaves 255. A negative elapsed time, or one past pkTime + punishTime,
            // starts no timer, but the old one is already cancelled.
            startPkCountdown(remainingTime, maxVideoHeight)
        } else if (startTime >= maxVideoWidth && startTime <= maxVideoWidth + maxVideoHeight) {
            // 惩罚时间阶段
            if (pkStatus < 2) {
                val punishRemaining = maxVideoWidth + maxVideoHeight - startTime
                // Example with defaults: 350 s elapsed leaves 300 + 120 - 350 = 70, and 71 is
                // passed so the first floored tick shows 70.
                startPkPunishment(punishRemaining + 1)
            }
        }
    }

}
