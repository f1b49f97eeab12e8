package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.host.live.dialog.PkListDialogFragment
import com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment
import com.melnolia.mate.host.live.dialog.RoomNoticeFragment
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.dialog.BlackListDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import app.common.ResourceUtils
import app.common.TimeUtils
import app.ui2.ConsumableValue
import app.scope2.cancelIfActive
import app.scope2.setVisible
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import kotlinx.coroutines.Job
import app.listener.FragmentHost
import app.logging.Logger
import message.LiveMessageManager
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.live.state.OnlineUserState
import app.toast.ToastHelper
import app.tracking.EventReporter
import app.tracking.PageInfo2

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity :
    AbsBaseActivity(),
    PushFilter, PushHandler,
    KeyboardHelper.OnKeyboardChangedListener,
    PageInfo2,
    LiveMessageManager.LiveMessageListener,
    FragmentHost,
    RtmManager.RemoteLoginListener {

    private val handler = Handler(Looper.getMainLooper())

    private var isLiveStarted = false
    private var isInForeground = false
    private var chatClosed = false
    private var liveDurationJob: Job? = null

    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null

    private var callPending = false

    private var reconnectStartTime: Long? = null

    private var pkState: Int = 0
    private var pkMode: Int = 0
    private var pkMessage: PKMessage? = null
    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null


    private val reconnectChecker = object : Runnable {
        override fun run() {
            // Ends the activity once more than two minutes (120,000 ms) of uptime have passed
            // since the reconnect start. Otherwise it refreshes the tip and checks again each
            // second. With no start time recorded, elapsed time is counted from boot.
            if (SystemClock.uptimeMillis() - (reconnectStartTime ?: 0L) > (2 * DateUtils.MINUTE_IN_MILLIS)) {
                finish()
            } else {
                updateReconnectTip(null)
                handler.postDelayed(this, 1000)
            }
        }
    }

    private class PkMessageHandler(
        private val isAgain: Boolean,
        private val activity: LiveVoiceHostActivity
    ) : (PKMessage) -> Unit {
        override fun invoke(message: PKMessage) {
            Logger.info("live_voice_host", "startPkDialog accept pk isOvertime:${message.isOvertime == 1} isAgain:$isAgain")
            message.pkRecordId?.let {
                activity.liveHostViewModel.updatePkStatusDefault(1, 1, it, message.isOvertime)
            }
        }
    }

    private fun cancelPendingJob() {
        liveDurationJob?.let {
            it.cancelIfActive()
            // The reference is cleared so a repeated call does nothing.
            liveDurationJob = null
        }
    }


    private fun onPkStatusChanged(event: ConsumableValue<LiveInvitePkResult>?) {
        // consume() yields null once the event has been taken, so each status result is handled
        // only once. A null or consumed event also skips endAcceptTime.
        val pkData: LiveInvitePkResult = event?.consume() ?: return
        when (pkData.pkStatus) {
            1 -> {
                // 接受 pk
                Logger.info("live_voice_host", "onUpdatePKStatusChanged accepted pk nextPkData:$nextPkResult")
                if (liveHostViewModel.isPkAccepting()) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_error))
                }
                // The accept path runs only when no next round is queued and no accept is in
                // progress. A queued next round with no accept in progress just falls through to
                // endAcceptTime.
                if (nextPkResult == null && !liveHostViewModel.isPkAccepting()) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice4))

                    // The accepted result is kept with status forced to 1, so later decline or
                    // timeout events can match it by pkRecordId.
                    currentPkResult = pkData.copy(pkStatus = 1)
                    EventReporter.reportResponsePk(pkMessage?.pkRecordId.toString(), 1)
                    setupMediaRelay(true)
                    PkListDialogFragment.dismissExisting(supportFragmentManager)
                    sendPkInvite(pkData.userId, pkData.pkRecordId, pkData.pkStatus, ChatMessageType.RefusePK.type, pkData.isOvertime)
                }
            }

            2 -> {
                // 拒绝
                Logger.info("live_voice_host", "onUpdatePKStatusChanged Declined pk pkRoomData:$currentPkResult")
                if (pkData.isOvertime == 0) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice5))
                }
                // Only a result whose pkRecordId matches is cleared, so a different pending PK
                // survives this decline.
                if (currentPkResult?.pkRecordId == pkData.pkRecordId) {
                    currentPkResult = null
                }
                if (nextPkResult?.pkRecordId == pkData.pkRecordId) {
                    nextPkResult = null
                }
                EventReporter.reportResponsePk(currentPkResult?.pkRecordId.toString(), 0)
                sendPkInvite(pkData.userId, pkData.pkRecordId, 0, ChatMessageType.RefusePK.type, pkData.isOvertime)
            }

            3 -> {
            }

            4 -> {
                // 超时
                Logger.info("live_voice_host", "onUpdatePKStatusChanged timeOut pk pkRoomData:$currentPkResult")
                // As with a decline, only the matching current or next result is dropped.
                if (currentPkResult?.pkRecordId == pkData.pkRecordId) {
                    currentPkResult = null
                }
                if (nextPkResult?.pkRecordId == pkData.pkRecordId) {
                    nextPkResult = null
                }
                sendPkInvite(pkData.userId, pkData.pkRecordId, 0, ChatMessageType.RefusePK.type, pkData.isOvertime)
            }

            5 -> {
            }

            6 -> {
            }

            10 -> {
                // OneMoreRoundPk 再来一轮
                nextPkResult = pkData.copy(pkStatus = 1)
                sendPkInvite(pkData.userId, pkData.pkRecordId, 1, ChatMessageType.RefusePK.type, pkData.isOvertime)
                Logger.info("live_voice_host", "onUpdatePKStatusChanged accept One more round pk nextPkData:$nextPkResult")
            }
        }
        // Runs for every status, including 3, 5, 6 and unknown ones that do nothing else.
        liveHostViewModel.endAcceptTime()
    }

    private fun startPkDialog(isAgain: Boolean) {
        // No dialog is shown unless a call is pending.
        if (!callPending) {
            return
        }

        // The message is marked as a repeat only when a PK state is already set and the caller did
        // not request the again flow.
        pkMessage?.isAgain = (pkState > 0 && !isAgain)

        val dialog: ReceivePkDialogFragment = ReceivePkDialogFragment.show(supportFragmentManager, pkMessage)
        dialog.setAcceptCallback(PkMessageHandler(isAgain, this))
        dialog.setRefuseCallback { message ->
            Logger.info("live_voice_host", "startPkDialog refuse pk isOvertime:${message.isOvertime == 1}")
            message.pkRecordId?.let {
                // Status 4 is sent for an overtime refusal and 2 otherwise.
                liveHostViewModel.updatePkStatusDefault(1, if (message.isOvertime == 1) 4 else 2, it, message.isOvertime)
            }
        }
        dialog.setContinueCallback { message ->
            if (currentPkResult != null) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice6))
            } else {
                Logger.info("live_voice_host", "startPkDialog one more round pk userId:${nextPkResult?.userId}")
                nextPkResult?.userId?.let { userId ->
                    liveHostViewModel.sendPkRequest(0, userId, liveHostViewModel.pkConfigBgm?.url.orEmpty(), true)
                }
            }
        }
        dialog.setCloseCallback { message ->
            SystemDialogFragment.showMessage(
                supportFragmentManager,
                ResourceUtils.getString(R.string.text_end_pk_tips),
                messageColor = ResourceUtils.getColor(R.color.color_c4),
                onConfirm = EndPkDialogAction(this)
            )
        }
    }

    private fun updateOnlineUsers(state: OnlineUserState) {
        val onlineUsers = state.onlineModel?.users
        // A missing online model shows a count of 0.
        val roomOnlineCount = state.onlineModel?.num ?: 0
        binding.rankView.setOnlineCount(roomOnlineCount)
        // A null or empty list clears the ranked users but leaves the view's visibility as it is.
        // It is made visible only when users exist.
        if (onlineUsers.isNullOrEmpty()) {
            binding.rankView.setRankUsers(null)
        } else {
            binding.rankView.setVisible()
            binding.rankView.setRankUsers(onlineUsers)
        }
    }

    private fun showSettingDialog() {
        LiveSettingDialogFragment.newInstance(
            fragmentManager = supportFragmentManager,
            selfUserId = userInfo.userIdEx,
            isVoiceOpend = isInForeground,
            isChatOpend = chatClosed,
            settingTypes = *arrayOf(
                LiveSettingDialogFragment.Factory.LiveSettingType.Voice,
                LiveSettingDialogFragment.Factory.LiveSettingType.Chat,
                LiveSettingDialogFragment.Factory.LiveSettingType.EditNotice,
                LiveSettingDialogFragment.Factory.LiveSettingType.Blacklist,
                LiveSettingDialogFragment.Factory.LiveSettingType.ClearDanmu
            )
        ).setListener(object : LiveSettingDialogFragment.LiveSettingListener {

            override fun onVoiceToggled(on: Boolean) {
                isInForeground = on
                rtcEngine.enableLocalAudio(on)
                ToastHelper.showShortToast(if (on) {
                    ResourceUtils.getString(R.string.text_close_voice_notice)
                } else {
                    ResourceUtils.getString(R.string.text_open_voice_notice)
                })
            }

            override fun onBlacklist() {
                BlackListDialogFragment().show(supportFragmentManager, BlackListDialogFragment::class.java.simpleName)
            }

            override fun onEditNotice() {
                RoomNoticeFragment().show(supportFragmentManager, RoomNoticeFragment::class.java.simpleName)
                // The default handling runs after the notice editor is shown.
                super.onEditNotice()
            }

            override fun onChatToggled(close: Boolean) {
                chatClosed = close
                liveHostViewModel.publicScreen(close)
            }

            override fun onClearDanmu() {
                clearDanmu()
                refreshDanmu()
            }

            override fun onGift() {
                updateGiftFlag(true)
            }
        })
    }

    private fun startReconnectChecker() {
        Logger.debug("live_voice_host", "startReconnectChecker: uid=${userInfo.uid}, roomInfo=$roomTitle")
        // The start time is set before the first post, so the first check measures from now.
        reconnectStartTime = SystemClock.uptimeMillis()
        handler.postDelayed(reconnectChecker, 1000)
        updateReconnectTip(null)
    }


    private fun showPkCountdown(countdownTime: Int, pkDuration: Int, result: LiveInvitePkResult?) {
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        // With 10 seconds or fewer left, the final countdown starts at once from the remaining
        // time, rather than waiting for tick 10.
        if (countdownTime <= 10) {
            startPkCountDown(countdownTime)
        }
        // Counting starts one above countdownTime. Below state 2 the clock text is updated; from
        // state 2 on only the progress bar is refreshed.
        startCountdown(countdownTime + 1, { value ->
            if (value == 10) {
                startPkCountDown()
            }
            if (pkState < 2) {
                binding.pkLayout.tvPkCountdown.text = TimeUtils.formatSecondsClock(value)
            } else {
                binding.pkLayout.pkProgress.refresh()
            }
        }, {})
    }

    class EndPkDialogAction(private val activity: LiveVoiceHostActivity) : () -> Unit {
        override fun invoke() {
            // Does nothing without a PK message or record id. Otherwise it sends status 5.
            val message = activity.pkMessage ?: return
            message.pkRecordId?.let {
                activity.liveHostViewModel.updatePkStatusDefault(1, 5, it, message.isOvertime)
            }
        }
    }

    companion object {

        fun start(activity: Activity, pageSource: String? = null) {
            Intent(activity, LiveVoiceHostActivity::class.java).apply {
                // The extra is put even when pageSource is null.
                putExtra("page_source", pageSource)
                activity.startActivity(this)
            }
        }
    }
}
