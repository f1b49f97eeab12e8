/*
 * Runs a host's voice live room. The host starts a live from a setup form, then broadcasts audio
 * in an RTC channel, watches the chat list, answers co-host mic requests and takes part in PK
 * battles with other hosts. onCreate wires the views in initViews, subscribes to view models and
 * app-wide live data in observeLiveData and configures the RTC engine. The room info that
 * observeLiveData requests reaches onRoomStateChanged, which joins the channel through
 * joinLiveRoom and loads banners, games, online users and the wish list. Room messages pass
 * through handleLiveMessage into the danmu adapter, the gift player and the effect queues, while
 * PK invitations, answers and status changes move currentPkResult, nextPkResult and pkState, and
 * setupMediaRelay starts or stops the channel media relay between the two rooms. callPending marks
 * a running live, pkState is 0 outside a PK, 1 during the fight and 2 in punishment, and onHangUp
 * tears the room down and finishes the activity.
 */
package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import androidx.activity.viewModels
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
import app.tracking.PageInfo2
import android.view.KeyEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.call.CallHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.scope2.dismissNowSafely
import app.scope2.setGone
import app.scope2.setVisible
import app.logging.Logger
import app.manager.ApplicationManager
import app.push.PushFilter
import app.tracking.EventReporter
import app.common.ResourceUtils
import app.account.AppViewModel
import app.account.UserManager
import app.toast.ToastHelper
import app.wish.WishTimerHelper
import app.wish.FansClubViewState
import androidx.lifecycle.lifecycleScope
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.view.PkStartView
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import app.chat.item.ChatItem
import app.call.RemoteInvitationViewState
import app.ext.dpToPx
import app.overlay.KeyboardListenerHub
import app.live2.TopBlackOperation
import app.ui2.ConsumableValue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.text.format.DateUtils
import com.melnolia.mate.host.live.dialog.PkListDialogFragment
import com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment
import com.melnolia.mate.host.live.dialog.RoomNoticeFragment
import com.melnolia.mate.live.dialog.BlackListDialogFragment
import com.melnolia.mate.live.dialog.LiveSettingDialogFragment
import app.common.TimeUtils
import app.scope2.cancelIfActive
import app.rtm.ChatMessageType
import app.live.state.OnlineUserState
import app.audio.AudioMixPlayer
import com.melnolia.mate.live.entrance.EntranceData
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LivePkContributionMessage
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.melnolia.mate.rtm.message.LiveTextMessage
import app.chat.item.CommentItem
import app.chat.item.FollowItem
import app.chat.item.GiftMessage
import app.chat.item.RoomMessageItem
import app.chat.item.UserMessageItem
import app.live2.toGift
import app.live.state.OnPkState
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.melnolia.mate.host.bean.StatisticsDataResult
import com.melnolia.mate.rtm.PKReceiveMessage
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LiveCloseChatMessage
import com.melnolia.mate.rtm.message.LiveDetail
import com.melnolia.mate.rtm.message.LiveDetailMessage
import com.melnolia.mate.rtm.message.MessageSender
import app.toast.showToast
import app.chat.item.LinkMessage
import app.core.RegionInfo
import android.text.Html
import android.text.SpannableStringBuilder
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.chat.item.TextMessage
import app.ext.getMentionText
import app.ext.setTextKeepCursor
import app.live.badge.UserTagHelper
import app.scope2.removeFromParent
import app.storage.AppDataPrefs
import com.melnolia.mate.account.AccountInfos
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.live.api.model.LivePkConfigBGM
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.GameState
import ui.bar.StatusBarSpec
import android.content.ClipData
import android.content.ClipboardManager
import app.click.DebouncedClickListener
import app.common.AppPreferences
import app.ext.setMaxLength
import app.image.ImageSize
import app.image.loadImage
import app.scope2.setOnThrottledClickListener
import app.scope2.trimmedText
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.OutPutStreamingDialogFragment
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.aldavia.boba.log.statistics.StatisticsCenter
import com.tencent.qgame.animplayer.util.ScaleType
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import com.melnolia.mate.host.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.live.api.model.PkResult
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.video.VideoCanvas
import app.live2.LiveScene
import app.util2.parseSuffixed
import android.net.Uri
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import foundation.getApplication
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.rtm.message.LiveRefreshMute
import com.melnolia.mate.rtm.message.MuteMessage
import app.common.ChannelHelper
import app.image.loadImageSimple
import io.agora.rtc2.video.ChannelMediaInfo
import player.PlayerManager
import web.WebUrls
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.call.LocalInvitationViewState
import app.live.state.GameConfigState
import app.live.state.LiveHostViewState
import mcc.LanguageHelper
import com.melnolia.mate.chat.gift.GiftWallFragment
import app.banner.BannerListBean
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.rtm.message.LiveBounce
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import com.melnolia.mate.webview.dialog.ActiveDialogFragment
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import io.agora.rtc2.RtcEngine

/**
 * 主播直播间, 声音连麦
 */
@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(),
    PushFilter,
    PushHandler,
    KeyboardHelper.OnKeyboardChangedListener,
    PageInfo2,
    LiveCore.LiveMessageListener,
    FragmentHost,
    RtmManager.RemoteLoginListener {

    /**
     * Static entry point plus relay functions. Each relay forwards to a private member, so a
     * helper that holds only an activity reference can still reach it.
     */
    companion object {
        const val TAG = "live_voice_host"

        /**
         * The page source travels as the "page_source" extra, which the pageSource property reads
         * back; a null pageSource leaves pageSource null.
         */
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }

        /**
         * Has the same value as the literal key used by start and by pageSource, which spell it
         * out directly rather than use this constant.
         */
        const val PAGE_SOURCE = "page_source"

        fun relayBanner(activity: LiveVoiceHostActivity, result: BannerResult?) = activity.onBannerResult(result)
        fun relayGameConfigState(activity: LiveVoiceHostActivity, state: GameConfigState) = activity.onGameConfigState(state)
        fun showUserInfoDialogFor(activity: LiveVoiceHostActivity, userId: String) = activity.showUserInfoDialog(userId)
        fun relayPublicScreenEvent(activity: LiveVoiceHostActivity, event: ConsumableValue<Boolean>?) = activity.onBooleanChanged(event)
        fun showFansClubFor(activity: LiveVoiceHostActivity, info: UserInfo) = activity.showFansClub(info)
        fun relayMessageLongClick(activity: LiveVoiceHostActivity, item: ChatItem) = activity.handleExtraParams(item)
        // The connect-mic icon shows only for a host with a fans club, so it follows the club state.
        fun relayFansclubData(activity: LiveVoiceHostActivity, state: FansClubViewState) = activity.updateConnectMicIcon()
    }

    /**
     * Adapter for the host's three top-contributor seats on the left of the PK bar. initPkAdapters
     * recreates it on every room state, so it stays null until the first room info arrives.
     */
    private var pkHostAdapter: PkContributionAdapter? = null

    /**
     * Right-side seat adapter for the PK opponent's top contributors, built and refreshed the same
     * way as pkHostAdapter.
     */
    private var opponentContributionAdapter: PkContributionAdapter? = null

    /**
     * Timer that waits for an answer to this host's PK invitation. startPkCountdown replaces it,
     * and onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Timer for the PK fight or punishment clock, set by startCountdown. showPkStart,
     * releaseResources, setPkView(0) and onDestroy cancel it.
     */
    private var pkCountDownTimer: CountDownTimer? = null

    private var pkFlagD = false

    // True while a mount effect animation is playing
    private var effectPlaying: Boolean = false

    /**
     * Dismissed before a chat dialog opens from the LiveCore user-info callback; nothing shown
     * here assigns it.
     */
    private var h5DialogPrimary: H5DialogFragment? = null

    /**
     * Coroutine that refreshes the live duration label each second. cancelPendingJob stops it, and
     * so does onHangUp through cancelPendingJob.
     */
    private var liveDurationJob: Job? = null

    /**
     * Uptime in milliseconds when the duration task started; each tick subtracts it from the
     * current uptime.
     */
    private var roomStartTime: Long = 0L

    /**
     * Set by showSystemNotice. Once true, scrollToLatestMessage treats the item just before the
     * newest one as the bottom of the list.
     */
    private var isLiveStarted: Boolean = false

    // webview dialog
    private var h5Dialog: H5DialogFragment? = null

    /**
     * Only read for RTC state reports, where toString turns an unset value into the text "null".
     */
    private var connectMicIndex: Int? = null

    private var micSeatIndex = 0

    /**
     * Set after joinChannel returns 0. Text, enter, follow, gift and charge messages are only
     * added to the chat list while it is true.
     */
    private var channelJoined: Boolean = false

    /**
     * Set for two seconds after rejoinChannel sends the room details; further calls in that window
     * send nothing.
     */
    private var rejoinSent: Boolean = false

    /**
     * Last relay configuration built by setupMediaRelay. The relay-failure handler reuses it when
     * it restarts the relay during a PK.
     */
    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null

    /**
     * True from joinLiveRoom until onHangUp; it picks between the setup form and the live views
     * and gates the PK dialog and finish confirmation.
     */
    private var callPending = false // 是否连线中·

    /**
     * Uptime when reconnection began; it is non-null only while the reconnect checker should keep
     * running.
     */
    private var reconnectStartTime: Long? = null

    /**
     * Set true in initViews and false in onHangUp; updatePanelVisibility shows the top and bottom
     * panels and the chat list from it.
     */
    private var isInRoom: Boolean = false

    /**
     * Set just before the activity finishes because an incoming or outgoing call was accepted.
     */
    private var callAccepted: Boolean = false

    /**
     * 0 means opponent audio plays; any other value mutes all remote audio streams, see
     * setMuteState and setPkView.
     */
    private var muteState = 0

    /**
     * 0 means no PK, setPkView sets 1 while a PK runs and showPkProgress sets 2 for the punishment
     * phase.
     */
    private var pkState: Int = 0

    /**
     * Copied from the current PK's callerType in setPkView. It is then passed as the first
     * argument of updatePkStatus when the relay finally fails or the host is kicked.
     */
    var pkCallerType: Int = 0

    /**
     * Details of the PK opponent, rebuilt from each PK push and from room info. It supplies names
     * and avatars, and its accountId is the opponent key in contribution maps.
     */
    private var pkMessage: PKMessage? = null

    /**
     * The PK this host is in, or is inviting to. It is the source for the relay configuration,
     * remote rendering, contribution dialogs and end reports.
     */
    private var currentPkResult: LiveInvitePkResult? = null

    /**
     * A pending next-round PK. A second invitation during a PK, or a status 10 answer, stores it
     * until a round-end status 5 with a new record id promotes it.
     */
    private var nextPkResult: LiveInvitePkResult? = null

    /**
     * Created in initViews over the gift layout's entrance view; enter messages with an admission
     * effect URL are queued on it.
     */
    private var entranceHelper: EntranceHelper? = null

    /**
     * Messages added to the chat list since the unread reminder was last hidden. It is both the
     * reminder's count and the distance back from the end to the first unread item.
     */
    private var danmuCount = 0

    // Attempts made to restart the channel media relay after a failure
    private var relayRetryCount = 0

    private var micCount: Int = -1

    /**
     * Set in initViews from the host's live background, or else cover image, before any reader
     * uses it. onRoomStateChanged replaces it when the room reports a live background.
     */
    private lateinit var coverImageUrl: String

    /**
     * Keys are mentioned names, plus a "gradeNumber" entry; values are the matching ids, or the
     * grade. setAtUser fills it, and sendTextMessage filters and clears it.
     */
    private var extraParams: MutableMap<String, String> = hashMapOf()  // 扩展参数信息

    /**
     * Holds whether local audio is on, as toggled in the settings dialog, and is passed back to
     * the dialog as voiceOpen. It starts true, matching enableLocalAudio(true) in initRtcEngine.
     */
    private var isInForeground: Boolean = true

    // True while the public chat is open: the settings grid gets it as chatOpen and sets it back.
    private var chatClosed: Boolean = true

    /**
     * PK fight length in seconds, from the PK config or 300 when no config has arrived;
     * restorePkState sets it.
     */
    private var pkDuration: Int = 0

    /**
     * Punishment length in seconds, from the PK config or 120; onPkUpdated adds one second to it
     * for the punishment clock.
     */
    private var punishDuration: Int = 0

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the binding must first be touched on the main
     * thread, as onCreate does.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { LayoutLiveVoiceHostActivityBinding.inflate(layoutInflater) }

    private val chatBinding by lazy(LazyThreadSafetyMode.NONE) { binding.inputLayout }

    /**
     * Opponent-side voice layout that renderRemoteVideo puts into the second PK container for
     * rooms whose type is not 2.
     */
    val viewRemoteBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }

    protected val danmuBinding by lazy { IncludeDanmuRecyclerBinding.inflate(layoutInflater) }

    val bindingDelegate: OnlineAndBossViewModel by viewModels()

    /**
     * Despite the name, this is the chat-list adapter; danmuAdapter and danMuAdapter both return
     * this same instance. Its item filter, nickname-click and item-click hooks are helper objects
     * that hold this activity.
     */
    val connectMicViewModelDelegate: LiveDanMuAdapter by lazy {
        LiveDanMuAdapter(this).apply {
            itemFilter = (MessageSelfFilter(this@LiveVoiceHostActivity))
            onNicknameClick = (VoiceHostNicknameClickRef(this@LiveVoiceHostActivity))
            onItemClick = (VoiceHostMessageLongClickRef(this@LiveVoiceHostActivity))
        }
    }

    /**
     * ViewModelProvider and viewModels() use the same default key for a class, so this, hostVmLazy
     * and any other lookup of LiveHostViewModel here share one instance.
     */
    val liveHostViewModel by lazy { ViewModelProvider(this)[LiveHostViewModel::class.java] }

    val contributionViewModelDelegate: GiftViewModel by viewModels()

    /**
     * Same instance as connectMicViewModel2, since both come from this activity's store under the
     * default key.
     */
    val connectMicViewModel by lazy { ViewModelProvider(this)[ConnectMicViewModel::class.java] }

    /**
     * Same OnlineAndBossViewModel instance as bindingDelegate and onlineAndBossViewModel; onBanner
     * refreshes the online list through it.
     */
    private val bossVmLazy = lazy { ViewModelProvider(this).get(OnlineAndBossViewModel::class.java) }

    private val giftBinding by lazy(LazyThreadSafetyMode.NONE) { binding.giftLayout }

    val bindingHolder: FansClubViewModel by viewModels()

    val connectMicViewModel2: ConnectMicViewModel by viewModels()

    /**
     * Read from the view model on first use and kept for the activity's life, so every later use
     * sees that same object.
     */
    val userInfo: UserInfo by lazy {
        liveHostViewModel.currentUser
    }

    /**
     * One TextureView reused for the opponent's video in video PK rooms; renderRemoteVideo moves
     * it into the second PK container.
     */
    private val textureView by lazy {
        TextureView(this)
    }

    /**
     * RTC callbacks for the live channel, registered with LiveCore in joinLiveRoom. Agora calls
     * them off the main thread, so any view work goes through runOnUiThread or
     * MainThreadDispatcher.
     */
    private val streamingListener = object : RtcEventHandler() {

        override fun onAudioVolumeIndication(
            speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            // Builds one bracketed entry per speaker for the log; a null speakers array logs as
            // null.
            val speakerLog = speakers?.map {
                "[uid=" + it.uid + ", volume=" + it.volume + ", vad=" + it.vad +
                    ", voicePitch=" + it.voicePitch + "],"
            }
            AppLog.d(TAG, "onAudioVolumeIndication speakers=$speakerLog totalVolume=$totalVolume")
            // Volume data is handed to a task on the main thread, where the views it touches can
            // be updated.
            MainThreadDispatcher.post(AudioVolumeIndicationTask(speakers, this@LiveVoiceHostActivity))
        }

        // Relay events are only logged; recovery happens in onChannelMediaRelayStateChanged.
        override fun onChannelMediaRelayEvent(code: Int) {
            AppLog.i("live_host", "onChannelMediaRelayEvent state=$code")
        }

        override fun onChannelMediaRelayStateChanged(state: Int, code: Int) {
            AppLog.i(
                TAG,
                "onChannelMediaRelayStateChanged state=$state, reason=$code, roomInfo=$roomTitle"
            )
            // Only relay state 2, where the counter resets, and state 3, which the retry branches
            // below handle, are acted on.
            when (state) {
                2 -> relayRetryCount = 0
                // Outside a PK the failing relay is stopped, counting up to three stops and
                // resetting on the fourth failure. During a PK the saved configuration is
                // restarted instead.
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
                        // Example: the first three failures in a PK restart the relay with
                        // mediaRelayConfig and raise the count to 1, 2 and 3. A fourth failure
                        // falls to the else branch, which ends the PK.
                        relayRetryCount += 1
                        mediaRelayConfig?.let { rtcEngine.startOrUpdateChannelMediaRelay(it) }
                        AppLog.i(
                            "live_host",
                            "method onChannelMediaRelayStateChanged restart startOrUpdateChannelMediaRelay time=$relayRetryCount"
                        )
                    } else {
                        // Retries are used up, so the PK is marked with status 6 under
                        // pkCallerType and its end is reported with reason 4. No relay is started
                        // again here.
                        relayRetryCount = 0
                        currentPkResult?.pkRecordId?.let {
                            liveHostViewModel.updatePkStatus(pkCallerType, 6, it.toInt())
                        }
                        EventReporter.reportPkEnd(currentPkResult?.pkRecordId.toString(), 4)
                        AppLog.i(
                            "live_host",
                            "method onChannelMediaRelayStateChanged  startOrUpdateChannelMediaRelay success"
                        )
                    }
                }
            }
        }

        // Every connection change is reported before the states below are handled.
        override fun onConnectionStateChanged(state: Int, reason: Int) {
            AppLog.i(TAG, "onConnectionStateChanged state=$state, reason=$reason, roomInfo=$roomTitle")
            EventReporter.reportAgoraConnectionStateChange(state, reason)
            // In Agora's connection states, 3 is connected, 4 reconnecting and 5 failed.
            // Reconnecting starts the checker that can stop the live; connected cancels it.
            when (state) {
                3 -> this@LiveVoiceHostActivity.runOnUiThread { cancelReconnectChecker() }
                4 -> this@LiveVoiceHostActivity.runOnUiThread { startReconnectChecker() }
                // A failed connection ends the live only while the host is still in the room;
                // onJoinChannelFail reports it and hangs up.
                5 -> this@LiveVoiceHostActivity.runOnUiThread {
                    if (isInRoom) {
                        onJoinChannelFail()
                    }
                }
            }
        }

        // The first decoded frame from a remote user triggers rendering and a frame report with
        // its size.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            renderRemoteVideo(uid)
            val roomInfo = liveHostViewModel.roomInfo
            val roomIdText = roomInfo?.roomName.toString()
            val roomInfo1 = liveHostViewModel.roomInfo
            EventReporter.reportAgoraLiveRenderFrame(
                roomIdText,
                roomInfo1?.accountId.toString(),
                uid.toString(),
                "[width:$width,height:$height]"
            )
            // During a PK a landscape frame is fitted and a portrait one cropped. For example,
            // 1280x720 gives height <= width and render mode 2, while 720x1280 gives mode 1.
            if (pkState > 0) {
                updateRemoteRenderMode(uid, height <= width)
            }
            AppLog.i(TAG, "onFirstRemoteVideoDecoded uId = $uid ,width = $width ,height = $height")
        }

        override fun onLocalAudioStateChanged(state: Int, reason: Int) {
            super.onLocalAudioStateChanged(state, reason)
            EventReporter.reportAgoraLocalAudioStateChange(connectMicIndex.toString(), state, reason)
        }

        override fun onLocalVideoStateChanged(source: Constants.VideoSourceType?, state: Int, reason: Int) {
            super.onLocalVideoStateChanged(source, state, reason)
            EventReporter.reportAgoraLocalVideoStateChange(connectMicIndex.toString(), state, reason)
        }

        // Only a rejoin by this host's own uid, the current user's accountId as an Int, re-sends
        // the room details.
        override fun onRejoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            super.onRejoinChannelSuccess(channel, uid, elapsed)
            val accountId = liveHostViewModel.currentUser.accountId
            if (accountId != null && uid == accountId.toInt()) {
                rejoinChannel()
            }
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            EventReporter.reportAgoraRemoteAudioStateChange(uid, state, reason)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed)
            EventReporter.reportAgoraRemoteVideoStateChange(uid, state, reason)
        }

        // Success is only logged; joinLiveRoom already set channelJoined when joinChannel returned
        // 0.
        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            AppLog.i(TAG, "onJoinChannelSuccess: channel=$channel, uid=$uid, roomInfo=$roomTitle")
        }
    }

    /**
     * Main-thread handler that schedules reconnectChecker once a second.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Queue of mount effects waiting to play. The head is the effect playing now, and
     * playMountEffect removes it when its animation ends.
     */
    private val effectsFlow = ArrayDeque<Effects>()

    // Checks every second while reconnecting: shows tips after a while and stops the live on timeout
    private val reconnectChecker = object : Runnable {
        override fun run() {
            val startTime = reconnectStartTime
            val tipsMillis = LiveCore.reconnectTipsMillis()
            val timeoutMillis = LiveCore.reconnectTimeoutMillis()
            if (startTime != null) {
                // Elapsed time is measured on the uptime clock, the same clock
                // startReconnectChecker used for reconnectStartTime.
                val elapsed = SystemClock.uptimeMillis() - startTime
                // Example with a 10 000 ms tip threshold and a 30 000 ms timeout: at 5 000 ms no
                // tip shows, at 12 000 ms the tip shows 18 000 ms formatted as a countdown, and at
                // 30 000 ms the live stops.
                if (elapsed >= timeoutMillis) {
                    AppLog.w(TAG, "reconnect fail: stop live, roomInfo=$roomTitle")
                    // Reason 3 in the status report marks a reconnect timeout, then onHangUp
                    // leaves the channel and finishes.
                    EventReporter.reportLiveStatusChange(1, 1, 1, 3, callSource)
                    onHangUp()
                } else if (elapsed >= tipsMillis) {
                    val time = TimeUtils.formatCountdown(timeoutMillis - elapsed)
                    AppLog.i(
                        TAG,
                        "reconnect with tips: timeMillis=$elapsed, time=$time, roomInfo=$roomTitle"
                    )
                    updateReconnectTip(time)
                    // Each run schedules the next one, so the check repeats until the timeout or
                    // until cancelReconnectChecker removes it.
                    handler.postDelayed(this, 1000L)
                } else {
                    AppLog.i(TAG, "reconnect without tips: timeMillis=$elapsed, roomInfo=$roomTitle")
                    updateReconnectTip(null)
                    handler.postDelayed(this, 1000L)
                }
            } else {
                // A run that finds no start time has been cancelled in the meantime and removes
                // any queued run.
                cancelReconnectChecker()
            }
        }
    }

    /**
     * Attached to this activity and bound to the gift layout's views in onCreate; gifts sent from
     * this room or by viewers are queued on it.
     */
    private val giftPlayer = GiftPlayer()

    private var pkRole = 0

    /**
     * The invitation that onPkClick acts on; a refused invitation with pkRole 0 clears it, and PK
     * end reports use its record id.
     */
    var invitePkResult: LiveInvitePkResult? = null

    /**
     * While non-null, accepted (1) and completed (5) PK pushes leave the relay as it is.
     */
    var pendingInvitePkResult: LiveInvitePkResult? = null

    /**
     * Auto-scrolls only when the user was already at the bottom; otherwise it shows the unread
     * reminder with danmuCount.
     */
    private fun scrollToLatestMessage(forceScroll: Boolean) {
        val lastVisiblePosition = (danMuRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // After a new item is added, the previous last item sits at itemCount - 2. Example: with
        // 20 items and isLiveStarted true, a last visible position of 18 counts as the bottom;
        // with isLiveStarted false it must be 19.
        val targetPosition = if (isLiveStarted) danmuAdapter.itemCount - 2 else danmuAdapter.itemCount - 1
        // forceScroll, used for the host's own messages, always jumps to the end and clears the
        // unread count.
        if (forceScroll || lastVisiblePosition == targetPosition) {
            hideUnreadMessageReminder()
            danMuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
        } else {
            showUnreadMessageReminder(danmuCount)
        }
    }

    /**
     * Opens the default private chat dialog.
     */
    private fun onChatClick(view: View) {
        ChatDialogFragment.showDefault(supportFragmentManager)
    }

    /**
     * Acts only when the current invitation has a record id; operatePk gets 1 when pkRole is 0 and
     * 0 otherwise.
     */
    private fun onPkClick(view: View) {
        invitePkResult?.pkRecordId?.toInt()?.let { pkRecordId ->
            liveHostViewModel.operatePk(if (pkRole == 0) 1 else 0, pkRecordId)
        }
    }

    /**
     * The input row disappears as soon as the text field loses focus.
     */
    private fun onInputFocusChange(binding: LayoutLiveVoiceHostActivityBinding, view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            binding.inputLayout.root.visibility = View.GONE
        }
    }

    // Sends the typed message when Enter is released
    private fun onInputKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            sendTextMessage()
            return true
        }
        return false
    }

    /**
     * Must run after initViews, because its observers write to views and to the chat adapter. Its
     * loadRoomInfo call starts the chain that reaches onRoomStateChanged and joins the channel.
     */
    fun observeLiveData() {
        liveHostViewModel.attach(this)
        // Room-state emissions drive joining, PK restore and the follow-up loads in
        // onRoomStateChanged.
        liveHostViewModel.liveStateData.observe(this, ::onRoomStateChanged)
        liveHostViewModel.liveEventData.observe(this, LiveActivityChangeRef(this))
        liveHostViewModel.gameStartData.observe(this, LiveGameChangeRef(this))
        liveHostViewModel.gameSwitchData.observe(this, PublicScreenEventRef(this))
        liveHostViewModel.jumpUrlData.observe(this, ::onJumpUrl)
        // Online user list updates refresh the rank view's count and avatars.
        onlineAndBossViewModel.onlineListState.observe(this, ::updateOnlineUsers)
        // Any recharge event reloads the host's balance.
        ApplicationManager.rechargeMessageData.observe(this) {
            liveHostViewModel.refreshBalance()
        }
        // Handles PK pushes from the other host. The value is consumed, and only a non-null result
        // is handled.
        ApplicationManager.pkReceiveData.observe(this) { value ->
            value?.consume()?.let { message ->
                pkMessage = PKMessage(
                    message.avatar, message.nickName, message.viewerCount, message.liveType, message.actionType,
                    message.roomName, message.accountId, message.userId, message.pkRecordId,
                    message.voiceBackground, isOvertime = message.isOvertime
                )
                // Per the logs, -1 is an invitation, 0 a refusal, 1 an acceptance, 2 an early end,
                // 3 a request for one more round and 5 completion.
                when (message.actionType) {
                    -1 -> {
                        Logger.i("live_voice_host", "receivePkLiveData receivePk invitation ")
                        // With pkRole 0, the old invitation is dropped and the server is asked for
                        // the PK status before the dialog shows.
                        if (pkRole == 0) {
                            invitePkResult = null
                            liveHostViewModel.queryPkStatus()
                        }
                        // startPkDialog does nothing unless the live is running.
                        startPkDialog(false)
                    }
                    0 -> {
                        Logger.i("live_voice_host", "receivePkLiveData refuse invitation ")
                        // A refusal clears the pending or the main invitation, depending on
                        // pkRole, before the toast.
                        if (pkRole > 0) pendingInvitePkResult = null
                        else invitePkResult = null
                        ToastHelper.showShortToast(
                            if (message.isOvertime == 1) ResourceUtils.getString(R.string.text_pk_notice1)
                            else "${message.nickName}${ResourceUtils.getString(R.string.text_pk_notice2)}"
                        )
                        // Passing false cancels the invite timeout and hides the waiting tips.
                        startPkCountdown(false, null)
                    }
                    1 -> {
                        Logger.i("live_voice_host", "receivePkLiveData accept pk invitation ")
                        // The invited host accepted: unless a next round is pending, the inviter starts the relay
                        // and its PK view as the accepting side does.
                        if (pendingInvitePkResult == null) setupMediaRelay(true)
                        // After the accept, the invite timer is stopped the same way as after a
                        // refusal.
                        ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice3))
                        startPkCountdown(false, null)
                    }
                    2 -> {
                        Logger.i("live_voice_host", "receivePkLiveData end early pk ")
                        // The early end is reported with reason 2; setupMediaRelay(false) then
                        // closes the PK view and stops the relay.
                        EventReporter.reportPkEnd(invitePkResult?.pkRecordId.toString(), 2)
                        setupMediaRelay(false)
                        ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice7))
                    }
                    3 -> {
                        Logger.i("live_voice_host", "receivePkLiveData one more round pk ")
                        // Shows the invitation dialog in its one-more-round form.
                        startPkDialog(true)
                    }
                    5 -> {
                        Logger.i("live_voice_host", "receivePkLiveData complete pk ")
                        // The relay is stopped and the end reported only when no invite is pending.
                        if (pendingInvitePkResult == null) {
                            setupMediaRelay(false)
                            EventReporter.reportPkEnd(invitePkResult?.pkRecordId.toString(), 2)
                        }
                    }
                }
            }
        }
        // A kill signal from LiveCore ends the live, see onKillLiveSign.
        LiveCore.errorCodeData.observe(this, ::onKillLiveSign)
        // Accepted local or remote calls end the live and close this screen.
        CallHelper.callStatusLiveData.observe(this, ::onLocalInvitationViewStateChanged)
        CallHelper.remoteCallLiveData.observe(this, ::onRemoteInvitationStateChanged)
        liveHostViewModel.pkEndData.observe(this, ::updatePkResult)
        liveHostViewModel.rankListData.observe(this, ::updateRankView)
        // Gifts this host sends through the gift panel go to the same player as received gifts.
        contributionViewModel.sentGift.observe(this, giftPlayer::enqueue)
        // Results of this host's own PK invitations and of its answers to others.
        liveHostViewModel.invitePkData.observe(this, ::onPkInviteResult)
        liveHostViewModel.pkInfoData.observe(this, ::onPkStatusChanged)
        liveHostViewModel.pkConfigLiveData.observe(this, ::selectChosenBgm)
        // A non-blank prefix shows the streaming-address button; the address is the prefix
        // followed by the current user's id.
        liveHostViewModel.userIdPrefixData.observe(this) { prefix ->
            if (!prefix.isNullOrBlank()) {
                binding.flMore.visibility = View.VISIBLE
                binding.inStreaming.addressText.text = prefix + UserManager.instance.userInfo?.userId
            }
        }
        // The PK state result, the mic mute events and the gift panel visibility events follow.
        liveHostViewModel.pkStateData.observe(this, ::handlePkState)
        liveHostViewModel.micMuteData.observe(this, ::onUpdateMuteEvent)
        liveHostViewModel.giftEnableData.observe(this, ::onGiftVisibilityChanged)
        liveHostViewModel.statisticsData.observe(this, ::showTodayProfit)
        // The three helper observers hold this activity and act through it.
        giftWallViewModel.userInfoLiveData.observe(this, GiftWallObserver(this))
        fansClubViewModel.userLiveData.observe(this, ShowFansClubRef(this))
        fansClubViewModel.clubLiveData.observe(this, VoiceHostFansClubDataRef(this))
        // A true value with room info present re-sends the room details; a false value with no
        // room info yet reloads it.
        AppViewModel.boolLiveData.observe(this) {
            if (it && liveHostViewModel.roomInfo != null) rejoinChannel()
            else if (!it && liveHostViewModel.roomInfo == null) liveHostViewModel.loadRoomInfo()
        }
        // Chat badge: 0 hides it, 1 to 99 shows the number, and larger counts show "99+".
        LiveCore.memberCountData.observe(this) { count ->
            count?.let {
                if (it == 0) binding.tvChatNum.setGone() else if (it in 1..99) {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "$it"
                } else {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "99+"
                }
            }
        }
        // A user picked elsewhere in the room opens a private chat dialog with that user's id,
        // avatar and nickname.
        LiveCore.setUserInfoCallback { user ->
            h5DialogPrimary?.dismissNowSafely()
            ChatDialogFragment.show(supportFragmentManager, bundleOf("target_uid" to user.userId, "avatar" to user.avatarUrl,
                "nickname" to user.nickNameEx, "is_dialog" to true))
        }
        // Starts the room load whose result drives onRoomStateChanged.
        liveHostViewModel.loadRoomInfo()
        // The fans club decides whether the connect-mic icon can show, through relayFansclubData.
        userInfo.userId?.let { fansClubViewModel.getFansClub(it) }
        // Each follow result closes the loading dialog; success shows a follow toast, failure
        // shows the server message.
        followViewModel.followState.observe(this) { state ->
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            if (state != null) {
                if (state.isFollow) ToastHelper.showShortToast(ResourceUtils.getString(R.string.follow_success))
                else ToastHelper.showShortToast(state.message)
            }
        }
        // The wish list is loaded now and kept fresh by the timer started in the observer below.
        wishListViewModel.refreshWishList(userInfo.userIdEx)
        wishListViewModel.uiState.observe(this) { state ->
            if (!state.isLoading) {
                // The timer is restarted on each loaded state with the newest data and reloads the
                // list when it fires.
                WishTimerHelper.startRefreshWishListTimer(this, state.wishListData) {
                    wishListViewModel.refreshWishList(userInfo.userIdEx)
                }
                updateWishView(state.wishListData)
            }
        }
        // Any connect-mic event rechecks the icon and its red dot.
        connectMicViewModel.connectMicEvents.observe(this) {
            updateConnectMicIcon()
        }
    }

    /**
     * Passed to live status reports; in setupMediaRelay, 0 selects the plain room uids over the
     * parseSuffixed ones.
     */
    private var callSource: Int = 0

    private var mediaRelayConfiguration: ChannelMediaRelayConfiguration? = null

    /**
     * Each mention in the item's atUserName map, nickname to user id, is added to the input with a
     * grade that setGrade looks up.
     */
    private fun handleExtraParams(chatItem: ChatItem) {
        chatItem.atUserName?.forEach {
            setGrade(it.key, it.value, null)
        }
    }

    /**
     * Opens only once wish data has loaded. After a save, the wish list and the room info are both
     * reloaded.
     */
    private fun showWishList() {
        if (wishListViewModel.wishListData == null) {
            return
        }
        WishListFragment.newInstance(
            supportFragmentManager,
            R.id.fl_fragment_container,
            userInfo.userIdEx,
            userInfo.nickNameEx
        ).listener = object : WishListFragment.Listener {
            override fun onSaveSuccess() {
                wishListViewModel.refreshWishList(userInfo.userIdEx)
                liveHostViewModel.loadRoomInfo()
            }
        }
    }

    /**
     * Shows a user card and wires its actions. onDismissListener clears isLoadingUserInfo so that
     * another card can load.
     */
    private fun showUserInfoDialog(userInfo: UserInfo) {
        val fragment = LiveUserInfoDialogFragment.showDialog(supportFragmentManager, userInfo, userInfo.userId)
        // Mentions the user with the grade from the card's data; a null grade makes setGrade fetch
        // it.
        fragment.onAtListener = {
            onDismiss()
            setGrade(
                it.nickNameEx,
                it.userIdEx,
                it.selfSpecialEffectsVO?.gradeInfo?.gradeNumber,
            )
        }
        // Closes the card first, then opens a private chat with that user.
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
        // Blacklists or un-blacklists by the card's current haveBlack flag, using the id of the
        // user the card was opened for.
        fragment.onBlockListener = {
            liveHostViewModel.updateBlack(
                userInfo.userIdEx, if (it.haveBlack == true) TopBlackOperation.UnBlack else TopBlackOperation.Black
            )
        }
        // Follow goes straight through; unfollow first asks for confirmation.
        fragment.onFollowListener = {
            followViewModel.setFollowState(1, it.userIdEx)
        }
        fragment.onUnfollowListener = {
            SystemDialogFragment.showMessage(
                supportFragmentManager,
                ResourceUtils.getFormattedString(R.string.follow_notice, it.nickName ?: ""),
                confirmText = ResourceUtils.getString(R.string.confirm),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = {
                    followViewModel.setFollowState(0, it.userIdEx)
                })
        }
        // Clearing the flag here is what lets showUserInfoDialog(String) start a new load.
        fragment.onDismissListener = {
            isLoadingUserInfo = false
        }
    }

    /**
     * The view model sees every connect-mic message first; this method then updates the seat view
     * by notice type.
     */
    override fun onConnectMic(message: LiveConnectMicMessage) {
        connectMicViewModel.handleMessage(message)
        when (message.message?.noticeType) {
            "invite" -> { //收到连麦邀约
                // The room number is stored before the invite is shown, so later accept or reject
                // calls can use it.
                liveHostViewModel.roomInfo?.let {
                    //赋值当前房间号
                    connectMicViewModel.setRoomNumber("${it.roomNumber}")
                }
                // When the view model already reports a current invite, neither the apply view nor
                // the red dot is shown.
                if (connectMicViewModel.currentInvite() != null) {
                    return
                }

                binding.viewApplyConnectMic.showMessage(message)
                binding.dotMic.visibility = View.VISIBLE
            }
            "join_success" -> //连麦成功
            {
                // A successful join makes the seat visible and binds the guest's details.
                binding.connectMicView.visibility = View.VISIBLE
                binding.connectMicView.bindMessage(message, true)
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
                // The seat view hides on disconnect; "recover" and "instability" swap its icon.
                binding.connectMicView.visibility = View.GONE
            }
            "recover" -> {
                binding.connectMicView.showMic()
            }
            "instability" -> //连接不稳定
            {
                binding.connectMicView.showCoffee()
            }
        }
    }

    /**
     * Each consumed event posts the chat open or closed notice, see toggleLiveChat.
     */
    private fun onBooleanChanged(value: ConsumableValue<Boolean>?) {
        value?.consume()?.let {
            toggleLiveChat()
        }
    }

    /**
     * Each consumed value becomes the mute state; null events and null results are ignored.
     */
    fun onUpdateMuteEvent(e: ConsumableValue<Int>?) {
        e?.consume()?.let {

            setMuteState(it)
        }
    }

    /**
     * Starts the large on-screen countdown with the given seconds. This is a different method from
     * startPkCountdown(Boolean, Int?), which handles the invite timeout.
     */
    private fun startPkCountDown(userInvite: Int) {
        binding.pkLayout.pkCountDownView.apply {
            onPlayEndClick = { }
            show(userInvite)
        }

    }

    /**
     * Server push about the PK in progress. Every update is reported; only status 3, punishment,
     * and status 5, end, change the screen.
     */
    override fun onPkUpdated(info: PKInfo?) {
        info?.let {
            EventReporter.reportPkStatusChange(
                it.pkRecordId.toString(),
                info.status.toString(),
                info.newPkRecordId
            )
            when (info.status) {
                // Punishment starts the punishment clock and loads the PK result.
                3 -> {
                    Logger.info(TAG, "onPkStateChangeEvent In punishment :${it.pkRecordId}")

                    // The punishment countdown is given punishDuration plus one second.
                    showPkProgress(punishDuration + 1)
                }
                5 -> { //pk结束
                    // A new record id means another round follows at once. setPkView(0, null,
                    // true) resets the views but, being forced, keeps currentPkResult, which the
                    // copy below needs.
                    if (info.newPkRecordId != null) {
                        setPkView(0, null, true)
                        Logger.info(TAG, "onPkStateChangeEvent  nextPk:${info.newPkRecordId}")
                        // The next PK reuses the current result with the new record id. If
                        // there is no current result, nextPkResult becomes null.
                        nextPkResult = currentPkResult?.copy(pkRecordId = info.newPkRecordId)
                        // Forced setPkView(1) stores the copy as currentPkResult and sets
                        // nextPkResult back to null, so after this step only the current PK holds
                        // the new round. The relay is left running.
                        setPkView(1, nextPkResult, true)
                    } else {
                        // With no next round, the end is reported with reason 2 and the relay is
                        // stopped.
                        Logger.info(TAG, "onPkStateChangeEvent pk end :${info.pkRecordId}")
                        EventReporter.reportPkEnd("${currentPkResult?.pkRecordId}", 2)
                        setupMediaRelay(false)
                    }
                }
            }
        }

    }

    private fun onRankClick(rank: Rank) {
        // The rank's own URL is preferred; the app config's rank URL is the fallback.
        var url = rank.url
        if (url == null) {
            val config = AppViewModel.config
            url = config?.rankInfo?.rankUrl
        }
        if (url == null || url.isBlank()) {
            Logger.warn(TAG, "onRankClick cancel: rankUrl is empty")
            return
        }
        // Example: URL "R", user id 123 and rank type 2 give
        // "R?chatNumber=123&rankType=2&statusBarHeight=0".
        url = url + "?chatNumber=" + userInfo.userId
            .toString() + "&rankType=" + rank.type + "&statusBarHeight=0"

        // Shown as a half-screen web dialog with 18 dp rounded corners and kept in h5Dialog.
        h5Dialog = H5DialogFragment.create(
            url = url,
            halfScreen = true,
            radius = 18f.dpToPx()
        )
        h5Dialog?.show(
            supportFragmentManager,
            H5DialogFragment::class.java.simpleName,
        )

    }

    /**
     * An accepted incoming call while live ends the live with hang-up type 3, reports reason 8 and
     * closes the screen.
     */
    private fun onRemoteInvitationStateChanged(state: RemoteInvitationViewState?) {
        if (state?.callStatus == CallStatus.Accepted && callPending) {
            Logger.info(TAG, "onRemoteInvitationViewStateChanged Accepted, roomInfo=${roomTitle}")
            EventReporter.reportLiveStatusChange(
                1, 1, 1, 8, this.callSource
            )
            onHangUp(3)
            callAccepted = true
            finish()
        }
    }

    /**
     * The notice type goes into the report unchanged before the live is hung up.
     */
    private fun onKillLiveSign(noticeType: Int) {
        Logger.warn(TAG, "onReceivedKillLiveSign: ${noticeType}, roomInfo=${roomTitle}")
        EventReporter.reportLiveStatusChange(0, 1, noticeType)
        onHangUp()
    }

    /**
     * Each tick recomputes elapsed time from roomStartTime, so delays in the one-second loop do
     * not build up in the label.
     */
    private fun startLiveDurationTask() {
        // Any earlier duration job is cancelled first, so only one loop writes the label.
        cancelPendingJob()
        updateLiveDuration(0)
        roomStartTime = SystemClock.uptimeMillis()
        // lifecycleScope cancels the loop when the activity is destroyed; otherwise it runs until
        // cancelPendingJob.
        liveDurationJob = lifecycleScope.launch {
            delay(1000)

            while (true) {
                val millis = SystemClock.uptimeMillis() - roomStartTime
                updateLiveDuration(millis)
                delay(1000)
            }

        }

    }

    /**
     * Resets the PK bar to a fresh state, binds both hosts to the start animation and attaches it.
     * When the animation ends, the clock is restored from server time.
     */
    private fun showPkStart(result: LiveInvitePkResult) {
        // A leftover fight or punishment clock from an earlier PK is stopped before the new one
        // starts.
        pkCountDownTimer?.cancel()
        binding.pkLayout.pkProgressView.setProgress(0L, 0L)
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        binding.pkLayout.tvPktime.text = "00:00"
        binding.pkLayout.pkProgressView.setLeftClickCallback {
            showContributeDialog(true)
        }
        binding.pkLayout.pkProgressView.setRightClickCallback {
            showContributeDialog(false)
        }
        // -1 hides all win and lose marks until scores come in.
        setPkResultState(-1)
        val pkStartView = PkStartView(this)
        pkMessage?.let {
            pkStartView.bindUser(
                liveHostViewModel.hostInfo.avatarUrl,
                liveHostViewModel.hostInfo.nickNameEx,
                it.avatar,
                it.nickName
            )
        }
        // When the animation ends, the keyboard listener is removed, the clock is restored, the
        // chat moves for the PK and the stored contributions are redrawn.
        pkStartView.onPlayEndClick = {
            KeyboardListenerHub.getInstance()?.remove("PkStartView")
            restorePkState(result)
            updateChatPlacement(true)
            currentPkResult?.let {
                // Copies the stored maps into mutable form, the shape LivePkContributionBean
                // takes.
                updatePkContribution(
                    LivePkContributionBean(contributionMap = it.contributionMap?.toMutableMap(), vipSeats = it.vipSeats?.mapValues { seats -> seats.value.toMutableList() })
                )
            }
        }
        // Registered under the same key that the end callback removes, so the animation reacts to
        // the keyboard only while shown.
        pkStartView.attachTargetView(pkLayoutRoot)
        KeyboardListenerHub.getInstance()?.add("PkStartView", pkStartView, false)
    }

    var pkMode: Int = 0

    private class PkMessageHandler(
        private val isAgain: Boolean,
        private val activity: LiveVoiceHostActivity
    ) : (PKMessage) -> Unit {
        override fun invoke(message: PKMessage) {
            Logger.info("live_voice_host", "startPkDialog accept pk isOvertime:${message.isOvertime == 1} isAgain:$isAgain")
            message.pkRecordId?.let {
                activity.liveHostViewModel.updatePkStatus(1, 1, it)
            }
        }
    }

    /**
     * Cancels and forgets the duration job; a null job is ignored.
     */
    private fun cancelPendingJob() {
        liveDurationJob?.let {
            it.cancelIfActive()
            liveDurationJob = null
        }
    }

    /**
     * Outcome of this host's own answer to a PK invitation. Only statuses 1, 2, 4 and 10 act, and
     * every status ends the accept window at the end.
     */
    private fun onPkStatusChanged(event: ConsumableValue<LiveInvitePkResult>?) {
        val pkData: LiveInvitePkResult = event?.consume() ?: return
        when (pkData.pkStatus) {
            1 -> {
                // 接受 pk
                Logger.info("live_voice_host", "onUpdatePKStatusChanged accepted pk nextPkData:$nextPkResult")
                // An accept that arrives while the view model still marks a PK as accepting only
                // shows an error toast.
                if (liveHostViewModel.isPkAccepting()) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_error))
                }
                // The PK starts only when no next round is queued and nothing is being accepted.
                if (nextPkResult == null && !liveHostViewModel.isPkAccepting()) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice4))

                    // currentPkResult must be set before setupMediaRelay, because the relay
                    // configuration and the PK view read it.
                    currentPkResult = pkData.copy(pkStatus = 1)
                    EventReporter.reportResponsePk(pkMessage?.pkRecordId.toString(), 1)
                    setupMediaRelay(true)
                    PkListDialogFragment.dismissExisting(supportFragmentManager)
                    // The inviter receives the accept as actionType 1, the pkStatus value, and
                    // handles it in the pkReceiveData observer.
                    sendPkInvite(pkData.userId, pkData.pkRecordId, pkData.pkStatus, ChatMessageType.RefusePK.type, pkData.isOvertime)
                }
            }

            2 -> {
                // 拒绝
                Logger.info("live_voice_host", "onUpdatePKStatusChanged Declined pk pkRoomData:$currentPkResult")
                // The decline toast shows only for a manual decline, not for a timeout.
                if (pkData.isOvertime == 0) {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice5))
                }
                // Only a stored PK with the same record id is cleared, so a decline of one round
                // leaves another intact.
                if (currentPkResult?.pkRecordId == pkData.pkRecordId) {
                    currentPkResult = null
                }
                if (nextPkResult?.pkRecordId == pkData.pkRecordId) {
                    nextPkResult = null
                }
                EventReporter.reportResponsePk(pkData.pkRecordId.toString(), 0)
                // The inviter receives actionType 0, the refusal case of its own observer.
                sendPkInvite(pkData.userId, pkData.pkRecordId, 0, ChatMessageType.RefusePK.type, pkData.isOvertime)
            }

            3 -> {
            }

            4 -> {
                // 超时
                Logger.info("live_voice_host", "onUpdatePKStatusChanged timeOut pk pkRoomData:$currentPkResult")
                if (currentPkResult?.pkRecordId == pkData.pkRecordId) {
                    currentPkResult = null
                }
                if (nextPkResult?.pkRecordId == pkData.pkRecordId) {
                    nextPkResult = null
                }
                // A timeout also sends actionType 0, carrying isOvertime so the inviter can tell
                // it apart.
                sendPkInvite(pkData.userId, pkData.pkRecordId, 0, ChatMessageType.RefusePK.type, pkData.isOvertime)
            }

            5 -> {
            }

            6 -> {
            }

            // Another round is queued with status 1 and announced with actionType 1.
            10 -> {
                // OneMoreRoundPk 再来一轮
                nextPkResult = pkData.copy(pkStatus = 1)
                sendPkInvite(pkData.userId, pkData.pkRecordId, 1, ChatMessageType.RefusePK.type, pkData.isOvertime)
                Logger.info("live_voice_host", "onUpdatePKStatusChanged accept One more round pk nextPkData:$nextPkResult")
            }
        }
        // Runs after every status, including the ignored ones.
        liveHostViewModel.endAcceptTime()
    }

    /**
     * Shows the PK invitation dialog; nothing happens before the live starts.
     */
    private fun startPkDialog(isAgain: Boolean) {
        if (!callPending) {
            return
        }

        // Example: with pkState 1 and isAgain false the flag is true; with pkState 0, or isAgain
        // true, it is false.
        pkMessage?.isAgain = (pkState > 0 && !isAgain)

        val dialog: ReceivePkDialogFragment = ReceivePkDialogFragment.show(supportFragmentManager, pkMessage)
        // Accepting answers with caller type 1 and status 1 for the message's record.
        dialog.setAcceptCallback(VoiceHostPkMessageHandler(isAgain, this))
        // Refusing sends status 4 when the invitation timed out and 2 otherwise.
        dialog.setRefuseCallback { message ->
            Logger.info("live_voice_host", "startPkDialog refuse pk isOvertime:${message.isOvertime == 1}")
            message.pkRecordId?.let {
                liveHostViewModel.updatePkStatus(1, if (message.isOvertime == 1) 4 else 2, it)
            }
        }
        // Another round cannot start while a current PK exists; otherwise the next-round user is
        // invited again, with the chosen music URL or an empty string.
        dialog.setContinueCallback { message ->
            if (currentPkResult != null) {
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice6))
            } else {
                Logger.info("live_voice_host", "startPkDialog one more round pk userId:${nextPkResult?.userId}")
                nextPkResult?.userId?.let { userId ->
                    liveHostViewModel.invitePkDefault(0, userId, liveHostViewModel.pkConfigBgm?.url.orEmpty(), true)
                }
            }
        }
        // Closing asks for confirmation; EndPkDialogAction then sends status 5.
        dialog.setCloseCallback { message ->
            SystemDialogFragment.showMessage(
                supportFragmentManager,
                ResourceUtils.getString(R.string.text_end_pk_tips),
                messageColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = EndPkDialogAction(this)
            )
        }
    }

    private fun updateOnlineUsers(state: OnlineUserState) {
        val onlineUsers = state.online?.users
        // The count falls back to 0 when there is no online data, and is always written.
        val roomOnlineCount = state.online?.num ?: 0
        binding.rankView.setOnlineCount(roomOnlineCount)
        // An empty or missing user list clears the avatars but leaves the view's visibility as it
        // is.
        if (onlineUsers.isNullOrEmpty()) {
            binding.rankView.setRankUsers(null)
        } else {
            binding.rankView.setVisible()
            binding.rankView.setRankUsers(onlineUsers)
        }
    }

    /**
     * Opens settings with the current voice and chat flags; its listener applies each toggle at
     * once.
     */
    private fun showSettingDialog() {
        LiveSettingDialogFragment.newInstance(
            fm = supportFragmentManager,
            hostUserId = userInfo.userIdEx,
            voiceOpen = isInForeground,
            chatOpen = chatClosed,
            liveSettingType = arrayOf(
                LiveSettingDialogFragment.Factory.LiveSettingType.Voice,
                LiveSettingDialogFragment.Factory.LiveSettingType.Chat,
                LiveSettingDialogFragment.Factory.LiveSettingType.EditNotice,
                LiveSettingDialogFragment.Factory.LiveSettingType.Blacklist,
                LiveSettingDialogFragment.Factory.LiveSettingType.ClearDanmu
            )
        ).listener = object : LiveSettingDialogFragment.LiveSettingListener {

            // The flag and the engine's local audio change together, so reopening the dialog shows
            // the real state.
            override fun onVoiceToggled(on: Boolean) {
                isInForeground = on
                rtcEngine.enableLocalAudio(on)
                ToastHelper.showShortToast(if (on) {
                    ResourceUtils.getString(R.string.text_open_voice_notice)
                } else {
                    ResourceUtils.getString(R.string.text_close_voice_notice)
                })
            }

            override fun onBlacklist() {
                BlackListDialogFragment().show(supportFragmentManager, BlackListDialogFragment::class.java.simpleName)
            }

            // The notice editor is shown before the listener's default handling runs.
            override fun onEditNotice() {
                RoomNoticeFragment().show(supportFragmentManager, RoomNoticeFragment::class.java.simpleName)
                super.onEditNotice()
            }

            // toggleLiveChat reads chatClosed to pick its notice text, so the new value is stored
            // before publicScreen is called.
            override fun onChatToggled(close: Boolean) {
                chatClosed = close
                liveHostViewModel.publicScreen(close)
            }

            // Viewers get a clear message; locally only the notice items are kept.
            override fun onClearDanmu() {
                clearDanmu()
                keepSpecialMessages()
            }

            // Opens the embedded gift panel.
            override fun onGift() {
                setGiftVisible(true)
            }
        }
    }

    /**
     * The first check runs one second after reconnection starts, with the tip hidden until the tip
     * threshold passes.
     */
    private fun startReconnectChecker() {
        Logger.debug("live_voice_host", "startReconnectChecker: uid=${userInfo.uid}, roomInfo=$roomTitle")
        reconnectStartTime = SystemClock.uptimeMillis()
        handler.postDelayed(reconnectChecker, 1000)
        updateReconnectTip(null)
    }

    /**
     * Fight clock. It runs countdownTime + 1 seconds so that the first tick, a few milliseconds
     * after start, divides down to countdownTime; for example 301 000 ms less 5 ms gives 300
     * seconds.
     */
    private fun showPkCountdown(countdownTime: Int, punishTime: Int, result: LiveInvitePkResult?) {
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        // With ten seconds or less left, the large countdown starts at once; otherwise it starts
        // when the clock reaches 10.
        if (countdownTime <= 10) {
            startPkCountDown(countdownTime)
        }
        startCountdown(countdownTime + 1, { value ->
            if (value == 10) {
                startPkCountDown(value)
            }
            // The clock text is written only before punishment; in punishment the tick just
            // redraws the progress bar.
            if (pkState < 2) {
                binding.pkLayout.tvPktime.text = TimeUtils.formatSecondsClock(value)
            } else {
                binding.pkLayout.pkProgressView.invalidate()
            }
        }, {})
    }

    /**
     * Confirm action that ends the PK early: status 5 with caller type 1 for the opponent
     * message's record. Nothing happens if pkMessage is null.
     */
    class EndPkDialogAction(private val activity: LiveVoiceHostActivity) : () -> Unit {
        override fun invoke() {
            val message = activity.pkMessage ?: return
            message.pkRecordId?.let {
                activity.liveHostViewModel.updatePkStatus(1, 5, it)
            }
        }
    }

    /**
     * Routes one room message. Chat items are added only after the channel is joined, while gift
     * animations and effect queues run regardless. Every path ends in scrollToLatestMessage with
     * the given force flag.
     */
    fun <T : AbsLiveMessage> handleLiveMessage(message: T, force: Boolean) {
        when (message) {
            is LiveTextMessage -> {
                val sender = message.sender
                val text = message.text
                // Both sender and text are needed; a message missing either adds nothing but still
                // reaches the scroll below.
                if (sender != null && text != null && channelJoined) {
                    // Each added item raises the unread count that the reminder shows.
                    danmuCount++
                    danmuAdapter.appendItem(
                        CommentItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.userTags,
                            sender.effects?.bubbleBgUrl,
                            text,
                            message.atUsers,
                            isHost = (message.sender?.userId == liveHostViewModel.hostInfo.userId),
                            isHostLive = true,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
            is LiveEnterMessage -> {

                val sender = message.sender
                if (sender != null && channelJoined) {
                    danmuCount++
                    danmuAdapter.appendItem(
                        RoomMessageItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.effects?.bubbleBgUrl,
                            isHostLive = true,
                            userTags = sender.userTags,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }

                // The effect is queued at the back and the head is played. If an effect is already
                // playing, playMountEffect returns and the queue waits for its completion
                // callback.
                if (sender?.effects?.isMountEffectValid() == true) {
                    val effects = sender.effects!!
                    effectsFlow.addLast(effects)
                    effectsFlow.firstOrNull()?.let { playMountEffect(it) }
                }

                // Entrance effects use their own queue in entranceHelper and need only a non-blank
                // URL.
                val entranceUrl = sender?.effects?.admissionEffectsV2 ?: ""
                if (!entranceUrl.isBlank()) {
                    Logger.i(TAG, "showEntranceEffects start: sender=$sender")
                    entranceHelper?.enqueue(EntranceData(
                        entranceUrl, sender?.userName ?: ""
                    ))
                }
            }
            is LiveFollowMessage -> {
                val sender = message.sender
                if (sender != null && channelJoined) {
                    danmuCount++
                    danmuAdapter.appendItem(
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
                // A gift needs both sender and gift; the chat item also needs a joined channel.
                if (sender != null && gift != null) {
                    if (channelJoined) {
                        danmuCount++
                        danmuAdapter.appendItem(
                            GiftMessage(
                                sender.userName ?: "",
                                sender.userId ?: "",
                                sender.userFlag,
                                sender.effects?.bubbleBgUrl,
                                giftIcon = gift.iconUrl ?: "",
                                giftName = gift.giftName ?: "",
                                giftNum = gift.quantity ?: 0,
                                giftIconDrawable = null,
                                isHostLive = true,
                                userTags = sender.userTags,
                                showGiftTop = sender.showGiftTop
                            )
                        )
                        // Gift items scroll here and again at the end of the method.
                        scrollToLatestMessage(force)
                    }
                    // Every gift is converted and queued for animation, even before the channel is
                    // joined.
                    gift.also { giftPlayer.enqueue(it.toGift()) }
                    // A gift changes the online ranking, today's statistics and wish progress, so
                    // all three are reloaded.
                    onlineAndBossViewModel.loadOnlineList()
                    liveHostViewModel.loadStatistics()
                    wishListViewModel.refreshWishList(userInfo.userIdEx)
                }
            }
            is LiveChargeMessage -> {   // 充值消息
                val sender = message.sender
                if (sender != null && channelJoined) {
                    danmuCount++
                    danmuAdapter.appendItem(
                        UserMessageItem(
                            sender.userName ?: "",
                            sender.userId ?: "",
                            sender.userFlag,
                            sender.userTags,
                            bubbleBgUrl = sender.effects?.bubbleBgUrl,
                            isHostLive = true,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
            is LivePkContributionMessage -> {
                // PK score updates redraw the bar and the top seats.
                val bean = message.message
                if (bean != null) {
                    updatePkContribution(bean)
                }
            }
        }

        // Unknown message types also reach this scroll.
        scrollToLatestMessage(force)
    }

    /**
     * Restores the PK clock from server timestamps: the fight countdown, the punishment countdown,
     * or a finished PK.
     */
    fun restorePkState(result: LiveInvitePkResult) {
        var pkDurationTime = 0 //pk 已进行时长；
        // Elapsed seconds are computed only when both server time and start time are positive;
        // otherwise the PK counts as just started.
        if ((currentPkResult?.serverTime ?: 0L) > 0 && (currentPkResult?.startTime ?: 0L) > 0) {
            pkDurationTime = ((currentPkResult?.serverTime!!.minus(currentPkResult!!.startTime!!)) / 1000).toInt()
        }
        // Config values win; 300 and 120 seconds are the fallbacks when no PK config has loaded.
        pkDuration = liveHostViewModel.pkConfigLiveData.value?.pkTime ?: 300       //pk 时长；
        punishDuration =
            liveHostViewModel.pkConfigLiveData.value?.punishTime ?: 120  // 惩罚时长；
        // Example with 300 and 120: 100 s elapsed shows a 200 s fight clock; 350 s shows
        // punishment with 300 + 120 - 350 + 1 = 71 s; 500 s finishes the PK.
        when {
            // Exactly 300 s elapsed matches the first branch, with a 0 s fight clock, before the
            // punishment range is checked.
            pkDurationTime >= 0 && pkDurationTime <= pkDuration -> showPkCountdown(
                pkDuration - pkDurationTime,
                punishDuration,
                result
            )
            pkDurationTime in pkDuration..(pkDuration + punishDuration) -> {
                showPkProgress(pkDuration + punishDuration - pkDurationTime + 1)
            }
            else -> finishPk(0, result)
        }
    }

    /**
     * The duration label shows milliseconds formatted as a clock.
     */
    fun updateLiveDuration(duration: Long) {
        binding.tvLiveDuration.text = TimeUtils.formatMillisClock(duration)
    }

    /**
     * Switches between the start form (callPending false) and the live layout (true). The danmu
     * adapter gets replaceItems(null) on every switch.
     */
    fun updateLiveStartViews() {
        binding.apply {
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
            // updatePanelVisibility runs right after and sets the chat list's visibility again
            // from isInRoom, so that value is the one that stays.
            danMuRecyclerView.visibility = if (!callPending) View.GONE else View.VISIBLE
        }
        updatePanelVisibility()

        danmuAdapter.replaceItems(null)
    }

    /**
     * A result with neither an error nor PK info means the PK ended: the invite timer stops, the
     * end is reported with reason 4 and a toast shows.
     */
    fun handlePkState(f4: OnPkState) {
        if (f4.errorMsg != null || f4.pkInfo != null) {
        } else {
            startPkCountdown(false, null)
            EventReporter.reportPkEnd(currentPkResult?.pkRecordId.toString(), 4)
            ToastHelper.show(
                ResourceUtils.getString(
                    R.string.text_pk_notice7
                )
            )
        }
    }

    /**
     * Top panel, bottom panel and chat list all follow isInRoom.
     */
    fun updatePanelVisibility() {
        binding.apply {
            topPanel.visibility = if (isInRoom)  View.VISIBLE else View.GONE
            bottomPanel.visibility = if (isInRoom) View.VISIBLE else View.GONE
            danMuRecyclerView.visibility = if (!isInRoom) View.GONE else View.VISIBLE
        }

    }

    /**
     * Clearing the start time also makes any run already on its way stop itself, besides removing
     * the queued run.
     */
    fun cancelReconnectChecker() {
        Logger.d(
            TAG,
            "cancelReconnectChecker: " +
                    " roomInfo=${roomTitle}"
        )
        reconnectStartTime = null
        handler.removeCallbacks(reconnectChecker)
        updateReconnectTip(null)
    }

    /**
     * Blank URLs are ignored. When the PK config has an Android volume, it is applied before the
     * music starts on the RTC engine.
     */
    fun playMusic(musicUrl: String, callId: Int) {
        if (musicUrl.isBlank()) {
            return
        }
        val value = liveHostViewModel.pkConfigLiveData.value
        value?.volume?.android?.let {
            AudioMixPlayer.instance.setVolume(it.toInt())
        }
        AudioMixPlayer.instance.start(musicUrl, callId, rtcEngine)

    }

    /**
     * Scores are keyed by uid strings: the host's uid and the opponent's accountId. A missing key
     * counts as 0.
     */
    fun updatePkContribution(message: LivePkContributionBean) {
        message.contributionMap?.apply {
            currentPkResult?.contributionMap = this
            // Example: map {"101": 50, "202": 80} with host uid 101 and opponent "202" sets the
            // bar to 50 against 80.
            val preg = this[liveHostViewModel.hostInfo.uid.toString()] ?: 0
            val nextPreg = this[pkMessage?.accountId] ?: 0
            binding.pkLayout.pkProgressView.setProgress(preg.toLong(), nextPreg.toLong())
        }

        // 主播和对手贡献值
        message.vipSeats?.apply {
            // Stored on the current PK, so the start animation's end callback can redraw the same
            // seats.
            currentPkResult?.vipSeats = this.mapValues { seats -> seats.value.orEmpty() }
            val preVipSeat = this[liveHostViewModel.hostInfo.uid.toString()]?.toMutableList()
            val nextVipSeats = this[pkMessage?.accountId]?.toMutableList()
            // An empty or missing seat list leaves that side's adapter unchanged.
            if (!preVipSeat.isNullOrEmpty()) {
                // 不足三个席位时补空位
                if (preVipSeat.size < 3) {
                    // Pads to three with empty seats numbered by position; for example, one seat
                    // gets placeholders 1 and 2. More than three are passed as they are.
                    for (i in preVipSeat.size until 3) {
                        preVipSeat.add(LivePkContributionVipSeats("", "", i))
                    }
                }
                pkHostAdapter?.replaceItems(preVipSeat.toList())
            }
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
     * Lifts the input row above the keyboard by its height and, outside a PK, raises the chat
     * above both.
     */
    override fun onKeyboardChanged(h: Int, w: Int, oldWidth: Int) {
        inputLayoutRoot.translationY = (-h).toFloat()
        updateChatPlacement(true)
        // Example outside a PK: an 800 px keyboard and a 120 px input row give a 920 px chat
        // margin. During a PK the chat moves into the input row's frame instead.
        if (pkState == 0) {
            setChatBottomMargin(h + inputLayoutRoot.height)
        }
    }

    /**
     * Hides only an input row that is visible, which also hides the keyboard.
     */
    fun hideInputPanel() {
        if (isInputVisible()) {
            toggleInputPanel(false)
        }
    }

    /**
     * Both branches show the wish view only while live and pass the same host id; null data is
     * passed on as null.
     */
    fun updateWishView(data: WishListData?) {
        binding.apply {
            when {
                data == null -> {
                    wishFloatingView.apply {
                        visibility = if (!callPending) View.GONE else View.VISIBLE
                        updateItems(userInfo.userIdEx, null)
                    }
                }
                else -> {
                    wishFloatingView.apply {
                        visibility = if (!callPending) View.GONE else View.VISIBLE
                        updateItems(userInfo.userIdEx, data)
                    }
                }
            }
        }
    }

    /**
     * Same instance as bossVmLazy and bindingDelegate, since all three come from this activity's
     * view model store.
     */
    private val onlineAndBossViewModel by lazy { ViewModelProvider(this)[OnlineAndBossViewModel::class.java] }

    private val giftWallViewModel by lazy { ViewModelProvider(this)[GiftWallViewModel::class.java] }

    private val danmuAdapter by lazy { connectMicViewModelDelegate }

    /**
     * Clears the local chat but keeps the notice items that showSystemNotice adds.
     */
    private fun keepSpecialMessages() {
        // Only item types 500 and 700 survive.
        val chatItems = danmuAdapter.currentList
            .filter { it.itemType == 500 || it.itemType == 700 }
        // Types 500 and 700 are the system and room notice LinkMessages built in showSystemNotice.
        danmuAdapter.replaceItems(chatItems)
        danMuRecyclerView.scrollToPosition(chatItems.size - 1)
    }

    /**
     * Starts the punishment phase: the PK button hides, the final result loads and the leader
     * marks come from the bar's current scores.
     */
    private fun showPkProgress(pkTime: Int) {

        // pkState 2 makes the fight clock's ticks stop writing the time label.
        pkState = 2

        binding.pkLayout.ivPk.visibility = View.GONE

        currentPkResult?.pkRecordId?.let {
            liveHostViewModel.loadPkResult(it.toInt())
        }

        // Example: left 50 and right 80 give state 2, opponent ahead; equal scores hide the marks.
        setPkResultState(
            comparePkScore(
                binding.pkLayout.pkProgressView.leftProgress.toInt(),
                binding.pkLayout.pkProgressView.rightProgress.toInt()
            )
        )

        // Each tick shows the remaining time after the draw label when micCount is 3, otherwise
        // after the punishment label.
        startCountdown(pkTime,
            onTick = { leftTime ->
                binding.pkLayout.tvPktime.text =
                    if (micCount == 3) ResourceUtils.getString(R.string.draw) + " " + TimeUtils.formatSecondsClock(
                        leftTime
                    )
                    else ResourceUtils.getString(R.string.punishment) + " " + TimeUtils.formatSecondsClock(leftTime)
            },
            onFinish = {
            })
    }

    /**
     * Replaces pkCountDownTimer with a new timer that ticks once a second with whole seconds
     * remaining. A tick after the activity is destroyed cancels the timer instead.
     */
    private fun startCountdown(
        duration: Int, //时长,秒
        onTick: (Int) -> Unit, //倒计时显示
        onFinish: () -> Unit //倒计时结束
    ) {
        pkCountDownTimer = object : CountDownTimer(duration * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // isAtLeast(CREATED) is false only once the lifecycle is DESTROYED or still
                // INITIALIZED.
                if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                    pkCountDownTimer?.cancel()
                    pkCountDownTimer = null
                    return
                }
                // Integer division floors the seconds, so 9 999 ms shows as 9.
                onTick(((millisUntilFinished) / 1000).toInt())
            }

            override fun onFinish() {
                onFinish.invoke()
            }
        }.start()
    }

    /**
     * Invite timeout. With isInvite true it waits callTime plus three seconds and then marks the
     * invitation timed out; with false it only cancels the timer and hides the tips.
     */
    private fun startPkCountdown(isInvite: Boolean, recordId: Int?) {
        // Example: callTime 10, also the fallback, gives a 13 s timer.
        var duration = liveHostViewModel.pkConfigLiveData.value?.callTime ?: 10
        duration += 3
        // Any earlier invite timer is stopped first, so at most one runs.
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

                // On timeout the tips hide, a toast shows and status 4 is sent with caller type 0
                // for the record, when there is one.
                override fun onFinish() {
                    binding.spPkTips.visibility = View.GONE
                    showToast(ResourceUtils.getString(R.string.text_pk_notice1))
                    recordId?.let {
                        liveHostViewModel.updatePkStatus(0, 4, it)
                    }
                }
            }.start()
        }

        // The waiting tips show only while an invitation is out.
        binding.spPkTips.visibility = if (isInvite) View.VISIBLE else View.GONE
    }

    /**
     * Sends a PK signal to another host. It carries this host's profile, online count, room, cover
     * and chosen music, and no message is sent when targetId is null.
     */
    private fun sendPkInvite(
        targetId: String?,
        pkRecordId: Int?,
        actionType: Int?,
        sendType: Int = 0,
        isOvertime: Int = 0
    ) {
        // Logs the send result: 1 for success, 0 for failure, with the target and send type.
        fun sendSuccessLog() {
            EventReporter.sendLiveMessageLog(0, 1, 1, targetId, sendType)
        }

        fun sendFailureLog() {
            EventReporter.sendLiveMessageLog(0, 1, 0, targetId, sendType)
        }

        val selfAvatar = userInfo.avatarUrl
        val selfNickname = userInfo.nickNameEx
        // The online count stands in the score position, 0 when no online data has loaded.
        val selfAnchorScore = onlineAndBossViewModel.onlineListState.value?.online?.num ?: 0

        val pkroomname = liveHostViewModel.roomInfo?.roomName
        val pkharing_id = liveHostViewModel.roomInfo?.accountId

        val pkhostId = userInfo.userIdEx
        val pkpic = coverImageUrl
        // Empty when no PK music is chosen or it has no URL.
        var pkbgmUrl = ""
        liveHostViewModel.pkConfigBgm?.let {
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

        targetId?.let {
            liveHostViewModel.sendPkMessage(it, sendType, receiveMsg, {
                sendSuccessLog()
            }, {
                sendFailureLog()
            })
        }
    }

    /**
     * Example: "12.50" shows as "12.5" and "100.00" as "100". An empty value leaves the label
     * unchanged.
     */
    private fun showTodayProfit(data: StatisticsDataResult) {
        if (data.todayProfit.isNotEmpty()) {
            val formatProfit = data.todayProfit.toBigDecimal().stripTrailingZeros().toPlainString()
            binding.tvProfit.text = formatProfit
        }
    }

    /**
     * When kicked during a PK, the PK is marked with status 6 under pkCallerType.
     */
    override fun onKicked() {

        if (pkState > 0) {
            currentPkResult?.pkRecordId?.let { liveHostViewModel.updatePkStatus(pkCallerType, 6, it) }
        }

    }

    /**
     * Rejects a guest's mic request. It needs both the room number and the guest's seat number,
     * and the apply view hides only after the server agrees.
     */
    private fun rejectConnectMic(liveMicMsg: LiveConnectMicMessage) {
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = liveMicMsg.message?.liveMicInfo?.startNumber ?: return

        LoadingDialogFragment.show(supportFragmentManager)
        connectMicViewModel.rejectConnectMic(
            mcId,
            micNumber,
            {
                binding.viewApplyConnectMic.hide()
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
            },
            {
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
            }
        )

    }

    // The host ends a connected guest's mic; the seat view goes once the server confirms.
    private fun disconnectMic(liveMicMsg: LiveConnectMicMessage) {
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = liveMicMsg.message?.liveMicInfo?.startNumber ?: return
        // Unlike accept and reject, no loading dialog shows here and there is no failure callback.
        connectMicViewModel.disconnectMic(mcId, micNumber, { hideConnectMicView() })
    }

    private fun hideConnectMicView() {
        binding.connectMicView.visibility = View.GONE
    }

    /**
     * Sends a clear message carrying the room names of the gift-wall users, so viewers clear their
     * chat too.
     */
    private fun clearDanmu() {
        val roomNickNameExs = liveHostViewModel.getRoomNickNames(giftWallViewModel.getGiftWallUsers())
        LiveClearDanmuMessage(roomNickNameExs)
                .let { liveHostViewModel.channelClient?.sendMessage(it) }
    }

    /**
     * Announces the public chat state locally and to the room. chatClosed true, which here means
     * chat open, picks the open text, and the message carries !chatClosed.
     */
    private fun toggleLiveChat() {
        val linkMessage = LinkMessage(
            content = if (chatClosed) ResourceUtils.getString(R.string.text_open_chat) else ResourceUtils.getString(R.string.text_close_chat),
            isHostLive = true
        )
        // The local list is handed the notice through replaceWithItem.
        danmuAdapter.replaceWithItem(linkMessage)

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
            liveHostViewModel.channelClient?.let {
                it.sendMessage(this)
            }
        }
    }

    /**
     * Accepts a guest's mic request; on success the seat shows the mic and the connection starts
     * for the room.
     */
    private fun confirmConnectMic(liveMicMsg: LiveConnectMicMessage) {
        val mcId = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: return
        val micNumber = liveMicMsg.message?.liveMicInfo?.startNumber ?: return

        LoadingDialogFragment.show(supportFragmentManager)
        connectMicViewModel.acceptConnectMic(
            mcId,
            micNumber,
            {
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
                binding.connectMicView.showMic()
                connectMicViewModel.startConnectMic(mcId)
            },
            {
                LoadingDialogFragment.dismissLoading(supportFragmentManager)
            }
        )
    }

    /**
     * While live, ending needs confirmation and is reported with reason 1; before going live, the
     * screen just closes.
     */
    private fun confirmFinishLive(dismissType: Int?) {
        if (callPending) {
            SystemDialogFragment.show(
                supportFragmentManager, message = ResourceUtils.getString(R.string.text_finish_live_message),
                confirmText = ResourceUtils.getString(R.string.text_finish_live_confirm),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = {
                    EventReporter.reportLiveStatusChange(1, 1, 2, 1, callSource)
                    onHangUp(dismissType)
                })
        } else finish()
    }

    override fun onCallHangUp(message: CallHangUpMessage) {
        // Only a hang-up for this room and this host ends the live; others are ignored.
        if (message.roomNumber?.toInt() == liveHostViewModel.roomInfo?.roomNumber && message.userNumber == userInfo.userId) {
            EventReporter.reportLiveStatusChange(1, 1, 1, 4, callSource)
            onHangUp(2)
            // The toast text follows the region code, with English for any other region.
            val text = when (RegionInfo.regionCode) {
                "zh_TW" -> message.textI18N?.zh_TW
                "zh_CN" -> message.textI18N?.zh_CN
                "en_US" -> message.textI18N?.en_US
                else -> message.textI18N?.en_US
            }
            text?.let { showToast(it) }
        }
    }

    /**
     * Sends the room's name, number and account to the channel so that viewers get the room
     * details again. Calls within two seconds of a send are dropped.
     */
    private fun rejoinChannel() {
        if (liveHostViewModel.roomInfo != null && !rejoinSent) {
            lifecycleScope.launch {

                // The !! reads are covered by the null check above, made before the coroutine
                // starts.
                val liveDetail = LiveDetail(
                    liveHostViewModel.roomInfo!!.roomName,
                    null,
                    liveHostViewModel.roomInfo!!.roomNumber.toString(),
                    liveHostViewModel.roomInfo!!.accountId
                )
                val liveDetailMessage = LiveDetailMessage(liveDetail)

                liveHostViewModel.channelClient?.let {
                    it.sendMessage(liveDetailMessage)
                }

                // Blocks another rejoin for two seconds
                rejoinSent = true
                delay(2000)
                rejoinSent = false
            }
        }
    }

    private var counter = 0

    /**
     * Callers pass the user's nickname as accountId and the user id as idIcon; this adds one
     * mention to the input text.
     */
    private fun setAtUser(
        accountId: String,
        idIcon: String,
        gradeNumber: String?
    ) {
        if (accountId.isEmpty()) {
            return
        }

        // A contribution dialog, if open, closes before the input row opens.
        ContributeDialogFragment.dismissIfShowing(supportFragmentManager)

        var inputText = inputEditText.text.toString()
        val stringBuilder = SpannableStringBuilder()
        val removedKeys = mutableListOf<String>()
        // Existing mentions are cut from the text, and keys with no mention left are collected.
        // Example: text "hi @Ann" and keys Ann and gradeNumber leave "hi " and drop gradeNumber.
        extraParams.keys.forEach {
            if (inputText.contains("@$it")) {
                inputText = inputText.replace("@$it", "")
            } else {
                removedKeys.add(it)
            }
        }
        // Keys are removed only after the loop, because removing them while iterating the key set
        // would fail.
        for (key in removedKeys) {
            extraParams.keys.remove(key)
        }
        // The grade entry is rewritten for the newest mention, "0" when unknown, so only one grade
        // travels with a message.
        extraParams["gradeNumber"] = gradeNumber ?: "0"
        extraParams[accountId] = idIcon

        stringBuilder.append(inputText)
        stringBuilder.append(accountId.getMentionText())
        stringBuilder.append(" ")
        // Writes the remaining text plus the new mention and a space, keeping the cursor.
        inputEditText.setTextKeepCursor(stringBuilder)

        // The input row opens 300 ms later on lifecycleScope, so it is skipped if the activity is
        // destroyed first.
        lifecycleScope.launch {
            delay(300)
            toggleInputPanel(true)
        }
    }

    /**
     * Applies the music id stored under "chose_bgm_id" from the PK config's list. If nothing
     * matches, the current choice stays; if several match, the last one wins.
     */
    private fun selectChosenBgm(pkConfig: LivePkConfigResult?) {
        val chooseBgm = AppDataPrefs.get(this, "chose_bgm_id", LivePkConfigBGM.empty.mid) as Int
        pkConfig?.bgmList?.forEach {
            if (chooseBgm == it.mid) {
                liveHostViewModel.setPkConfigBgm(it)
            }
        }
    }

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(0, statusMode = StatusBarSpec.StatusMode.Dark)

    /**
     * Moves the chat list between the main frame and the input row's frame; during a PK it moves
     * into the input row so that it stays above the keyboard.
     */
    private fun updateChatPlacement(isPk: Boolean) {



        if (isPk && pkState > 0) {
            val inputBinding = binding.inputLayout
            danMuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
            // Re-parenting happens only when the list is not already in the target frame.
            if (chatRecycle.root.parent != inputBinding.flChat) {
                inputBinding.flChat.visibility = View.VISIBLE
                // A view can have one parent only, so the list is detached before addView, which
                // would otherwise throw.
                chatRecycle.root.removeFromParent()
                inputBinding.flChat.removeAllViews()
                inputBinding.flChat.addView(chatRecycle.root)
            }
        } else {
            // Outside a PK the list goes back to the main frame and the input row's frame hides.
            if (chatRecycle.root.parent != binding.flChat) {
                binding.flChat.visibility = View.VISIBLE
                binding.inputLayout.flChat.visibility = View.GONE
                chatRecycle.root.removeFromParent()
                binding.flChat.removeAllViews()
                binding.flChat.addView(chatRecycle.root)
            }
        }
    }

    /**
     * A game change reloads the game banners once the room is known.
     */
    override fun onGameState(gameState: GameState) {
        val rid = liveHostViewModel.roomInfo?.roomNumber
        if (rid != null) {
            liveHostViewModel.loadGameConfig()
        }
    }

    /**
     * Sets the embedded gift fragment for a host room. Called from initViews, so the room number
     * is usually "" at that point.
     */
    private fun openChatGift() {
        val fs: ChatGiftFragment = binding.giftLayout.giftFragment.getFragment()
        fs.chatType = ChatGiftFragment.ChatType.LiveHost
        fs.roomNumber = liveHostViewModel.roomInfo?.roomNumber?.toString() ?: ""
        fs.userInfo = null
    }

    private fun updateConnectMicIcon() {
        val clubState = fansClubViewModel.clubLiveData.value
        val fansClubName = clubState?.fansClub?.name
        // No fans club name means no connect-mic icon at all.
        if (fansClubName.isNullOrEmpty()) {
            binding.ivConnectMic.setVisibility(View.GONE)
            return
        }
        // Outside a PK the icon shows, with a red dot when at least one entry is "on_invite". For
        // example, statuses ["on_invite", "connected"] show the dot.
        val inPk = pkState >= 1
        if (!inPk) {
            binding.ivConnectMic.setVisibility(View.VISIBLE)
            val viewModel = connectMicViewModel.status.value
            val apiResult = viewModel?.data?.list
            val size =
                apiResult?.filter { it.status == "on_invite" }?.size ?: 0
            binding.dotMic.setVisibility(if (size > 0) View.VISIBLE else View.GONE)
        } else {
            // During a PK the icon hides, and a guest already on a mic is joined again by room and
            // seat number.
            binding.ivConnectMic.setVisibility(View.GONE)
            if (connectMicViewModel.micInfo != null) {
                val roomInfo = liveHostViewModel.roomInfo
                if (roomInfo != null) {
                    val id = roomInfo.roomNumber.toString()
                    val mircom = connectMicViewModel.micInfo
                    if (mircom != null) {
                        val micNumber = mircom.startNumber
                        if (micNumber != null) {
                            connectMicViewModel.joinConnectMic(id, micNumber)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds both seat lists with three empty placeholders numbered 0 to 2. Tapping either list
     * opens that side's contribution dialog.
     */
    private fun initPkAdapters() {
        binding.pkLayout.flChatNum.visibility = View.GONE

        binding.pkLayout.recyclerLeft.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val hostContributions = mutableListOf<LivePkContributionVipSeats>()
        for (i in 0..2) {
            hostContributions.add(LivePkContributionVipSeats("", "", i))
        }
        pkHostAdapter = PkContributionAdapter(true, hostContributions).apply {
            setClickAction { showContributeDialog(true) }
        }
        binding.pkLayout.recyclerLeft.adapter = pkHostAdapter

        binding.pkLayout.recyclerRight.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        val opponentContributions = mutableListOf<LivePkContributionVipSeats>()
        for (i in 0..2) {
            opponentContributions.add(LivePkContributionVipSeats("", "", i))
        }
        opponentContributionAdapter = PkContributionAdapter(false, opponentContributions).apply {
            setClickAction { showContributeDialog(false) }
        }
        binding.pkLayout.recyclerRight.adapter = opponentContributionAdapter
    }

    /**
     * The cast needs flChat to sit in a RelativeLayout; after the margin changes, the list scrolls
     * to its newest item.
     */
    private fun setChatBottomMargin(margin: Int) {
        val lp = binding.flChat.layoutParams as RelativeLayout.LayoutParams
        lp.bottomMargin = margin
        binding.flChat.layoutParams = lp
        danMuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
    }

    /**
     * Handles a room banner push. Only banners for this room act; non-global ones are shown as
     * HTML chat text, and the online list is refreshed.
     */
    override fun onBanner(bannerInfo: BannerInfo) {
        //滚动条显示
        val rid = bannerInfo.roomNumber?.toInt()
        if (rid == liveHostViewModel.roomInfo?.roomNumber) {
            if (bannerInfo.global == 0) {
                // Text follows the region code, with English for any other region.
                val content =
                    when (RegionInfo.regionCode) {
                        "en_US" -> bannerInfo.textI18NBullet?.en_US
                        "zh_CN" -> bannerInfo.textI18NBullet?.zh_CN
                        "zh_TW" -> bannerInfo.textI18NBullet?.zh_TW
                        else -> bannerInfo.textI18NBullet?.en_US
                    }
                //直播间滚动显示
                val accountInfos =
                    AccountInfos(
                        bannerInfo.accountInfo?.accountId,
                        bannerInfo.accountInfo?.accountIdIcon,
                        bannerInfo.accountInfo?.accountIdType,
                        bannerInfo.accountInfo?.gender
                    )
                val gradeInfos =
                    GradeInfo(
                        bannerInfo.gradeInfo?.gradeId,
                        bannerInfo.gradeInfo?.gradeName,
                        bannerInfo.gradeInfo?.bannerImage,
                        bannerInfo.gradeInfo?.gradeIcon,
                        bannerInfo.gradeInfo?.gradeNumber
                    )
                // chatClosed true means the public chat is open, so banner text is added only
                // then.
                if (chatClosed) {
                    danmuAdapter.appendItem(
                        TextMessage(
                            Html.fromHtml(content ?: ""),
                            UserTagHelper.buildUserTags(
                                mutableListOf(),
                                accountInfo = accountInfos,
                                gradeInfo = gradeInfos
                            )
                        )
                    )
                }
            }
            bossVmLazy.value.loadOnlineList()
        }
        // Scrolls to the end even when the banner was for another room.
        danMuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
    }

    /**
     * Same binding as viewLocalBinding, used for the host's cover inside the PK layout.
     */
    private val pkBgBinding  by lazy { viewLocalBinding }

    /**
     * Another name for the chat adapter; danmuAdapter and connectMicViewModelDelegate are the same
     * object.
     */
    private val danMuAdapter by lazy(LazyThreadSafetyMode.NONE) { connectMicViewModelDelegate }

    var mqttEnabled = false

    private var unreadCount: Int = 0

    /**
     * Wires all views once from onCreate. Several listeners call view models, so liveHostViewModel
     * is created here on first access.
     */
    private fun initViews() {
        val binding = this.binding
        val giftBinding = binding.giftLayout
        entranceHelper = EntranceHelper(this, giftBinding.entranceView)
        // Marks the host as in the room before updatePanelVisibility reads the flag.
        isInRoom = true
        giftBinding.vapView.setScaleType(ScaleType.FIT_CENTER)
        updatePanelVisibility()
        // The live title accepts at most 20 characters and starts from the saved voice-live title.
        binding.etLiveName.setMaxLength(20, true)
        binding.etLiveName.setTextKeepCursor(AppPreferences.getVoiceLiveTitle())
        binding.tvName.text = userInfo.nickNameEx
        binding.tvUserId.text = "ID:" + userInfo.accountId
        binding.cvAvatar.loadImage(userInfo.avatarUrl, type = ImageSize.S)
        // Runs before the room is known, so the gift panel starts with an empty room number.
        openChatGift()

        // Uses a live background image when there is one, else a cover image.
        coverImageUrl =
            if (userInfo.liveBackgrounds.isNullOrEmpty()) {
                userInfo.coverImages?.let { it.firstOrNull() }?.imageUrl.orEmpty()
            } else userInfo.liveBackgrounds?.let { it.firstOrNull() }?.imageUrl.orEmpty()

        binding.inputLayout.etInput.hint = ResourceUtils.getString(R.string.text_live_message)
        // The same cover goes into the room background and the PK-side host card.
        binding.ivLocalCover.loadImage(
            coverImageUrl, R.drawable.icon_placeholder, type = ImageSize.XXL
        )
        pkBgBinding.ivLocalCover.loadImage(
            coverImageUrl, R.drawable.icon_placeholder, type = ImageSize.XL
        )
        binding.radarView.startAnimation()
        updateLiveStartViews()
        // Starts the live with type "1", the trimmed title and the cover; the result comes back
        // through onRoomStateChanged.
        binding.flLiveStart.setOnClickListener(DebouncedClickListener(onClicked = {
            liveHostViewModel.startLive(
                "1",
                binding.etLiveName.trimmedText(true),
                coverImageUrl
            )
        }))

        // The close button on the live layout asks to end with dismiss type 2.
        binding.srlClose.setOnClickListener(DebouncedClickListener(onClicked = {
            confirmFinishLive(2)
        }))

        binding.srlChat.setOnClickListener(DebouncedClickListener(onClicked = {
            toggleInputPanel(true)
        }))

        binding.srlMessage.setOnClickListener(::onChatClick)

        // Both the count and any avatar open the online list, logging a click event with the room
        // number.
        binding.rankView.onRankItemClickListener = object :LiveUserRankView.OnRankItemClickListener{
            override fun onOnlineCountClick() {
                val mLiveRoomInfo = liveHostViewModel.roomInfo
                if (mLiveRoomInfo != null) {
                    StatisticsCenter.addEvent(
                        "live_online_click",
                        mapOf(
                            "room_type" to "voiceLive",
                            "room_number" to mLiveRoomInfo.roomNumber.toString(),
                            "host" to "1",
                        )
                    )
                    OnlineAndBossDialogFragment.Companion.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        mLiveRoomInfo
                    )
                }
            }

            override fun onRankUserClick(item: UserOnline) {
                onOnlineCountClick()
            }

        }

        // Tapping the background closes the input row and the title keyboard.
        binding.root.setOnClickListener(DebouncedClickListener(onClicked = {
            hideInputPanel()
            KeyboardHelper.hideSoftInput(binding.etLiveName, false)
        }))

        binding.pkLayout.ivPk.setOnClickListener(::onPkClick)
        binding.srlMore.setOnClickListener(DebouncedClickListener(onClicked = {
            showSettingDialog()
        }))
        binding.srlPk.setOnClickListener(DebouncedClickListener(onClicked = PkTipsClickListener(binding,this)))
        binding.srlGift.setOnClickListener(DebouncedClickListener(onClicked = {
            setGiftVisible(true)
        }))
        // Opens this host's own user card by id.
        binding.rlName.setOnClickListener(DebouncedClickListener(onClicked = {
            showUserInfoDialog(userInfo.userIdEx)
        }))
        val chatBinding = binding.inputLayout
        chatBinding.etInput.setOnFocusChangeListener { view, hasFocus ->
            onInputFocusChange(binding, view, hasFocus)
        }
        // Enter in the text field sends, see onInputKey.
        chatBinding.etInput.setOnKeyListener(::onInputKey)
        // The emoji button does nothing yet.
        chatBinding.ivEmoji.setOnClickListener(DebouncedClickListener(onClicked = {}))
        // Sending is allowed only while the public chat is open; otherwise a toast is shown.
        chatBinding.tvSend.setOnClickListener(DebouncedClickListener(onClicked = {
            if (chatClosed) {
                sendTextMessage()
            } else {
                ToastHelper.showShortToastRes(R.string.text_close_chat)
            }
        }))

        val recyclerView = danMuRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        // The item decoration adds the chat list's spacing; the adapter is the shared chat
        // adapter.
        recyclerView.addItemDecoration(LiveDanMuItemDecoration())
        recyclerView.adapter = danMuAdapter
        // Scrolls to the first unread message, which sits danmuCount items from the end. For
        // example, 50 items with 5 unread scrolls to position 45. If danmuCount exceeds the item
        // count, no scroll happens, but the count is still cleared.
        danmuBinding.tvMessageReminder.setOnThrottledClickListener(onClick = {
            var itemCount = danMuAdapter.itemCount - danmuCount
            if (itemCount >= 0) {
                danMuRecyclerView.smoothScrollToPosition(itemCount)
            }
            hideUnreadMessageReminder()
        })

        // Reaching the bottom, where canScrollVertically(1) is false, clears the unread reminder.
        danMuRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!recyclerView.canScrollVertically(1)) {
                    hideUnreadMessageReminder()
                }
            }
        })

        // Copies the streaming address under the label "stream".
        binding.inStreaming.copyText.setOnThrottledClickListener(onClick = {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData =
                ClipData.newPlainText("stream", binding.inStreaming.addressText.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            ToastHelper.showShortToastRes(R.string.copy_success_msg)
        })

        binding.flMore.setOnThrottledClickListener(onClick = {
            OutPutStreamingDialogFragment.show(supportFragmentManager).apply {
                setOnConfirmClickListener(ShowStreamingViewAction(this@LiveVoiceHostActivity))
                setOnDismissListener(HideStreamingViewAction(this@LiveVoiceHostActivity))
            }
        })

        // The close button on the start form leaves without any live to end.
        binding.flClose.setOnThrottledClickListener(onClick = {
            finish()
        })
        // The chat starts in the main frame, as it is outside a PK.
        updateChatPlacement(false)
        binding.rankFloatingView.onFloatingItemClick = { _, item ->
            onRankClick(item)
        }

        // Any wish item opens the full wish list.
        binding.wishFloatingView.onFloatingItemClick = { _, _ ->
            showWishList()
        }

        // The mic list needs the room number, so the tap does nothing before room info arrives.
        binding.ivConnectMic.setOnThrottledClickListener(onClick = {
            val liveRoomInfo = liveHostViewModel.roomInfo
            liveRoomInfo?.let {
                ConnectMicListFragment.newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    userInfo,
                    liveRoomInfo.roomNumber.toString()
                )
            }
        })

        // "Later" only hides the apply view; no reply is sent.
        binding.viewApplyConnectMic.pendingClick = {
            binding.viewApplyConnectMic.hide()
        }
        binding.viewApplyConnectMic.acceptClick = {
           confirmConnectMic(it)
        }
        // The seat's start number is passed as the user id to load; a null or blank value shows a
        // data-error toast.
        binding.connectMicView.avatarClick = { message ->
            val startIndex = message.message?.liveMicInfo?.startNumber
            showUserInfoDialog(startIndex)
        }

        binding.connectMicView.disconnectClick = { callback ->
            disconnectMic(callback)
        }
    }

    /**
     * Host-side voice card with the cover and the talking animation, placed into the first PK
     * container by setPkView.
     */
    val viewLocalBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }

    /**
     * Same LiveHostViewModel instance as liveHostViewModel.
     */
    val hostVmLazy: Lazy<LiveHostViewModel> = viewModels()

    override val pageSource by lazy { intent.getStringExtra("page_source") }

    val keyboardHelper by lazy { KeyboardHelper }

    /**
     * Set while a user card is loading or shown, so repeated taps do not stack dialogs.
     */
    var isLoadingUserInfo = false

    fun setGiftVisible(visible: Boolean) {

        binding.giftLayout.giftFragment.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * A server PK end stops the relay and closes the view, then reports reason 3.
     */
    override fun onPkEnded(info: PKInfo?) {

        setupMediaRelay(false)
        EventReporter.reportPkEnd(currentPkResult?.pkRecordId.toString(), 3)
    }

    /**
     * Mentions a user. A known grade is used directly; otherwise the user's info is fetched and a
     * missing grade counts as 0.
     */
    fun setGrade(nickName: String, userId: String, gradeNumber: Int?) {

        if (gradeNumber == null) {

            var grade = 0
            lifecycleScope.launch {

                val data = liveHostViewModel.getLiveUserInfo(userId)?.data
                if (data != null) {

                    grade = data.selfSpecialEffectsVO?.gradeInfo?.gradeNumber ?: 0
                }
                // Runs after the fetch inside the coroutine, so the grade is known by then.
                setAtUser(nickName, userId, grade.toString())
            }
        } else {

            setAtUser(nickName, userId, gradeNumber.toString())
        }
    }

    /**
     * The input row and keyboard open or close together; the keyboard callbacks then move the
     * chat.
     */
    fun toggleInputPanel(show: Boolean) {

        if (show) {

            inputLayoutRoot.visibility = View.VISIBLE
            KeyboardHelper.showSoftInput(inputEditText, true)
        } else {

            inputLayoutRoot.visibility = View.GONE
            KeyboardHelper.hideSoftInput(inputEditText, true)
        }
    }

    /**
     * Final PK result: the host's score is read under its uid, the opponent's under the current
     * PK's accountId, and both are compared.
     */
    fun updatePkResult(result: PkResult) {

        val contributionMap = result.contributionMap
        if (contributionMap != null) {

            val selfScore = contributionMap[liveHostViewModel.hostInfo.uid.toString()] ?: 0
            val otherScore = contributionMap[currentPkResult?.accountId.toString()] ?: 0
            // Example: 50 against 80 gives 2, the opponent's win marks.
            setPkResultState(comparePkScore(selfScore, otherScore))
        }
    }

    var humanValue = 0

    var isFront = true

    /**
     * Last state passed to setPkResultState; setPkView resets it to -1.
     */
    var pkResult = -1

    // 1 when the host leads, 2 when the opponent leads and 3 on a tie, as setPkResultState shows them.
    private fun comparePkScore(selfScore: Int, otherScore: Int): Int = when {
        selfScore > otherScore -> 1
        selfScore < otherScore -> 2
        else -> 3
    }

    /**
     * -1 and 3 hide all marks. 1 puts the win image and gold bar on the host's side, and 2 swaps
     * them onto the opponent's side.
     */
    fun setPkResultState(state: Int) {

        pkResult = state
        when (state) {
            -1 -> {
                binding.pkLayout.ivVictory.visibility = View.GONE
                binding.pkLayout.vVictory.visibility = View.GONE
                binding.pkLayout.ivFail.visibility = View.GONE
                binding.pkLayout.vFail.visibility = View.GONE
            }
            1 -> {
                binding.pkLayout.ivVictory.visibility = View.VISIBLE
                binding.pkLayout.ivVictory.setImageResource(R.drawable.icon_pk_win)
                binding.pkLayout.vVictory.visibility = View.VISIBLE
                binding.pkLayout.vVictory.setBackgroundColor(
                    ResourceUtils.getColor(
                        R.color.color_ffd565
                    )
                )
                binding.pkLayout.ivFail.visibility = View.VISIBLE
                binding.pkLayout.ivFail.setImageResource(R.drawable.icon_pk_lose)
                binding.pkLayout.vFail.visibility = View.VISIBLE
                binding.pkLayout.vFail.setBackgroundColor(
                    ResourceUtils.getColor(
                        R.color.color_a4a4a4
                    )
                )
            }
            2 -> {
                binding.pkLayout.ivVictory.visibility = View.VISIBLE
                binding.pkLayout.ivVictory.setImageResource(R.drawable.icon_pk_lose)
                binding.pkLayout.vVictory.visibility = View.VISIBLE
                binding.pkLayout.vVictory.setBackgroundColor(
                    ResourceUtils.getColor(
                        R.color.color_a4a4a4
                    )
                )
                binding.pkLayout.ivFail.visibility = View.VISIBLE
                binding.pkLayout.ivFail.setImageResource(R.drawable.icon_pk_win)
                binding.pkLayout.vFail.visibility = View.VISIBLE
                binding.pkLayout.vFail.setBackgroundColor(
                    ResourceUtils.getColor(
                        R.color.color_ffd565
                    )
                )
            }
            3 -> {
                binding.pkLayout.ivVictory.visibility = View.GONE
                binding.pkLayout.vVictory.visibility = View.GONE
                binding.pkLayout.ivFail.visibility = View.GONE
                binding.pkLayout.vFail.visibility = View.GONE
            }
        }
    }

    /**
     * Loads a user by id and shows the card. While one load or card is active, further calls do
     * nothing.
     */
    fun showUserInfoDialog(userId: String?) {

        if (userId == null || userId.isBlank()) {

            ToastHelper.show(R.string.toast_data_error)
            return
        }

        if (!isLoadingUserInfo) {

            lifecycleScope.launch {

                // Set inside the coroutine; a second call made before it runs can still start a
                // load.
                isLoadingUserInfo = true
                val repo = liveHostViewModel.getLiveUserInfo(userId)
                val data = repo?.data

                // A failed load frees the guard at once and shows the server message or a system
                // error.
                if (data == null) {

                    isLoadingUserInfo = false
                    ToastHelper.showText(repo?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                } else {

                    showUserInfoDialog(data)
                }
            }
        }
    }

    fun isInputVisible(): Boolean {

        return inputLayoutRoot.visibility == View.VISIBLE
    }

    /**
     * Only input devices of type USB headset count; any other device type, and any device below
     * API 23, gives false.
     */
    fun isHeadsetConnected(): Boolean {

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (device in audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {

                if (device.type == AudioDeviceInfo.TYPE_USB_HEADSET) {

                    return true
                }
            }
        }

        return false
    }

    /**
     * Opens (state > 0) or closes (state 0) the PK layout. forceClose both bypasses the same-state
     * check and decides whether the PK fields survive.
     */
    fun setPkView(state: Int, pkResult: LiveInvitePkResult?, forceClose: Boolean) {

        Logger.d("live_voice_host", "setPkView open pk view state:$state")

        // Repeating the current state without force does nothing, so duplicate relay starts do not
        // rebuild the views.
        if (pkState == state && !forceClose) {

            return
        }

        pkState = state
        // Clears the last result marks state for the new phase.
        this.pkResult = -1

        if (state > 0) {

            if (isInputVisible()) {

                toggleInputPanel(false)
            }
            // Stored for later updatePkStatus calls; a null result gives 0.
            pkCallerType = pkResult?.callerType ?: 0

            // A forced open drops the queued next round, because that round is the one being
            // opened.
            if (forceClose) {

                nextPkResult = null
            }
            currentPkResult = pkResult

            // Only when callerType is 0 is the PK music chosen: the PK's own URL when set, else
            // the host's stored choice.
            if (pkResult?.callerType == 0) {

                val bgmUrl = pkResult.bgmUrl?.takeIf { it.isNotEmpty() }

                if (bgmUrl != null) {

                    relayPkConfig(bgmUrl)
                } else {
                    relayPkConfig()
                }
            }

            // Any music still playing stops before the start animation.
            AudioMixPlayer.instance.stop()
            pkResult?.let { showPkStart(it) }
            binding.ivLocalCover.visibility = View.GONE
            // The host's talking animation starts; the drawable must be an AnimationDrawable, or
            // the cast fails.
            viewLocalBinding.ivAudio.visibility = View.VISIBLE
            (viewLocalBinding.ivAudio.drawable as AnimationDrawable).start()
            binding.pkLayout.localRemoteContainer.removeAllViews()
            binding.pkLayout.localRemoteContainer.addView(viewLocalBinding.root)

            pkResult?.let { result ->

                result.accountId?.let { accountId ->

                    val pkRemoteUid = if (result.clientType == 0) accountId.toInt() else accountId.toInt().parseSuffixed()
                    // The remote uid is the opponent's accountId as it is for client type 0,
                    // otherwise after parseSuffixed.
                    renderRemoteVideo(pkRemoteUid)
                }
            }
            Logger.d("live_voice_host", "setLocalPkView ")
        } else {

            currentPkResult?.let {

                it.accountId?.let { accountId ->

                    val remoteUid = if (currentPkResult?.clientType == 0) accountId.toInt() else accountId.toInt().parseSuffixed()
                    // Binding the remote uid to a null view detaches the opponent's video with the
                    // render mode that matches its client type.
                    val engine = rtcEngine
                    val renderMode = if (currentPkResult?.clientType == 0) VideoCanvas.RENDER_MODE_HIDDEN else VideoCanvas.RENDER_MODE_FIT
                    Logger.d(
                        "live_host",
                        "setupRemoteVideo:\u7f6e\u7a7aview setupRemoteVideo=" + engine.setupRemoteVideo(VideoCanvas(null, renderMode, remoteUid))
                    )
                }
            }
            // Music and the fight clock stop before the views reset.
            releaseResources()
            muteState = 0
            (viewLocalBinding.ivAudio.drawable as AnimationDrawable).stop()
            // Resetting to 0 unmutes every remote stream, and the speaker icon returns to open.
            rtcEngine.muteAllRemoteAudioStreams(muteState != 0)
            binding.pkLayout.ivVoice.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.icon_open_voice))
            // Any invitation dialog still open is closed with the PK.
            ReceivePkDialogFragment.dismissIfShowing(supportFragmentManager)
            pkCountDownTimer?.cancel()
            binding.pkLayout.pkCountDownView.visibility = View.GONE
            binding.ivLocalCover.visibility = View.VISIBLE
            binding.pkLayout.localRemoteContainer.removeAllViews()
            binding.pkLayout.localRemoteContainer2.removeAllViews()

            // An unforced close forgets both PKs; a forced close keeps them for the caller's next
            // step, as in onPkUpdated.
            if (!forceClose) {

                this.currentPkResult = null
                nextPkResult = null
            }
        }
        // The connect-mic icon depends on pkState, so it is refreshed after every change.
        updateConnectMicIcon()
    }

    /**
     * Starts broadcasting. onRoomStateChanged passes the room name as channelOsd, the RTC token as
     * uid and the account id, which joinChannel uses as the numeric uid.
     */
    fun joinLiveRoom(
        channelOsd: String,
        uid: String,
        accountId: String
    ) {

        // A reconnect checker from before the join is stopped.
        cancelReconnectChecker()

        // A live already running is not joined again, so the repeated room states from
        // loadRoomInfo stop here.
        if (callPending) {

            return
        }
        // The streaming-address views hide once the live begins.
        binding.inStreaming.root.visibility = View.GONE
        binding.inStreamingBg.visibility = View.GONE
        binding.flMore.visibility = View.GONE
        callPending = true
        // Live views show and the duration starts at 00:00.
        updateLiveStartViews()
        startLiveDurationTask()
        EventReporter.reportLiveStatusChange(1, 0, 2)
        // The RTC listener is added before joining, so no join-time callbacks are missed.
        LiveCore.addStatusListener(streamingListener)
        // If LiveCore calls back for this scene, the live ends with hang-up type 2.
        LiveCore.setStatusWithCallback(LiveScene.OpenLiving) {

            onHangUp(2)
        }

        // High-quality stereo music profile; the return code is only logged.
        val setAudioProfile = rtcEngine
            .setAudioProfile(
                Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO,
                Constants.AUDIO_SCENARIO_DEFAULT
            )

        // Echo cancellation is turned off only with a USB headset; noise suppression and gain
        // control are off for every join.
        if (isHeadsetConnected()) {

            rtcEngine.setParameters("{\"che.audio.enable.aec\":false}") // 回声消除
        }
        rtcEngine.setParameters("{\"che.audio.enable.ns\":false}") // 音频降噪
        rtcEngine.setParameters("{\"che.audio.enable.agc\":false}") // 音频自动增益
        rtcEngine.setParameters("{\"che.audio.specify.codec\":\"HEAAC_2ch\"}") // 立体声推流
        rtcEngine.setParameters("{\"che.audio.bitrate.force\":128000}"); // 码率
        rtcEngine.setParameters("{\"che.audio.stereo.capture\":true}") // 多声道采集
        // The account id is stored as a Long on a copy of the logged-in user.
        if (accountId.isNotEmpty()) {
            UserManager.userInfo = UserManager.userInfo?.copy(accountId.toLong())
        }

        /* |==== 初始化 #START# ====| */
        ChannelMediaOptions().also {
            // Joins as broadcaster, subscribing to remote audio and video and publishing mic and
            // camera tracks.
            it.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER

            it.autoSubscribeVideo = true
            it.autoSubscribeAudio = true

            it.publishCameraTrack = true
            it.publishMicrophoneTrack = true

            val result = rtcEngine.joinChannel(uid, channelOsd, accountId.toInt(), it)
            Logger.d(
                "live_voice_host",
                "joinChannel: result=$result, roomInfo=$roomTitle s=$setAudioProfile"
            )

            // Any nonzero join result ends the live through onJoinChannelFail.
            if (result != 0) {

                onJoinChannelFail()
            } else {

                // The server is told of the entry, chat items start to be accepted and RTM
                // remote-login events reach this activity.
                liveHostViewModel.enterRoom(userInfo.userIdEx)
                channelJoined = true
                RtmManager.addListener(this)
            }
        }
        /* |==== 初始化 #ENDIN# ====| */
    }

    /**
     * Opens a web dialog with the room name and number; an empty link shows nothing.
     */
    fun showH5Dialog(title: String, link: String, radius: Float?, ratio: Float?, halfScreen: Boolean) {
        if (link.isNotEmpty()) {
            val fragment = H5DialogFragment.create(
                title,
                link,
                true,
                halfScreen,
                radius,
                ratio,
                liveHostViewModel.roomInfo?.roomName,
                liveHostViewModel.roomInfo?.roomNumber
            )
            fragment.onBackFunction = { type, _ ->
                when (type) {
                    "recharge" -> {
                        // The official channel recharges in the browser, other channels use the in-app dialog
                        if (ChannelHelper.getChannel(getApplication()) == "official") {
                            // The recharge page opens in a browser with the user's account id as
                            // mateId.
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("${WebUrls.rechargeUrl()}?mateId=${UserManager.userInfo?.accountId}")
                            )
                            startActivity(intent)
                        } else {
                            // Other channels open the in-app recharge dialog and close the web
                            // dialog.
                            RechargeDialogFragment.newInstance(supportFragmentManager)
                            h5Dialog?.dismiss()
                        }
                    }

                    "result" -> {}
                }
            }
            fragment.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
            // Stored after show, so the recharge branch above dismisses this same dialog.
            h5Dialog = fragment
        }
    }

    /**
     * Order matters: the content view and views exist before observers write to them, and the
     * engine is configured before room info can trigger a join.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back asks to end the live, with no dismiss type.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                confirmFinishLive(null)
            }
        })
        KeyboardHelper.registerKeyboardActivity(this)
        // The player needs the activity and its four animation views before any gift arrives.
        giftPlayer.attach(this)
        giftPlayer.bindAnimationView(
            GiftPlayer.GiftAnimationView(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView
            )
        )
        PlayerManager.getOrCreatePlayer()
        initViews()
        observeLiveData()
        initRtcEngine()
    }

    override fun onDestroy() {
        // Hangs up first; with callPending true this also leaves the channel and room. Then music,
        // LiveCore, the relay and both timers are released.
        onHangUp()
        releaseResources()
        LiveCore.release()
        rtcEngine.stopChannelMediaRelay()
        countDownTimer?.cancel()
        pkCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Puts the input back at the bottom, closes it, returns the chat to the main frame and resets
     * its margin to 76 dp.
     */
    override fun onKeyboardHidden() {
        inputLayoutRoot.translationY = 0f
        toggleInputPanel(false)
        updateChatPlacement(false)
        setChatBottomMargin(76f.dpToPx().toInt())
    }

    /**
     * A null or empty value hides the tip and clears its text; anything else fills the reconnect
     * message with it.
     */
    fun updateReconnectTip(tipQualityGrade: String?) {
        binding.apply {
            if (tipQualityGrade.isNullOrEmpty()) {
                tvReconnect.visibility = View.GONE
                tvReconnect.text = ""
            } else {
                tvReconnect.visibility = View.VISIBLE
                tvReconnect.text =
                    ResourceUtils.getFormattedString(R.string.text_live_reconnect, tipQualityGrade)
            }
        }
    }

    /**
     * Local teardown runs on every call. Leaving the channel, telling the PK opponent and leaving
     * the room run only while the live is running, so a second call does less.
     */
    fun onHangUp(hangUpType: Int? = null) {
        toggleInputPanel(false)
        cancelPendingJob()
        cancelReconnectChecker()
        // LiveCore's room info is cleared before the panels hide.
        LiveCore.postLiveInfo(null)
        isInRoom = false
        updatePanelVisibility()

        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        // RTM remote-login events stop here even if the live never started.
        RtmManager.removeListener(this)
        if (callPending) {
            callPending = false
            updateLiveStartViews()
            // callPending is cleared first, so onDestroy's second call skips this block.
            LiveCore.resetState()
            // 离开房id间
            Logger.i("live_voice_host", "leaveChannel: result=${rtcEngine.leaveChannel()}")
            // The current PK opponent gets actionType 6; with no current PK the target is null and
            // nothing is sent.
            sendPkInvite(
                currentPkResult?.userId,
                currentPkResult?.pkRecordId,
                6,
                ChatMessageType.RefusePK.type
            )
            liveHostViewModel.leaveRoom()
            // The screen may sleep again before the activity finishes.
            binding.root.keepScreenOn = false
            finish()
        }
    }

    /**
     * Adds the system notice and, when present, the room notice as the first chat items, picking
     * text by region. isLiveStarted becomes true for any non-null notice.
     */
    fun showSystemNotice(it: LiveRoomNotice?) {
        var systemNoticeText: String? = ""
        var roomNoticeText: String? = ""

        val dataList = arrayListOf<LinkMessage>()
        // Nothing changes for a null notice, including isLiveStarted.
        it?.let { notice ->
            (notice.roomNoticeMap != null).apply {
                // Without a localized system notice, two fallback strings are joined.
                systemNoticeText =
                    if (notice.sysNoticeMap != null) when (RegionInfo.regionCode) {
                        "zh_TW" -> notice.sysNoticeMap!!.zh_TW
                        "zh_CN" -> notice.sysNoticeMap!!.zh_CN
                        else -> notice.sysNoticeMap!!.en_US
                    } else ResourceUtils.getString(R.string.text_live_system_message_type)
                        .plus(ResourceUtils.getString(R.string.text_live_system_message_text))
                // Inside apply, this is whether a room notice map exists; without one the room
                // notice stays "".
                roomNoticeText =
                    if (this) when (RegionInfo.regionCode) {
                        "zh_TW" -> notice.roomNoticeMap?.zh_TW
                        "zh_CN" -> notice.roomNoticeMap?.zh_CN
                        else -> notice.roomNoticeMap?.en_US
                    } else {
                        ""
                    }
            }

            // Notices are added only to an empty list, so a later call does not repeat them.
            if (danmuAdapter.itemCount == 0) {
                dataList.add(
                    LinkMessage(
                        isHostLive = true,
                        type = 500,
                        content = systemNoticeText ?: "",
                    )
                )
                if (!roomNoticeText.isNullOrEmpty()) {
                    dataList.add(
                        LinkMessage(
                            isHostLive = true,
                            type = 700,
                            content = roomNoticeText ?: "",
                        )
                    )
                }
                // With the public chat closed the notices are built but not added.
                if (chatClosed) {
                    danmuAdapter.appendItems(dataList)
                }
                danMuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
            }
            isLiveStarted = true
        }
    }

    /**
     * Shows the opponent: video on the shared TextureView for room type 2, otherwise the
     * opponent's background image and talking animation.
     */
    fun renderRemoteVideo(remoteUid: Int) {
        val pk = binding.pkLayout
        if (currentPkResult?.roomType == 2) {
            // Client type 0 is cropped to fill; other clients are fitted.
            val result = rtcEngine.setupRemoteVideo(
                VideoCanvas(
                    textureView,
                    if (currentPkResult?.clientType == 0) VideoCanvas.RENDER_MODE_HIDDEN
                    else VideoCanvas.RENDER_MODE_FIT,
                    remoteUid
                )
            )
            pk.localRemoteContainer2.removeAllViews()
            pk.localRemoteContainer2.addView(textureView)
            Logger.i("live_voice_host", "onRemoteVideoStateChanged: uid=$remoteUid setupRemoteVideo=$result")
        } else {
            // The background comes from the opponent message's voiceBackground, with a
            // placeholder.
            viewRemoteBinding.ivLocalCover.loadImageSimple(
                pkMessage?.voiceBackground, R.drawable.icon_placeholder, ImageSize.XL
            )
            viewRemoteBinding.ivAudio.isVisible = true

            val drawable = viewRemoteBinding.ivAudio.drawable
            (drawable as AnimationDrawable).start()
            pk.localRemoteContainer2.removeAllViews()
            pk.localRemoteContainer2.addView(viewRemoteBinding.root)
        }
    }

    /**
     * Rank items show only while live; a null list is treated as empty.
     */
    fun updateRankView(rankList: List<Rank>?) {
        val rankView = binding.rankFloatingView
        rankView.isVisible = callPending
        rankView.setRank(rankList.orEmpty())
    }

    /**
     * Starts a PK relay from the current PK's tokens, or stops it, and opens or closes the PK view
     * to match.
     */
    fun setupMediaRelay(isStartedPK: Boolean) {
        if (isStartedPK) {
            Logger.i("live_voice_host", "setRtcMediaRelay startOrUpdateChannelMediaRelay ")
            // A new configuration replaces the saved one each time. If currentPkResult is null it
            // has no channels but is still passed to the engine.
            ChannelMediaRelayConfiguration().also { config ->
                mediaRelayConfig = config
                // Source is this room's channel with the PK's token; the destination, keyed by the
                // opponent's accountId, uses the opponent token. Each uid is chosen by callSource.
                currentPkResult?.let { pk ->
                    // 源频道
                    config.setSrcChannelInfo(
                        ChannelMediaInfo(
                            liveHostViewModel.roomInfo?.roomName,
                            pk.rtcToken,
                            if (callSource == 0) 0
                            else (liveHostViewModel.roomInfo?.accountId?.toInt() ?: 0)
                                .parseSuffixed()
                        )
                    )
                    // 目标频道,PK对方的频道信息
                    mediaRelayConfig?.setDestChannelInfo(
                        pk.accountId,
                        ChannelMediaInfo(
                            pk.accountId, pk.targetRtcToken,
                            if (callSource == 0)
                                liveHostViewModel.roomInfo?.accountId?.toInt() ?: 0
                            else (liveHostViewModel.roomInfo?.accountId?.toInt() ?: 0)
                                .parseSuffixed()
                        )
                    )
                }
            }
            // startOrUpdate either starts a new relay or updates the running one with this
            // configuration.
            rtcEngine.startOrUpdateChannelMediaRelay(mediaRelayConfig)
            // Opens the PK view without force, so a repeated start with the same state does not
            // rebuild it.
            setPkView(1, currentPkResult, false)
            Logger.i(
                "live_voice_host",
                "startOrUpdateChannelMediaRelay SrcChannelInfo channelName:${mediaRelayConfig?.getSrcChannelMediaInfo()?.channelName}"
            )
            Logger.i(
                "live_voice_host",
                "startOrUpdateChannelMediaRelay DestChannelInfo() channelName:${currentPkResult?.accountId},accountId:${liveHostViewModel.roomInfo?.accountId}"
            )
        } else {
            Logger.i("live_voice_host", "setRtcMediaRelay stopChannelMediaRelay ")
            // The view closes before the relay stops; the unforced close also forgets the current
            // and next PK.
            setPkView(0, null, false)
            rtcEngine.stopChannelMediaRelay()
        }
    }

    /**
     * Applies a mute choice: 0 opens remote audio and anything else mutes it. The new state is
     * broadcast to the room with the opponent's account id.
     */
    fun setMuteState(mute: Int) {
        muteState = mute
        ToastHelper.showShortToast(
            ResourceUtils.getString(if (muteState == 0) R.string.text_audio_open_notice else R.string.text_audio_close_notice)
        )
        binding.pkLayout.ivAudio.setImageDrawable(
            ResourceUtils.getDrawable(
                if (mute == 0) R.mipmap.icon_open_voice
                else R.mipmap.icon_close_voice
            )
        )
        // Remote audio follows the same value as the icon and toast.
        rtcEngine.muteAllRemoteAudioStreams(muteState != 0)
        val muteMessage = MuteMessage(
            liveHostViewModel.roomInfo?.roomName,
            muteState,
            currentPkResult?.accountId?.toInt()
        )
        liveHostViewModel.channelClient?.sendMessage(
            LiveRefreshMute(muteMessage)
        )
    }

    private var unreadMessageCount: Int = 0

    /**
     * Handles each room state: loading dialog, errors, then joining and loading everything for a
     * ready room.
     */
    fun onRoomStateChanged(state: LiveHostViewState) {
        if (state.isLoading) {
            LoadingDialogFragment.show(supportFragmentManager)
        } else {
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
        }
        val errorMessage = state.errorMsg
        // An error only shows its message; none of the room setup runs.
        if (errorMessage != null) {
            ToastHelper.showShortToast(errorMessage)
            return
        }
        val roomInfo = state.roomInfo ?: return

        // A live background from the room replaces the cover on both the room and PK cards; an
        // empty first URL keeps the old one.
        val coverImages = roomInfo.liveBackgrounds
        if (!coverImages.isNullOrEmpty()) {
            if (!coverImages.firstOrNull()?.imageUrl.isNullOrEmpty()) {
                coverImageUrl = coverImages.firstOrNull()?.imageUrl ?: ""
                binding.ivLocalCover.loadImageSimple(coverImageUrl, R.drawable.icon_placeholder, ImageSize.XXL)
                pkBgBinding.ivLocalCover.loadImageSimple(coverImageUrl, R.drawable.icon_placeholder, ImageSize.XL)
            }
        }

        val pkInfo = roomInfo.pkInfo
        // The room's PK info becomes the current PK even when null, so a room without a PK clears
        // it.
        currentPkResult = pkInfo
        if (pkInfo != null) {
            // Rebuilds the opponent details from the room's PK info, with room type 1 and empty
            // strings as fallbacks.
            pkMessage = PKMessage(
                avatar = pkInfo.avatarUrl,
                nickName = pkInfo.nickName,
                liveType = pkInfo.roomType ?: 1,
                roomName = pkInfo.roomName.toString(),
                accountId = pkInfo.accountId,
                userId = pkInfo.userId ?: "",
                pkRecordId = pkInfo.pkRecordId,
                voiceBackground = pkInfo.liveBgImage ?: "",
                bgmUrl = pkInfo.bgmUrl
            )
        }
        // LiveCore gets the room before joining.
        LiveCore.postLiveInfo(roomInfo)
        // Only the first state actually joins; later states stop at the callPending check.
        joinLiveRoom(roomInfo.roomName, roomInfo.rtcToken, roomInfo.accountId)
        if (roomInfo.pkInfo != null) {
            pkMode = 1
        }
        liveHostViewModel.setRoomId(roomInfo.roomNumber)
        liveHostViewModel.setLiveState(1)
        liveHostViewModel.loadBanners()
        liveHostViewModel.loadGameConfig()
        // Asks for the room info again; the state this produces returns here, and joinLiveRoom
        // stops early on it.
        liveHostViewModel.loadRoomInfo()
        // Both seat adapters are rebuilt with empty seats on every room state.
        initPkAdapters()
        // The online view model gets the room and host before its first list load.
        onlineAndBossViewModel.roomInfo = roomInfo
        onlineAndBossViewModel.userInfo = userInfo
        onlineAndBossViewModel.loadOnlineList()
        wishListViewModel.refreshWishList(userInfo.userIdEx)
        updateConnectMicIcon()
    }

    /**
     * Sets the engine to live broadcasting as broadcaster, with audio and video modules on, local
     * audio on and local video off, and resets music mixing.
     */
    fun initRtcEngine() {
        // Initialize Agora engine
        rtcEngine.apply {
            LiveCore.configureCamera(rtcEngine)
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            enableAudio()
            enableVideo()

            // Enable/disable local audio and video
            enableLocalAudio(true)
            enableLocalVideo(false)

            // Reset audio mixing playback
            AudioMixPlayer.instance.reset()
        }

        // Keep screen on
        binding.root.keepScreenOn = true
    }

    /**
     * Result of this host's own invitation. Outside a PK it becomes the current PK, sent as
     * actionType -1; during a PK it becomes the next round, sent as actionType 3.
     */
    fun onPkInviteResult(event: ConsumableValue<LiveInvitePkResult>?) {
        if (event != null) {
            val result = event.consume()
            if (result != null) {
                if (pkState == 0) {
                    currentPkResult = result
                    sendPkInvite(result.userId, result.pkRecordId, -1)
                    EventReporter.reportLaunchPk(result.pkRecordId.toString(), -1)
                } else {
                    nextPkResult = result
                    // The next-round invite uses ReceivePK as send type; the first invite uses the
                    // default 0.
                    sendPkInvite(result.userId, nextPkResult?.pkRecordId, 3, ChatMessageType.ReceivePK.type)
                    EventReporter.reportLaunchPk(result.pkRecordId.toString(), 3)
                }
                // Both paths start the invite timeout with the new record id.
                startPkCountdown(true, result.pkRecordId)
            }
        }
    }

    /**
     * Needs a current PK record. The host side uses the host's user id, the opponent side the PK's
     * user id, and "" when missing.
     */
    private fun showContributeDialog(isSelf: Boolean) {
        val pkRecordId = currentPkResult?.pkRecordId ?: return
        val userId = if (isSelf) {
            liveHostViewModel.hostInfo.userId ?: ""
        } else {
            currentPkResult?.userId ?: ""
        }
        // Tapping a contributor in the dialog opens that user's card.
        ContributeDialogFragment.show(supportFragmentManager, pkRecordId, userId, isSelf)
            .userNumberCallback = { userNumber -> showUserInfoDialog(userNumber) }
    }

    fun onJoinChannelFail() {
        Logger.info("live_voice_host", "onJoinChannelFail: uid=${userInfo.uid}, roomInfo=${roomTitle}")
        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        // Reason 7 marks a join failure before the live is hung up.
        EventReporter.reportLiveStatusChange(1, 1, 1, 7, callSource)
        onHangUp()
    }

    /**
     * The host's own profile opens nothing; other users open the fans club, whose join callback
     * shows that user's card.
     */
    private fun showFansClub(info: UserInfo) {
        if (info.userId == userInfo.userId) {
            return
        }
        val fragment = FansClubFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container1, info)
        fragment.joinCallback = { userInfo -> showUserInfoDialog(userInfo) }
    }

    /**
     * Shows activity banners and opens a web page for any banner with a non-blank jump URL.
     */
    fun onBannerResult(result: BannerResult?) {
        val banners = result?.banners
        // The banner view is declared generic, so the cast only assigns its item type.
        @Suppress("UNCHECKED_CAST")
        val view = binding.bannerLayout.activityBanner as BannerView<BannerListBean>
        view.setupBanners(banners)
        // With no banners the view hides and its click handler is removed.
        if (banners.isNullOrEmpty()) {
            view.visibility = View.GONE
            view.onBannerItemClick = null
        } else {
            view.visibility = View.VISIBLE
            view.onBannerItemClick = { _, banner ->
                if (!banner.jumpUrl.isBlank()) {
                    val intent = Intent(this, H5Activity::class.java)
                    intent.putExtra("url", banner.jumpUrl)
                    intent.putExtra("title", banner.title)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Opens the gift wall for the given user, also passing this host's user id.
     */
    fun showGiftWall(info: UserInfo) {
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info, userInfo.userId)
    }

    /**
     * Shows a result dialog whose text follows the app language, with the bounce time as a double.
     */
    fun onLiveBounce(liveBounce: LiveBounce) {
        // Pick the result text matching the app language, falling back to English
        val text = when (LanguageHelper.getAppLanguage().toString()) {
            "zh_TW" -> liveBounce.textI18N?.zh_TW
            "zh_CN" -> liveBounce.textI18N?.zh_CN
            "en_US" -> liveBounce.textI18N?.en_US
            else -> liveBounce.textI18N?.en_US
        }
        ActiveDialogFragment.newInstance(
            supportFragmentManager,
            ResourceUtils.getString(R.string.text_turn_result),
            text ?: "",
            liveBounce.time.toDouble()
        )
    }

    /**
     * Loading states are skipped; a loaded config fills or hides the game banner.
     */
    fun onGameConfigState(state: GameConfigState) {
        if (state.isLoading) {
            return
        }
        val vos = state.config?.vos
        @Suppress("UNCHECKED_CAST")
        val view = binding.bannerLayout.gameBanner as BannerView<GameConfig>
        view.setupBanners(vos)
        if (vos.isNullOrEmpty()) {
            view.visibility = View.GONE
            view.onBannerItemClick = null
        } else {
            view.visibility = View.VISIBLE
            view.onBannerItemClick = { _, gameConfig ->
                val gameLink = gameConfig.gameLink
                if (gameLink != null) {
                    // Turntable games open in a rounded, taller dialog
                    val cornerRadius = if (gameConfig.turntable) 18f.dpToPx() else null
                    // Turntable games get an 18 dp corner radius and a 1.5 height ratio; other
                    // games pass null for both.
                    val heightRatio = if (gameConfig.turntable) 1.5f else null
                    showH5Dialog(gameConfig.title ?: "", gameLink, cornerRadius, heightRatio, true)
                }
            }
        }
    }

    /**
     * Count 0 or less shows nothing; for example 150 shows "99+" and 7 shows "7".
     */
    fun showUnreadMessageReminder(count: Int) {
        if (count > 0) {
            chatRecycle.tvMessageReminder.setVisible()
            chatRecycle.tvMessageReminder.text = ResourceUtils.getString(
                R.string.unread_new_message,
                arrayOf(if (count > 99) "99+" else count.toString())
            )
        }
    }

    /**
     * Both counters reset, so the next reminder counts only new messages.
     */
    fun hideUnreadMessageReminder() {
        unreadMessageCount = 0
        danmuCount = 0
        chatRecycle.tvMessageReminder.setGone()
    }

    /**
     * An accepted outgoing call while live ends the live, reports reason 8 and closes the screen.
     */
    fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        if (state?.callStatus === CallStatus.Accepted && callPending) {
            Logger.debug("live_voice_host", "onLocalInvitationViewStateChanged Accepted, roomInfo=${roomTitle}")
            EventReporter.reportLiveStatusChange(1, 1, 1, 8, callSource)
            onHangUp()
            callAccepted = true
            finish()
        }
    }

    // Plays one mount effect; when it finishes, the next queued effect is played
    private fun playMountEffect(effects: Effects) {
        val giftBinding = binding.giftLayout
        // Only one mount effect plays at a time, on either view. A call made while one is running
        // returns at once and leaves the queue untouched. Each completion callback below removes
        // the finished effect from effectsFlow and starts the new head, so effects play in
        // queue order.
        if (effectPlaying || giftBinding.svgaView.isAnimating) return

        effectPlaying = true
        val mountMp4Url = effects.mountMp4Url
        // A non-blank MP4 URL plays on the VAP view; otherwise the SVGA mount effect plays on the
        // SVGA view.
        if (!mountMp4Url.isNullOrBlank()) {
            giftBinding.vapView.playVapOnLifecycle(this, effects.mountMp4Url) {
                effectPlaying = false
                effectsFlow.remove(effects)
                effectsFlow.firstOrNull()?.let { playMountEffect(it) }
            }
        } else {
            giftBinding.svgaView.playSvgaOnLifecycle(this, effects.mountEffects, onFinished = {
                effectPlaying = false
                effectsFlow.remove(effects)
                effectsFlow.firstOrNull()?.let { playMountEffect(it) }
            })
        }
    }

    /**
     * Binds the chat layout already included in the main layout; the chat list, reminder and
     * placement code use this binding.
     */
    private val chatRecycle by lazy { IncludeDanmuRecyclerBinding.bind(binding.danmuLayout.root) }

    private val pkBgSecondaryBinding  by lazy { viewRemoteBinding }

    /**
     * The wish view model drives the floating wish view through the uiState observer.
     */
    val wishListViewModel by viewModels<WishListViewModel> ()

    private val fansClubViewModel by viewModels<FansClubViewModel>()

    private val contributionViewModel by viewModels<GiftViewModel>()

    private val followViewModel by viewModels<FollowViewModel>()

    /**
     * The input field and its row are read from the binding on each access.
     */
    private val inputEditText: EditText
        get() = binding.inputLayout.etInput

    private val inputLayoutRoot: RelativeLayout
        get() = binding.inputLayout.root

    private val pkLayoutRoot: ConstraintLayout
        get() = binding.pkLayout.root

    private val danMuRecyclerView: RecyclerView
        get() = chatRecycle.rcvDanMu

    /**
     * The engine is fetched from LiveCore on every access, not stored here.
     */
    private val rtcEngine: RtcEngine
        get() = LiveCore.getRtcEngine()

    /**
     * An empty string when no room has loaded, for log lines.
     */
    private val roomTitle: String
        get() {
            val info: LiveRoomInfo? = liveHostViewModel.roomInfo
            return info?.roomTitle ?: ""
        }

    override fun shouldInterceptMessage(): Boolean = super<PushFilter>.shouldInterceptMessage()

    override fun onMessage(message: PushMessage): Boolean =
        super<PushHandler>.onMessage(message)

    /**
     * Push messages are always intercepted on this screen.
     */
    override fun needIntercept(): Boolean = true

    override val pageName: String
        get() = TAG

    override val enterEventId: String?
        get() = super<PageInfo2>.enterEventId

    override val viewEventId: String?
        get() = super<PageInfo2>.viewEventId

    /**
     * Sends the typed chat text. It is checked by the server, sent with the mentions still present
     * in the checked text, then shown locally with a forced scroll.
     */
    fun sendTextMessage() {
        lifecycleScope.launch {
            val content = inputEditText.text?.toString()
            // Empty input sends nothing and keeps the field as it is.
            if (content.isNullOrEmpty()) {
                return@launch
            }
            // The field is cleared before the channel and server checks run.
            inputEditText.setTextKeepCursor("")
            val channelClient = liveHostViewModel.channelClient
            if (channelClient == null) {
                Logger.warn(
                    "live_voice_host",
                    "sendTextMessage cancel: channelClient is null, hostUid=${userInfo.accountId}, roomInfo=$roomTitle",
                )
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // The server returns the text to send; a missing result shows its message, or a system
            // error, and nothing is sent.
            val safetyMessageResult: Repo<LiveMessageResult>? = liveHostViewModel.sendLiveMessage(content)
            val safetyMessage = safetyMessageResult?.data?.message
            if (safetyMessage == null) {
                Logger.warn(
                    "live_voice_host",
                    "sendLiveMessage cancel: safetyMessage is null, hostUid=${userInfo.accountId}, roomInfo=$roomTitle",
                )
                ToastHelper.showShortToast(
                    safetyMessageResult?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                )
                return@launch
            }
            // Example: keys Ann, Bob and gradeNumber with checked text "hi @Ann" keep only Ann and
            // gradeNumber.
            val mentionInfoList: MutableMap<String, String> = mutableMapOf()
            for ((key, value) in extraParams) {
                if (safetyMessage.contains("@${key}") || key == "gradeNumber") {
                    mentionInfoList[key] = value
                }
            }
            val sender = MessageSender(
                liveHostViewModel.currentUser.userIdEx,
                liveHostViewModel.currentUser.nickNameEx,
                liveHostViewModel.currentUser.avatarUrl,
                liveHostViewModel.currentUser.userFlag,
                liveHostViewModel.buildUserTags(),
                liveHostViewModel.selfEffects,
            )
            val message = LiveTextMessage(sender, safetyMessage, mentionInfoList)

            // Mentions are cleared before sending, so the next message starts without them.
            extraParams.clear()
            channelClient.sendMessage(message)
            // The local copy goes through the same path as received messages, with force true so
            // the list jumps to it.
            handleLiveMessage(message, true)
        }
    }

    /**
     * Any member count change reloads the online list.
     */
    override fun onMemberCountUpdated(memberCount: Int) {
        onlineAndBossViewModel.loadOnlineList()
    }

    // Render mode 2 fits the whole frame, 1 crops to fill; mirror mode 0 is automatic.
    fun updateRemoteRenderMode(uid: Int, fit: Boolean) {
        rtcEngine.setRemoteRenderMode(uid, if (fit) 2 else 1, 0)
    }

    /**
     * Received room messages scroll only when the user is already at the bottom.
     */
    override fun onMessage(message: AbsLiveMessage) {
        handleLiveMessage(message, false)
    }

    /** Opens a page the room asks for, as a banner click does. */
    private fun onJumpUrl(url: String?) {
        // Blank or null URLs are ignored; other URLs open in H5Activity.
        if (url.isNullOrBlank()) return
        startActivity(Intent(this, H5Activity::class.java).putExtra("url", url))
    }

    /** A PK over its punishment time too: it is reported completed and its view closed. */
    private fun finishPk(callerType: Int, result: LiveInvitePkResult) {
        // The caller type is passed through; restorePkState uses 0. The view then closes with
        // force.
        result.pkRecordId?.let { liveHostViewModel.updatePkStatus(callerType, 5, it) }
        setPkView(0, null, true)
    }

    /** The PK's own music, or else the host's chosen one, is kept as this room's PK music. */
    private fun relayPkConfig(bgmUrl: String? = null) {
        if (bgmUrl == null) {
            selectChosenBgm(liveHostViewModel.pkConfigLiveData.value)
        } else {
            // Keeps the other fields of the current music choice and only swaps the URL; with no
            // choice, a new entry holds the URL alone.
            liveHostViewModel.setPkConfigBgm(liveHostViewModel.pkConfigBgm?.copy(url = bgmUrl) ?: LivePkConfigBGM(url = bgmUrl))
        }
    }

    /** Stops the PK's music and its timer. */
    private fun releaseResources() {
        AudioMixPlayer.instance.stop()
        pkCountDownTimer?.cancel()
        pkCountDownTimer = null
    }

    /**
     * 1 when a guest is on a mic, else 0.
     */
    fun getConnectMicCount(): Int = if (connectMicViewModel.micInfo != null) 1 else 0

    /** A PK needs the co-host's mic closed: the co-host on the mic is muted. */
    fun setMuteDefault() {
        // Needs both the room and a guest's seat number; on success the seat shows as muted.
        val room = liveHostViewModel.roomInfo ?: return
        val seat = connectMicViewModel.micInfo?.startNumber ?: return
        connectMicViewModel.muteMic("${room.roomNumber}", seat, onSuccess = { binding.connectMicView.setMute(true) })
    }

    /**
     * Shows or hides the embedded gift panel as the view model says.
     */
    fun onGiftVisibilityChanged(visible: Boolean) {
        setGiftVisible(visible)
    }
}
