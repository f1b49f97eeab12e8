package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.host.bean.StatisticsDataResult
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.rtm.PKReceiveMessage
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LiveCloseChatMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LiveDetail
import com.melnolia.mate.rtm.message.LiveDetailMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import app.push.PushFilter
import app.push.PushHandler
import app.tracking.EventReporter
import tracking.PageInfo
import app.rtm.RtmManager
import app.audio.LiveCore
import app.listener.FragmentHost
import app.toast.showToast
import app.common.ResourceUtils
import app.common.TimeUtils
import app.chat.item.ChatItem
import app.chat.item.LinkMessage
import app.core.RegionInfo
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(),
    PushFilter, PushHandler, KeyboardHelper.OnKeyboardChangedListener, PageInfo,
    LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener {

    companion object Launcher {
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            // The page source extra may be null when no source is given.
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }

    }

    private var pkState = 0
    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null
    private var callSource = 0

    private var pkCountDownTimer: CountDownTimer? = null
    var countDownTimer: CountDownTimer? = null
    private var callPending = false

    private val binding by lazy { LayoutLiveVoiceHostActivityBinding.inflate(LayoutInflater.from(this)) }
    private val liveHostViewModel by lazy { ViewModelProvider(this)[LiveHostViewModel::class.java] }
    private val connectMicViewModel by lazy { ViewModelProvider(this)[ConnectMicViewModel::class.java] }
    private val onlineAndBossViewModel by lazy { ViewModelProvider(this)[OnlineAndBossViewModel::class.java] }
    private val giftWallViewModel by lazy { ViewModelProvider(this)[GiftWallViewModel::class.java] }
    private var channelJoined = false
    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null
    private var connectMicIndex = 0
    private var chatClosed = false
    private var micCount = 0
    lateinit var coverImageUrl: String

    private var extraParams: Map<String, String> = emptyMap()

    private val danmuAdapter by lazy { LiveDanMuAdapter() }

    private fun keepSpecialMessages() {
        // Every adapter item must be a ChatItem or the cast throws; only item types 500 and 700
        // survive.
        val chatItems = danmuAdapter.currentList.map { it as ChatItem }
            .filter { it.itemType == 500 || it.itemType == 700 }
        danmuAdapter.replaceItems(chatItems)
        danmuRecyclerView.scrollToPosition(chatItems.size - 1)
    }

    private fun showPkProgress(pkTime: Int) {

        // onKicked treats any pkState above 0 as an ongoing PK and quits it.
        pkState = 2

        binding.pkLayout.ivPk.visibility = View.GONE

        currentPkResult?.pkRecordId?.let {
            liveHostViewModel.loadPkResult(it.toInt())
        }

        setPkResultState(
            comparePkScore(
                binding.pkLayout.pkProgressBar.leftProgress.toInt(),
                binding.pkLayout.pkProgressBar.rightProgress.toInt()
            )
        )

        startCountdown(pkTime,
            onTick = { leftTime ->
                binding.pkLayout.tvPkCountdown.text =
                    if (micCount == 3) ResourceUtils.getString(R.string.draw) + " " + TimeUtils.formatSecondsClock(
                        leftTime
                    )
                    else ResourceUtils.getString(R.string.punishment) + " " + TimeUtils.formatSecondsClock(leftTime)
            },
            onFinish = {
            })
    }

    private fun startCountdown(
        duration: Int, //时长,秒
        onTick: (Int) -> Unit, //倒计时显示
        onFinish: () -> Unit //倒计时结束
    ) {
        // The duration is in seconds and the tick is one second, so 30 gives a 30000 ms timer.
        pkCountDownTimer = object : CountDownTimer(duration * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // A tick that arrives after the activity is destroyed cancels and drops the timer
                // instead of touching the views.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    pkCountDownTimer?.cancel()
                    pkCountDownTimer = null
                    return
                }
                // Remaining time is floored to whole seconds, so 2999 ms shows as 2.
                onTick(((millisUntilFinished) / 1000).toInt())
            }

            override fun onFinish() {
                onFinish.invoke()
            }
        }.start()
    }

    /**
     * The invite timer runs three seconds longer than the configured call time, with 10 as the
     * default: a callTime of 10 gives a 13-second timer.
     */
    private fun startPkCountdown(isInvite: Boolean, recordId: Int?) {
        var duration = liveHostViewModel.pkConfig.value?.callTime ?: 10
        duration += 3
        // The previous invite timer is cancelled first, so at most one runs at a time, and a
        // non-invite call only clears it and hides the tip.
        countDownTimer?.cancel()
        countDownTimer = null

        if (isInvite) {
            countDownTimer = object : CountDownTimer(duration * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        countDownTimer?.cancel()
                        countDownTimer = null
                    }
                }

                // On expiry the tip is hidden and a toast shown, but the invite is updated only
                // when a record id was given.
                override fun onFinish() {
                    binding.spPkTips.visibility = View.GONE
                    showToast(ResourceUtils.getString(R.string.text_pk_notice1))
                    recordId?.let {
                        liveHostViewModel.updatePkInvite(0, 4, it, 1, false)
                    }
                }
            }.start()
        }

        binding.spPkTips.visibility = if (isInvite) View.VISIBLE else View.GONE
    }

    private fun sendPkInvite(
        targetId: String?,
        pkRecordId: Int?,
        actionType: Int?,
        sendType: Int = 0,
        isOvertime: Int = 0
    ) {
        fun sendSuccessLog() {
            EventReporter.sendLiveMessageLog(0, 1, 1, targetId, sendType)
        }

        fun sendFailureLog() {
            EventReporter.sendLiveMessageLog(0, 1, 0, targetId, sendType)
        }

        val selfAvatar = userInfo.avatarUrl
        val selfNickname = userInfo.nickNameEx
        val selfAnchorScore = onlineAndBossViewModel.onlineState.value?.onlineModel?.num ?: 0

        val pkroomname = liveHostViewModel.roomInfo?.roomName
        val pkharing_id = liveHostViewModel.roomInfo?.readAccountId()

        val pkhostId = userInfo.userIdEx
        // coverImageUrl is lateinit, so it must be set before an invite is sent or this read
        // throws.
        val pkpic = coverImageUrl
        // Stays empty when there is no PK background music or its url is null.
        var pkbgmUrl = ""
        liveHostViewModel.pkBgm?.let {
            pkbgmUrl = it.url ?: ""
        }

        val receiveMsg = PKReceiveMessage(
            selfAvatar,
            selfNickname,
            selfAnchorScore,
            1,
            actionType,
            pkroomname,
            pkharing_id,
            pkhostId,
            pkRecordId,
            pkpic,
            pkbgmUrl,
            isOvertime
        )

        // Without a target id nothing is sent and neither log is written.
        targetId?.let {
            liveHostViewModel.sendPkMessage(it, sendType, receiveMsg, {
                sendSuccessLog()
            }, {
                sendFailureLog()
            })
        }
    }

    private fun showTodayProfit(data: StatisticsDataResult) {
        // An empty value is skipped, since toBigDecimal throws on an empty string.
        if (data.todayProfit.isNotEmpty()) {
            // Trailing zeros are dropped and plain notation is kept: "12.500" becomes "12.5" and
            // "100.00" becomes "100".
            val formatProfit = data.todayProfit.toBigDecimal().stripTrailingZeros().toPlainString()
            binding.tvTodayProfit.text = formatProfit
        }
    }

    override fun onKicked() {

        if (pkState > 0) {
            liveHostViewModel.quitPk(userInfo.userIdEx)
        }

    }

    /**
     * 拒绝连麦邀请
     */
    private fun rejectConnectMic(liveMicMsg: LiveConnectMicMessage) {
        // Without a room number or a start number the call returns before the loading dialog is
        // shown.
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = liveMicMsg.message?.liveMicInfo?.startNumber ?: return

        LoadingDialogFragment.show(supportFragmentManager)
        connectMicViewModel.rejectConnectMic(
            mcId,
            micNumber,
            {
                // The loading dialog is dismissed on both success and failure, so it never stays
                // open after the call.
                onConnectMicRejected()
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
            },
            {
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
            }
        )

    }

    private fun hideConnectMicView() {
        binding.connectMicView.visibility = View.GONE
    }

    /**
     * 清屏
     */
    private fun clearDanmu() {
        // Only the nicknames of gift wall users are sent with the clear request.
        val roomNickNameExs = liveHostViewModel.getRoomNickNames(giftWallViewModel.getGiftWallUsers())
        // Nothing is sent when there is no RTM channel.
        LiveClearDanmuMessage(roomNickNameExs)
                .let { liveHostViewModel.rtmChannel?.sendMessage(it) }
    }

    /**
     * 开启/关闭 聊天
     * */
    private fun toggleLiveChat() {
        // The local notice and the broadcast use the same text, chosen from the current chatClosed
        // value.
        val linkMessage = LinkMessage(
            text = if (chatClosed) ResourceUtils.getString(R.string.text_open_chat) else ResourceUtils.getString(R.string.text_close_chat),
            isSystem = true
        )
        danmuAdapter.replaceWithItem(linkMessage)

        // The flag sent is the inverse of chatClosed; chatClosed itself is not changed here.
        LiveCloseChatMessage(
            MessageSender(
                liveHostViewModel.hostInfo.userIdEx,
                liveHostViewModel.hostInfo.nickNameEx,
                liveHostViewModel.hostInfo.avatarUrl,
                liveHostViewModel.hostInfo.userFlag
            ),
            if (chatClosed) ResourceUtils.getString(R.string.text_open_chat) else ResourceUtils.getString(R.string.text_close_chat),
            !chatClosed
        ).apply {
            liveHostViewModel.rtmChannel?.let {
                it.sendMessage(this)
            }
        }
    }

    private fun confirmConnectMic(liveMicMsg: LiveConnectMicMessage) {
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = liveMicMsg.message?.liveMicInfo?.startNumber ?: return

        LoadingDialogFragment.show(supportFragmentManager)
        connectMicViewModel.acceptConnectMic(
            mcId,
            micNumber,
            {
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
                // Seats are refreshed before the connection starts, using the same room number
                // sent in the accept call.
                binding.micSeatView.refresh()
                connectMicViewModel.startConnectMic(mcId)
            },
            {
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
            }
        )
    }

    private fun confirmFinishLive(dismissType: Int?) {
        // A confirmation dialog is shown only while a call is pending; otherwise the activity
        // finishes at once.
        if (callPending) {
            SystemDialogFragment.show(
                supportFragmentManager, ResourceUtils.getString(R.string.text_finish_live_message),
                confirmText = ResourceUtils.getString(R.string.text_finish_live_confirm),
                confirmColor = ResourceUtils.getColor(R.color.color_c4),
                listener = {
                    EventReporter.reportLiveStatusChange(1, 1, 2, 1, callSource)
                    onHangUp(dismissType)
                })
        } else finish()
    }

    override fun onCallHangUp(message: CallHangUpMessage) {
        // Only a hang-up aimed at this room and this user is handled; others are ignored.
        if (message.roomNumber?.toInt() == liveHostViewModel.roomInfo?.roomNumber && message.userNumber == userInfo.userId) {
            EventReporter.reportLiveStatusChange(1, 1, 1, 4, callSource)
            onHangUp(2)
            // Regions other than the three listed fall back to the en_US text.
            val text = when (RegionInfo.regionCode) {
                "zh_TW" -> message.textI18N?.zh_TW
                "zh_CN" -> message.textI18N?.zh_CN
                "en_US" -> message.textI18N?.en_US
                else -> message.textI18N?.en_US
            }
            showToast(text)
        }
    }

    private fun rejoinChannel() {
        if (liveHostViewModel.roomInfo != null && !channelJoined) {
            lifecycleScope.launch {

                val liveDetail = LiveDetail(
                    liveHostViewModel.roomInfo!!.roomName,
                    null,
                    liveHostViewModel.roomInfo!!.roomNumber.toString(),
                    liveHostViewModel.roomInfo!!.readAccountId()
                )
                val liveDetailMessage = LiveDetailMessage(liveDetail)

                liveHostViewModel.rtmChannel?.let {
                    it.sendMessage(liveDetailMessage)
                }

                // Blocks another rejoin for two seconds
                channelJoined = true
                delay(2000)
                channelJoined = false
            }
        }
    }
}
