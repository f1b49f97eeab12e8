package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import app.audio.AudioMixPlayer
import audio.AudioPlayer
import callback.ActionCallback
import callback.PageCallback
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.host.R
import com.melnolia.mate.live.adapter.PkContributionAdapter
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.entrance.EntranceData
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.LivePkContributionMessage
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.webview.H5DialogFragment
import app.chat.item.CommentItem
import app.chat.item.FollowItem
import danmu.GiftMessage
import app.chat.item.RoomMessageItem
import app.chat.item.UserMessageItem
import engine.EngineHelper
import gift.toGift
import app.logging.Logger
import app.live.state.OnPkState
import app.tracking.EventReporter
import report.ReportCallback
import room.RoomCallback
import app.toast.ToastHelper
import app.common.ResourceUtils
import app.common.TimeUtils

private const val TAG = "live_voice_host"

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), PageCallback, ActionCallback,
    KeyboardHelper.OnKeyboardChangedListener, ReportCallback, AudioPlayer.Callback, RoomCallback,
    EngineHelper.Callback {

    companion object Launcher {
        /**
         * pageSource may be null, in which case the page_source extra is put as null.
         */
        fun start4(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    private val handler = Handler()
    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null
    private var extraParams: Map<String, String> = hashMapOf()  // 扩展参数信息
    private var channelJoined: Boolean = false

    private var h5Dialog: H5DialogFragment? = null
    private var entranceHelper: EntranceHelper? = null
    private var pkState: Int = 0
    private var pkDuration: Int = 0
    private var connectMicIndex2: Int = 0
    private var pkMessage: PKMessage? = null
    private var pkHostAdapter: PkContributionAdapter? = null
    private var opponentContributionAdapter: PkContributionAdapter? = null

    private val effectsFlow = ArrayDeque<Effects>()
    private val reconnectChecker: ReconnectChecker = ReconnectChecker()
    private var reconnectStartTime: Long? = null
    private val giftPlayer = GiftPlayer()
    private var isInRoom: Boolean = false
    private var callPending: Boolean = false

    private var danmuCount = 0

    /**
     * Danmu items are added only after the channel is joined, and each added item bumps
     * danmuCount. Effects, gift playback and list reloads run even before joining.
     */
    fun <T : AbsLiveMessage> handleLiveMessage(message: T, force: Boolean) {
        when (message) {
            is LiveTextMessage -> {
                val sender = message.sender
                val text = message.text
                if (sender != null && text != null && channelJoined) {
                    danmuCount++
                    danmuAdapter().appendItem(
                        CommentItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.userTags,
                            sender.effects?.bubbleBgUrl,
                            text,
                            message.atUsers,
                            isHost = (message.sender?.userId == liveHostViewModel().hostUser().userId),
                            isVoiceRoom = true,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
            is LiveEnterMessage -> {

                val sender = message.sender
                if (sender != null && channelJoined) {
                    danmuCount++
                    danmuAdapter().appendItem(
                        RoomMessageItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.effects?.bubbleBgUrl,
                            isVoiceRoom = true,
                            userTags = sender.userTags,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }

                // Mount effects are pushed into effectsFlow first, then whatever it yields is
                // played.
                if (sender?.effects?.isMountEffectValid() == true) {
                    val effects = sender.effects!!
                    effectsFlow.addLast(effects)
                    effectsFlow.firstOrNull()?.let { playMountEffect(it) }
                }

                // The entrance animation plays for any sender with a non-blank admissionEffectsV2,
                // regardless of channelJoined.
                val entranceUrl = sender?.effects?.admissionEffectsV2 ?: ""
                if (!entranceUrl.isBlank()) {
                    Logger.i(TAG, "showEntranceEffects start: sender=$sender")
                    entranceHelper?.play(EntranceData(
                        entranceUrl, sender?.userName ?: ""
                    ))
                }
            }
            is LiveFollowMessage -> {
                val sender = message.sender
                if (sender != null && channelJoined) {
                    danmuCount++
                    danmuAdapter().appendItem(
                        FollowItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.userTags,
                            sender.effects?.bubbleBgUrl,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
            is LiveGiftMessage -> {
                val sender = message.sender
                val gift = message.gift
                // A gift is played and the online and wish lists are reloaded only when both
                // sender and gift are present.
                if (sender != null && gift != null) {
                    if (channelJoined) {
                        danmuCount++
                        danmuAdapter().appendItem(
                            GiftMessage(
                                sender.userName ?: "",
                                sender.userId ?: "",
                                sender.userFlag,
                                sender.effects?.bubbleBgUrl,
                                giftIconUrl = gift.iconUrl ?: "",
                                giftName = gift.giftName ?: "",
                                quantity = gift.quantity ?: 0,
                                giftEffectUrl = null,
                                isVoiceRoom = true,
                                userTags = sender.userTags,
                                showGiftTop = sender.showGiftTop
                            )
                        )
                        scrollDanmuToBottom(force)
                    }
                    gift.also { giftPlayer.play(it.toGift()) }
                    onlineAndBossViewModel().loadOnlineList()
                    wishListViewModel().loadWishList(userInfo().userIdEx)
                }
            }
            is LiveChargeMessage -> {   // 充值消息
                val sender = message.sender
                if (sender != null && channelJoined) {
                    danmuCount++
                    danmuAdapter().appendItem(
                        UserMessageItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.userTags,
                            bubbleUrl = sender.effects?.bubbleBgUrl,
                            isVoiceRoom = true,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
            is LivePkContributionMessage -> {
                val bean = message.message
                if (bean != null) {
                    updatePkContribution(bean)
                }
            }
        }

        // Runs for every message type, including ones that added no item.
        scrollDanmuToBottom(force)
    }

    /**
     * Elapsed PK seconds come from currentPkResult, not from the result argument, and stay 0
     * unless both serverTime and startTime are positive. With 0, the full countdown runs.
     */
    fun restorePkState(result: LiveInvitePkResult) {
        var pkDurationTime = 0 //pk 已进行时长；
        if ((currentPkResult?.serverTime ?: 0L) > 0 && (currentPkResult?.startTime ?: 0L) > 0) {
            // Times are in milliseconds. For example, serverTime - startTime = 90000 gives 90
            // seconds elapsed.
            pkDurationTime = ((currentPkResult?.serverTime!!.minus(currentPkResult!!.startTime!!)) / 1000).toInt()
        }
        // Defaults are 300 seconds of PK and 120 seconds of punishment when no PK config is
        // loaded.
        pkDuration = liveHostViewModel().pkConfigLiveData().value?.pkTime ?: 300       //pk 时长；
        connectMicIndex2 =
            liveHostViewModel().pkConfigLiveData().value?.punishTime ?: 120  // 惩罚时长；
        // The branches are checked in order, so elapsed == pkDuration starts a 0-second PK
        // countdown rather than the punishment. A negative elapsed time falls through to finishPk.
        when {
            // For example, 90 seconds elapsed with pkDuration 300 leaves a 210-second PK
            // countdown.
            pkDurationTime >= 0 && pkDurationTime <= pkDuration -> startPkCountdown(
                pkDuration - pkDurationTime,
                connectMicIndex2,
                result
            )
            // For example, 350 seconds elapsed with 300 + 120 gives 300 + 120 - 350 + 1 = 71
            // seconds of punishment.
            pkDurationTime in pkDuration..(pkDuration + connectMicIndex2) -> {
                startPunishCountdown(pkDuration + connectMicIndex2 - pkDurationTime + 1)
            }
            else -> finishPk(0, result)
        }
    }


    fun updateLiveDuration(duration: Long) {
        binding().tvLiveDuration.text = TimeUtils.formatDuration(duration)
    }

    /**
     * callPending switches between the pre-live start screen and the live panels. Each view is
     * shown in exactly one of the two states.
     */
    fun updateLiveStartViews() {
        binding().apply {
            flLiveStart.visibility = if (!callPending) View.VISIBLE else View.GONE
            rlName.visibility = if (callPending) View.VISIBLE else View.GONE
            rlAvatar.visibility = if (callPending) View.VISIBLE else View.GONE
            rlLiveName.visibility = if (!callPending) View.VISIBLE else View.GONE
            bannerLayout.root.visibility = if (callPending) View.VISIBLE else View.GONE
            rankView.visibility = if (callPending) View.VISIBLE else View.GONE
            rankFloatingView.visibility = if (callPending) View.VISIBLE else View.GONE
            wishFloatingView.visibility = if (callPending) View.VISIBLE else View.GONE
            llProfit.visibility = if (callPending) View.VISIBLE else View.GONE
            llLiveDuration.visibility = if (callPending) View.VISIBLE else View.GONE

            bottomLivePanel.visibility = if (callPending) View.VISIBLE else View.GONE
            flClose.visibility = if (!callPending) View.VISIBLE else View.GONE
            danmuRecyclerView().visibility = if (!callPending) View.GONE else View.VISIBLE
        }
        refreshLiveViews()

        // Clears all danmu so the next state starts with an empty list.
        danmuAdapter().replaceItems(null)
    }

    fun handlePkState(f4: OnPkState) {
        // Only when the state carries neither an error text nor PK info is matching stopped and
        // reported with event 4, with a notice shown.
        if (f4.getErrorText() != null || f4.getValuePkInfo() != null) {
        } else {
            setPkMatching(false)
            EventReporter.reportPkEvent(currentPkResult?.pkRecordId.toString(), 4)
            ToastHelper.show(
                ResourceUtils.getString(
                    R.string.text_pk_notice7
                )
            )
        }
    }


    /**
     * Top panel, bottom panel and danmu list are shown only while isInRoom.
     */
    fun updatePanelVisibility() {
        binding().apply {
            topPanel.visibility = if (isInRoom)  View.VISIBLE else View.GONE
            bottomPanel.visibility = if (isInRoom) View.VISIBLE else View.GONE
            danmuRecyclerView().visibility = if (!isInRoom) View.GONE else View.VISIBLE
        }

    }


    /**
     * Clears the start time, drops any queued reconnect check and hides the reconnect tip.
     */
    fun cancelReconnectChecker() {
        Logger.d(
            TAG,
            "cancelReconnectChecker: " +
                    " roomInfo=${roomInfo()}"
        )
        reconnectStartTime = null
        handler.removeCallbacks(reconnectChecker)
        showReconnectTip(null)
    }


    /**
     * A blank URL is ignored. The PK config volume is applied only when present, so otherwise the
     * mixer keeps its last volume.
     */
    fun playMusic(musicUrl: String, callId: Int) {
        if (musicUrl.isBlank()) {
            return
        }
        val value = liveHostViewModel().currentPkConfig()
        value?.volume?.android?.let {
            AudioMixPlayer.instance.setVolume(it.toInt())
        }
        AudioMixPlayer.instance.play(musicUrl, callId, rtcEngine())

    }

    /**
     * A null contributionMap leaves the score bar untouched, and a null vipSeats leaves both seat
     * lists untouched. A missing score for either side shows as 0.
     */
    fun updatePkContribution(message: LivePkContributionBean) {
        message.contributionMap?.apply {
            currentPkResult?.contributionMap = this
            // Host entries are keyed by the host uid as a string, opponent entries by
            // pkMessage.accountId.
            val preg = this[liveHostViewModel().hostUser().uid.toString()] ?: 0
            val nextPreg = this[pkMessage?.accountId] ?: 0
            binding().pkLayout.pkProgressView.setScore(preg, nextPreg)
        }

        // 主播和对手贡献值
        message.vipSeats?.apply {
            currentPkResult?.vipSeats = this
            // Copied to mutable lists so padding never changes the map stored on currentPkResult.
            val preVipSeat = this[liveHostViewModel().hostUser().uid.toString()]?.toMutableList()
            val nextVipSeats = this[pkMessage?.accountId]?.toMutableList()
            if (!preVipSeat.isNullOrEmpty()) {
                // 不足三个席位时补空位
                if (preVipSeat.size < 3) {
                    // Pads to exactly three seats, giving each blank seat its position as index.
                    // For example, one seat adds blanks with index 1 and 2.
                    for (i in preVipSeat.size until 3) {
                        preVipSeat.add(LivePkContributionVipSeats("", "", i))
                    }
                }
                pkHostAdapter?.replaceItems(preVipSeat.toList())
            }
            // An empty or missing list keeps the adapter's previous seats instead of showing three
            // blanks.
            if (!nextVipSeats.isNullOrEmpty()) {
                if (nextVipSeats.size < 3) {
                    for (i in nextVipSeats.size until 3) {
                        nextVipSeats.add(LivePkContributionVipSeats("", "", i))
                    }
                }
                opponentContributionAdapter?.replaceItems(nextVipSeats)
            }
        }
    }





    /**
     * Lifts the input panel by the keyboard height. The bottom margin is only adjusted when
     * pkState is 0.
     */
    override fun onKeyboardShown(w: Int, h: Int, oldWidth: Int) {
        inputLayout().translationY = (-h).toFloat()
        setKeyboardShowing(true)
        if (pkState == 0) {
            updateBottomMargin(h + inputLayout().height)
        }
    }


    /**
     * Closes the input panel only if it is open.
     */
    fun hideInputPanel() {
        if (isInputPanelShowing()) {
            showInputPanel(false)
        }
    }

    /**
     * The view is visible only while callPending. A null data value is passed through so the view
     * clears its wish data.
     */
    fun updateWishView(data: WishListData?) {
        binding().apply {
            when {
                data == null -> {
                    wishFloatingView.apply {
                        visibility = if (!callPending) View.GONE else View.VISIBLE
                        setWishData(userInfo().userIdEx, null)
                    }
                }
                else -> {
                    wishFloatingView.apply {
                        visibility = if (!callPending) View.GONE else View.VISIBLE
                        setWishData(userInfo().userIdEx, data)
                    }
                }
            }
        }
    }

}
