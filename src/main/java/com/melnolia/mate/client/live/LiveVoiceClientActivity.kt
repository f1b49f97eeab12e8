/*
 * Runs the viewer side of a voice live room. The screen joins the RTC channel as a low-latency
 * audience member and keeps the danmu chat list, PK rounds, mic links, the fans club, gifts and
 * the free-time limit in step with server and channel events. onCreate inflates the views, wires
 * listeners in initViews, subscribes in observeViewModels, configures the engine and asks the view
 * model to join. The roomState result flows through onJoinLiveState into startLiveSession, which
 * joins the channel, starts polling and chooses between the PK view and the mic button. Chat-type
 * messages from others arrive in onMessage, and messages this viewer sends are echoed locally;
 * both routes end in handleLiveMessage. Flags such as pkStatus, isClosing, hasRemoteInvitation and
 * remoteAudioMuted link these paths, and closeLiveRoom tears everything down.
 */
package com.melnolia.mate.client.live

import app.account.UserManager
import call.toCallMessage
import dialog.DialogStyle
import app.scope2.dpToPx
import app.tracking.PageInfo2
import app.audio.LiveCore
import app.account.AppViewModel
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.client.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.client.databinding.LayoutLiveVoiceClientActivityBinding
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.live.adapter.PkContributionAdapter
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding
import com.melnolia.mate.host.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.webview.H5DialogFragment
import app.config.PlaybackControls
import app.thread.MainThreadDispatcher
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.github.lzyzsd.jsbridge.BridgeHandler
import app.follow.UserFollowStatusChangeEvent
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import app.config.ClientFollowHelper
import app.logging.Logger
import kotlinx.coroutines.Job
import app.parse.parseWithSuffix
import app.push.PushFilter
import app.push.PushHandler
import app.rtc.RtcEventHandler
import app.rtm.RtmManager
import app.tracking.EventReporter
import app.listener.FragmentHost
import android.graphics.drawable.AnimationDrawable
import android.view.KeyEvent
import android.view.View
import androidx.core.view.isVisible
import com.melnolia.mate.client.R
import app.banner.BannerListBean
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import app.wish.FansClubJoinState
import app.image.ImageSize
import app.image.loadImage
import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.video.VideoCanvas
import app.common.ResourceUtils
import app.rtc2.ChannelMediaPresets
import app.toast.ToastHelper
import app.scope2.setGone
import androidx.core.os.bundleOf
import app.banner.DynamicBannerManager
import app.call.CallHelper
import app.call.LocalInvitationViewState
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.rtm.message.GiftWallMessage
import com.jeremyliao.liveeventbus.LiveEventBus
import app.scope2.formatCount
import app.scope2.dismissSafely
import app.scope2.setVisible
import app.tracking2.LiveType
import live.state.GameConfigState
import live.state.LiveClientViewState
import app.wish.WishTimerHelper
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.entrance.EntranceData
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LiveCloseChatMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LivePkContributionMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.rtm.message.UserTag
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.live2.toGift
import app.chat.item.UserMessageItem
import app.chat.item.ChatItem
import app.chat.item.RoomMessageItem
import app.chat.item.FollowItem
import app.chat.item.GiftMessage
import app.chat.item.CommentItem
import androidx.activity.result.ActivityResult
import androidx.recyclerview.widget.RecyclerView
import app.call.RemoteInvitationViewState
import app.chat.item.LinkMessage
import com.melnolia.mate.client.call.CallClientActivity
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.service.LiveService
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.live2.SendGiftsData
import app.live2.TopBlackOperation
import app.recharge.RechargeLauncher
import app.tracking2.PageSource
import live.state.SendGiftsResult
import live.state.SendVideoCallViewState
import app.ui2.ConsumableValue
import wallet.WalletModel
import android.graphics.Color
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.melnolia.mate.live.view.PkStartView
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import app.common.ChannelHelper
import app.common.TimeUtils
import app.testconfig.TestConfig
import app.overlay.KeyboardListenerHub
import kotlinx.coroutines.launch
import app.live.state.OnlineUserState
import app.core.RegionInfo
import android.text.Html
import android.text.Spanned
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.rtm.message.GameState
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.melnolia.mate.rtm.message.MessageSender
import app.chat.item.TextMessage
import app.live.state.OnPkState
import app.live.badge.UserTagHelper
import ui.bar.StatusBarSpec
import app.click.DebouncedClickListener
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.tencent.qgame.animplayer.util.ScaleType
import app.live2.toGiftForMessage
import app.rtm.ChatMessageType
import app.scope2.setOnThrottledClickListener
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import com.melnolia.mate.rtm.message.LiveConnectMicMessageBody
import com.melnolia.mate.rtm.message.LiveMicInfo
import app.chat.message.IMReceiver
import kotlinx.coroutines.delay
import player.PlayerManager
import app.live2.LiveScene
import app.ext.getMentionText
import app.ext.setTextKeepCursor
import app.scope2.removeFromParent
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import foundation.getApplication
import app.wish.GiftWallState
import com.melnolia.mate.live.LiveJumpHelper
import com.melnolia.mate.live.call.message.CallMessage
import app.logging.logI
import app.live2.isCallActive
import com.melnolia.mate.recharge.api.bean.Product
import app.wish.FansClubViewState
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.rtm.RtmChannelManager
import com.melnolia.mate.rtm.message.FansClubMessage
import com.melnolia.mate.rtm.message.MuteMessage
import io.agora.rtc2.RtcEngine

/**
 * 语音直播间观众端。
 *
 * Viewer screen for a voice live room, opened through the "/client/voice_live" route.
 * It listens for live messages, push events,
 * remote login and keyboard changes, and drives the PK, notice and H5 dialog views.
 */
@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, LiveCore.LiveMessageListener, LiveCore.LiveListener, RtmManager.RemoteLoginListener,
    PlaybackControls, PageInfo2, FragmentHost {

    companion object {
        const val TAG = "live_voice_client"
        const val KEY_HOST_USER = "key_host_user"

        /**
         * Starts this screen for a host, with one exception. When roomNumber is non-empty and
         * equals the number of the room LiveCore already holds, it returns without starting
         * anything, so entering the room that is already open does not stack a second screen. In
         * that case roomNumber must be a decimal integer, because Integer.parseInt throws
         * NumberFormatException otherwise. An empty roomNumber skips the check and always
         * launches.
         */
        fun launch(
            context: Context,
            userInfo: UserInfo?,
            roomNumber:String = "",
            viewEventId:String? = null,
            pageSource:String? = null
        ) {
            if (roomNumber.isNotEmpty()) {
                val roomInfo = LiveCore.liveInfoLiveData.value
                roomInfo?.let {
                    val roomNum = it.roomNumber
                    if (roomNum== Integer.parseInt(roomNumber)) {
                        return
                    }
                }
            }
            val intent = Intent(context, LiveVoiceClientActivity::class.java)
            // This literal equals KEY_HOST_USER, so anything reading the extra through the
            // constant gets the same UserInfo.
            intent.putExtra("key_host_user", userInfo)
            intent.putExtra("view_event_id", viewEventId)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }
    /**
     * Activity-scoped view models. Each is created on first access and kept across configuration
     * changes, as viewModels() provides.
     */
    val liveClientViewModel by viewModels<LiveClientViewModel>()
    private val giftViewModel by viewModels<GiftViewModel>()
    internal val followViewModel by viewModels<FollowViewModel>()
    internal val wishListViewModel by viewModels<WishListViewModel>()
    private val giftWallViewModel by viewModels<GiftWallViewModel>()
    private val fansClubViewModel by viewModels<FansClubViewModel>()
    internal val connectMicViewModel by viewModels<ConnectMicViewModel>()
    private val onlineAndBossViewModel by viewModels<OnlineAndBossViewModel>()

    /**
     * The logged-in user, read once on first access. Later changes to the login user are not seen
     * through this property.
     */
    private val userInfo: UserInfo by lazy { liveClientViewModel.getLoginUser() }
    /**
     * Inflated without a parent. updateChatContainer moves its root between binding.flChat and the
     * input layout's flChat, depending on PK state.
     */
    private val danmuRecyclerBinding: IncludeDanmuRecyclerBinding by lazy {
        IncludeDanmuRecyclerBinding.inflate(layoutInflater)
    }
    private val closeHeaderBinding: LayoutLiveCloseHeaderBinding by lazy {
        LayoutLiveCloseHeaderBinding.inflate(layoutInflater)
    }

    /**
     * The only countdown timer, shared by the PK clock and the punishment clock. startCountdown
     * cancels whatever is running before it creates the next timer, and refreshPkTimers,
     * setPkView(0) and onDestroy cancel it too.
     */
    private var countDownTimer: CountDownTimer? = null
    private val danmuAdapterLazy: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    private val inputBinding: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    /**
     * Both adapters are null until initPkAdapters builds them. updatePkContribution calls them
     * through ?., so seat updates that arrive earlier are dropped.
     */
    private var hostContributionAdapter: PkContributionAdapter? = null
    private var guestContributionAdapter: PkContributionAdapter? = null

    private val closeBinding by lazy { TextureView(this) }
    /**
     * The adapter that initViews sets on the danmu recycler. danMuAdapter reads the same instance
     * back from that recycler, so after initViews both names refer to one adapter. The owner
     * filter and the nickname and item click handlers are attached once, when the adapter is
     * created.
     */
    private val bindingViewModel: LiveDanMuAdapter by lazy {
        val adapter = LiveDanMuAdapter(this)
        adapter.itemFilter = MessageOwnerFilter(this)
        adapter.onNicknameClick = VoiceMessageClickHandler(this)
        adapter.onItemClick = VoiceMessageLongClickHandler(this)
        adapter
    }

    /**
     * Busy flag for mount effects. playMountEffect sets it while an animation plays and returns
     * early when it is set; each animation's onFinished clears it before starting the next queued
     * effect.
     */
    private var autoScrollEnabled = false


    /**
     * h5Dialog is only dismissed here, by the user-info callback. h5Dialog2 holds the dialogs
     * opened by onRankClick and showH5Dialog.
     */
    private var h5Dialog: H5DialogFragment? = null

    private var secondaryH5Dialog: H5DialogFragment? = null

    /**
     * Holds hasFollowHistory from the join result. setActive sends the follow chat message only
     * while this is false and then sets it to true, so a follow is announced at most once per
     * session.
     */
    private var cachedFlag: Boolean? = null
    /**
     * The current PK opponent and record. It is set from room info on join and from onPkStarted,
     * copied with a fresh record id on a rematch, and cleared by setPkView(0) unless isClearInvite
     * is passed.
     */
    private var invitePkResult: LiveInvitePkResult? = null
    private var bannerView: DynamicBannerView? = null


    /**
     * Set in onUserJoined when the host's uid joins the channel. Muting and unmuting host audio,
     * the rank fetch after join, closing on an accepted call and the RTC leave in leaveLiveRoom
     * all act only while it is true. leaveLiveRoom resets it.
     */
    private var hasRemoteInvitation = false

    /**
     * Set once showRoomNotice has placed the notice items. After that, further notices are
     * ignored, and scrollDanmuIfNeeded treats itemCount - 2 as the last message position.
     */
    private var hasFooterItem = false

    private var isEntranceReadyFlag = true
    /**
     * When true, startLeaveLiveTimer closes the room at once instead of only showing the offline
     * state.
     */
    private var isAudioMuted = false

    /**
     * Whether the host's stream is muted locally. muteRemoteAudioOnce and unmuteRemoteAudio act
     * only when this value changes, and onRemoteVideoDecoding re-applies it whenever the host's
     * video restarts.
     */
    private var remoteAudioMuted: Boolean = false

    private var isLeaving = false

    /**
     * Set by onKeyboardChanged and cleared by onKeyboardHidden. A back press closes the keyboard
     * first while it is true, and setPkView moves the chat list into the input layout while it is
     * true.
     */
    private var isKeyboardShown = false

    private var isPkShowing = false

    /**
     * Maps each mentioned user id to its name, plus a "gradeNumber" key. setAtUser fills it, and
     * sendTextMessage filters it against the server-approved text and then clears it.
     * LinkedHashMap keeps the insertion order of the mentions.
     */
    private var extraParams: MutableMap<String, String> = LinkedHashMap()

    private val pendingEffects = ArrayDeque<Effects>()

    /**
     * RTC event callbacks for this room, installed through LiveCore.setExternalHandler in
     * startLiveSession and removed in onDestroy. The RTC engine reports these on its own thread,
     * so the callbacks that touch views or activity state go through runOnUiThread,
     * MainThreadDispatcher or mainHandler first.
     */
    private val roomStateListener = object : RtcEventHandler() {

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            // Remembers the last uid whose video was decoded. The local audio and video state
            // reports below send it as their account id.
            mPendingAccountId = uid
            EventReporter.reportAgoraLiveRenderFrame(
                liveClientViewModel.getRoomInfo()?.roomName.toString(),
                liveClientViewModel.getRoomInfo()?.roomNumber.toString(),
                uid.toString(),
                "[width:$width,height:$height]"
            )
            // The render mode is adjusted only during a PK or its punishment (pkStatus 1 or 2). A
            // frame whose height is at most its width uses fit mode, and a taller frame uses
            // hidden mode. For example, 1280x720 gives fit and 720x1280 gives hidden.
            if (pkStatus > 0) {
                updateRemoteRenderMode(uid, height <= width)
            }
            Logger.info(TAG, "onFirstRemoteVideoDecoded uId = $uid ,width = $width ,height = $height")
        }

        override fun onLocalAudioStateChanged(state: Int, error: Int) {
            super.onLocalAudioStateChanged(state, error)
            EventReporter.reportAgoraLocalAudioStateChange(mPendingAccountId.toString(), state, error)
        }

        override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?, totalVolume: Int) {
            Logger.debug(
                TAG, "onAudioVolumeIndication speakers=${
                speakers?.map { "[uid=${it.uid}, volume=${it.volume}, vad=${it.vad}, voicePitch=${it.voicePitch}]," }
            } totalVolume=${totalVolume}"
            )
            // The speaker list is handed to AudioVolumeTask, which is posted to run on the main
            // thread.
            MainThreadDispatcher.post(AudioVolumeTask(speakers, this@LiveVoiceClientActivity))
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            Logger.info(TAG, "onRemoteVideoStateChanged: uid=${uid}, state=${state}, hostUid=${mHostUid}, roomInfo=${getRoomTitle()}")

            EventReporter.reportAgoraRemoteVideoStateChange(uid, state, reason)
            // Acts only when the host's video is starting. Any runnable still waiting is removed
            // first, so rapid restarts lead to a single onRemoteVideoDecoding call for the latest
            // start.
            if (uid == mHostUid && state == Constants.REMOTE_VIDEO_STATE_STARTING) {
                pendingRunnable?.let {
                    mainHandler.removeCallbacks(it)
                    pendingRunnable = null
                }

                // In an audio room the uid passed on is uid.parseWithSuffix() rather than the raw
                // RTC uid.
                var anchorUid = uid
                if (liveClientViewModel.isAudioRoom) {
                    anchorUid = uid.parseWithSuffix()
                }
                // The uid is captured now, and the runnable runs on the main looper 500 ms later,
                // not inside this callback.
                val runnable = UidRunnable(anchorUid)
                mainHandler.postDelayed(runnable, 500)
                pendingRunnable = runnable
            }
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Logger.info(TAG, "onJoinChannelSuccess channel=${channel}, uid=${uid}, hostUid=${mHostUid}, roomInfo=${getRoomTitle()}")
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Logger.info(
                TAG, "onUserOffline, uid=${uid}, reason=${reason}, hostUid=${mHostUid}, roomInfo=${getRoomTitle()}"
            )

            runOnUiThread {
                // Compares against mHostUid, the snapshot taken in startLiveSession, so an offline
                // event is matched to the host only after the session has started.
                if (uid == mHostUid) {
                    //主播断开
                    onHostOffline()
                }
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Logger.info(TAG, "onUserJoined: uid=${uid}, hostUid=${mHostUid}, roomInfo=${getRoomTitle()}")
            runOnUiThread {
                // Compares against the live hostUid getter, not the mHostUid snapshot. A match
                // marks the host as present, which unlocks the host-audio and leave steps guarded
                // by hasRemoteInvitation.
                if (uid == hostUid) {
                    hasRemoteInvitation = true
                }
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {

            Logger.info(
                TAG,
                "onConnectionStateChanged state=${state}, reason=${reason}, hostUid=${mHostUid}, roomInfo=${getRoomTitle()}"
            )
            EventReporter.reportAgoraConnectionStateChange(state, reason)
            // Only a failed connection is acted on, and only while isChannelJoined holds.
            if (state == Constants.CONNECTION_STATE_FAILED) {
                runOnUiThread {
                    if (isChannelJoined) {
                        onJoinChannelFail()
                    }
                }
            }
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            EventReporter.reportAgoraRemoteAudioStateChange(uid, state, reason)
        }

        override fun onLocalVideoStateChanged(
            localVideoState: Constants.VideoSourceType?, state: Int, errorCode: Int
        ) {
            super.onLocalVideoStateChanged(localVideoState, state, errorCode)
            EventReporter.reportAgoraLocalVideoStateChange(mPendingAccountId.toString(), state, errorCode)
        }
    }

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the activity reaches STARTED. Results from RechargeActivity launched in openRecharge
     * arrive in dragAccept.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        dragAccept(it)
    }
    /**
     * Inflated on first access, which happens in onCreate's setContentView.
     */
    private val binding: LayoutLiveVoiceClientActivityBinding by lazy {
        LayoutLiveVoiceClientActivityBinding.inflate(layoutInflater)
    }
    /**
     * Attached to this activity and given its animation views in onCreate. Gift messages are
     * queued into it from handleLiveMessage.
     */
    private val giftPlayer = GiftPlayer()

    /**
     * A LiveCore.LiveListener whose only override closes the room when the live state changes.
     */
    private var lifecycleListener = object : LiveCore.LiveListener {
        override fun onLiveStateChanged() {
            closeLiveRoom()
        }
    }

    /**
     * Read once, when the activity is constructed. When it is null, startLiveSession skips
     * initFollowRecord and showQuitDialog passes null to handleLeaveLive.
     */
    private var followPopup: FollowPopup? = AppViewModel.configLiveData.value?.followPopup

    /**
     * 0 means no PK, 1 means a PK is running (setPkView(1)) and 2 means the punishment phase
     * (startPkPunishment). The render mode, gift type, keyboard margin, mic button and timer ticks
     * all branch on it.
     */
    private var pkStatus: Int = 0
    /**
     * Holds the last mute type passed to setRemoteVolume. setPkView(0) resets it to 0.
     */
    private var pkStatus2: Int = 0

    /**
     * Posts the delayed UidRunnable. It is the same looper as handler further down, but a separate
     * Handler instance.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var pendingRunnable: Runnable? = null

    /**
     * The unread badge count. scrollDanmuIfNeeded increments it when a message arrives while the
     * list is not at its end, and resetMessageReminder zeroes it.
     */
    private var messageCount = 0

    /**
     * Stays -1 until startLiveSession copies hostUid into it, so onUserOffline cannot match any
     * uid before the session starts.
     */
    private var mHostUid = -1

    private var mPendingAccountId: Int? = null


    /**
     * Lazy so that the same Runnable instance is posted and later removed. View.removeCallbacks
     * only cancels the identical instance, which postDelayedLeaveTask, cancelLeaveTask and
     * hideCloseFollow rely on.
     */
    private val delayedRunnable by lazy { Runnable { showFreeLiveDialog() } }

    /**
     * Carries the uid captured when the start event arrived, so the delayed call decodes that uid
     * even if later callbacks follow.
     */
    inner class UidRunnable(bindUid: Int) : Runnable {

        val uid: Int = bindUid

        override fun run() {
            onRemoteVideoDecoding(uid)
        }
    }

    /**
     * Created in initViews. Enter messages that arrive before then skip the entrance effect
     * through ?.
     */
    private var entranceHelper: EntranceHelper? = null

    /**
     * Non-null once startLiveService has started LiveService. This keeps the service from starting
     * twice and lets stopLiveService stop only what was started.
     */
    private var serviceIntent: Intent? = null

    /**
     * Cancelled and cleared by hideLeaveCloseLayout.
     */
    private var job : Job? = null

    private var pkDuration = 300

    private var punishDuration = 120

    // Closes the H5 dialog, shows the gift area again and answers the page with an empty result.
    private fun onH5DialogCloseRequest(data: String?, callback: CallBackFunction) {
        h5Dialog2?.dismissAllowingStateLoss()
        setGiftVisible(true)
        callback.onCallBack("")
    }

    /**
     * Only follow changes for the current host update the close header's follow button; events for
     * other users are ignored.
     */
    private fun onUserFollowStatusChanged(event: UserFollowStatusChangeEvent) {
        if (event.userId == hostUserIdEx) {
            ClientFollowHelper.updateFollowButton(closeHeaderBinding, event.followStatus)
        }
    }

    // Scrolls to the newest message when forced or already at the end, otherwise shows the unread count.
    private fun scrollDanmuIfNeeded(forceScroll: Boolean) {
        // Example: with 10 items, lastItemPosition is 8 when hasFooterItem is set and 9 otherwise.
        // If the last visible position differs and forceScroll is false, the badge count rises
        // instead of scrolling. Otherwise the badge is cleared and the list jumps to the final
        // item, index 9.
        val layoutManager = danmuRecyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        val lastItemPosition = if (hasFooterItem) {
            bindingViewModel.itemCount - 2
        } else {
            bindingViewModel.itemCount - 1
        }
        if (!forceScroll && lastVisibleItemPosition != lastItemPosition) {
            messageCount++
            showUnreadCount(messageCount)
        } else {
            resetMessageReminder()
            danmuRecyclerView.scrollToPosition(bindingViewModel.itemCount - 1)
        }
    }

    /**
     * Holds whether the viewer follows the host. refreshHostInfo copies hostUser.isFollow into it,
     * and setActive sets it from the follow callback. handleFollowResult, updateHostFollowUi and
     * showQuitDialog branch on it.
     */
    var channelJoined = false
    /**
     * The pending mount effects, in arrival order. The head is the one playing, or about to play,
     * and playMountEffect's finish callback removes it.
     */
    val effectsQueue = ArrayDeque<Effects>()
    /**
     * Opens ChatDialogFragment with its default arguments on this activity's fragment manager.
     */
    private fun openChatDialog(context: LiveVoiceClientActivity, view: View) {
        val fragmentManager = context.supportFragmentManager
        ChatDialogFragment.showDefault(fragmentManager)
    }

    /**
     * Hides the whole input bar as soon as the text field loses focus.
     */
    private fun onInputFocusChanged(binding: LayoutLiveVoiceClientActivityBinding, v: View, hasFocus: Boolean) {
        if (!hasFocus) {
            binding.inputLayout.root.isVisible = false
        }
    }

    // 抬起回车键时发送消息
    private fun onInputKey(context: LiveVoiceClientActivity, v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the event. Every other key, and the ACTION_DOWN half of Enter,
        // return false and reach the EditText as usual.
        var isTrue = false
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            context.sendTextMessage()
            isTrue = true
        }
        return isTrue
    }

    /**
     * The confirm lambda reads invitePkResult when it is tapped, not when the dialog opens. If the
     * PK has been cleared by then, the jump gets an empty user id.
     */
    private fun showJumpRoomNotice(context: LiveVoiceClientActivity, view: View?) {
        val fragmentManager = context.supportFragmentManager
        val shownText: String =
            ResourceUtils.getFormattedString(R.string.text_jump_room_notice, invitePkResult?.nickName)
        val textColor: Int = ResourceUtils.getColor(R.color.color_c4)

        SystemDialogFragment.showMessage(
            fragmentManager,
            shownText,
            confirmTextColor = textColor,
            confirmListener = { LiveJumpHelper.jumpLiveRoom(context, invitePkResult?.userId ?: "") }
        )
    }

    /**
     * Treats a failed connection as fatal: it shows the generic error toast and closes the room.
     */
    fun onJoinChannelFail() {
        Logger.error(
            "live_voice_client",
            "onJoinChannelFail: hostUid=$hostUid, roomInfo=${getRoomTitle()}"
        )
        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        closeLiveRoom() // 异常加入频道，关闭房间
    }

    // 远端视频解码中时显示视频画面，否则显示头像和音频动画
    fun updateRemoteVideoState(uid: Int, remoteVideoState: Int, userInfo: String) {
        // Decoding video is rendered into the single shared videoTextureView. The opponent's
        // clientType chooses the mode: 0 gives RENDER_MODE_HIDDEN, and any other value, including
        // no PK data, gives RENDER_MODE_FIT. The container is emptied before addView so it holds
        // one child.
        val pkBinding = binding.pkLayout
        if (remoteVideoState == Constants.REMOTE_VIDEO_STATE_DECODING) {
            val result: Int = rtcEngine.setupRemoteVideo(
                VideoCanvas(
                    videoTextureView.value,
                    if (invitePkResult?.clientType == 0) Constants.RENDER_MODE_HIDDEN else Constants.RENDER_MODE_FIT,
                    uid))
            pkBinding.localRemoteContainer2.removeAllViews()
            pkBinding.localRemoteContainer2.addView(videoTextureView.value)
            Logger.info(
                "live_voice_client",
                "onRemoteVideoStateChanged: uid=$uid setupRemoteVideo=$result"
            )
        } else {
            // The non-video branch shows the opponent's image on the lazily inflated PK background
            // and starts its audio animation. ivAudio's drawable must be an AnimationDrawable for
            // the cast below.
            pkBgBinding.value.ivLocalCover.loadImage(
                userInfo,
                R.drawable.icon_placeholder,
                ImageSize.XL
            )
            pkBgBinding.value.ivAudio.isVisible = true
            (pkBgBinding.value.ivAudio.drawable as AnimationDrawable).start()
            pkBinding.localRemoteContainer2.removeAllViews()
            pkBinding.localRemoteContainer2.addView(pkBgBinding.value.root)
        }
    }

    /**
     * The message goes to connectMicViewModel first, so its mic state is current before the UI
     * branches below run. Each notice type then changes only the views, and for accept and
     * disconnect the RTC role of this viewer.
     */
    override fun onConnectMic(liveConnectMicMessage: LiveConnectMicMessage) {
        connectMicViewModel.handleMessage(liveConnectMicMessage)
        when (liveConnectMicMessage.message?.noticeType) {
            "join_success" -> {
                // join_success with no startNumber returns after the view model has handled it.
                // When another viewer joined, their mic view appears and this viewer's own mic
                // status icon is hidden.
                val startNumber = liveConnectMicMessage.message?.liveMicInfo?.startNumber ?: return
                val userId = UserManager.userInfo?.userId
                if (userId != startNumber) {
                    binding.connectMicView.isVisible = true
                    binding.connectMicView.bindMessage(liveConnectMicMessage, false)
                    setMicStatus(false)
                }
            }

            "accept" -> {
                // accept concerns only the viewer whose id matches startNumber. Local capture
                // stays off while the role is raised to broadcaster, so the mic starts muted,
                // matching setMicStatus(true, true) below.
                val roomIdString = getRoomIdString()
                val startNumber = liveConnectMicMessage.message?.liveMicInfo?.startNumber ?: return
                if (UserManager.userInfo?.userId != startNumber) return
                val enableLocalAudioResult = rtcEngine.enableLocalAudio(false)
                val result =
                    rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.broadcasterOptions)
                Logger.info(
                    "live_voice_client",
                    "onLiveConnectMicMessage updateChannelMediaOptions result=$result enableLocalAudioResult=$enableLocalAudioResult"
                )
                // Any nonzero result from updateChannelMediaOptions counts as failure. The viewer
                // is told, and the mic link is rejected on the server so both sides stay
                // consistent.
                if (result != 0) {
                    ToastHelper.showShortToastRes(R.string.toast_join_channel_fail)
                    connectMicViewModel.rejectConnectMic(getRoomIdString(), startNumber)
                    return
                }
                binding.connectMicView.isVisible = true
                binding.connectMicView.bindMessage(liveConnectMicMessage, false)
                // 本地自动连麦
                setMicStatus(true, true)
                connectMicViewModel.connectEnabled = true
                connectMicViewModel.joinConnectMic(getRoomIdString(), startNumber)
            }

            "disconnect" -> {
                // Only the disconnected viewer drops back to audience options. Every viewer hides
                // the mic view and the status icon.
                val userId = UserManager.userInfo?.userId
                if (userId == liveConnectMicMessage.message?.liveMicInfo?.startNumber) {
                    disconnectMicLocal()
                }
                binding.connectMicView.isVisible = false
                setMicStatus(false)
            }

            "mute" -> {
                binding.connectMicView.setMute(true)
            }

            "unmute" -> {
                binding.connectMicView.setMute(false)
            }

            "recover" -> {
                binding.connectMicView.showMic()
            }

            "instability" -> {
                binding.connectMicView.showCoffee()
            }

        }
    }

    /**
     * Sets up the viewer role before any join: live broadcasting profile, audience with low
     * latency, and the audio and video modules on so remote streams play. Local audio and video
     * capture stay off. onCreate calls this before joinLive, so the role is set before
     * startLiveSession joins the channel.
     */
    fun configureRtcEngine() {
        rtcEngine.apply {
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            setClientRole(
                Constants.CLIENT_ROLE_AUDIENCE,
                ClientRoleOptions().apply { audienceLatencyLevel = Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY })
            enableAudio()
            enableVideo()
            // 不推主播自己的流
            enableLocalAudio(false)
            enableLocalVideo(false)
        }
    }

    /**
     * When the viewer does not follow the host yet, a follow request goes out first, whatever the
     * join result. Success shows a toast and refreshes the follow and fans area; failure shows the
     * returned error message.
     */
    fun handleFollowResult(result: FansClubJoinState) {
        if (!channelJoined) {
            followViewModel.setFollowState(1, hostUserIdEx)
        }
        if (result.joined == true) {
            ToastHelper.showShortToastRes(R.string.text_fans_join_success)
            updateHostFollowUi()
        } else {
            ToastHelper.showShortToast(result.errorMessage)
        }
    }

    fun resetMessageReminder() {
        messageCount = 0
        danmuRecyclerBinding.tvMessageReminder.setGone()
    }

    /**
     * A null or empty banner list hides the view and drops its click handler. The
     * visibilityLiveData observer uses this by passing null. The unchecked cast requires
     * activityBanner to be a BannerView of BannerListBean.
     */
    fun showBanners(bannerResult: BannerResult?) {
        val banners = bannerResult?.banners
        val bannerView = binding.bannerLayout.activityBanner as BannerView<BannerListBean>
        if (banners.isNullOrEmpty()) {
            bannerView.setVisibility(View.GONE)
            bannerView.onBannerItemClick = null
            return
        }
        bannerView.setVisibility(View.VISIBLE)
        bannerView.setupBanners(banners)
        // A banner opens in H5Activity only when its jumpUrl is not blank; other banners ignore
        // taps.
        bannerView.onBannerItemClick = { position, banner ->
            if (!banner.jumpUrl.isBlank()) {
                val intent = Intent(this@LiveVoiceClientActivity, H5Activity::class.java)
                intent.putExtra("url", banner.jumpUrl)
                intent.putExtra("title", banner.title)
                startActivity(intent)
            }
        }
    }

    /**
     * Null updates are ignored, and only statuses 3 and 5 are handled.
     */
    override fun onPkUpdated(pkInfo: PKInfo?) {
        if (pkInfo == null) return
        // Status 3 starts the punishment phase unless it is already running (pkStatus 2). The
        // extra second makes the first tick show the full length. With the default 120, the 121 s
        // timer's first onTick sees about 120 990 ms, which truncates to 120.
        if (pkInfo.status == 3) {
            if (pkStatus < 2) {
                startPkPunishment(punishDuration + 1)
            }
        } else if (pkInfo.status == 5) {
            // A rematch keeps the opponent: setPkView(0, true) tears down the views without
            // clearing invitePkResult. The copy then gets the new record id, a zero start time and
            // no contributions, and setPkView(1, true) starts the round fresh. Without a new
            // record id the PK simply ends.
            if (pkInfo.newPkRecordId != null) {
                setPkView(0, true)
                Logger.info("live_client", "pkCountDown  nextPk:${pkInfo.newPkRecordId}")
                Logger.info(
                    "live_client",
                    "setPkView===再来一局 pkInfo== ${this@LiveVoiceClientActivity.invitePkResult}"
                )
                this@LiveVoiceClientActivity.invitePkResult =
                    this@LiveVoiceClientActivity.invitePkResult?.copy(
                        pkRecordId = pkInfo.newPkRecordId,
                        startTime = 0L,
                        contributionMap = null
                    )
                setPkView(1, true)
            } else {
                setPkView(0)
            }
        }
    }


    private var isFreeTime: Boolean? = null

    // Set when the room was joined while the host was not live yet
    private var isWaitingForHost: Boolean = false

    /**
     * Wires every data source to this screen; all observers are bound to this activity's
     * lifecycle. liveClientViewModel.listener is set first, before any observer can fire. The
     * singleton hooks set here, LineStatusUploader.backgroundCallback, the LiveCore user-info
     * callback and LiveCore's listener, are cleared again in onDestroy.
     */
    fun observeViewModels() {
        liveClientViewModel.listener = this
        liveClientViewModel.roomState.observe(this, ::onJoinLiveState)
        liveClientViewModel.videoCallState.observe(this, VoiceSendVideoCallResultHandler(this))
        liveClientViewModel.hostInfo.observe(this, VoiceUserInfoChangeHandler(this))
        liveClientViewModel.roomNotice.observe(this, RoomNoticeHandler(this))
        giftViewModel.panelShown.observe(this, GiftMenuChangedHandler(this))
        giftViewModel.sendGiftEvents.observe(this, SendGiftsEventHandler(this))
        liveClientViewModel.giftResult.observe(this, SendGiftsResultHandler(this))
        liveClientViewModel.gameConfigState.observe(this, LiveGameChangeHandler(this))
        liveClientViewModel.bannerResult.observe(this, LiveActivityChangeHandler(this))
        CallHelper.callStatusLiveData.observe(this, LocalInvitationHandler(this))
        CallHelper.remoteCallLiveData.observe(this, RemoteInvitationHandler(this))
        LiveCore.errorCodeData.observe(this, KillLiveSignHandler(this))
        liveClientViewModel.fetchRank()
        liveClientViewModel.rankList.observe(this) { showRankList(it.orEmpty()) }
        liveClientViewModel.pkStatus.observe(this, ::handlePkInviteError)
        liveClientViewModel.pkResult.observe(this) { it?.let(::updatePkContribution) }
        onlineAndBossViewModel.onlineListState.observe(this, ::updateOnlineUsers)
        giftWallViewModel.giftWallResultState.observe(this, ::onGiftWallData)
        giftWallViewModel.userInfoLiveData.observe(this, ::showGiftWallFragment)
        fansClubViewModel.clubLiveData.observe(this, FansClubDataForwarder(this))
        fansClubViewModel.joinResultLiveData.observe(this, ::handleFollowResult)
        fansClubViewModel.userLiveData.observe(this, ::showFansClubFragment)
        LineStatusUploader.backgroundCallback = {
            forwardMicMute(it)
        }
        DynamicBannerManager.bannerLiveData.observe(this) { bannerInfo ->
            onBanner(bannerInfo)
        }
        DynamicBannerManager.visibilityLiveData.observe(this) {
            showBanners(null)
        }
        // Unread chat count badge
        LiveCore.keyboardEvent.observe(this) { count: Int? ->
            if (count != null) {
                // Example: 0 hides the badge, 42 shows "42", and 150 shows "99+". A null count
                // leaves the badge unchanged.
                if (count == 0) {
                    binding.tvChatNum.setGone()
                } else if (count in 1..99) {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = count.toString()
                } else {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "99+"
                }
            }
        }
        liveClientViewModel.getRoomNotice(hostUserIdEx)
        // When LiveCore reports a user, any open h5Dialog is closed and a chat dialog opens for
        // that user's id, avatar and nickname.
        LiveCore.setUserInfoCallback { userInfo ->
            h5Dialog?.dismissSafely()
            ChatDialogFragment.show(
                supportFragmentManager, bundleOf(
                    "target_uid" to userInfo.userId,
                    "avatar" to userInfo.avatarUrl,
                    "nickname" to userInfo.nickNameEx,
                    "is_dialog" to true
                )
            )
        }
        // Follow status changes posted anywhere in the app reach onUserFollowStatusChanged while
        // this activity is active.
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java)
            .observe(this) { event ->
                onUserFollowStatusChanged(event)
            }
        ClientFollowHelper.attach(
            this,
            liveClientViewModel,
            binding.closeLayout,
            closeHeaderBinding,
            this
        )
        LiveCore.addListener(this)
        // Results are ignored while loading. Each finished load restarts the wish refresh timer
        // with the new data and updates the floating wish view.
        wishListViewModel.uiState.observe(this) { viewState ->
            if (!viewState.isLoading) {
                WishTimerHelper.startRefreshWishListTimer(
                    this,
                    viewState.wishListData,
                    LeaveRoomAction(this)
                )
                updateWishList(viewState.wishListData)
            }
        }
        liveClientViewModel.onlineCount.observe(this) { count ->
            binding.rankView.setOnlineCount(count)
        }
    }

    /**
     * A result with room info drives the whole start-up. A result without it but with errorMsg
     * shows the message and closes the room. A null state, or one with neither, does nothing.
     */
    fun onJoinLiveState(state: LiveClientViewState?) {
        if (state?.roomInfo != null) {
            // Live status 1: the host is already live
            if (state.roomInfo.roomType == 1) {
                isWaitingForHost = false
            } else {
                isWaitingForHost = true
            }
            // Must be stored before startLiveSession, which checks invitePkResult to choose
            // between setPkView(1) and updateConnectMicButton(true).
            invitePkResult = state.roomInfo.pkInfo
            LiveCore.postLiveInfo(state.roomInfo)
            startLiveSession(state.roomInfo)
            startLiveService()
            cachedFlag = state.hasFollowHistory
            Logger.log(
                "live_voice_client",
                "joinLive freeTimeMillis=" + state.freeTimeMillis + ", roomInfo=" + getRoomTitle()
            )
            // A non-negative free time schedules showFreeLiveDialog after that many milliseconds;
            // for example, 60000 ends free listening after a minute. A negative value cancels any
            // pending dialog.
            if (state.freeTimeMillis >= 0L) {
                postDelayedLeaveTask(state.freeTimeMillis)
            } else {
                cancelLeaveTask()
            }
            // Repeated after join so that the gift fragment picks up the room number, which is
            // empty when initViews first calls it.
            setupGiftFragment()
            liveClientViewModel.fetchRank()
            liveClientViewModel.fetchPkConfig()
            liveClientViewModel.reportEnterRoom(LiveType.VOICE_LIVE)
            onlineAndBossViewModel.roomInfo = state.roomInfo
            onlineAndBossViewModel.userInfo = liveClientViewModel.hostUser
            onlineAndBossViewModel.loadOnlineList()
            wishListViewModel.refreshWishList(hostUserIdEx)
            updateWishList(null)
            liveClientViewModel.refreshLiveHotValue()
            fansClubViewModel.getFansClub(hostUserIdEx)
            setGiftVisible(true)
        } else if (state?.errorMsg != null) {
            ToastHelper.show(state.errorMsg)
            closeLiveRoom()
        }
    }

    // Shows the contribution list of the current PK, for the host or for the opponent
    fun showContributeDialog(isSelf: Boolean) {
        // Does nothing without a pkRecordId. The host side uses hostUserId, and the opponent side
        // uses the opponent's id, or an empty string when invitePkResult is gone. Tapping a user
        // in the dialog opens their profile through onMessage.
        invitePkResult?.pkRecordId?.let { pkRecordId ->
            val userId = if (isSelf) hostUserId else invitePkResult?.userId ?: ""
            ContributeDialogFragment.show(supportFragmentManager, pkRecordId.toInt(), userId, isSelf)
                .userNumberCallback = { onMessage(it) }
        }
    }

    override fun onGiftWall(message: GiftWallMessage) {
        val noticeType = message.message?.noticeType
        // check_top is re-checked only while the gift wall reports this viewer as top.
        // update_setting replaces the floating view's lit and total counts. Other notice types are
        // ignored.
        if (noticeType == "check_top") {
            if (giftWallViewModel.isTop) {
                giftWallViewModel.checkTop(hostUserIdEx)
            }
        } else if (noticeType == "update_setting") {
            binding.giftwallFloatingView.setData(
                com.melnolia.mate.account.GiftWallInfo(
                    message.message?.giftWallInfo?.litCount,
                    message.message?.giftWallInfo?.totalCount
                )
            )
        }
    }

    /**
     * Nothing changes while the config is loading. An empty or missing list hides the game banner
     * and removes its click handler.
     */
    fun onGameConfigState(state: GameConfigState) {
        if (!state.isLoading) {
            val vos = state.config?.vos
            val view = binding.bannerLayout.gameBanner as BannerView<GameConfig>
            if (vos.isNullOrEmpty()) {
                view.visibility = View.GONE
                view.onBannerItemClick = null
            } else {
                view.visibility = View.VISIBLE
                view.setupBanners(vos)
                view.onBannerItemClick = { _: Int, gameConfig: GameConfig ->
                    val gameLinkPlayer = gameConfig.gameLinkPlayer
                    if (gameLinkPlayer != null) {
                        // Turntable games open with an 18 dp corner radius and a 1.5 ratio. Other
                        // games pass null for both and get H5DialogFragment's defaults. Games
                        // without gameLinkPlayer ignore taps.
                        val radius = if (gameConfig.turntable) 18f.dpToPx else null
                        val ratio = if (gameConfig.turntable) 1.5f else null
                        showH5Dialog(
                            gameConfig.title ?: "",
                            gameLinkPlayer,
                            radius,
                            ratio
                        )
                    }
                }
            }
        }
    }

    /**
     * Each call adds a new fragment into fl_fragment_container1. Its light action removes it with
     * commitAllowingStateLoss, so the removal still works after onSaveInstanceState.
     */
    fun showFansClubFragment(info: UserInfo) {
        val fragment = FansClubFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container1, info)
        fragment.lightClickAction = {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        // Only joins to the current host's club refetch the club and run the shared success path
        // of handleFollowResult.
        fragment.joinCallback = { user ->
            if (user.userId == hostUserId) {
                fansClubViewModel.getFansClub(hostUserIdEx)
                handleFollowResult(FansClubJoinState(joined = true))
            }
        }
    }

    /**
     * Follows the host and hides the close-follow prompt. hideCloseFollow also removes
     * delayedRunnable, so any pending free-time dialog is cancelled.
     */
    override fun onPrepare() {
        followViewModel.setFollowState(1, hostUserId)
        hideCloseFollow()
    }

    /**
     * An accepted outgoing call while the host is in the channel closes the room. The mic button,
     * keyboard and free-live dialog are reset first.
     */
    fun onLocalInvitationStateChanged(state: LocalInvitationViewState?) {
        if (state?.callStatus == CallStatus.Accepted && hasRemoteInvitation) {
            Logger.log(
                "live_voice_client",
                "onLocalInvitationViewStateChanged Accepted, roomInfo=" + getRoomTitle()
            )
            updateConnectMicButton(false)
            onKeyboardChange(false)
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            closeLiveRoom()
        }
    }

    /**
     * Opens the gift wall for the given user, with the logged-in user's id as the viewer.
     */
    fun showGiftWallFragment(info: UserInfo) {
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info, getCurrentUserInfo().userId)
    }

    /**
     * Reads the adapter back from the recycler. It must not be accessed before initViews has set
     * the adapter, or the cast fails on null.
     */
    private val danMuAdapter by lazy {
        danmuRecyclerBinding.rcvDanMu.adapter as LiveDanMuAdapter
    }

    /**
     * enableChat sets it. While it is false, new chat items are not appended, the room notice is
     * not placed, and the send button shows the closed-chat toast instead of sending.
     */
    private var chatEnabled = true

    // Number of danmu items added to the chat list
    private var unreadCount = 0

    /**
     * Turns one live message into chat items and side effects. isNotify reaches the scroll check:
     * true forces a jump to the newest item, and false only bumps the unread badge when the list
     * is not at its end.
     */
    private fun <T : AbsLiveMessage> handleLiveMessage(message: T, isNotify: Boolean) {
        if (message is LiveTextMessage) {
            val sender = message.sender
            val messageText = message.text
            if (sender != null && messageText != null) {
                // A message counts as the viewer's own when the sender id matches the logged-in
                // user.
                val isSelf = sender.userId == liveClientViewModel.userInfo.userId

                // Builds the badge list. When the viewer's own message carries no tag of type 0, a
                // UserTag(0, 0, accountId) goes first, followed by all the sender's tags. Example:
                // own tags [type 2] become [UserTag(0, 0, accountId), type 2].
                val toList = arrayListOf<UserTag>()
                val levelBadges = sender.userTags?.filter {
                    it.type == 0
                }
                if (isSelf && levelBadges.isNullOrEmpty()) {
                    toList.add(UserTag(0, 0, userInfo.accountId.toString()))
                }
                sender.userTags?.let {
                    toList.addAll(it)
                }

                if (chatEnabled) {
                    unreadCount++
                    danMuAdapter.appendItem(
                        CommentItem(
                            sender.userName ?: "", sender.userId ?: "", sender.userFlag, toList,
                            sender.effects?.bubbleBgUrl, messageText, message.atUsers, isSelf, false,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
        } else if (message is LiveEnterMessage) {
            val sender = message.sender
            if (sender != null && chatEnabled) {
                unreadCount++
                danMuAdapter.appendItem(
                    RoomMessageItem(
                        sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                        sender.effects?.bubbleBgUrl, false, sender.userTags,
                        showGiftTop = sender.showGiftTop
                    )
                )
            }

            // Mount effects are queued even when chat is closed. The new effect goes to the tail
            // and playMountEffect is called on the head; if an effect is already playing that call
            // returns at once, and the finish callback later plays the next.
            val effects = sender?.effects
            if (effects != null && effects.isMountEffectValid()) {
                effectsQueue.addLast(effects)
                effectsQueue.firstOrNull()?.apply {
                    playMountEffect(this)
                }
            }

            // A non-blank admissionEffectsV2 is queued in entranceHelper with the sender's name,
            // separately from the mount effect above.
            if (sender != null) {
                val admissionEffect = sender.effects?.admissionEffectsV2.orEmpty()
                if (admissionEffect.isNotBlank()) {
                    Logger.info(TAG, "showEntranceEffects start: sender=$sender")
                    entranceHelper?.enqueue(
                        EntranceData(admissionEffect, sender.userName.orEmpty())
                    )
                }
            }
        } else if (message is LiveFollowMessage) {
            val sender = message.sender
            if (sender != null && chatEnabled) {
                unreadCount++
                danMuAdapter.appendItem(
                    FollowItem(
                        sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                        sender.userTags, sender.effects?.bubbleBgUrl,
                        showGiftTop = sender.showGiftTop
                    )
                )
            }
        } else if (message is LiveGiftMessage) {
            // Gifts without a sender or gift payload are dropped entirely. The gift animation and
            // the data refreshes below run even when chat is closed.
            val sender = message.sender
            val giftInfo = message.gift
            if (sender != null && giftInfo != null) {
                if (chatEnabled) {
                    unreadCount++
                    danMuAdapter.appendItem(
                        GiftMessage(
                            sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                            sender.effects?.bubbleBgUrl,
                            giftIcon = giftInfo.iconUrl ?: "",
                            giftName = giftInfo.giftName ?: "",
                            giftNum = giftInfo.quantity,
                            targetUsers = null,
                            isHostLive = false,
                            userTags = sender.userTags,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                    postScrollToLatestMessage(isNotify)
                }

                // Each gift reloads the online list, wish list and hot value, because any of them
                // can change after a gift.
                val forMessage = giftInfo.toGift()
                giftPlayer.enqueue(forMessage)

                onlineAndBossViewModel.loadOnlineList()
                wishListViewModel.refreshWishList(hostUserIdEx)
                liveClientViewModel.refreshLiveHotValue()
            }
        } else if (message is LiveChargeMessage) {
            val sender = message.sender
            if (sender != null && chatEnabled) {
                unreadCount++
                danMuAdapter.appendItem(
                    UserMessageItem(
                        sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                        sender.userTags, sender.effects?.bubbleBgUrl, false,
                        showGiftTop = sender.showGiftTop
                    )
                )
            }
        } else if (message is LiveCloseChatMessage) {
            // Messages without a sender are ignored; otherwise isClose is passed to enableChat.
            if (message.sender != null) {
                enableChat(message.isClose)
            }
        } else if (message is LivePkContributionMessage) {
            message.message?.let { bean ->
                updatePkContribution(bean)
            }
        }
        // Runs for every message type, including ones that appended nothing.
        postScrollToLatestMessage(isNotify)
    }

    /**
     * Reports the widget click with the host id, room number and room type, then opens the host's
     * gift wall.
     */
    private fun showGiftWall() {
        StatisticsCenter.addEvent("giftwall_widget_click", mapOf(
            "anchor_user_id" to hostUserIdEx,
            "room_number" to getRoomIdString(),
            "room_type" to "voiceLive"
        ))

        val userId = hostUserIdEx
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, liveClientViewModel.userInfo, userId)
    }

    /**
     * Each entry in the item's atUserName map becomes a mention with no grade, which setAtUser
     * stores as "0".
     */
    fun onClickAt(d: ChatItem) {
        d.atUserName?.forEach { entry ->
            setAtUser(entry.key, entry.value, null)
        }
    }

    /**
     * Zero or negative counts leave the badge as it is. Example: 7 shows "7" and 120 shows "99+"
     * in the unread text.
     */
    private fun showUnreadCount(newCount: Int) {
        if (newCount <= 0) {
            return
        }
        danmuRecyclerBinding.tvMessageReminder.setVisible()
        val countText = if (newCount > 99) "99+" else newCount.toString()
        danmuRecyclerBinding.tvMessageReminder.text =
            ResourceUtils.getFormattedString(R.string.unread_new_message, arrayOf<Any>(countText))
    }

    private var h5Dialog2: H5DialogFragment? = null

    /**
     * The rank entry's own url wins, and the config's rankUrl is the fallback. With neither, the
     * click is only logged.
     */
    private fun onRankClick(rankInfo: Rank) {
        val baseUrl = rankInfo.url ?: AppViewModel.config?.rankInfo?.rankUrl
        if (baseUrl.isNullOrBlank()) {
            Logger.warn(TAG, "onRankClick cancel: rankUrl is empty")
            return
        }
        val fullUrl =
            "$baseUrl?chatNumber=$hostUserIdEx&rankType=${rankInfo.type}&statusBarHeight=${0}"
        h5Dialog2 = H5DialogFragment.create(url = fullUrl, halfScreen = true, radius = 18f.dpToPx)
        h5Dialog2?.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
        // Every bridge event from this page goes to onH5DialogCloseRequest, which dismisses the
        // dialog and answers with an empty result.
        h5Dialog2?.eventHandler = BridgeHandler { method, json ->
            onH5DialogCloseRequest(method, json)
        }
    }

    private fun playMountEffect(
        data: Effects
    ) {
        val animViewBinding = binding.giftLayout
        // Returns early while another mount effect plays. The queue keeps this effect until the
        // running one finishes and starts it.
        if (autoScrollEnabled || animViewBinding.svgaView.isAnimating) return
        autoScrollEnabled = true
        // A non-blank mountMp4Url plays through the VAP view; otherwise the SVGA mountEffects
        // play. Both finish callbacks clear the busy flag, drop this effect from the queue and
        // start the next head, if any.
        if (data.mountMp4Url.isNullOrBlank()) {
            val svgaImageView = animViewBinding.svgaView
            svgaImageView.playSvgaOnLifecycle(this,
                data.mountEffects,
                onFinished = {
                    autoScrollEnabled = false
                    effectsQueue.remove(data)
                    effectsQueue.firstOrNull()?.apply {
                        playMountEffect(this)
                    }
                }
            )
        } else {
            animViewBinding.vapView.playVapOnLifecycle(this,
                data.mountMp4Url,
                onFinished = {
                    autoScrollEnabled = false
                    effectsQueue.remove(data)
                    effectsQueue.firstOrNull()?.apply {
                        playMountEffect(this)
                    }
                }
            )
        }
    }

    /**
     * Hides the follow prompt on the close layout and cancels the pending free-time dialog, since
     * both use binding.root for delayedRunnable.
     */
    private fun hideCloseFollow() {
        ClientFollowHelper.setFollowVisible(binding.closeLayout, false)
        binding.root.removeCallbacks(delayedRunnable)
    }

    /**
     * hasRecharged is set once a recharge returns successfully through dragAccept. isChannelJoined
     * is cleared in onHostOffline; while it holds, a failed connection closes the room and a
     * recharge simply unmutes the host.
     */
    private var hasRecharged = false
    private var isChannelJoined = false

    private var liveClientViewModelCachedFlag: Boolean? = null

    private val danmuRecyclerView: RecyclerView by lazy {
        danmuRecyclerBinding.rcvDanMu
    }

    private val offlineTextView by lazy {
        binding.shtvOffline
    }

    private val inputRootLayout by lazy {
        binding.inputLayout.root
    }

    /**
     * Opens the profile dialog for a user and wires its actions. The at action hides the keyboard
     * and builds a mention through setGrade. The message action opens a chat dialog. The follow
     * and unfollow actions go through followViewModel, unfollow after a confirmation.
     */
    fun showUserInfoDialog(
        userInfo: UserInfo,
    ) {
        val userInfoDialogFragment =
            LiveUserInfoDialogFragment.showDialog(
                supportFragmentManager,
                userInfo,
                hostUserIdEx,
            )
        userInfoDialogFragment.onAtListener = {
            onKeyboardChange(false)
            setGrade(it.nickNameEx, it.userIdEx, it.selfSpecialEffectsVO?.gradeInfo?.gradeNumber)
        }
        userInfoDialogFragment.onMessageListener = {
            onKeyboardChange(false)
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
        // Toggles the block state: users reported as haveBlack are unblocked, and all others are
        // blocked.
        userInfoDialogFragment.onBlockListener = {
            liveClientViewModel.blockUser(
                userInfo.userIdEx,
                if (it.haveBlack == true) TopBlackOperation.UnBlack else TopBlackOperation.Black,
            )
        }
        userInfoDialogFragment.onFollowListener = {
            followViewModel.setFollowState(1, it.userIdEx)
        }
        userInfoDialogFragment.onUnfollowListener = { user ->
            SystemDialogFragment.showMessage(
                supportFragmentManager,
                ResourceUtils.getString(R.string.follow_notice, user.nickName ?: ""),
                confirmText = ResourceUtils.getString(R.string.confirm),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = {
                    followViewModel.setFollowState(0, user.userIdEx)
                },
            )
        }
        // Clearing the flag here lets onMessage open another profile once this dialog closes.
        userInfoDialogFragment.onDismissListener = {
            isUserInfoLoading = false
        }
    }

    /**
     * With keepCloseLayout true, the offline label and close content stay as they are and only job
     * is cancelled. leaveLiveRoom uses that form.
     */
    fun hideLeaveCloseLayout(
        keepCloseLayout: Boolean = false,
    ) {
        if (!keepCloseLayout) {
            offlineTextView.visibility = View.GONE
            binding.closeLayout.contentLayout.visibility = View.GONE
        }
        job?.let {
            if (it.isActive) {
                it.cancel()
            }
            job = null
        }
    }

    /**
     * Closes the room whatever the roomId; the id is only logged.
     */
    fun onKillLiveSignReceived(
        roomId: Int,
    ) {
        Logger.i("live_client", "onReceivedKillLiveSign: $roomId, roomInfo=${getRoomTitle()}")
        closeLiveRoom()
    }

    /**
     * Reports the widget click, then opens the wish list only when data has been loaded.
     */
    fun showWishList() {
        StatisticsCenter.addEvent(
            "wish_list_widget_click",
            mapOf(
                "anchor_user_id" to hostUserIdEx,
                "room_number" to getRoomIdString(),
                "room_type" to "voiceLive",
            ),
        )
        if (wishListViewModel.wishListData != null) {
            WishListFragment
                .newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    liveClientViewModel.hostUser.userIdEx,
                    liveClientViewModel.hostUser.nickNameEx,
                ).listener =
                    object : WishListFragment.Listener {
                        override fun onGiftSent(
                            anchorUserId: String,
                            gift: Gift,
                        ) {
                            // A gift from the wish list is marked sendType 1 and sent with 1 and
                            // 4, the slots sendPkGift fills with quantity and PK type.
                            gift.sendType = 1
                            liveClientViewModel.sendGifts(
                                gift,
                                1,
                                4,
                                session = liveClientViewModel.getEnterSource(),
                            )
                        }
                    }
        }
    }

    /**
     * An accepted incoming call while the host is in the channel closes the room, after the
     * keyboard, gift panel and free-live dialog are put away.
     */
    fun onRemoteInvitationStateChanged(
        state: RemoteInvitationViewState?,
    ) {
        if (state?.callStatus == CallStatus.Accepted && hasRemoteInvitation) {
            Logger.d(
                "live_voice_client",
                "onRemoteInvitationViewStateChanged Accepted, roomInfo=${getRoomTitle()}",
            )
            onKeyboardChange(false)
            setGiftVisible(false)
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            closeLiveRoom()
        }
    }

    /**
     * Shows the big countdown overlay from countDown, with an end action that does nothing.
     */
    fun showPkCountDown(countDown: Int) {
        binding.pkLayout.pkCountDownView.apply {
            onPlayEndClick = {}
            show(countDown)
        }
    }

    /**
     * Closes the keyboard only if it is open.
     */
    fun resetLeaveLayer() {
        if (isKeyboardShown) onKeyboardChange(false)
    }

    /**
     * Re-applies the current local mute to the uid whose video just started, so a muted host stays
     * muted after a restart.
     */
    fun onRemoteVideoDecoding(
        remoteUid: Int,
    ) {
        Logger.d(
            "live_voice_client",
            "onRemoteVideoDecoding remoteUid: $remoteUid, hostUid=$hostUid, roomInfo=${getRoomTitle()}",
        )
        rtcEngine.muteRemoteAudioStream(remoteUid, remoteAudioMuted)
    }

    /**
     * Any other banner starts joining the banner's room with the Turntable page source.
     */
    fun handleTurntableBanner(
        bannerInfo: BannerInfo,
    ) {
        // 只处理其他直播间的转盘横幅
        if (bannerInfo.gameKey != "room_turntable" ||
            bannerInfo.roomNumber?.toInt() == liveClientViewModel.getRoomInfo()?.roomNumber
        ) {
            return
        }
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
        // Gifts count toward the PK (type 2) only while it runs (pkStatus 1). During punishment or
        // outside a PK they go as type 0, with record id 0 when there is no PK.
        val pkType = if (pkStatus == 1) 2 else 0
        val recordId = invitePkResult?.pkRecordId ?: 0
        liveClientViewModel.sendGifts(
            sendGiftsData.gift,
            sendGiftsData.quantity,
            pkType,
            recordId,
            liveClientViewModel.getEnterSource(),
        )
    }

    /**
     * The service gets the room name as its "roomTitle" extra.
     */
    fun startLiveService() {
        if (serviceIntent == null) {
            val intent = Intent(this, LiveService::class.java)
            serviceIntent = intent
            intent.putExtra("roomTitle", liveClientViewModel.getRoomInfo()?.roomName)
            startService(serviceIntent)
        }
    }

    fun refreshDanMuList() {
        // 只保留类型为 500 和 700 的消息
        val sendItems =
            danMuAdapter.currentList.filter {
                it.itemType == 500 ||
                    it.itemType == 700
            }
        // The list is replaced by the notice items and scrolled to its end. With no notice left,
        // the scroll target is -1.
        danMuAdapter.replaceItems(sendItems)
        danmuRecyclerView.scrollToPosition(sendItems.size - 1)
    }

    fun onJoinResult(result: ConsumableValue<SendGiftsResult>?) {
        // consume() returns the value once, so a redelivered result does not toast or recharge
        // twice.
        result?.consume()?.let {
            if (it.isSuccess) {
                giftWallViewModel.checkTop(hostUserIdEx) {
                    fansClubViewModel.getFansClub(hostUserIdEx) { }
                }
                WalletModel.loadWallet()
                BottomNotificationDialogFragment.show(
                    this,
                    containerViewId = R.id.root_view,
                    style = DialogStyle.Live,
                    scene = "live_room",
                    avatar = liveClientViewModel.hostUser.avatarUrl,
                    once = true,
                )
            } else if (it.errorCode != 216) {
                // Failures other than 216 show the server message or a generic error. Code 216
                // shows the server message, or the balance text as fallback, and opens recharge.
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

    /**
     * Cancels any pending dialog first, so only one free-time deadline is pending at a time.
     */
    fun postDelayedLeaveTask(
        delayMillis: Long,
    ) {
        cancelLeaveTask()
        binding.root.postDelayed(
            delayedRunnable,
            delayMillis,
        )
    }

    /**
     * With no mic info nothing happens. The viewer on the mic toggles their own mic; anyone else
     * opens the profile of the user on the mic.
     */
    fun onMicStateCheck() {
        connectMicViewModel.micInfo?.startNumber?.let {
            if (it == UserManager.userInfo?.userId) {
                toggleLocalMic()
            } else {
                onMessage(it)
            }
        }
    }

    /**
     * Shows the loading dialog while the call request runs and hides it when the request ends.
     */
    fun handleLoadingState(
        sendVideoCallViewState: SendVideoCallViewState,
    ) {
        if (sendVideoCallViewState.isLoading) {
            LoadingDialogFragment.show(supportFragmentManager)
        } else {
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            // The call screen starts only when the user and result exist and both toCallMessage
            // and the RTC token are non-null. The ?: return steps leave the method after the
            // keyboard and gift panel are already hidden.
            if (sendVideoCallViewState.callUser != null && sendVideoCallViewState.callResult != null) {
                onKeyboardChange(false)
                setGiftVisible(false)
                CallClientActivity.start(
                    this,
                    toCallMessage(sendVideoCallViewState.callUser, sendVideoCallViewState.callResult) ?: return,
                    sendVideoCallViewState.callResult.successResult?.rtcToken ?: return,
                )
            }
        }
    }

    /**
     * Switches the screen to the host-offline state: the offline label and follow prompt show, and
     * the mic list closes.
     */
    fun startLeaveLiveTimer() {
        Logger.d(
            "live_voice_client",
            "startLeaveLiveTimer, hostUid=$hostUid, roomInfo=${getRoomTitle()}",
        )
        offlineTextView.visibility = View.VISIBLE
        ClientFollowHelper.setFollowVisible(binding.closeLayout, true)
        ConnectMicListFragment.dismissFragment(supportFragmentManager)
        if (isAudioMuted) {
            closeLiveRoom()
        }
    }

    /**
     * Lifts the input bar by the keyboard height. Outside a PK the chat list's bottom margin also
     * clears keyboard and bar; for example, an 800 px keyboard and a 120 px bar give a 920 px
     * margin. During a PK the chat sits inside the input bar, so no margin is set.
     */
    override fun onKeyboardChanged(
        keyboardHeight: Int,
        offset: Int,
        navigationBarHeight: Int,
    ) {
        inputRootLayout.translationY = -keyboardHeight.toFloat()
        isKeyboardShown = true
        if (pkStatus == 0) {
            setChatBottomMargin(keyboardHeight + inputRootLayout.height)
        }
    }

    fun enableChat(
        isEnable: Boolean,
    ) {
        // The flag is the inverse of the argument: isClose true closes chat and appends the closed
        // notice, and false reopens it with the open notice.
        chatEnabled = !isEnable
        danMuAdapter.replaceWithItem(
            LinkMessage(
                content =
                    ResourceUtils.getString(
                        if (chatEnabled) R.string.text_open_chat else R.string.text_close_chat,
                    ),
            ),
        )
    }

    /** 从充值页返回：充值成功则恢复直播间，否则提示免费体验结束并离开。 */
    fun dragAccept(result: ActivityResult) {
        // Success requires RESULT_OK and the live_to_recharge extra set to true in the result. Any
        // other result, including a cancelled recharge, ends free time and closes the room.
        if (result.data?.getBooleanExtra("live_to_recharge", false) == true &&
            result.resultCode == RESULT_OK
        ) {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            hideLeaveCloseLayout()
            cancelLeaveTask()
            hasRecharged = true
            updateTopPanelVisibility()
            danmuRecyclerView.visibility = View.VISIBLE
            refreshHostInfo()
            // If the channel is still joined, the host's audio is unmuted. Otherwise the cover
            // shows, and the host is muted and the flag set directly.
            if (isChannelJoined) {
                unmuteRemoteAudio()
            } else {
                binding.ivLocalCover.visibility = View.VISIBLE
                rtcEngine.muteRemoteAudioStream(hostUid, true)
                remoteAudioMuted = true
            }
        } else {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_client_free_live_end))
            closeLiveRoom()
        }
    }

    /**
     * Set by the first startLiveSession call, so later calls return early. leaveLiveRoom sets it
     * to its callLeaveRoom argument, and onDestroy leaves the room and RTM channel only while it
     * is true.
     */
    private var isClosing = false

    /** The PK start view last shown, replayed in the PK's second phase. */
    private var pkStartView: PkStartView? = null

    /**
     * Consumed events are skipped. A successful gift wall load triggers a top check.
     */
    private fun onGiftWallData(event: ConsumableValue<GiftWallState>?) {
        val state = event?.consume() ?: return
        if (state is GiftWallState.GiftWallSuccess<*>) {
            giftWallViewModel.checkTop(hostUserIdEx)
        }
    }

    fun showPkStart() {
        // -1 hides all win and lose marks. The clock and progress bar are reset and their tap
        // targets wired before the start animation is built.
        updatePkResultView(-1)
        with(binding.pkLayout.ivPk) {
            visibility = View.VISIBLE
        }
        with(binding.pkLayout) {
            tvPktime.text = "00:00"
            pkProgressView.setProgress(0, 0)
            pkProgressView.setLeftClickCallback {
                showContributeDialog(true)
            }
            pkProgressView.setRightClickCallback {
                showContributeDialog(false)
            }
        }
        // A new start view is built and remembered in pkStartView on each call, so punishment
        // ticks replay this view's animation.
        PkStartView(this).apply {
            pkStartView = this
            invitePkResult?.let { bindUser(liveClientViewModel.userInfo.avatarUrl, liveClientViewModel.userInfo.nickNameEx, it.avatarUrl, it.nickName) }
            // When the animation ends, the PK may have been cleared meanwhile, and then the view
            // is torn down with setPkView(0). Otherwise the top panel is refreshed, the seat rows
            // are built and the stored contributions are applied.
            onPlayEndClick = {
                KeyboardListenerHub.getInstance()?.remove("PkStartView")
                if (invitePkResult == null || pkStatus == 0) {
                    setPkView(0)
                } else {
                    updateTopPanelVisibility()
                    initPkAdapters()
                    invitePkResult?.let {
                        updatePkContribution(
                            LivePkContributionBean(
                                contributionMap = it.contributionMap?.toMutableMap(),
                                vipSeats = it.vipSeats?.mapValues { seats -> seats.value.toMutableList() }
                            )
                        )
                    }
                }
            }
            attachTargetView(binding.pkLayout.root)
        }.apply {
            // Registered in KeyboardListenerHub under "PkStartView" and removed under the same key
            // when the animation ends.
            KeyboardListenerHub.getInstance()?.add("PkStartView", this, false)
        }
    }

    override fun onCallHangUp(message: CallHangUpMessage) {
        // Acts only when the hang-up names this room and this viewer. It shows the text for the
        // region code, falling back to en_US, and closes the room.
        if (message.roomNumber?.toInt() == liveClientViewModel.getRoomInfo()?.roomNumber) {
            if (message.userNumber == userInfo.userId) {
                val code = RegionInfo.regionCode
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

    /**
     * Replaces any running timer. Each tick reports whole seconds left, truncated. Example:
     * seconds 11 gives ticks 10, 9, down to 0 or 1, then onFinishCallback. A tick that finds the
     * lifecycle below CREATED, as after onDestroy, cancels the timer and clears the field.
     */
    fun startCountdown(seconds: Int, onTickCallback: (Int) -> Unit, onFinishCallback: () -> Unit) {
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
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

    /**
     * A missing online object counts as 0 users.
     */
    fun updateOnlineUsers(state: OnlineUserState) {
        val users = state.online?.users
        val count = state.online?.num ?: 0

        // 设置在线人数
        binding.rankView.setOnlineCount(count)

        // 设置排行榜用户
        if (users.isNullOrEmpty()) {
            // An empty user list clears the rank avatars but leaves the rank view visible.
            binding.rankView.setRankUsers(null)
        } else {
            binding.rankView.setVisible()
            binding.rankView.setRankUsers(users)
        }
    }

    fun openRecharge() {
        val channel = ChannelHelper.getChannel(foundation.application)
        // The official channel opens the pay URL in a browser, and no result comes back to this
        // activity. Other channels open RechargeActivity through the launcher, whose extra
        // dragAccept checks on return.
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

    /**
     * Without mic info or startNumber nothing happens. On success the loading dialog closes, the
     * message is replayed through onConnectMic, and the mic view and status are then hidden. On
     * failure only the loading dialog closes.
     */
    fun connectMic(message: LiveConnectMicMessage) {
        message.message?.liveMicInfo?.let {
            it.startNumber?.let { startNumber ->
                LoadingDialogFragment.show(supportFragmentManager)
                connectMicViewModel.joinConnectMic(
                    roomNumber = getRoomIdString(),
                    targetAudienceNumber = startNumber,
                    onSuccess = {
                        LoadingDialogFragment.dismissLoading(supportFragmentManager)
                        onConnectMic(message)
                        binding.connectMicView.isVisible = false
                        setMicStatus(false)
                    },
                    onFailure = {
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
        // Uses the live hostUid getter, not the mHostUid snapshot.
        if (hasRemoteInvitation && !remoteAudioMuted) {
            remoteAudioMuted = true
            rtcEngine.muteRemoteAudioStream(hostUid, true)
        }
    }

    fun toggleLocalMic() {
        // 实际操作：静音/开麦
        val micInfo = connectMicViewModel.micInfo ?: return
        val roomNumber = micInfo.startNumber ?: return
        // The current enabled state is sent as the mute flag. Example: with isMicEnabled true, the
        // server is asked to mute; on success local capture turns off, the icon shows closed and
        // isMicEnabled becomes false. A failed request changes nothing.
        val muteState = connectMicViewModel.isMicEnabled
        connectMicViewModel.updateMuteStatus(getRoomIdString(), roomNumber, muteState, {
            // 应用静音状态到 RTC 引擎
            rtcEngine.enableLocalAudio(!muteState)
            // 刷新 UI
            binding.connectMicView.setMute(muteState)
            connectMicViewModel.isMicEnabled = !muteState
            setMicStatus(true, muteState)
        }, {})
    }

    /**
     * Re-queries PK status only while a PK or punishment is active.
     */
    override fun onRefresh() {
        if (pkStatus > 0) {
            liveClientViewModel.selectPkStatus(liveClientViewModel.userInfo.userIdEx)
        }
    }

    /**
     * Capture stops at once, and the switch back to audience options runs in a lifecycle
     * coroutine. Its result is only logged.
     */
    fun disconnectMicLocal() {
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
        // With 10 s or less left, the overlay countdown shows immediately, because the tick at 10
        // would already have passed.
        if (remainingTime <= 10) {
            showPkCountDown(remainingTime)
        }
        // The extra second makes the first tick show remainingTime; 200 gives a 201 s timer whose
        // first tick shows 200. Once pkStatus reaches 2, ticks replay the start view's animation
        // instead of updating the clock.
        startCountdown(
            seconds = remainingTime + 1,
            onTickCallback = { remainingTime ->
                if (remainingTime == 10) showPkCountDown(remainingTime)
                if (pkStatus < 2) {
                    binding.pkLayout.tvPktime.text = TimeUtils.formatSecondsClock(remainingTime)
                } else {
                    pkStartView?.playAnimation()
                }
            },
            onFinishCallback = {}
        )
    }

    /**
     * 更新主播关注UI
     */
    fun updateHostFollowUi() {
        // Not following: the small follow plus shows and the fans plate is hidden. Following a
        // host whose club has no name hides the whole follow area. Following and joined: the grade
        // plate shows, with a gradient background when lit and a dim one otherwise. Following but
        // not joined: the status icon and the fans plus show.
        val binding = this.binding
        binding.hostInfo.flHostFollow.visibility = View.VISIBLE
        val currentState = fansClubViewModel.clubLiveData.value

        var name = currentState?.fansClub?.name
        var isName = name.isNullOrEmpty()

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

    /**
     * show sets the icon's visibility. A null mute leaves the current image; true shows the closed
     * mic and false the open one.
     */
    fun setMicStatus(show: Boolean, mute: Boolean? = null) {
        binding.ivConnectMicStatus.isVisible = show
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

        // Elapsed seconds = (serverTime - startTime) / 1000, but only when both are positive, else
        // 0. Example: start 1 000 000 000 and server 1 000 100 000 give 100 s elapsed.
        val serverTime = invitePkResult?.serverTime ?: 0L
        val startTime = if (serverTime > 0 && invitePkResult?.startTime ?: 0L > 0) {
            ((invitePkResult!!.serverTime!! - invitePkResult!!.startTime!!) / 1000).toInt()
        } else {
            0
        }

        // 读取PK配置
        val pkConfig = liveClientViewModel.pkConfig.value
        // pkDuration holds the PK length and punishDuration the punishment length, in seconds,
        // defaulting to 300 and 120 when no config is loaded.
        pkDuration = pkConfig?.pkTime ?: 300
        punishDuration = pkConfig?.punishTime ?: 120

        // 根据当前时间判断处于哪个阶段
        if (startTime in 0..pkDuration) {
            // PK进行中（包括即将倒计时）
            val remainingTime = pkDuration - startTime
            // With the default 300 s, 100 s elapsed leaves 200 for startPkCountdown. Exactly 300
            // falls in this first range, with 0 left.
            startPkCountdown(remainingTime, punishDuration)
        } else if (startTime >= pkDuration && startTime <= pkDuration + punishDuration) {
            // 惩罚时间阶段
            if (pkStatus < 2) {
                // Example: 350 s elapsed with 300 + 120 leaves 70, so the timer runs 71 s. Past
                // 420 s, neither branch runs and the timer stays cancelled.
                val punishRemaining = pkDuration + punishDuration - startTime
                startPkPunishment(punishRemaining + 1)
            }
        }
    }


    private var dynamicBannerView: DynamicBannerView? = null

    private var topPanelVisible: Boolean = false

    private var isLoaded: Boolean = false

    private var danmuEnabled: Boolean = true

    // Read by the punishment countdown; 3 means the PK ended in a draw
    private var pkResultType: Int = 0

    /**
     * The top panel and the danmu list both follow topPanelVisible.
     */
    fun updateTopPanelVisibility() {
        binding.topPanel.visibility = if (topPanelVisible) View.VISIBLE else View.GONE
        danmuRecyclerView.visibility = if (!topPanelVisible) View.GONE else View.VISIBLE
    }

    /**
     * Makes the PK chat button open the chat dialog and builds fresh seat rows for both sides.
     */
    fun initPkAdapters() {
        binding.pkLayout.flChatNum.visibility = View.VISIBLE
        binding.pkLayout.flChatNum.setOnClickListener { openChatDialog(this, it) }


        //主播
        val hostLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.pkLayout.recyclerLeft.layoutManager = hostLayoutManager
        val list = mutableListOf<LivePkContributionVipSeats>()
        // Three empty seats, indexed 0 to 2, so each row shows its three slots before any
        // contribution data arrives.
        for (index in 0 until 3) {
            list.add(LivePkContributionVipSeats("", "", index))
        }
        hostContributionAdapter = PkContributionAdapter(true, list).also {
            it.setClickAction {
                this.showContributeDialog(true)
            }
        }
        binding.pkLayout.recyclerLeft.adapter = hostContributionAdapter


        //连麦
        val guestLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.pkLayout.recyclerRight.layoutManager = guestLayoutManager
        val list2 = mutableListOf<LivePkContributionVipSeats>()
        for (index in 0 until 3) {
            list2.add(LivePkContributionVipSeats("", "", index))
        }
        guestContributionAdapter = PkContributionAdapter(false, list2).also {
            it.setClickAction {
                this.showContributeDialog(false)
            }
        }
        binding.pkLayout.recyclerRight.adapter = guestContributionAdapter
    }

    /**
     * joinFlag is the follow state; exitPending mirrors it for ClientFollowHelper, and the follow
     * UI is redrawn.
     */
    override fun setActive(joinFlag: Boolean) {
        channelJoined = joinFlag
        ClientFollowHelper.exitPending = channelJoined
        updateHostFollowUi()

        // The follow chat message goes out once, on the first follow while the host is in the
        // channel and the join result reported no follow history.
        if (joinFlag && hasRemoteInvitation) {
            if (cachedFlag == false) {
                cachedFlag = true
                sendFollowMessage()
            }
        }
    }

    override fun onPkStarted(state: PKInfo?) {
        if (state == null) return
        // Copies the PK fields into a new LiveInvitePkResult without contributions or seats, then
        // opens the PK view.
        invitePkResult = LiveInvitePkResult(
            accountId = state.accountId,
            pkRecordId = state.pkRecordId,
            userId = state.userId,
            roomType = state.roomType,
            liveBgImage = state.liveBgImage,
            avatarUrl = state.avatarUrl,
            nickName = state.nickName,
            serverTime = state.serverTime,
            startTime = state.startTime,
            muteStatus = state.muteStatus,
            clientType = state.clientType
        )
        setPkView(1)
    }

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(
            0,
            statusMode = StatusBarSpec.StatusMode.Dark
        )

    /**
     * Reloads the game banners for this room and sets room state 1 in the view model.
     */
    override fun onGameState(gameState: GameState) {
        liveClientViewModel.getRoomInfo()?.let { info ->
            liveClientViewModel.fetchGameConfig(info.roomNumber)
        }
        liveClientViewModel.setRoomState(1)
    }

    override fun onBanner(bannerInfo: BannerInfo) {
        val roomNumber: Int? = bannerInfo.roomNumber?.toInt()
        // Banners for this room refresh the online list and hot value. Only those with global 0
        // also add text to the chat.
        if (roomNumber == liveClientViewModel.getRoomInfo()?.roomNumber) {
            // Picks the localized text by region, with en_US as fallback, and renders it as HTML
            // with the banner user's account and grade badges.
            if (bannerInfo.global == 0) {
                val content = when (RegionInfo.region) {
                    "zh_TW" -> bannerInfo.textI18NBullet?.zh_TW
                    "zh_CN" -> bannerInfo.textI18NBullet?.zh_CN
                    "en_US" -> bannerInfo.textI18NBullet?.en_US
                    else -> bannerInfo.textI18NBullet?.en_US
                }
                val account = com.melnolia.mate.account.AccountInfos(
                    bannerInfo.accountInfo?.accountId,
                    bannerInfo.accountInfo?.accountIdIcon,
                    bannerInfo.accountInfo?.accountIdType,
                    bannerInfo.accountInfo?.gender
                )
                val gradeInfo = GradeInfo(
                    bannerInfo.gradeInfo?.gradeId,
                    bannerInfo.gradeInfo?.gradeName,
                    bannerInfo.gradeInfo?.bannerImage,
                    bannerInfo.gradeInfo?.gradeIcon,
                    bannerInfo.gradeInfo?.gradeNumber
                )
                if (danmuEnabled) {
                    val adapter = danMuAdapter
                    val spanned: Spanned = Html.fromHtml(content ?: "")
                    val userTags = UserTagHelper.buildUserTags(
                        ArrayList(),
                        accountInfo = account,
                        gradeInfo = gradeInfo
                    )
                    adapter.appendItem(
                        TextMessage(
                            spanned,
                            userTags
                        )
                    )
                }
            }
            onlineAndBossViewModel.loadOnlineList()
            liveClientViewModel.refreshLiveHotValue()
        }
        // Scrolls to the end for every banner, including banners for other rooms.
        danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
    }

    fun handlePkInviteError(stateMessage: OnPkState) {

        // Nothing happens when the state has an error message or PK info. Only a state with
        // neither ends the PK, reports the end with reason 4 and shows the PK-ended toast.
        if (stateMessage.errorMsg != null) {
        } else if (stateMessage.pkInfo != null) {
        } else {
            setPkView(0)
            EventReporter.reportPkEnd(invitePkResult?.pkRecordId.toString(), 4)
            ToastHelper.show(ResourceUtils.getString(R.string.text_pk_notice7))
        }
    }

    fun setupPkRemoteVideo() {
        val invitePkResult = invitePkResult ?: return
        val accountId = invitePkResult.accountId ?: return
        // The opponent's uid is taken from accountId as is when clientType is 0 and through
        // parseWithSuffix otherwise, matching setPkView.
        val uid = if (invitePkResult.clientType == 0) {
            accountId.toInt()
        } else {
            accountId.toInt().parseWithSuffix()
        }

        val renderMode = if (invitePkResult.clientType == 0) {
            1
        } else {
            2
        }

        // A null view detaches rendering for that uid, which empties the opponent's video slot
        // when a PK ends.
        val ret = rtcEngine.setupRemoteVideo(VideoCanvas(null, renderMode, uid))
        Logger.info("live_client", "setupRemoteVideo:置空view setupRemoteVideo=$ret")
    }

    /**
     * Only acts when the host is in the channel and currently muted; otherwise nothing changes.
     */
    fun unmuteRemoteAudio() {
        if (hasRemoteInvitation && remoteAudioMuted) {
            remoteAudioMuted = false
            rtcEngine.muteRemoteAudioStream(hostUid, false)
        }
    }

    fun updatePkContribution(message: LivePkContributionBean) {

        message.contributionMap?.let { contributionMap ->

            invitePkResult?.let { it.contributionMap = contributionMap }
            // Scores are keyed by id strings: the host by hostUser.uid and the opponent by
            // accountId. Missing keys count 0. The map is stored back in invitePkResult, so
            // showPkStart can replay it.
            val ownerContribution =
                contributionMap[liveClientViewModel.hostUser.uid.toString()] ?: 0
            val guestContribution = contributionMap[invitePkResult?.accountId] ?: 0
            binding.pkLayout.pkProgressView.setProgress(ownerContribution.toLong(), guestContribution.toLong())


        }
        message.vipSeats?.let { vipSeats ->
            val ownerVipSeats =
                vipSeats[liveClientViewModel.hostUser.uid.toString()]?.toMutableList()
            val guestVipSeats =
                vipSeats[invitePkResult?.accountId]?.toMutableList()
            // The seats are stored back as well. Each side's list is padded to three; for example,
            // one seat gets empty seats at indexes 1 and 2. An empty or missing list leaves that
            // row unchanged.
            invitePkResult?.let { it.vipSeats = vipSeats.mapValues { seats -> seats.value.orEmpty() } }
            if (ownerVipSeats?.isNotEmpty() == true) {
                if (ownerVipSeats.size < 3) {
                    for (index in ownerVipSeats.size until 3) {
                        ownerVipSeats.add(LivePkContributionVipSeats("", "", index))
                    }
                }
                hostContributionAdapter?.replaceItems(ownerVipSeats.toList())
            }
            if (guestVipSeats?.isNotEmpty() == true) {
                if (guestVipSeats.size < 3) {
                    for (index in guestVipSeats.size until 3) {
                        guestVipSeats.add(LivePkContributionVipSeats("", "", index))
                    }
                }
                guestContributionAdapter?.replaceItems(guestVipSeats)
            }
        }
    }

    fun setupGiftFragment() {
        val giftFragment =
            binding.giftLayout.giftFragment.getFragment<ChatGiftFragment>()
        giftFragment.chatType = ChatGiftFragment.ChatType.LiveClient

        // Before room info exists the room number is an empty string, so onJoinLiveState calls
        // this again after join.
        val sourceId = liveClientViewModel.getRoomInfo()?.roomNumber?.toString() ?: ""
        giftFragment.roomNumber = sourceId
        giftFragment.userInfo = liveClientViewModel.hostUser
        giftFragment.giftWallId = R.id.fl_fragment_container1
    }

    /**
     * With no channel client, the viewer gets an error toast and nothing is sent.
     */
    fun sendChargeMessage() {
        val channel = liveClientViewModel.channelClient
        if (channel == null) {
            Logger.warn(
                "live_voice_client",
                "sendChargeMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=${getRoomTitle()}"
            )
            ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        val msg = LiveChargeMessage(
            MessageSender(
                userId = userInfo.userIdEx,
                userName = userInfo.nickNameEx,
                userAvatar = userInfo.avatarUrl,
                userFlag = userInfo.userFlag,
                userTags = liveClientViewModel.userTags,
                effects = liveClientViewModel.effects,
                showGiftTop = giftWallViewModel.getTopFlag()
            )
        )
        channel.sendMessage(msg)
        // The local echo into the chat list happens only when danmuEnabled is set.
        if (danmuEnabled) {
            handleLiveMessage(msg, true)
        }
    }

    fun sendEnterMessage() {
        val channel = liveClientViewModel.channelClient
        if (channel == null) {
            Logger.warn(
                "live_voice_client",
                "sendEnterMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=${getRoomTitle()}"
            )
            ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        val msg = LiveEnterMessage(
            MessageSender(
                userId = userInfo.userIdEx,
                userName = userInfo.nickNameEx,
                userAvatar = userInfo.avatarUrl,
                userFlag = userInfo.userFlag,
                userTags = liveClientViewModel.userTags,
                effects = liveClientViewModel.effects,
                showGiftTop = giftWallViewModel.getTopFlag()
            )
        )
        channel.sendMessage(msg)
        // The echo goes through handleLiveMessage, so the viewer's own mount and entrance effects
        // play as well.
        handleLiveMessage(msg, true)
    }

    /**
     * Sends nothing, without any message, when there is no channel client.
     */
    fun sendClearDanmuMessage() {
        val message = LiveClearDanmuMessage(
            liveClientViewModel.createMessageSender(
                giftWallViewModel.getTopFlag()
            )
        )
        liveClientViewModel.channelClient?.sendMessage(message)
    }

    fun handleBackPressed() {
        // Back closes the keyboard first, then the gift panel, and only then the room.
        when {
            isKeyboardShown -> onKeyboardChange(false)
            isGiftShowing() -> setGiftVisible(false)
            else -> closeLiveRoom()
        }
    }

    fun showQuitDialog() {
        if (!channelJoined) {
            // A viewer who does not follow the host and has a pending exit prompt gets
            // ClientFollowHelper's leave flow instead of the quit confirmation.
            if (ClientFollowHelper.exitPending) {
                ClientFollowHelper.handleLeaveLive(this, hostUserIdEx, followPopup)
                return
            }
        }
        SystemDialogFragment.show(
            supportFragmentManager,
            ResourceUtils.getString(R.string.text_finish_live_client_message),
            confirmText = ResourceUtils.getString(R.string.quit),
            confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
            confirmListener = {
                closeLiveRoom()
            }
        )
    }

    fun startPkPunishment(pk_seconds: Int) {
        // Set first, so running PK ticks switch to the start animation and gifts stop counting as
        // PK gifts.
        pkStatus = 2
        binding.pkLayout.ivPk.visibility = View.GONE
        invitePkResult?.pkRecordId?.let { pkRecordId ->
            liveClientViewModel.fetchPkResult(pkRecordId.toInt())
        }

        // A provisional result from the progress bars: 500 against 300 gives 1 (left wins).
        // fetchPkResult later replaces it through updatePkContribution(PkResult).
        updatePkResultView(
            compareValues(
                binding.pkLayout.pkProgressView.leftProgress.toInt(),
                binding.pkLayout.pkProgressView.rightProgress.toInt()
            )
        )

        // Each tick shows "draw" when pkResultType is 3 and "punishment" otherwise, followed by
        // the clock.
        startCountdown(pk_seconds, {
            binding.pkLayout.tvPktime.text =
                if (pkResultType == 3) {
                    ResourceUtils.getString(R.string.draw) + " " + TimeUtils.formatSecondsClock(it)
                } else {
                    (ResourceUtils.getString(R.string.punishment) + " " + TimeUtils.formatSecondsClock(it))
                }
        }, {})
    }

    /**
     * Releases LiveCore before every finish, so every close path that calls finish releases it.
     */
    override fun finish() {
        LiveCore.release()
        super.finish()
    }

    // WishFloatingView: Show/hide based on wishList data (null/empty -> hide)
    fun updateWishList(data: WishListData?) {
        with(binding) {
            // Data counts as empty when notEmptyItems is empty; in that case the view hides and
            // its items are cleared.
            if (data != null && data.notEmptyItems.isNotEmpty()) {
                if (wishFloatingView.visibility != View.VISIBLE) {
                    // Only report when widget is newly shown from hidden state
                    StatisticsCenter.addEvent(
                        "wish_list_widget_show",
                        mapOf(
                            "anchor_user_id" to hostUserIdEx,
                            "room_number" to getRoomIdString(),
                            "room_type" to "voiceLive"
                        )
                    )
                }

                // Show widget and update data
                wishFloatingView.visibility = View.VISIBLE
                wishFloatingView.updateItems(hostUserIdEx, data)
            } else {
                wishFloatingView.visibility = View.GONE
                wishFloatingView.updateItems(hostUserIdEx, null)
            }
        }
    }


    /**
     * A second main-looper Handler, separate from mainHandler.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Announces the follow to the channel, echoes it into the chat and shows the bottom
     * notification. Unlike onJoinResult's notification, this one is not marked once.
     */
    private fun sendFollowMessage() {
        val channelClient = liveClientViewModel.channelClient ?: run {
            Logger.w(
                "live_client",
                "sendFollowMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=${getRoomTitle()}"
            )
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            return
        }
        val sender = MessageSender(
            userId = userInfo.userIdEx,
            userName = userInfo.nickNameEx,
            userAvatar = userInfo.avatarUrl,
            userFlag = userInfo.userFlag,
            userTags = liveClientViewModel.userTags,
            showGiftTop = giftWallViewModel.getTopFlag(),
            effects = liveClientViewModel.effects,
        )
        val message = LiveFollowMessage(sender)
        channelClient.sendMessage(message = message)
        handleLiveMessage(message, true)

        // 显示关注底部通知弹窗
        BottomNotificationDialogFragment.show(
            activity = this,
            containerViewId = R.id.root_view,
            style = DialogStyle.Live,
            scene = "live_room",
            avatar = liveClientViewModel.hostUser.avatarUrl,
        )
    }

    /**
     * Builds the static UI and its listeners. It runs once, from onCreate, before
     * observeViewModels.
     */
    private fun initViews() {
        binding.apply {
            /**
             * 礼物效果层初始化
             */
            entranceHelper = EntranceHelper(this@LiveVoiceClientActivity, giftLayout.entranceView)
            // The top panel and the chat list show from here on; the free live's end hides them.
            topPanelVisible = true
            giftLayout.entranceView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER)

            // 顶部状态图标初始化
            updateTopPanelVisibility()
            offlineTextView.visibility = View.GONE

            binding.closeLayout.contentLayout.visibility = View.GONE
            // Host info is drawn only when the host user already has an account id; otherwise the
            // cover and name wait for later refreshes.
            if (liveClientViewModel.hostUser.accountId != null) {
                refreshHostInfo()
            }
            tvMessage.setOnClickListener(DebouncedClickListener {
                onKeyboardChange(true)
            })
            inputLayout.flChat.setOnThrottledClickListener {
                onKeyboardChange(false)
            }
            flGift.setOnClickListener(DebouncedClickListener {
                setGiftVisible(true)
            })
            // A tap on the root view toggles the local mic. toggleLocalMic returns early when this
            // viewer has no mic info.
            binding.root.setOnClickListener(DebouncedClickListener {
                toggleLocalMic()
            })
            // 更多
            flMore.setOnClickListener(DebouncedClickListener {
                // Opens the report dialog with the admin permissions from the current room state,
                // or null before join.
                ReportHostDialogFragment.newInstance(
                    fm = supportFragmentManager,
                    hostUserId = liveClientViewModel.hostUser.userIdEx,
                    permissions = liveClientViewModel.roomState.value?.roomInfo?.adminInfo?.permissions,
                ).listener = ReportHostCallback(this@LiveVoiceClientActivity)
            })
            // Taps on the online count and on any rank avatar both open the online and boss
            // dialog. Without room info, nothing opens.
            rankView.onRankItemClickListener = object : LiveUserRankView.OnRankItemClickListener {
                override fun onOnlineCountClick() {
                    val roomInfo: LiveRoomInfo = liveClientViewModel.getRoomInfo() ?: return
                    StatisticsCenter.addEvent(
                        "live_online_click",
                        mapOf(
                            "room_type" to "voiceLive",
                            "room_number" to getRoomIdString(),
                            "host" to "0"
                        )
                    )
                    OnlineAndBossDialogFragment.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        roomInfo
                    )
                }

                override fun onRankUserClick(userOnline: UserOnline) {
                    onOnlineCountClick()
                }
            }
            srlMessage.setOnClickListener {
                openChatDialog(this@LiveVoiceClientActivity, it)
            }
            // 麦位开关
            ivConnectMic.setOnThrottledClickListener {
                // The mic list opens only for viewers who have joined and lit the host's fans
                // club. Everyone else gets the fans club page.
                val currentJoined = fansClubViewModel.clubLiveData.value?.fansClub?.isJoined == true
                val currentLighting = fansClubViewModel.clubLiveData.value?.fansClub?.isLit == true
                if (currentJoined && currentLighting) {
                    ConnectMicListFragment.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        liveClientViewModel.hostUser,
                        getRoomIdString()
                    )
                } else {
                    showFansClubFragment(liveClientViewModel.hostUser)
                }
            }
            // Shows a zero follow count until other data replaces it.
            hostInfo.tvFollowCount.text = 0.formatCount()
            // 关注主播
            hostInfo.flHostFollow.setOnThrottledClickListener {
                // A follower opens the fans club; a non-follower follows the host.
                if (liveClientViewModel.hostUser.isFollow) {
                    showFansClubFragment(liveClientViewModel.hostUser)
                } else {
                    followViewModel.setFollowState(1, hostUserIdEx)
                }
            }
            hostInfo.root.setOnClickListener(DebouncedClickListener {
                onMessage(hostUserIdEx)
            })
            setupGiftFragment()

            // 底部输入相关
            inputLayout.apply {
                etInput.onFocusChangeListener =
                    View.OnFocusChangeListener { v, hasFocus ->
                        onInputFocusChanged(
                            binding = binding, v = v, hasFocus = hasFocus
                        )
                    }
                // Enter on the input sends through onInputKey. That path calls sendTextMessage
                // without the chatEnabled check that the send button makes.
                etInput.setOnKeyListener { v, keyCode, event ->
                    onInputKey(this@LiveVoiceClientActivity, v, keyCode, event)
                }
                ivEmoji.setOnClickListener(DebouncedClickListener { })
                tvSend.setOnClickListener(DebouncedClickListener {
                    if (chatEnabled) sendTextMessage() else ToastHelper.showShortToastRes(R.string.text_close_chat)
                })
            }

            // Tapping the PK badge offers to jump to the opponent's room.
            binding.pkLayout.ivPk.setOnClickListener {
                showJumpRoomNotice(this@LiveVoiceClientActivity, it)
            }

            // 消息列表
            danmuRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(LiveDanMuItemDecoration())
                adapter = bindingViewModel
            }
            danmuRecyclerBinding.tvMessageReminder.setOnThrottledClickListener {
                // Jumps to the first unseen item. Example: 50 items with 3 unread scroll to
                // position 47. The badge is cleared either way.
                val itemCount = danMuAdapter.itemCount - messageCount
                if (itemCount >= 0) {
                    danmuRecyclerView.smoothScrollToPosition(itemCount)
                }
                resetMessageReminder()
            }
            // Reaching the bottom by scrolling clears the unread badge.
            danmuRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 检查是否滚动到了底部
                    if (!recyclerView.canScrollVertically(1)) {
                        // 如果滚动到底部，隐藏提醒视图
                        resetMessageReminder()
                    }
                }
            })
            // Starts with the chat list in the main chat frame.
            updateChatContainer(false)
            binding.rankFloatingView.onFloatingItemClick = { _, item ->
                onRankClick(item)
            }
            // 礼物墙
            binding.giftwallFloatingView.onFloatingItemClick = {
                showGiftWall()
            }
            // 许愿
            binding.wishFloatingView.onFloatingItemClick = { _, _ ->
                showWishList()
            }
            // 连麦
            binding.connectMicView.apply {
                avatarClick = {
                    onMessage(it.message?.liveMicInfo?.startNumber)
                }
                // Disconnecting a mic only works with a startNumber. The local RTC role and the
                // views change only after the server confirms.
                disconnectClick = { message ->
                    message.message?.liveMicInfo?.startNumber?.let { seat ->
                        connectMicViewModel.disconnectMic(getRoomIdString(), seat, onSuccess = {
                            disconnectMicLocal()
                            binding.connectMicView.isVisible = false
                            setMicStatus(false)
                        })
                    }
                }
            }
            binding.ivConnectMicStatus.setOnThrottledClickListener {
                toggleLocalMic()
            }
        }
    }

    /**
     * 赠送礼物
     */
    fun sendGiftMessage(gift: Gift, count: Int) {
        // Builds the same sender profile as the other outgoing messages.
        val sender = MessageSender(
            userId = userInfo.userIdEx,
            userName = userInfo.nickNameEx,
            userAvatar = userInfo.avatarUrl,
            userFlag = userInfo.userFlag,
            userTags = liveClientViewModel.userTags,
            showGiftTop = giftWallViewModel.getTopFlag(),
            effects = liveClientViewModel.effects
        )
        // The local echo runs first, so the animation plays at once, before any send result.
        val giftForMessage = gift.toGiftForMessage(count)
        val message = LiveGiftMessage(
            sender = sender,
            gift = giftForMessage
        )
        // 礼效播放
        handleLiveMessage(message, true)
        // 发送礼物消息
        val channelClient = liveClientViewModel.channelClient
        // In a joined channel the gift goes as a channel message. Otherwise it goes as a peer gift
        // action to the host through the RTM session, and is skipped when there is no session.
        if (isChannelJoined && channelClient != null) {
            channelClient.sendMessage(
                message = message,
                onSuccess = GiftSentLogger(gift, this),
                onError = GiftSendFailLogger(gift, this)
            )
        } else {
            val rtmClient = RtmManager.session
            rtmClient?.sendActionMessage(
                peerId = liveClientViewModel.hostUser.userIdEx,
                type = ChatMessageType.Gift,
                msgId = null,
                gift = gift.toGiftForMessage(count),
                onResult = GiftSendResultLogger(gift, this)
            )
        }
    }

    /**
     * Guards onMessage against opening several profiles at once. It is cleared on a failed load or
     * when the profile dialog closes.
     */
    private var isUserInfoLoading = false
    private val liveStatusListener = object : LiveCore.LiveListener {}
    /**
     * Runs onRemoteVideoDecoding for the uid given at construction, like UidRunnable.
     */
    inner class SetUidRunnable(val uid: Int) : Runnable {
        override fun run() {
            onRemoteVideoDecoding(uid)
        }
    }

    private fun setAtUser(
        userId: String,
        userName: String,
        gradeNumber: String?
    ) {
        // Empty ids are ignored. Any open contribution dialog is closed so the input can take
        // focus.
        if (userId.isEmpty()) return
        ContributeDialogFragment.dismissIfShowing(supportFragmentManager)
        var inputText = getInputEditText().text.toString()
        val sb = SpannableStringBuilder()
        val removeContent = mutableListOf<String>()
        // Mentions still present in the text are stripped from it; keys no longer mentioned are dropped
        extraParams.keys.forEach {
            if (inputText.contains("@$it")) {
                inputText = inputText.replace("@$it", "")
            } else {
                removeContent.add(it)
            }
        }
        removeContent.forEach { extraParams.keys.remove(it) }
        // The grade is stored under a fixed key, "0" when unknown, and the new mention is added
        // after the older ones have been pruned.
        extraParams["gradeNumber"] = gradeNumber ?: "0"
        extraParams[userId] = userName
        // The mention text for userId and a space are appended after the remaining text, and the
        // cursor position is kept.
        sb.append(inputText)
        sb.append(userId.getMentionText())
        sb.append(" ")
        getInputEditText().setTextKeepCursor(sb)

        // The keyboard opens after a 300 ms delay in a lifecycle coroutine.
        lifecycleScope.launch {
            delay(300L)
            onKeyboardChange(true)
        }
    }

    fun updateChatContainer(isShow: Boolean) {
        // During a PK, showing the input moves the chat list into the input bar's frame. In every
        // other case it returns to the main frame. The parent checks skip the move when the list
        // is already in place.
        if (isShow && pkStatus != 0) {
            val inputBinding = binding.inputLayout
            danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            if (danmuRecyclerBinding.root.parent != inputBinding.flChat) {
                inputBinding.flChat.visibility = View.VISIBLE
                // A view can have only one parent, so it is detached before the target frame is
                // cleared and it is added.
                danmuRecyclerBinding.root.removeFromParent()
                inputBinding.flChat.removeAllViews()
                inputBinding.flChat.addView(danmuRecyclerBinding.root)
            }
        } else {
            if (danmuRecyclerBinding.root.parent != binding.flChat) {
                binding.flChat.visibility = View.VISIBLE
                binding.inputLayout.flChat.visibility = View.GONE
                danmuRecyclerBinding.root.removeFromParent()
                binding.flChat.removeAllViews()
                binding.flChat.addView(danmuRecyclerBinding.root)
            }
        }
    }

    fun updateConnectMicButton(isMicing: Boolean) {
        val canLiveMic = liveClientViewModel.roomState.value?.roomInfo?.canLiveMic ?: false
        val fansClubStr = fansClubViewModel.clubLiveData.value?.fansClub?.name
        val fansClubNotEmpty = !fansClubStr.isNullOrEmpty()

        // The mic button shows only when the room allows mic links, the fans club has a name, and
        // no PK or punishment is active.
        if (!canLiveMic || !fansClubNotEmpty) {
            binding.ivConnectMic.visibility = View.GONE
            return
        }
        if (pkStatus < 1) {
            binding.ivConnectMic.visibility = View.VISIBLE
        } else {
            binding.ivConnectMic.visibility = View.GONE
            return
        }
        // Only with isMicing true is an existing on_mic user from the room info restored, as a
        // join_success message.
        if (!isMicing) return
        liveClientViewModel.roomState.value?.roomInfo?.liveMicInfo?.let { initLiveMicInfo ->
            if (initLiveMicInfo.status == "on_mic") {
                // A missing muteStatus counts as 1, so connectEnabled becomes true.
                connectMicViewModel.connectEnabled = (initLiveMicInfo.muteStatus ?: 1) == 1
                val liveConnectMicMessage = LiveConnectMicMessage(
                    LiveConnectMicMessageBody(
                        "join_success",
                        null,
                        LiveMicInfo(
                            initLiveMicInfo.accountId,
                            initLiveMicInfo.userNumber,
                            null,
                            initLiveMicInfo.nickName,
                            initLiveMicInfo.avatarUrl
                        )
                    )
                )
                binding.connectMicView.visibility = View.VISIBLE
                binding.connectMicView.bindMessage(liveConnectMicMessage, false)
                // The status icon shows, muted, only when the user on the mic is this viewer.
                setMicStatus(initLiveMicInfo.userNumber == UserManager.userInfo?.userId, true)
            }
        }
    }

    /**
     * Blank ids show a data error. While another profile is loading, the call is ignored. A failed
     * load clears the flag and shows the server message or a generic error.
     */
    override fun onMessage(userId: String?) {
        if (userId.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }
        if (!isUserInfoLoading) {
            lifecycleScope.launch {
                isUserInfoLoading = true
                val repo = liveClientViewModel.getLiveUserInfo(userId)
                val data = repo?.data
                if (data == null) {
                    isUserInfoLoading = false
                    val message = repo?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                    ToastHelper.showShortToast(message)
                } else {
                    showUserInfoDialog(data)
                }
            }
        }
    }

    /**
     * True while a FreeLiveDialogFragment is attached under its tag. onHostOffline skips its
     * teardown in that case.
     */
    fun isFreeLiveDialogShowing(): Boolean {
        return supportFragmentManager.findFragmentByTag(FreeLiveDialogFragment.tag) != null
    }

    /**
     * The gift panel counts as showing only when its fragment container is VISIBLE.
     */
    fun isGiftShowing(): Boolean {
        return binding.giftLayout.giftFragment.visibility == View.VISIBLE
    }

    /**
     * flChat's layout params must be RelativeLayout.LayoutParams for the cast. After the margin
     * changes, the list scrolls to its last item.
     */
    fun setChatBottomMargin(bottomMargin: Int) {
        val layoutParams = binding.flChat.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        binding.flChat.layoutParams = layoutParams
        danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
    }

    val isInputRootLayoutShowing: Boolean
        get() = inputRootLayout.visibility == View.VISIBLE

    /**
     * Also posts the state to LiveCore.micEnabledData. postValue delivers it to observers on a
     * later main-thread pass.
     */
    fun setGiftVisible(isShow: Boolean) {
        LiveCore.micEnabledData.postValue(isShow)
        binding.giftLayout.giftFragment.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The back callback is always enabled, so every back press goes through handleBackPressed.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
        KeyboardHelper.registerKeyboardActivity(this)
        giftPlayer.attach(this)
        giftPlayer.animationView =
            GiftPlayer.GiftAnimationView(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView
            )
        // The order matters: initViews sets the danmu adapter that danMuAdapter reads, and
        // observeViewModels can fire at once with cached values. The engine is configured as
        // audience before joinLive, whose result leads to joinChannel.
        PlayerManager.reset()
        initViews()
        observeViewModels()
        configureRtcEngine()
        liveClientViewModel.joinLive(hostUserIdEx)
    }

    override fun onDestroy() {
        // Tear-down order: close the keyboard and gift panel, clear the LiveCore and
        // ClientFollowHelper hooks, and dismiss the free-live dialog.
        onKeyboardChange(false)
        setGiftVisible(false)
        LiveCore.clearUserInfoCallback()
        LiveCore.removeListener(this)
        ClientFollowHelper.reset()
        LineStatusUploader.backgroundCallback = null
        FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)

        // Only a session that started and has not been left without the room call, which
        // onHostOffline does, leaves the room and the RTM channel here. After closeLiveRoom this
        // is a second pass; its RTC leave is skipped because hasRemoteInvitation is already false.
        if (isClosing) {
            leaveLiveRoom(true)
            liveClientViewModel.leaveRtmChannel()
        }
        countDownTimer?.cancel()
        // The RTC handler is detached last, after the leave above has run.
        LiveCore.setExternalHandler(null)
        super.onDestroy()
    }

    /**
     * Resets the input bar offset and the keyboard flag, returns the chat list to the main frame
     * and restores the 76 dp bottom margin.
     */
    override fun onKeyboardHidden() {
        inputRootLayout.translationY = 0.0f
        isKeyboardShown = false
        onKeyboardChange(false)
        updateChatContainer(false)
        setChatBottomMargin(76.0f.dpToPx.toInt())
    }

    /**
     * The loading dialog is dismissed on every call. Only the first call gets past the
     * isClosing check and joins the channel.
     */
    fun startLiveSession(it: LiveRoomInfo) {
        // Dismissing comes first, so the loading dialog closes even when a repeated call returns
        // early.
        LoadingDialogFragment.dismissLoading(supportFragmentManager)
        if (!isClosing) {
            isClosing = true
        } else {
            return
        }

        // The screen stays on for the session, and leaveLiveRoom clears this. mHostUid is set
        // before the RTC handler is installed, so onUserOffline can match the host from the first
        // event.
        binding.root.keepScreenOn = true
        mHostUid = hostUid
        LiveCore.setExternalHandler(roomStateListener)
        // LiveCore's status callback for the live room closes this screen.
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) {
            closeLiveRoom()
        }
        val setAudioProfileResult = rtcEngine.setAudioProfile(5, 0)
        // A non-empty accountId from the room replaces the user's account id.
        if (it.accountId.isNotEmpty()) {
            UserManager.userInfo = UserManager.userInfo?.copy(accountId = it.accountId.toLong())
        }
        // The room's accountId is also the RTC uid, so it must parse as an Int; otherwise toInt
        // throws. A nonzero join result is handled as if the host went offline.
        val joinChannelResult = rtcEngine.joinChannel(it.rtcToken, it.roomName, null, it.accountId.toInt())
        Logger.info("live_voice_client", "joinChannel: result=${joinChannelResult}, hostUid=${hostUid}, roomInfo=${getRoomTitle()} s=${setAudioProfileResult}")
        if (joinChannelResult != 0) {
            onHostOffline()
        } else {
            if (hasRemoteInvitation) {
                liveClientViewModel.fetchRank()
            }
            // The RTM listener is added only after a successful join. leaveLiveRoom removes it.
            RtmManager.addListener(this)
        }
        liveClientViewModel.fetchGameConfig(it.roomNumber)
        liveClientViewModel.startPolling(1)

        // A PK already running at join opens the PK view. Otherwise the mic button is set up,
        // restoring any on-mic user.
        if (invitePkResult != null)
            setPkView(1)
        else
            updateConnectMicButton(true)

        followPopup?.let { popup ->
            ClientFollowHelper.initFollowRecord(this, popup, IMReceiver.syncDao, hostUserIdEx)
        }

        // When chat is open, the list is reset to the notice items once both loads below have
        // finished.
        val onRoomConfigLoaded = {
            if (chatEnabled) {
                refreshDanMuList()
            }
        }
        // The fans club is loaded only after the gift wall check. The danmu list is refreshed only
        // once both are done.
        giftWallViewModel.checkTop(hostUserIdEx) {
            fansClubViewModel.getFansClub(hostUserIdEx) { onRoomConfigLoaded() }
        }
    }

    fun setGrade(name: String, userId: String, gradeNumber: Int?) {
        // With no grade known, the user's profile is fetched and its grade used, or 0 when
        // missing. The mention is built after the fetch.
        if (gradeNumber == null) {
            var grade = 0
            lifecycleScope.launch {
                val data = liveClientViewModel.getLiveUserInfo(userId)?.data
                if (data != null) {
                    grade = data.selfSpecialEffectsVO?.gradeInfo?.gradeNumber ?: 0
                }
                setAtUser(name, userId, grade.toString())
            }
        } else {
            setAtUser(name, userId, gradeNumber.toString())
        }
    }

    var beautyLiveEnable = false
    /**
     * activeHostUid holds the last PK result passed to updatePkResultView, and setPkView resets it
     * to -1.
     */
    var activeHostUid = 0
    var activeClientUid: Int = 0

    fun refreshHostInfo() {
        binding.apply {
            // channelJoined is overwritten with the host's follow state on each refresh.
            channelJoined = liveClientViewModel.hostUser.isFollow
            hostInfo.tvHostNickname.text = liveClientViewModel.hostUser.nickNameEx
            hostInfo.tvHostNickname.isSelected = true
            hostInfo.ivHostAvatar.loadImage(liveClientViewModel.hostUser.avatarUrl, type = ImageSize.S)
            // A live background, when present, is used for both the main cover and the PK
            // background. Otherwise the first cover image, or an empty url, is used for the main
            // cover only.
            if (liveClientViewModel.hostUser.liveBackgrounds.isNullOrEmpty()) {
                ivLocalCover.loadImage(
                    liveClientViewModel.hostUser.coverImages?.firstOrNull()?.imageUrl ?: "",
                    R.drawable.icon_placeholder,
                    type = ImageSize.XXL
                )
            } else {
                ivLocalCover.loadImage(
                    liveClientViewModel.hostUser.liveBackgrounds?.firstOrNull()?.imageUrl ?: "",
                    R.drawable.icon_placeholder,
                    type = ImageSize.XXL
                )
                pkBgBinding.value.ivLocalCover.loadImage(
                    liveClientViewModel.hostUser.liveBackgrounds?.firstOrNull()?.imageUrl ?: "",
                    R.drawable.icon_placeholder,
                    type = ImageSize.XL
                )

            }
            giftwallFloatingView.setData(liveClientViewModel.hostUser.selfSpecialEffectsVO?.giftWallInfo)

        }


    }

    fun leaveLiveRoom(leaveChannel: Boolean, callLeaveRoom: Boolean = true) {
        liveClientViewModel.reportLeaveRoom(LiveType.VOICE_LIVE)
        // Passing callLeaveRoom false, as onHostOffline does, leaves isClosing false, so onDestroy
        // does not leave the room again.
        isClosing = callLeaveRoom
        LiveCore.postLiveInfo(null)
        hideLeaveCloseLayout(true)
        hideCloseFollow()
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        RtmManager.removeListener(this)
        // The RTC channel is left only when the host had joined. With callLeaveRoom true, the view
        // model's leaveRoom gets leaveChannel.
        if (hasRemoteInvitation) {
            hasRemoteInvitation = false
            binding.root.keepScreenOn = false
            LiveCore.resetState()
            logI(TAG, "leaveChannel: result=${rtcEngine.leaveChannel()}")
            if (callLeaveRoom) {
                liveClientViewModel.leaveRoom(leaveChannel)
            }
        }
        // When a call is active, the activity finishes here.
        if (CallHelper.callStatus.isCallActive) {
            finish()
        }
    }

    /**
     * Shows or hides the input bar together with the soft keyboard on the input field.
     */
    fun onKeyboardChange(visible: Boolean) {
        if (visible) {
            inputRootLayout.visibility = View.VISIBLE
            KeyboardHelper.showSoftInput(getInputEditText(), true)
        } else {
            inputRootLayout.visibility = View.GONE
            KeyboardHelper.hideSoftInput(getInputEditText(), true)
        }
    }

    fun updatePkContribution(result: PkResult) {
        result.contributionMap?.let { contributionMap ->
            val hostUidContribution = contributionMap[liveClientViewModel.hostUser.uid.toString()]?.toInt() ?: 0
            // The final server result uses the same keys. A null accountId turns into the string
            // "null", which finds no entry and counts 0.
            val hostAccountIdContribution = contributionMap[invitePkResult?.accountId.toString()]?.toInt() ?: 0
            updatePkResultView(compareValues(hostUidContribution, hostAccountIdContribution))
        }
    }

    fun showRoomNotice(notice: LiveRoomNotice?) {
        // Only the first notice is placed. Null notices return before anything changes.
        if (hasFooterItem == true) {
            return
        }

        val items = mutableListOf<LinkMessage>()
        // Without a system notice map, a built-in two-part text is used. The regions map as zh_CN,
        // zh_TW, and en_US for everything else.
        if (notice == null) {
            return
        }
        //系统公告
        var title: String? = if (notice.sysNoticeMap != null) {
            when (RegionInfo.region) {
                "zh_CN" -> {
                    notice.sysNoticeMap!!.zh_CN
                }

                "zh_TW" -> {
                    notice.sysNoticeMap!!.zh_TW
                }

                else -> {
                    notice.sysNoticeMap!!.en_US
                }
            }
        } else {
            (ResourceUtils.getString(R.string.text_live_system_message_type)
                    + ResourceUtils.getString(R.string.text_live_system_message_text))
        }
        //房间公告
        val subTitle = when (RegionInfo.region) {
            "zh_CN" -> {
                notice.roomNoticeMap?.zh_CN
            }

            "zh_TW" -> {
                notice.roomNoticeMap?.zh_TW
            }

            else -> {
                notice.roomNoticeMap?.en_US
            }
        }
        // The system notice becomes item type 500. A non-empty room notice follows as type 700
        // with its link. refreshDanMuList keeps exactly these two types.
        items.add(LinkMessage(content = title ?: "", type = 500))
        //房间公告

        if (subTitle != null && subTitle.isNotEmpty()) {
            items.add(
                LinkMessage(
                    content = subTitle,
                    jumpUrl = notice.urlModel ?: "",
                    type = 700
                )
            )
        }
        //如果没有聊天功能，则不显示房间消息
        if (chatEnabled) {
            danMuAdapter.replaceItems(items)
        }
        danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
        // Marked placed even when chat is closed and the items were not shown.
        hasFooterItem = true
    }

    /**
     * 关闭直播间
     */
    fun closeLiveRoom() {
        // Order: leave the room and channel, release the view model, stop the service, then
        // finish, which also releases LiveCore.
        leaveLiveRoom(true)
        liveClientViewModel.release()
        stopLiveService()
        finish()
    }

    /**
     * 更新PK结果
     */
    fun updatePkResultView(pkResult: Int) {
        //pk结果
        activeHostUid = pkResult
        // 1 marks the left side as winner and the right as loser, 2 the reverse, and 3 or -1 hides
        // all four marks. Other values leave the marks as they were. The images depend on region,
        // with English for unlisted regions.
        when (pkResult) {
            1 -> {
                binding.pkLayout.ivVictory.isVisible = true
                binding.pkLayout.ivVictory.setImageResource(
                    when (RegionInfo.region) {
                        "zh_CN" -> R.drawable.icon_pk_win
                        "zh_TW" -> R.drawable.icon_pk_win_tc
                        else -> R.drawable.icon_pk_win_en
                    }
                )
                binding.pkLayout.vVictory.isVisible = true
                binding.pkLayout.vVictory.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffd565))
                binding.pkLayout.ivFail.isVisible = true
                binding.pkLayout.ivFail.setImageResource(
                    when (RegionInfo.region) {
                        "zh_CN" -> R.drawable.icon_pk_lose
                        "zh_TW" -> R.drawable.icon_pk_lose_tc
                        else -> R.drawable.icon_pk_lose_en
                    }
                )
                binding.pkLayout.vFail.isVisible = true
                binding.pkLayout.vFail.setBackgroundColor(ResourceUtils.getColor(R.color.color_a4a4a4))
            }

            2 -> {
                binding.pkLayout.ivVictory.isVisible = true
                binding.pkLayout.ivVictory.setImageResource(
                    when (RegionInfo.region) {
                        "zh_CN" -> R.drawable.icon_pk_lose
                        "zh_TW" -> R.drawable.icon_pk_lose_tc
                        else -> R.drawable.icon_pk_lose_en
                    }
                )
                binding.pkLayout.vVictory.isVisible = true
                binding.pkLayout.vVictory.setBackgroundColor(ResourceUtils.getColor(R.color.color_a4a4a4))
                binding.pkLayout.ivFail.isVisible = true
                binding.pkLayout.ivFail.setImageResource(
                    when (RegionInfo.region) {
                        "zh_CN" -> R.drawable.icon_pk_win
                        "zh_TW" -> R.drawable.icon_pk_win_tc
                        else -> R.drawable.icon_pk_win_en
                    }
                )
                binding.pkLayout.vFail.isVisible = true
                binding.pkLayout.vFail.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffd565))
            }

            3, -1 -> {
                binding.pkLayout.ivVictory.isVisible = false
                binding.pkLayout.vVictory.isVisible = false
                binding.pkLayout.ivFail.isVisible = false
                binding.pkLayout.vFail.isVisible = false
            }
        }
    }

    override fun onMessage(message: AbsLiveMessage) {
        // The viewer's own messages are skipped, because every send path here has already echoed
        // them locally.
        if (message.getSenderId() != userInfo.userId) {
            handleLiveMessage(message, true)
        }

    }

    /**
     * The rank view is shown even for an empty list.
     */
    fun showRankList(list: List<Rank>) {
        binding.rankFloatingView.run {
            visibility = View.VISIBLE
            setRank(list)
        }
    }

    fun showH5Dialog(title: String, link: String, radius: Float?, ratio: Float?, halfScreen: Boolean = true, source: String? = null) {
        // An empty link opens nothing. The dialog gets the room name and number and is kept in
        // h5Dialog2.
        if (link.isNotEmpty()) {
            val dialog = H5DialogFragment.create(title, link, true, halfScreen, radius, ratio, liveClientViewModel.getRoomInfo()?.roomName, liveClientViewModel.getRoomInfo()?.roomNumber, source).apply {
                onBackFunction = { type, data ->
                    when (type) {
                        "recharge" -> {
                            // A recharge request opens the pay URL with the user's account id in a
                            // browser on the official channel. Elsewhere it opens the recharge
                            // dialog and closes this H5 page.
                            if (ChannelHelper.getChannel(getApplication()) == "official") {
                                val payUrl = "${TestConfig.getPayUrl()}?mateId=${UserManager.userInfo?.accountId}"
                                this@LiveVoiceClientActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)))
                            } else {
                                RechargeDialogFragment.newInstance(supportFragmentManager)
                                dismiss()
                            }
                        }

                        "result" -> {
                            // A result request runs JumpH5ResultCoroutine with the page's data in
                            // this activity's lifecycle scope.
                            this@LiveVoiceClientActivity.lifecycleScope.launch {
                                JumpH5ResultCoroutine(data, this@LiveVoiceClientActivity)
                            }
                        }
                    }

                }
            }
            dialog.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
            h5Dialog2 = dialog
        }
    }

    private val fansClubViewModel2 = viewModels<FansClubViewModel>()

    fun setPkView(isPk: Int, isClearInvite: Boolean = false) {
        Logger.info("live_client", "setPkView=== isPk==$isPk===  $invitePkResult")
        // Records the new PK state and clears the last result marker before the branches.
        pkStatus = isPk
        activeHostUid = -1
        if (isPk >= 1) {
            // Entering a PK applies the opponent's mute state, shows the start animation and syncs
            // timers to server time. An open keyboard moves the chat list into the input bar.
            setRemoteVolume(invitePkResult?.muteStatus ?: 0, invitePkResult?.accountId?.toInt())
            showPkStart()
            refreshPkTimers()
            if (isKeyboardShown) {
                updateChatContainer(true)
            }

            // The own side's background and its audio animation go into localRemoteContainer. The
            // AnimationDrawable cast requires ivAudio's drawable to be one.
            binding.ivLocalCover.visibility = View.GONE
            pkBgLayoutBinding.value.ivAudio.visibility = View.VISIBLE
            val background = pkBgLayoutBinding.value.ivAudio.drawable
            (background as AnimationDrawable).start()
            val pkBinding = binding.pkLayout

            // Clearing first stops repeated calls from stacking views. addView still throws if
            // pkBgLayoutBinding.value.root is attached to another parent.
            pkBinding.localRemoteContainer.removeAllViews()
            pkBinding.localRemoteContainer.addView(pkBgLayoutBinding.value.root)
            // Opponent uid: accountId as is for clientType 0, parseWithSuffix otherwise, and 0
            // when no PK data exists.
            val pkInt = if ((invitePkResult?.clientType ?: -1) == 0) {
                invitePkResult?.accountId?.toInt() ?: 0
            } else {
                invitePkResult?.accountId?.let { it.toInt().parseWithSuffix() } ?: 0
            }

            // roomType is passed as the video state, with 2 as the default when missing or without
            // a PK.
            if (invitePkResult != null) {
                updateRemoteVideoState(
                    pkInt,
                    invitePkResult?.roomType ?: 2,
                    invitePkResult?.liveBgImage ?: ""
                )
            } else {
                updateRemoteVideoState(pkInt, 2, "")
            }
            Logger.info("live_voice_client", "setLocalPkView ")
        } else {
            // Leaving the PK detaches the opponent's video, restores full volume, hides the
            // countdown and, unless this is a rematch, drops invitePkResult.
            setupPkRemoteVideo()
            setRemoteVolume(0, invitePkResult?.accountId?.toInt())
            binding.pkLayout.pkCountDownView.hide()
            if (!isClearInvite) {
                invitePkResult = null
            }
            pkStatus2 = 0
            // The shared timer stops, the PK layout hides, the cover returns and both video
            // containers are emptied.
            countDownTimer?.cancel()
            getPkLayout().visibility = View.GONE
            binding.ivLocalCover.visibility = View.VISIBLE
            binding.pkLayout.localRemoteContainer.removeAllViews()
            binding.pkLayout.localRemoteContainer2.removeAllViews()

        }
        // The mic button is re-evaluated after every switch; it stays hidden while a PK runs.
        updateConnectMicButton(false)
    }

    /**
     * The club is stored on the view model and the mic button re-evaluated. A missing club is only
     * logged.
     */
    fun onFansClubDataResult(result: FansClubViewState) {
        liveClientViewModel.fansClub = result.fansClub
        updateConnectMicButton(false)
        if (result.fansClub != null) {
            updateHostFollowUi()
        } else {
            Logger.error("live_voice_client", "onFansClubDataResult error ${result.errorCode} ${result.errorMessage}")
        }
    }

    /**
     * Runs when the free time from join expires. The host is muted and the panels hidden before
     * the dialog decides.
     */
    private fun showFreeLiveDialog() {
        muteRemoteAudioOnce()
        hideLeaveCloseLayout()
        hideCloseFollow()
        topPanelVisible = false
        updateTopPanelVisibility()
        danmuRecyclerView.visibility = View.GONE

        onKeyboardChange(false)
        setGiftVisible(false)
        binding.tvFreeLive.visibility = View.VISIBLE
        // 显示弹窗
        val minProduct = liveClientViewModel.minProduct
        // Without a cheapest product there is nothing to offer, so free time ends and the room
        // closes.
        if (minProduct == null) {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            ToastHelper.showShortToast(
                ResourceUtils.getString(R.string.toast_client_free_live_end)
            )
            closeLiveRoom()
            return
        }
        // Confirming starts recharge, which returns through dragAccept; cancelling closes the
        // room.
        FreeLiveDialogFragment.show(supportFragmentManager, minProduct)
            .listener = object : FreeLiveDialogFragment.Listener {
                override fun onConfirm(product: Product) {
                    openRecharge()
                }

                override fun onCancel() {
                    closeLiveRoom()
                }
            }
    }


    /**
     * type above 0 shows the closed-voice icon and sets the uid's playback volume to 0; otherwise
     * the open icon and 100. Example: a mute message with mute 1 and accountId 123 silences uid
     * 123. A null uid changes only the icon.
     */
    private fun setRemoteVolume(type: Int, uid: Int?) {
        pkStatus2 = type
        binding.pkLayout.ivAudio.setImageDrawable(
            ResourceUtils.getDrawable(
                if (type > 0) R.mipmap.icon_close_voice
                else R.mipmap.icon_open_voice
            )
        )
        uid?.let {
            // 静音本端播放
            rtcEngine.adjustUserPlaybackSignalVolume(
                it,
                if (type > 0) 0 else 100
            ) // 0 静音，100 正常
        }
    }


    fun onHostOffline() {
        Logger.info("live_voice_client", "onHostOffline: hostUid=$hostUid, roomInfo=${getRoomTitle()}")
        // Marks the channel as no longer joined, so later connection failures do not close the
        // room.
        isChannelJoined = false
        // 先关闭可能存在的弹窗
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        
        // 如果弹窗是显示的，就什么也不做
        // 如果弹窗是关闭的，关闭播放，离开直播间并开始倒计时
        if (!isFreeLiveDialogShowing()) {
            rtcEngine.muteRemoteAudioStream(hostUid, true)
            // The false arguments keep the room-leave call off and isClosing false, so the offline
            // screen stays up.
            leaveLiveRoom(false, false)
            startLeaveLiveTimer()
        }
    }
    /**
     * One TextureView, created on first use and reused for every opponent video.
     */
    private var videoTextureView: Lazy<TextureView> = lazy { TextureView(this) }

    private var isInputShown = false

    private var lastHostUid: Int? = null

    private var pkLeftScore = 0
    private var pkRightScore = 0

    // The PK backgrounds of the guest (remote) and the own side, inflated when a PK first shows them.
    private var pkBgBinding: Lazy<LayoutVoicePkBgBinding> = lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    private var pkBgLayoutBinding: Lazy<LayoutVoicePkBgBinding> = lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }

    fun getMainBinding() = binding
    fun getVideoTextureView(): TextureView = videoTextureView.value
    override val pageName: String
        get() = "voice_live"



    fun getInputEditText(): EditText = binding.inputLayout.etInput


    /**
     * Returns the same Runnable instance that schedules the free-time dialog, so it can be
     * cancelled.
     */
    fun getTimeoutRunnable() = delayedRunnable

    private fun cancelLeaveTask() {
        binding.root.removeCallbacks(delayedRunnable)
    }

    fun getOfflineTextView(): TextView = binding.shtvOffline
    fun getPkLayout(): ConstraintLayout = binding.pkLayout.root
    fun getPkBgBinding() = pkBgBinding.value
    fun getPkBgLayoutBinding() = pkBgLayoutBinding.value
    fun getEffectsFlow(): ArrayDeque<Effects> = effectsQueue
    /**
     * Without room info this returns the string "null", and that is what gets sent to server calls
     * and events.
     */
    fun getRoomIdString() =
        liveClientViewModel.getRoomInfo()?.roomNumber.toString()

    fun getRoomTitle() =
        liveClientViewModel.getRoomInfo().toString()

    /**
     * Read from the view model on each access, so it follows host changes; mHostUid is a snapshot.
     */
    val hostUid: Int get() = liveClientViewModel.hostUser.uid

    val hostUserIdEx: String get() = liveClientViewModel.hostUser.userIdEx

    val hostUserId: String get() = liveClientViewModel.hostUser.userId.orEmpty()

    fun getCurrentUserInfo() = userInfo

    fun onRoomUserUpdated(event: ConsumableValue<UserInfo>) {
        refreshHostInfo()
    }

    /**
     * onReset follows the host. onRelease routes to back handling, and onKicked closes the room.
     */
    override fun onReset() {
        followViewModel.setFollowState(1, hostUserIdEx)
    }

    override fun onRelease() {
        handleBackPressed()
    }

    override fun onKicked() {
        closeLiveRoom()
    }

    /**
     * Any member count change reloads the online list; the number itself is not used here.
     */
    override fun onMemberCountUpdated(num: Int) {
        onlineAndBossViewModel.loadOnlineList()
    }

    override fun onPkEnded(pkInfo: PKInfo?) {
        setPkView(0)
    }

    /**
     * Applies the mute type to the named account's playback volume.
     */
    override fun onMuteMessage(mute: MuteMessage) {
        setRemoteVolume(mute.mute, mute.accountId)
    }

    /**
     * A clear event asks the viewer whether to quit.
     */
    override fun onClear() {
        showQuitDialog()
    }

    /**
     * Fans club and wish list events refetch their data for the current host. A clear-danmu event
     * resets the chat to the notice items.
     */
    override fun onFansClub(message: FansClubMessage) {
            fansClubViewModel.getFansClub(hostUserIdEx)
    }

    override fun onClearDanmu(message: LiveClearDanmuMessage){
        refreshDanMuList()
    }

    override fun onWishListUpdate() {
        wishListViewModel.refreshWishList(hostUserIdEx)
    }

    fun stopLiveService(){
        serviceIntent?.let {
            stopService(it)
        }
    }

    /**
     * Fetched from LiveCore on every access, never cached here.
     */
    private val rtcEngine: RtcEngine
        get() = LiveCore.getRtcEngine()

    /**
     * Fit mode shows the whole frame, and hidden mode fills the view and crops. The mirror mode is
     * left to the engine.
     */
    fun updateRemoteRenderMode(remoteUid: Int, fitMode: Boolean) {
        val model = if (fitMode) Constants.RENDER_MODE_FIT else Constants.RENDER_MODE_HIDDEN
        rtcEngine.setRemoteRenderMode(remoteUid,model,Constants.VIDEO_MIRROR_MODE_AUTO)
    }

    /**
     * Shows the gift panel when muted is true and hides it otherwise, through setGiftVisible.
     */
    fun forwardMicMute(muted: Boolean) {
        setGiftVisible(muted)
    }

    /**
     * Treats the text as a user id and opens that user's profile.
     */
    fun forwardText(message: String) {
        onMessage(message)
    }

    /**
     * The check is posted to the recycler, so it runs after the current call stack and sees the
     * state left by it.
     */
    fun postScrollToLatestMessage(z5: Boolean) {
        danmuRecyclerView.post { scrollDanmuIfNeeded(z5) }
    }

    /**
     * Reports true to every caller.
     */
    override fun isBlocked(): Boolean {
        return true
    }

    // 1 when left is greater, 2 when right is greater, 3 when both are equal.
    fun compareValues(left: Int, right: Int): Int {
        // Example: left 500 and right 300 give 1, and 300 against 300 gives 3.
        return when {
            left > right -> 1
            left < right -> 2
            else -> 3
        }
    }

    fun sendTextMessage() {
        lifecycleScope.launch {
            // Empty input is ignored. The field is cleared before the network call, so the typed
            // text is gone even if sending fails.
            val text = getInputEditText().text?.toString()
            if (text.isNullOrEmpty()) {
                return@launch
            }
            getInputEditText().setTextKeepCursor("")
            val channelClient = liveClientViewModel.channelClient
            if (channelClient == null) {
                Logger.warn(
                    "live_voice_client",
                    "sendTextMessage cancel: channelClient is null, hostUid=" + hostUid + ", roomInfo=" + getRoomTitle()
                )
                ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // The server returns the text to send; if it returns none, the message is dropped and
            // the server or generic error is shown.
            val repo = liveClientViewModel.sendLiveMessage(text)
            val safetyMessage = repo?.data?.message
            if (safetyMessage == null) {
                Logger.warn(
                    "live_voice_client",
                    "sendLiveMessage cancel: safetyMessage is null, hostUid=" + hostUid + ", roomInfo=" + getRoomTitle()
                )
                ToastHelper.show(repo?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // Keep only the mentions still present in the text, plus the grade number.
            val params = extraParams.filter { (key, _) ->
                safetyMessage.contains("@$key") || key == "gradeNumber"
            }
            // The sender uses the logged-in user, the view model's tags and effects, and the gift
            // wall top flag.
            val user = getCurrentUserInfo()
            val sender = MessageSender(
                user.userIdEx,
                user.nickNameEx,
                user.avatarUrl,
                user.userFlag,
                liveClientViewModel.userTags,
                liveClientViewModel.effects,
                showGiftTop = giftWallViewModel.getTopFlag()
            )
            val message = LiveTextMessage(sender, safetyMessage, params)
            // The mentions are cleared before sending, so the next message starts empty. The echo
            // then adds the message to the local chat list.
            extraParams.clear()
            channelClient.sendMessage(message)
            handleLiveMessage(message, true)
        }
    }

}
