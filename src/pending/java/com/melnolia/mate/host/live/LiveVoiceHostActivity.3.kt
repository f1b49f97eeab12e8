package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.view.PkStartView
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.webview.H5DialogFragment
import app.account.AppViewModel
import app.audio.LiveCore
import app.chat.item.ChatItem
import app.common.ResourceUtils
import app.call.RemoteInvitationViewState
import app.ext.dpToPx
import floating.FloatingViewManager
import app.live2.TopBlackOperation
import app.logging.Logger
import app.ui2.ConsumableValue
import app.tracking.EventReporter
import app.tracking.PageInfo2
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import app.listener.FragmentHost
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), PushFilter, PushHandler, KeyboardHelper.OnKeyboardChangedListener,
    PageInfo2, LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener {

    companion object {
        private const val TAG = "live_voice_host"

        fun startActivity(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java).apply {
                // A null source is still stored as an extra.
                putExtra("page_source", pageSource)
            }
            activity.startActivity(intent)
        }

    }

    private var callSource = 0
    private var h5Dialog: H5DialogFragment? = null
    private var h5DialogPrimary: H5DialogFragment? = null
    private var roomStartTime = 0L
    private var mediaRelayConfiguration: ChannelMediaRelayConfiguration? = null
    private var callPending = false
    private var callAccepted = false
    private var pkMessage: PKMessage? = null
    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null
    private var pkCountDownTimer: CountDownTimer? = null
    private var connectMicIndex2 = 0

    private fun handleExtraParams(chatItem: ChatItem) {
        chatItem.atUserName?.forEach {
            atUser(it.key, it.value)
        }
    }

    private fun showWishList() {
        // Without loaded wish-list data, nothing is shown.
        if (getWishListViewModel().wishListData == null) {
            return
        }
        WishListFragment.newInstance(
            supportFragmentManager,
            R.id.fl_fragment_container,
            getUserInfo().userIdEx,
            getUserInfo().nickNameEx
        ).listener = object : WishListFragment.Listener {
            // After saving, gifts are reloaded and the top area is refreshed.
            override fun onSaveSuccess() {
                getWishListViewModel().requestGift(getUserInfo().userIdEx)
                getLiveHostViewModel().refreshTop()
            }
        }
    }

    private fun showUserInfoDialog(userInfo: UserInfo) {
        val fragment = LiveUserInfoDialogFragment.showDialog(supportFragmentManager, userInfo, getUserInfo().userId)
        fragment.onAtListener = {
            onDismiss()
            atUser(
                it.nickNameEx,
                it.userIdEx,
                it.selfSpecialEffectsVO?.gradeInfo?.gradeNumber,
            )
        }
        fragment.onMessageListener = {
            onDismiss()
            ChatDialogFragment.show(
                supportFragmentManager,
                bundleOf(
                    "target_uid" to it.userId,
                    "avatar" to it.avatarUrl,
                    "nickname" to it.nickNameEx,
                    "is_dialog" to true
                )
            )
        }
        // The operation flips the current state. A user who is already blocked gets unblocked.
        fragment.onBlockListener = {
            getLiveHostViewModel().updateBlack(
                userInfo.userIdEx, if (it.haveBlack == true) TopBlackOperation.UnBlack else TopBlackOperation.Black
            )
        }
        fragment.onFollowListener = {
            getFollowViewModel().follow(1, it.userIdEx)
        }
        fragment.onUnfollowListener = {
            SystemDialogFragment.showMessage(
                supportFragmentManager,
                ResourceUtils.getFormattedString(R.string.follow_notice, it.nickName ?: ""),
                confirmText = ResourceUtils.getString(R.string.confirm),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                onConfirm = {
                    getFollowViewModel().unfollow(1, it.userIdEx)
                })
        }
        fragment.onDismissListener = {
            setUserDialogShowing(false)
        }
    }

    override fun onConnectMic(message: LiveConnectMicMessage) {
        // Every message reaches the view model first, including notice types that the branches
        // below do not handle.
        getConnectMicViewModel().handleMessage(message)
        when (message.message?.noticeType) {
            "invite" -> { //收到连麦邀约
                getLiveHostViewModel().getRoomInfo()?.let {
                    //赋值当前房间号
                    getConnectMicViewModel().setRoomNumber("${it.roomNumber}")
                }
                // The room number is stored before this check, so it stays current even when a
                // second invite is ignored because one is already pending.
                if (getConnectMicViewModel().currentInvite() != null) {
                    return
                }

                binding.micInviteView.showInvite(message)
                binding.dotMic.visibility = View.VISIBLE
            }
            "join_success" -> //连麦成功
            {
                binding.connectMicView.visibility = View.VISIBLE
                binding.connectMicView.showConnected(message, true)
            }
            "unmute" -> //取消禁麦
            {
                binding.connectMicView.setMute(false)
            }
            "mute" -> //禁麦
            {
                binding.connectMicView.setMute(true)
            }
            "disconnect" -> //断开连接
            {
                binding.connectMicView.visibility = View.GONE
            }
            "recover" -> {
                binding.connectMicView.recover()
            }
            "instability" -> //连接不稳定
            {
                binding.connectMicView.instability()
            }
        }
    }

    private fun onBooleanChanged(value: ConsumableValue<Boolean>?) {
        // Consuming means each toggle event is applied once, even if it is delivered again.
        value?.consume()?.let {
            toggleLiveChat()
        }
    }

    private fun onHangUpTypeChanged(e: ConsumableValue<Int>?) {
        e?.consume()?.let {

            setMuteState(it)
        }
    }

    private fun startPkCountDown(userInvite: Int) {
        binding.pkLayout.pkCountDownView.apply {
            setOnPlayEndClick { }
            startCountDown(userInvite)
        }

    }

    override fun onPkUpdated(info: PKInfo?) {
        info?.let {
            EventReporter.reportPkStatusChange(
                it.pkRecordId.toString(),
                info.status.toString(),
                info.newPkRecordId
            )
            // Only status 3 (punishment) and status 5 (end) change the UI. Every status is still
            // reported above.
            when (info.status) {
                3 -> {
                    Logger.info(TAG, "onPkStateChangeEvent In punishment :${it.pkRecordId}")

                    // The progress view takes a 1-based index, so mic index 0 is shown as 1.
                    showPkProgress(connectMicIndex2 + 1)
                }
                5 -> { //pk结束
                    if (info.newPkRecordId != null) {
                        // Slot 0 is cleared before slot 1 is filled, so the finished PK view never
                        // shows next to the new one.
                        setPkView(0, flag = true)
                        Logger.info(TAG, "onPkStateChangeEvent  nextPk:${info.newPkRecordId}")
                        // The next PK reuses the current result with the new record id and no
                        // remaining time. If there is no current result, nextPkResult becomes
                        // null.
                        nextPkResult = currentPkResult?.copy(pkRecordId = info.newPkRecordId, remainingTime = 0L)
                        setPkView(1, nextPkResult, true)
                    } else {
                        Logger.info(TAG, "onPkStateChangeEvent pk end :${info.pkRecordId}")
                        EventReporter.reportPkEnd("${currentPkResult?.pkRecordId}", 2)
                        // Media relay is stopped only when no follow-up PK record arrives.
                        setupMediaRelay(false)
                    }
                }
            }
        }

    }

    private fun onRankClick(rank: Rank) {
        var url = rank.url
        // Only a null rank url falls back to the config. A blank one is not replaced and is
        // rejected below.
        if (url == null) {
            val config = AppViewModel.instance.getConfig()
            url = config?.rankInfo?.rankUrl
        }
        if (url == null || url.isBlank()) {
            Logger.warn(TAG, "onRankClick cancel: rankUrl is empty")
            return
        }
        // For example, a base "/rank" with user id 42 and type 1 becomes
        // "/rank?chatNumber=42&rankType=1&statusBarHeight=0".
        url = url + "?chatNumber=" + getUserInfo().userId
            .toString() + "&rankType=" + rank.type + "&statusBarHeight=0"

        h5Dialog = H5DialogFragment.create(
            url = url,
            fromBottom = true,
            radius = 18f.dpToPx()
        )
        h5Dialog?.show(
            supportFragmentManager,
            H5DialogFragment::class.java.simpleName,
        )

    }

    private fun onRemoteInvitationStateChanged(state: RemoteInvitationViewState?) {
        // An accepted call counts only while a call is pending. The live is then ended with
        // hang-up type 3, and callAccepted is set before finishing.
        if (state?.status == CallStatus.Accepted && callPending) {
            Logger.info(TAG, "onRemoteInvitationViewStateChanged Accepted, roomInfo=${getRoomTitle()}")
            EventReporter.reportLiveStatusChange(
                1, 1, 1, 8, this.callSource
            )
            onHangUp(3)
            callAccepted = true
            finish()
        }
    }

    private fun onKillLiveSign(noticeType: Int) {
        Logger.warn(TAG, "onReceivedKillLiveSign: ${noticeType}, roomInfo=${getRoomTitle()}")
        EventReporter.reportLiveEnd(0, 1, noticeType)
        onHangUp()
    }

    /**
     * 处理直播间时长任务
     */

    private var liveDurationJob: Job? = null

    private fun startLiveDurationTask() {
        // Any earlier loop is cancelled first so that only one job updates the duration.
        stopLiveDurationTask()
        setLiveDuration(0)
        // Uptime is used so that wall-clock changes cannot shift the duration. It does not advance
        // during deep sleep.
        roomStartTime = SystemClock.uptimeMillis()
        liveDurationJob = lifecycleScope.launch {
            // The first tick comes after one second. Until then, the 0 set above is shown.
            delay(1000)

            // The loop runs until the job is cancelled here or the lifecycle scope is destroyed.
            while (true) {
                val millis = SystemClock.uptimeMillis() - roomStartTime
                setLiveDuration(millis)
                delay(1000)
            }

        }

    }

    private fun showPkStart(result: LiveInvitePkResult) {
        // A timer left over from an earlier PK is cancelled before the view is reset to a zero
        // score and "00:00".
        pkCountDownTimer?.cancel()
        binding.pkLayout.pkProgressView.setScore(0L, 0L)
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        binding.pkLayout.tvPkTime.text = "00:00"
        binding.pkLayout.pkProgressView.setOnWinListener {
            onPkResult(true)
        }
        binding.pkLayout.pkProgressView.setOnLoseListener {
            onPkResult(false)
        }
        setPkStatus(-1)
        val pkStartView = PkStartView(this)
        pkMessage?.let {
            pkStartView.setData(
                getLiveHostViewModel().hostInfo.avatarUrl,
                getLiveHostViewModel().hostInfo.nickNameEx,
                it.avatar,
                it.nickName
            )
        }
        // The timer starts only after the start animation ends. Contributions come from
        // currentPkResult, not from the result passed in.
        pkStartView.setOnPlayEndClick {
            FloatingViewManager.getInstance()?.remove("PkStartView")
            startPkTimer(result)
            refreshPkView()
            currentPkResult?.let {
                updatePkContribution(
                    LivePkContributionBean(contributionMap = it.contributionMap, vipSeats = it.vipSeats)
                )
            }
        }
        pkStartView.attachTo(getRootLayout())
        // The key must match the one removed when playback ends.
        FloatingViewManager.getInstance()?.addView("PkStartView", pkStartView, false)
    }

}
