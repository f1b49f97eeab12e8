package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import androidx.activity.viewModels
import callback.FeedListApi
import app.push.PushHandler
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.adapter.PkContributionAdapter
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding
import com.melnolia.mate.live.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.webview.H5DialogFragment
import app.audio.LiveCore
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import app.listener.FragmentHost
import app.logging.Logger as AppLog
import kotlinx.coroutines.Job
import app.rtc.RtcEventHandler
import app.rtm.RtmManager
import app.thread.MainThreadDispatcher
import tracking.LiveTracker
import app.tracking.PageInfo2
import util.TimeFormatter

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), FeedListApi, PushHandler,
    KeyboardHelper.OnKeyboardChangedListener, PageInfo2, LiveCore.LiveMessageListener,
    FragmentHost, RtmManager.RemoteLoginListener {

    companion object {
        const val TAG = "live_voice_host"

        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            // The extra is always put, even when pageSource is null. Readers must treat a missing
            // value and null the same.
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    private var pkHostAdapter: PkContributionAdapter? = null
    private var opponentContributionAdapter: PkContributionAdapter? = null
    private var countDownTimer: CountDownTimer? = null
    private var pkCountDownTimer: CountDownTimer? = null
    private var pkFlagD = false

    private var effectPlaying = false
    private var h5DialogPrimary: H5DialogFragment? = null
    private var liveDurationJob: Job? = null

    private var roomStartTime: Long = 0L
    private var isLiveStarted = false

    // webview dialog
    private var h5Dialog: H5DialogFragment? = null

    private var connectMicIndex: Int? = null
    private var micSeatIndex = 0
    private var channelJoined = false
    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null

    private var callPending: Boolean = false
    private var reconnectStartTime: Long? = null
    private var isInRoom: Boolean = false
    private var callAccepted: Boolean = false

    private var muteState = 0
    private var pkState = 0
    private var pkCallerType = 0
    private var pkMessage: PKMessage? = null
    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null
    private var entranceHelper: EntranceHelper? = null

    private var danmuCount = 0

    // Attempts made to restart the channel media relay after a failure
    private var relayRetryCount = 0
    private var micCount: Int = -1
    private var coverImageUrl: String = ""
    private var extraParams: Map<String, String> = mutableMapOf()

    private var isInForeground = true

    private var chatClosed: Boolean = true

    private var pkDuration = 300
    private var connectMicIndex2 = 120

    protected val binding by lazy { LayoutLiveVoiceHostActivityBinding.inflate(layoutInflater) }
    protected val chatBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    protected val liveHostVmLazy by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    protected val danmuBinding by lazy { IncludeDanmuRecyclerBinding.inflate(layoutInflater) }
    val bindingDelegate: OnlineAndBossViewModel by viewModels()
    val connectMicViewModelDelegate: LiveDanMuAdapter by lazy {
        LiveDanMuAdapter(this).apply {
            setItemFilter(MessageSelfFilter(this@LiveVoiceHostActivity))
            setOnNicknameClick(MessageClickRefAlt(this@LiveVoiceHostActivity))
            setOnItemClick(MessageLongClickRef(this@LiveVoiceHostActivity))
        }
    }
    private val liveHostViewModel: LiveHostViewModel by viewModels()

    val contributionViewModelDelegate: GiftViewModel by viewModels()
    val connectMicViewModel: FollowViewModel by viewModels()
    val bossVmLazy: WishListViewModel by viewModels()
    val giftBinding: GiftWallViewModel by viewModels()
    val bindingHolder: FansClubViewModel by viewModels()

    val connectMicViewModel2: ConnectMicViewModel by viewModels()
    /**
     * Read once on first access. Later changes to the current user are not seen through this
     * property.
     */
    val userInfo: UserInfo by lazy {
        liveHostViewModel.getCurrentUser()
    }
    val textureView by lazy { TextureView(this) }

    private val streamingListener = object : RtcEventHandler() {

        override fun onAudioVolumeIndication(
            speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            val speakerLog = speakers?.map {
                "[uid=" + it.uid + ", volume=" + it.volume + ", vad=" + it.vad +
                    ", voicePitch=" + it.voicePitch + "],"
            }
            AppLog.d(TAG, "onAudioVolumeIndication speakers=$speakerLog totalVolume=$totalVolume")
            // The volume update is posted to the main thread. The same speakers array is handed
            // over, and it may be null.
            MainThreadDispatcher.post { updateSpeakerVolumes(speakers) }
        }

        override fun onChannelMediaRelayEvent(code: Int) {
            AppLog.i("live_host", "onChannelMediaRelayEvent state=$code")
        }

        override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
            AppLog.i(
                TAG,
                "onChannelMediaRelayStateChanged state=$state, reason=$code, roomInfo=$roomLogInfo"
            )
            // Only states 2 and 3 are acted on. State 2 clears the retry budget, so each later
            // failure run again gets up to three attempts. Other states leave the counter as it
            // is.
            when (state) {
                2 -> relayRetryCount = 0
                3 -> {
                    // Relay failed: retry up to three times before giving up
                    if (pkState == 0) {
                        if (relayRetryCount < 3) {
                            relayRetryCount += 1
                            rtcEngine.stopChannelMediaRelay()
                            AppLog.i(
                                "live_host",
                                "method onChannelMediaRelayStateChanged restart stopChannelMediaRelay time=$relayRetryCount"
                            )
                        } else {
                            relayRetryCount = 0
                            AppLog.i(
                                "live_host",
                                "method onChannelMediaRelayStateChanged  stopChannelMediaRelay success"
                            )
                        }
                    } else if (relayRetryCount < 3) {
                        relayRetryCount += 1
                        // If mediaRelayConfig is null, nothing is restarted, but the attempt still
                        // counts toward the limit of three.
                        mediaRelayConfig?.let { rtcEngine.startOrUpdateChannelMediaRelay(it) }
                        AppLog.i(
                            "live_host",
                            "method onChannelMediaRelayStateChanged restart startOrUpdateChannelMediaRelay time=$relayRetryCount"
                        )
                    } else {
                        // After three failed restarts during a PK, the server is told the PK ended
                        // with state 6 and the failure is reported. The counter is reset so a
                        // later PK starts with a full budget.
                        relayRetryCount = 0
                        currentPkResult?.pkRecordId?.let {
                            liveHostViewModel.updatePkState(roomId, 6, it.toInt())
                        }
                        // This runs even when currentPkResult or its pkRecordId is null, and then
                        // the id is sent as the text "null".
                        LiveTracker.reportPkEvent(currentPkResult?.pkRecordId.toString(), 4)
                        AppLog.i(
                            "live_host",
                            "method onChannelMediaRelayStateChanged  startOrUpdateChannelMediaRelay success"
                        )
                    }
                }
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            AppLog.i(TAG, "onConnectionStateChanged state=$state, reason=$reason, roomInfo=$roomLogInfo")
            LiveTracker.reportConnectionState(state, reason)
            when (state) {
                // Each connection state is handled on the UI thread.
                3 -> this@LiveVoiceHostActivity.runOnUiThread { finishReconnect() }
                4 -> this@LiveVoiceHostActivity.runOnUiThread { onReconnecting() }
                // A state 5 report is ignored unless isInRoom is true, so a failure that arrives
                // after leaving the room does nothing.
                5 -> this@LiveVoiceHostActivity.runOnUiThread {
                    if (isInRoom) {
                        handleConnectionFailed()
                    }
                }
            }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            updateRemoteUid(uid)
            val roomInfo = liveHostViewModel.currentRoomInfo()
            // A missing room gives the text "null" here and in the anchor uid below.
            val roomIdText = roomInfo?.roomId.toString()
            val roomInfo1 = liveHostViewModel.currentRoomInfo()
            LiveTracker.reportFirstRemoteVideo(
                roomIdText,
                roomInfo1?.anchorUid.toString(),
                uid.toString(),
                "[width:$width,height:$height]"
            )
            // The remote view is only shown during a PK. height <= width counts a square frame as
            // landscape.
            if (pkState > 0) {
                showRemoteVideo(uid, height <= width)
            }
            AppLog.i(TAG, "onFirstRemoteVideoDecoded uId = $uid ,width = $width ,height = $height")
        }

        override fun onLocalAudioStateChanged(state: Int, reason: Int) {
            super.onLocalAudioStateChanged(state, reason)
            LiveTracker.reportLocalAudioState(connectMicIndex.toString(), state, reason)
        }

        override fun onLocalVideoStateChanged(source: Constants.VideoSourceType?, state: Int, reason: Int) {
            super.onLocalVideoStateChanged(source, state, reason)
            LiveTracker.reportLocalVideoState(connectMicIndex.toString(), state, reason)
        }

        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            val accountId = liveHostViewModel.getCurrentUser().accountId
            // Only the host's own rejoin counts. Rejoins of other uids are ignored. The account is
            // read fresh here rather than from the lazy userInfo.
            if (accountId != null && uid == accountId.toInt()) {
                onSelfRejoinChannel()
            }
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            LiveTracker.reportRemoteAudioState(uid, state, reason)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            LiveTracker.reportRemoteVideoState(uid, state, reason)
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            AppLog.i(TAG, "onJoinChannelSuccess: channel=$channel, uid=$uid, roomInfo=$roomLogInfo")
        }
    }

    /**
     * The reconnect checker reschedules itself on this handler, so each check runs on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val effectsFlow = ArrayDeque<Effects>()

    // Checks every second while reconnecting: shows tips after a while and stops the live on timeout
    private val reconnectChecker = object : Runnable {
        override fun run() {
            val startTime = reconnectStartTime
            val tipsMillis = LiveCore.reconnectTipsMillis()
            val timeoutMillis = LiveCore.reconnectTimeoutMillis()
            if (startTime != null) {
                // reconnectStartTime must come from SystemClock.uptimeMillis, or the elapsed value
                // is meaningless.
                val elapsed = SystemClock.uptimeMillis() - startTime
                // Timeout is checked before tips, so if tipsMillis is not below timeoutMillis no
                // tips are ever shown. The timeout branch does not repost, which ends the loop.
                if (elapsed >= timeoutMillis) {
                    AppLog.w(TAG, "reconnect fail: stop live, roomInfo=$roomLogInfo")
                    LiveTracker.reportLiveStop(1, 1, 1, 3, liveId)
                    stopLive()
                } else if (elapsed >= tipsMillis) {
                    // This shows the time left. For example, with a 60000 ms timeout and 15000 ms
                    // elapsed, 45000 ms is formatted.
                    val time = TimeFormatter.format(timeoutMillis - elapsed)
                    AppLog.i(
                        TAG,
                        "reconnect with tips: timeMillis=$elapsed, time=$time, roomInfo=$roomLogInfo"
                    )
                    showReconnectTips(time)
                    handler.postDelayed(this, 1000L)
                } else {
                    AppLog.i(TAG, "reconnect without tips: timeMillis=$elapsed, roomInfo=$roomLogInfo")
                    // Passing null here, before the tips threshold, shows reconnect state without
                    // a countdown.
                    showReconnectTips(null)
                    handler.postDelayed(this, 1000L)
                }
            } else {
                finishReconnect()
            }
        }
    }

    private val giftPlayer = GiftPlayer()


}
