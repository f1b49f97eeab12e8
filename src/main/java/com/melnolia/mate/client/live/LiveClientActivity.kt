/*
 * Runs the viewer's side of a live video room. It joins the Agora channel as a low-latency
 * audience member, renders the host's stream into one TextureView, and rearranges that view for PK
 * rounds, PC mode, mic links and the free-live end screen. onCreate runs initLive, initViews and
 * observeViewModels before asking the view model to join; the roomState observer then reaches
 * onJoinLiveResult and initRoom, which joins the channel if initLive could not and loads game,
 * fans club and gift wall data. RTC callbacks arrive off the main thread and are posted back to
 * it, while room messages enter through the listener overrides and become chat items, effects and
 * PK updates via handleLiveMessage. pkStatus, pkInviteResult, isRemoteUserJoined, isCoverShowing,
 * danMuCount and atUserMap are shared by these paths, and leaveRoom ends the session through
 * leaveLiveRoom, stopping LiveService and finishing.
 */
package com.melnolia.mate.client.live

import app.common.ChannelHelper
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
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.client.databinding.LayoutLiveClientActivityBinding
import com.melnolia.mate.client.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.core.base.util.MyPermissions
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
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import app.listener.FragmentHost
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.rtc.RtcEventHandler
import app.rtm.RtmManager
import app.tracking.EventReporter
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.lzyzsd.jsbridge.BridgeHandler
import com.github.lzyzsd.jsbridge.CallBackFunction
import app.call.CallHelper
import app.live2.isCallActive
import app.chat.item.LinkMessage
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.live.LiveJumpHelper
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import app.common.ResourceUtils
import app.config.ClientFollowHelper
import app.core.RegionInfo
import app.follow.UserFollowStatusChangeEvent
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.launch
import app.parse.parseWithSuffix
import app.tracking2.LiveType
import app.rtc2.ChannelMediaPresets
import app.toast.ToastHelper
import com.melnolia.mate.account.GiftWallInfo
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.rtm.message.GiftWallMessage
import com.melnolia.mate.rtm.message.PKInfo
import io.agora.rtc2.RtcEngine
import app.wish.FansClubViewState
import app.banner.DynamicBannerManager
import app.scope2.removeFromParent
import app.scope2.setGone
import android.graphics.drawable.AnimationDrawable
import androidx.core.os.bundleOf
import app.banner.BannerListBean
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import com.jeremyliao.liveeventbus.LiveEventBus
import app.scope2.formatCount
import app.scope2.removeIfAdded
import app.scope2.setVisible
import app.image.ImageSize
import app.image.loadImageSimple
import live.state.LiveClientViewState
import app.wish.WishTimerHelper
import app.scope2.setBottomMargin
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import app.call.LocalInvitationViewState
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.live.entrance.EntranceData
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LiveCloseChatMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LivePkContributionMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import app.image.loadImage
import app.chat.item.ChatItem
import app.chat.item.CommentItem
import app.chat.item.FollowItem
import app.chat.item.GiftMessage
import app.chat.item.RoomMessageItem
import app.chat.item.UserMessageItem
import app.live2.LiveScene
import app.live2.toGift
import live.state.GameConfigState
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.call.RemoteInvitationViewState
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.ui2.ConsumableValue
import app.wish.GiftWallState
import app.live2.SendGiftsData
import live.state.SendGiftsResult
import app.tracking2.PageSource
import app.recharge.RechargeLauncher
import wallet.WalletModel
import app.wish.FansClubJoinState
import android.Manifest
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.lifecycle.Lifecycle
import com.melnolia.mate.client.call.CallClientActivity
import com.melnolia.mate.live.call.message.CallMessage
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.service.LiveService
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.live.state.OnlineUserState
import app.live2.TopBlackOperation
import live.state.SendVideoCallViewState
import android.net.Uri
import android.text.Html
import app.common.TimeUtils
import app.chat.item.TextMessage
import app.live.badge.UserTagHelper
import app.overlay.KeyboardListenerHub
import app.live.state.OnPkState
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.view.PkStartView
import com.melnolia.mate.recharge.RechargeActivity
import com.melnolia.mate.rtm.message.GameState
import com.melnolia.mate.rtm.message.LivePkContributionBean
import ui.bar.StatusBarSpec
import foundation.getApplication
import android.graphics.Color
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.melnolia.mate.rtm.message.MessageSender
import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY
import io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import app.click.DebouncedClickListener
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.tencent.qgame.animplayer.util.ScaleType
import app.scope2.setOnThrottledClickListener
import player.PlayerManager
import android.text.SpannableStringBuilder
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import app.rtm.ChatMessageType
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessageBody
import com.melnolia.mate.rtm.message.LiveMicInfo
import com.melnolia.mate.db.DBManager
import app.live2.toGiftForMessage
import kotlinx.coroutines.delay
import app.ext.getMentionText
import app.ext.setTextKeepCursor
import app.testconfig.TestConfig
import com.melnolia.mate.rtm.message.FansClubMessage
import java.util.concurrent.ConcurrentHashMap
import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.melnolia.mate.rtm.message.MuteMessage

/**
 * 观众直播间页面。
 *
 * Reached through the "/client/live" route; also serves as push filter and handler, RTM live
 * message listener and gift-send listener, so it must stay registered only while in the room.
 */
@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveCore.LiveMessageListener, LiveCore.LiveListener, FragmentHost,
    RtmManager.RemoteLoginListener, PageInfo2 {

    /*** 延迟加载远端视频 */
    inner class RemoteVideoRunnable(val uid: Int) : Runnable {
        /**
         * Runs 500 ms after the host's remote video reaches state 1 in onRemoteVideoStateChanged.
         * Each new post replaces the previous one through pendingRunnable, so quick state flips
         * lead to a single onRemoteVideoDecoding call for the latest uid.
         */
        override fun run() {
            onRemoteVideoDecoding(uid)
        }
    }

    /**
     * While false, checkRemoteOffline treats the host as gone, and handleRechargeResult keeps the
     * cover up with the host's streams muted instead of showing the video.
     */
    private var isAuthorized = false
    /**
     * Carries the PK opponent's stream, not the viewer's camera: updateRemoteVideo binds it to the
     * opponent's uid and puts it into the PK layout's localRemoteContainer2.
     */
    private val localTextureView by lazy { TextureView(this) }
    /**
     * The single view that shows the host's stream. It is moved between remoteVideoContainer,
     * pcVideoContainer and the PK layout's localRemoteContainer, and each move detaches it from
     * its old parent first, because an Android View can belong to only one parent.
     */
    private val remoteTextureView by lazy { TextureView(this) }
    /**
     * Created by initPkAdapters when the PK start animation ends; until then it is null and
     * updatePkContribution skips the host seat list.
     */
    private var hostContributionAdapter: PkContributionAdapter? = null
    private var guestContributionAdapter: PkContributionAdapter? = null
    /**
     * Points at the container updatePcScreen last chose for the host's video. It is null until
     * then, so the free-live end and recharge paths that hide or show it do nothing before the
     * first PC layout.
     */
    private var flChatContainer: FrameLayout? = null
    /*** 是否处于Pk中 */
    private var isInPk = false
    /*** banner */
    private var bannerView: DynamicBannerView? = null
    private var isGuestOnline = false
    /**
     * Set by onRemoteUserJoined when the host's uid, plain or suffixed, joins the channel, and
     * cleared by leaveLiveRoom and clearRemoteState. It gates the cover toggles, the server leave
     * call, the mic disconnect in onDestroy and the panel toggle on tap.
     */
    private var isRemoteUserJoined = false
    /**
     * When true, onRemoteVideoDecoding keeps the host's audio and video muted even after the video
     * starts. showCoverAndMuteRemote sets it; showRemoteVideoIfReady and updateRemoteVideoState
     * can clear it.
     */
    private var isCoverShowing = false
    /**
     * Guards showRoomNotice: after a notice is added it becomes true and later calls return at
     * once until showNotice(true) clears it. It also decides whether a connection failure ends the
     * session, and while it is true scrollToBottomIfNeeded expects the last visible item one place
     * earlier.
     */
    private var isConnecting = false
    /**
     * Read by updatePkViews, which shows the top panel, bottom panel and chat list when true and
     * makes them invisible otherwise; a tap on the room flips it while no PK runs.
     */
    private var isFreeLiveActive = false
    /*** 首帧解码的远端 uid */
    private var remoteUid: Int? = null
    /**
     * Non-null once startLiveService has run, which makes later calls to it do nothing;
     * stopLiveService stops the service with it but leaves the field set.
     */
    private var liveServiceIntent: Intent? = null

    /**
     * Turns true on the first decoded remote frame and is not reset; startLeaveLiveTimer leaves
     * the room only after a frame has been seen.
     */
    private var isFirstFrame = false

    /**
     * Inflated on first use, which is setContentView in onCreate; every view access in the class
     * goes through it.
     */
    internal val binding: LayoutLiveClientActivityBinding by lazy { LayoutLiveClientActivityBinding.inflate(layoutInflater) }
    /**
     * Stands in for the opponent's video in a PK whose room type is not 2, showing the opponent's
     * background image and an animated audio icon.
     */
    private val voicePkBgBinding: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    /**
     * Its root is moved between binding.flChat and the input layout's flChat by moveChatList, so
     * the same chat list follows the keyboard.
     */
    private val danmuRecyclerBinding: IncludeDanmuRecyclerBinding by lazy { IncludeDanmuRecyclerBinding.inflate(layoutInflater) }
    /**
     * Passed to ClientFollowHelper and used by onLiveStatusUpdate, so the follow button on the
     * close header tracks the host's follow state.
     */
    private val closeHeaderBinding: LayoutLiveCloseHeaderBinding by lazy {
        LayoutLiveCloseHeaderBinding.inflate(layoutInflater)
    }
    internal val liveClientViewModel: LiveClientViewModel by viewModels()
    private val giftViewModel by viewModels<GiftViewModel>()
    internal val followViewModel: FollowViewModel by viewModels()
    private val onlineAndBossViewModel: OnlineAndBossViewModel by viewModels()
    internal val wishListViewModel: WishListViewModel by viewModels()
    private val giftWallViewModel: GiftWallViewModel by viewModels()
    private val fansClubViewModel: FansClubViewModel by viewModels()
    internal val connectMicViewModel: ConnectMicViewModel by viewModels()
    /**
     * Created on first use; the filter and both click handlers receive the activity, so nickname
     * taps and item clicks can open user cards and mentions here.
     */
    private val danMuAdapter: LiveDanMuAdapter by lazy {
        LiveDanMuAdapter(this).apply {
            itemFilter = OwnMessageFilter(this@LiveClientActivity)
            onNicknameClick = MessageClickHandler(this@LiveClientActivity)
            onItemClick = MessageLongClickHandler(this@LiveClientActivity)
        }
    }

    /**
     * Sends an emitted UserInfo to updateUserInfo, which ignores every user but the current host.
     */
    private val userInfoObserver = Observer<UserInfo> {
        updateUserInfo(it)
    }

    /**
     * Starts true; onJoinLiveResult sets it false for roomType 1. leaveLiveRoom stores its endLive
     * argument here and asks the view model to leave only when it is true, joinLiveChannel queries
     * the host's live status only while it is true, and leaveRoom passes the stored value back in.
     */
    private var endLiveFlag = true

    /*** 主线程 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /*** 当前用户信息 */
    private val currentUser: UserInfo by lazy { liveClientViewModel.getLoginUser() }

    /**
     * Read once from the app config when the activity object is created; if present, initRoom
     * starts the follow record with it and showExitDialog hands it to the leave prompt.
     */
    private var followPopup: FollowPopup? =
        AppViewModel.configLiveData.value?.followPopup
    /**
     * One timer shared by the PK countdown and the punishment countdown. startCountDown replaces
     * the reference, while startRemainingTimer, setPkView(0) and onDestroy cancel the current one.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Maps each mention name to its user id, plus one "gradeNumber" entry; setAtUser fills it, and
     * sendTextMessage filters it into the outgoing message and then clears it.
     */
    private var atUserMap: MutableMap<String, String> = mutableMapOf()
    /**
     * When false, incoming and own room messages are not added to the chat list, though gift
     * animations, effects and refreshes still run; setChatOpen sets it to the opposite of the
     * room's close flag.
     */
    private var isDanMuEnabled = true

    companion object {
        const val TAG = "live_client"
        const val EXTRA_LIVE_USER = "key_host_user"
        /**
         * Serves as the bridge handler of the rank web dialog: closes that dialog, shows the gift
         * panel again and answers the page with an empty string. The message argument is not read.
         */
        fun onConfirmDismiss(activity: LiveClientActivity, message: String, callback: CallBackFunction) {
            activity.webDialog?.dismissAllowingStateLoss()
            activity.setGiftLayoutVisible(true)
            callback.onCallBack("")
        }


        /**
         * A missing gift wall or a total count of 0 or less shows a toast instead of opening the
         * wall.
         */
        fun showGiftWall(activity: LiveClientActivity, userInfo: UserInfo) {
            if ((userInfo.selfSpecialEffectsVO?.giftWallInfo?.totalCount ?: 0) <= 0) {
                ToastHelper.showShortToastRes(R.string.client_text_giftwall_notset)
                return
            }
            GiftWallFragment.show(
                activity.supportFragmentManager,
                R.id.fl_fragment_container1,
                userInfo,
                activity.hostUserIdEx
            )
        }


        /**
         * Follow events about other users are ignored; only the current host's status updates the
         * close header's follow button.
         */
        fun onLiveStatusUpdate(activity: LiveClientActivity, event: UserFollowStatusChangeEvent) {
            if (event.userId == activity.hostUserIdEx) {
                ClientFollowHelper.updateFollowButton(activity.closeHeaderBinding, event.followStatus)
            }
        }


        /**
         * With z5 true, as for the viewer's own messages, it always jumps to the newest item and
         * clears the reminder. Otherwise it jumps only when the list was already showing the
         * expected last item, and else raises the unread badge to danMuCount.
         */
        fun scrollToBottomIfNeeded(activity: LiveClientActivity, z5: Boolean) {
            val layoutManager = activity.chatRecyclerView.layoutManager as LinearLayoutManager
            val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            Logger.info("live_client", "itemCount = ${activity.danMuAdapter.itemCount}")
            // Example: 20 items and isConnecting false give an expected last position of 19; if
            // the last visible item is 15, the reminder shows instead of scrolling. While
            // isConnecting is true the expected position is 18.
            val i4 =
                if (activity.isConnecting) activity.danMuAdapter.itemCount - 2 else activity.danMuAdapter.itemCount - 1
            if (!z5 && findLastVisibleItemPosition != i4) {
                activity.updateUnreadCount(activity.danMuCount)
            } else {
                activity.clearMessageReminder()
                activity.chatRecyclerView.scrollToPosition(activity.danMuAdapter.itemCount - 1)
            }
        }

        fun onChatButtonClick(activity: LiveClientActivity, view: View) {
            ChatDialogFragment.showDefault(activity.supportFragmentManager)

        }


        /**
         * Asks to confirm a jump to the PK opponent's room, naming the opponent; the confirm jumps
         * with the opponent's userId, or an empty id when pkInviteResult is null.
         */
        fun onJumpRoomNoticeClick(activity: LiveClientActivity, view: View) {
            SystemDialogFragment.showMessage(
                activity.supportFragmentManager,
                ResourceUtils.getFormattedString(
                    R.string.text_jump_room_notice,
                    activity.pkInviteResult?.nickName
                ),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = {
                    LiveJumpHelper.jumpLiveRoom(
                        activity,
                        activity.pkInviteResult?.userId ?: ""
                    )
                }
            )
        }

        /**
         * Only losing focus hides the input bar; gaining focus changes nothing.
         */
        fun onInputFocusChange(
            layoutBinding: LayoutLiveClientActivityBinding,
            view: View,
            hasFocus: Boolean
        ) {
            if (!hasFocus) {
                layoutBinding.inputLayout.root.visibility = View.GONE
            }
        }

        fun onEnterKeyPressed(
            activity: LiveClientActivity,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Only the release of Enter sends and consumes the key; the press of Enter returns
            // false and is left unconsumed.
            val handled = event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER
            if (handled) activity.sendTextMessage()
            return handled
        }

        /**
         * Reached through checkRemoteUser for the host's uid; while isAuthorized is false the host
         * is handled as offline.
         */
        fun checkRemoteOffline(activity: LiveClientActivity) {
            if (!activity.isAuthorized) {
                Logger.info("live_client", "remoteOfflineChecker: remote offline, hostUid=${activity.hostUid}, roomInfo=${activity.roomName2}")
                activity.onHostOffline()
            }
        }
        /**
         * roomNumber only serves the duplicate check; the intent carries the host user, the view
         * event id and the page source.
         */
        fun start(
            context: Context,
            info: UserInfo?,
            roomNumber: String = "",
            viewEventId: String? = null,
            pageSource: String? = null
        ) {
            // Already watching this room: do not open it a second time
            if (roomNumber.isNotEmpty()) {
                LiveCore.liveInfoLiveData.value?.let {
                    // A non-empty roomNumber must be a decimal Int, since toInt throws otherwise;
                    // the comparison uses LiveCore's current live info.
                    if (it.roomNumber == roomNumber.toInt()) return
                }
            }
            // The host user goes under "key_host_user", the same text as EXTRA_LIVE_USER.
            val intent = Intent(context, LiveClientActivity::class.java)
            intent.putExtra("key_host_user", info)
            intent.putExtra("view_event_id", viewEventId)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }
    /**
     * True after a successful joinChannel. leaveLiveRoom leaves the channel only while it is true,
     * startLeaveLiveTimer clears it, and sendGiftMessage falls back to a peer message when it is
     * false.
     */
    private var inChannel = false

    /**
     * Holds joinLiveChannel's flag, which is true for host clientType 1. While true, the host is
     * addressed by hostUid.parseWithSuffix() instead of hostUid when binding and unbinding video
     * and setting render modes, and showExitDialog skips the follow prompt.
     */
    private var isAudioMuted = false

    /**
     * Mirrors the host follow state: bindHostInfo copies hostUser.isFollow into it and setActive
     * overwrites it. refreshHostFollowView shows the fans club badge when it is true and the
     * follow add button when false.
     */
    private var audioMuted = false

    private val permissions = MyPermissions.forActivity(this)

    /**
     * Queue of mount effects from enter messages. The head is the effect playing or waiting to
     * play, and showEffect removes it on completion before starting the next.
     */
    private val effectsEvents = ArrayDeque<Effects>()

    /**
     * 0 means no PK, 1 a running round and 2 the punishment or draw phase; setPkView writes its pk
     * argument and startPkPunishment writes 2.
     */
    private var pkStatus: Int = 0

    /**
     * Created in initViews; before that, enqueue calls are skipped through the null-safe call.
     */
    private var entranceHelper: EntranceHelper? = null

    /**
     * Number of chat items appended since the reminder was last cleared; the reminder text and the
     * jump to the first unread item both use it.
     */
    private var danMuCount = 0
    /**
     * PK round length in seconds, loaded from the PK config in startRemainingTimer (default 300);
     * postDelayedUnfollowReload also uses it as a delay in milliseconds.
     */
    private var delayMs = 300

    /**
     * Punishment phase length in seconds from the PK config, default 120; onPkUpdated and
     * startRemainingTimer both add one second when starting it.
     */
    private var punishDuration = 120

    /*** 主播画面是否为横屏（宽不小于高） */
    private var isHostLandscape = true

    /*** PK 对方画面是否为横屏（宽不小于高） */
    private var isPkLandscape = true

    /**
     * Written by setRemoteVolume with the mute value it receives, and reset to 0 when the PK view
     * is torn down.
     */
    private var guestUidCache: Int = 0

    /*** 当前连麦人数 */
    private var connectMicCount = 0

    /**
     * Hides the free-live tip; postDelayedRefresh posts it on the root view, and hideFreeLiveTip
     * removes pending posts of it.
     */
    private val delayedTask = Runnable { onDelayedTask() }

    /**
     * The Agora engine calls these methods on its own thread, so any UI work inside them is moved
     * to the main thread through runOnUiThread, MainThreadDispatcher or mainHandler.
     */
    private val rtcEventHandler = object : RtcEventHandler() {
        override fun onAudioVolumeIndication(
            speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            // The mapped list is only logged; the raw speaker array goes to the volume task.
            val speakerList = speakers?.map {
                "[uid=${it.uid}, volume=${it.volume}, vad=${it.vad}, voicePitch=${it.voicePitch}],"
            }
            Logger.d(TAG, "onAudioVolumeIndication speakers=$speakerList totalVolume=$totalVolume")
            MainThreadDispatcher.post(ClientAudioVolumeTask(speakers, this@LiveClientActivity))
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            Logger.i(
                TAG,
                "onConnectionStateChanged state=$state, reason=$reason, hostUid=${hostUid}, roomInfo=${getRoomInfoText()}"
            )
            EventReporter.reportAgoraConnectionStateChange(state, reason)
            // 5: 连接失败
            if (state == 5) {
                // isConnecting is read on the main thread, where it is also written.
                runOnUiThread {
                    if (isConnecting) {
                        onConnectionFailed()
                    }
                }
            }
        }

        // Orientation comes from the decoded size: 1280×720 counts as landscape, 720×1280 as
        // portrait, and a square frame as landscape.
        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            remoteUid = uid
            EventReporter.reportAgoraLiveRenderFrame(
                liveClientViewModel.getRoomInfo()?.roomName.toString(),
                liveClientViewModel.getRoomInfo()?.roomNumber.toString(),
                uid.toString(),
                "[width:$width,height:$height]"
            )
            Logger.i(TAG, "[width:$width,height:$height]")
            isHostLandscape = height <= width
            // Only the first decoded frame in the activity's life refreshes the layout; later
            // frames only update orientation flags and render modes.
            if (!isFirstFrame) {
                isFirstFrame = true
                runOnUiThread { refreshVideoLayout() }
            }
            val accountId = pkInviteResult?.accountId
            // The opponent's uid is its account id with the suffix applied; accountId must be a
            // decimal Int, since toInt throws otherwise.
            if (accountId != null && uid == accountId.toInt().parseWithSuffix()) {
                isPkLandscape = height <= width
            }
            // The mic-link count is checked again on the main thread, since it can change between
            // this callback and the posted block.
            if (isInPk && connectMicCount == 0) {
                runOnUiThread {
                    if (connectMicCount == 0) {
                        refreshVideoLayout()
                    }
                }
            } else if (connectMicCount > 0) {
                // With mic links, the decoded uid is shown fitted when landscape and cropped when
                // portrait.
                updateConnectMicVideo(uid, height <= width)
            }
            Logger.i(TAG, "onFirstRemoteVideoDecoded uId = $uid ,width = $width ,height = $height")
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Logger.i(
                TAG,
                "onJoinChannelSuccess channel=$channel, uid=$uid, hostUid=${hostUid}, roomInfo=${getRoomInfoText()}"
            )
        }

        override fun onLocalAudioStateChanged(state: Int, reason: Int) {
            super.onLocalAudioStateChanged(state, reason)
            // remoteUid is null until a first frame decodes, so the report then carries the text
            // "null".
            EventReporter.reportAgoraLocalAudioStateChange(remoteUid.toString(), state, reason)
        }

        override fun onLocalVideoStateChanged(source: Constants.VideoSourceType?, state: Int, reason: Int) {
            super.onLocalVideoStateChanged(source, state, reason)
            EventReporter.reportAgoraLocalVideoStateChange(remoteUid.toString(), state, reason)
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            EventReporter.reportAgoraRemoteAudioStateChange(uid, state, reason)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            Logger.i(
                TAG,
                "onRemoteVideoStateChanged: uid=$uid, state=$state, hostUid=${hostUid}, roomInfo=${getRoomInfoText()}"
            )
            EventReporter.reportAgoraRemoteVideoStateChange(uid, state, reason)
            // 1: 远端视频开始播放
            if ((uid == hostUid || uid == hostUid.parseWithSuffix()) && state == 1) {
                // Only the latest pending runnable survives, so the 500 ms delay restarts on each
                // state-1 report for the host.
                pendingRunnable?.let {
                    mainHandler.removeCallbacks(it)
                    pendingRunnable = null
                }
                val runnable = RemoteVideoRunnable(uid)
                mainHandler.postDelayed(runnable, 500L)
                pendingRunnable = runnable
            }
        }

        // The join is handled on the main thread, where isRemoteUserJoined and isHostOnline are
        // read.
        override fun onUserJoined(uid: Int, elapsed: Int) {
            Logger.i(TAG, "onUserJoined: uid=$uid, hostUid=${hostUid}, roomInfo=${getRoomInfoText()}")
            MainThreadDispatcher.post { onRemoteUserJoined(uid) }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Logger.i(
                TAG,
                "onUserOffline, uid=$uid, reason=$reason, hostUid=${hostUid}, roomInfo=${getRoomInfoText()}"
            )
            // Either form of the host uid ends the session here.
            runOnUiThread {
                if (uid == hostUid || uid == hostUid.parseWithSuffix()) {
                    onHostOffline()
                }
            }
        }
    }

    /**
     * Registered as a field initializer, before the activity is started, as the Activity Result
     * API requires; results go to handleRechargeResult.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleRechargeResult(it)
        }

    /**
     * Attached to the lifecycle and given its views in onCreate; gift messages enqueue into it
     * whether or not chat is enabled.
     */
    private val giftPlayer = GiftPlayer()

    /**
     * Refreshes the connect-mic button whenever LiveCore reports a state change.
     */
    private var liveCoreStateListener = object : LiveCore.StateListener {
        override fun onStateChanged() {
            onLiveCoreStateChanged()
        }
    }

    private val scheduledTask by lazy { Runnable { onScheduledTask() } }

    /**
     * The current PK opponent: taken from room info on join, built by onPkStarted, swapped for the
     * next round in onPkUpdated, and set to null by setPkView(0) unless keepPkInfo is true.
     */
    private var pkInviteResult: LiveInvitePkResult? = null

    /**
     * The rank web dialog opened by onRankClick; onConfirmDismiss dismisses it.
     */
    private var webDialog: H5DialogFragment? = null

    /**
     * Guard used by onMessage(String): true from the start of a user lookup until the lookup fails
     * or the user card closes, so repeated taps open a single card.
     */
    private var bannerShown = false

    /**
     * hasFollowHistory from the join result; setActive refreshes the follow view once when it is
     * false and then stores true.
     */
    private var cachedFlag: Boolean? = null

    /**
     * The last dialog opened by showH5Dialog; its recharge and result callbacks dismiss it, and
     * opening a chat from LiveCore's user callback removes it.
     */
    private var activeH5Dialog: H5DialogFragment? = null
    private var pendingRunnable: Runnable? = null

    private var isAudioFocused = false

    /**
     * setPkView stores -1 here and updatePkVictoryView stores the verdict it shows.
     */
    private var pendingHostUid = 0

    private inner class UidRunnable(
        val uid: Int,
    ) : Runnable {
        override fun run() {
            renderRemoteUser(uid)
        }
    }

    /**
     * With a known grade the mention is added at once; otherwise the user's info is loaded first.
     * roomId becomes the mention name and map key in setAtUser, and userId its value.
     */
    fun setGrade(roomId: String, userId: String, gradeNumber: Int?) {
        if (gradeNumber == null) {
            // Falls back to 0 when the user's grade cannot be loaded
            var resolvedGrade = 0
            lifecycleScope.launch {
                val userInfo = liveClientViewModel.getLiveUserInfo(userId)?.data
                if (userInfo != null) {
                    resolvedGrade = userInfo.selfSpecialEffectsVO?.gradeInfo?.gradeNumber ?: 0
                }
                // Runs after the network call, so the mention is inserted into whatever the input
                // holds by then.
                setAtUser(roomId, userId, resolvedGrade.toString())
            }
        } else {
            setAtUser(roomId, userId, gradeNumber.toString())
        }
    }

    override fun onConnectMic(message: LiveConnectMicMessage) {
        // The view model sees every mic message first; the switch below only changes views and the
        // RTC role.
        connectMicViewModel.handleMessage(message)
        when (message.message?.noticeType) {
            "accept" -> {
                val roomIdString = this.roomIdString
                val liveMicInfo = message.message?.liveMicInfo ?: return
                val startNumber = liveMicInfo.startNumber ?: return
                // An accept only matters to the viewer whose user id is the seat's startNumber;
                // every other viewer returns here.
                val isCurrentUser = UserManager.userInfo?.userId == startNumber
                if (!isCurrentUser) {
                    return
                }

                // The microphone stays off while switching to broadcaster options; a non-zero
                // update result shows a toast and rejects the link instead of showing the mic
                // view.
                val enableAudioResult = rtcEngine.enableLocalAudio(false)
                val updateOptionsResult = rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.broadcasterOptions)
                Logger.info("live_voice_client", "onLiveConnectMicMessage updateChannelMediaOptions result=$updateOptionsResult enableLocalAudioResult=$enableAudioResult")
                if (updateOptionsResult != 0) {
                    ToastHelper.showShortToastRes(R.string.toast_join_channel_fail)
                    connectMicViewModel.rejectConnectMic(roomIdString, startNumber)
                } else {
                    binding.connectMicView.visibility = View.VISIBLE
                    binding.connectMicView.bindMessage(message, false)
                    // The status icon appears in the muted state, matching the disabled local
                    // audio.
                    updateConnectMicStatus(true, true)
                    connectMicViewModel.connectEnabled = true
                    connectMicViewModel.joinConnectMic(roomIdString, startNumber)
                }

            }

            "join_success" -> {
                val liveMicInfo = message.message?.liveMicInfo ?: return
                val startNumber1 = liveMicInfo.startNumber ?: return
                // The viewer's own seat was already shown on accept, so join_success only shows
                // other viewers' seats.
                val isCurrentUser1 = UserManager.userInfo?.userId == startNumber1
                if (!isCurrentUser1) {
                    binding.connectMicView.visibility = View.VISIBLE
                    binding.connectMicView.bindMessage(message, false)
                    updateConnectMicStatus(false, null)
                }
            }

            "unmute" -> binding.connectMicView.setMute(false)
            "mute" -> binding.connectMicView.setMute(true)
            "disconnect" -> {
                // Only the viewer on that seat switches back to audience options; every viewer
                // hides the mic view and status icon.
                if (UserManager.userInfo?.userId == message.message?.liveMicInfo?.startNumber) {
                    disconnectMicLocal()
                }
                binding.connectMicView.visibility = View.GONE
                updateConnectMicStatus(false, null)
            }
            "recover" -> binding.connectMicView.showMic()
            "instability" -> binding.connectMicView.showCoffee()
        }

    }


    /**
     * Reports the leave, stores endLive, clears LiveCore's live info, hides the tip and user card
     * and removes the RTM listener before the RTC teardown. It does not finish the activity unless
     * a call is active.
     */
    fun leaveLiveRoom(notifyServer: Boolean, endLive: Boolean) {
        liveClientViewModel.reportLeaveRoom(LiveType.VIDEO_LIVE)
        this.endLiveFlag = endLive

        LiveCore.postLiveInfo(null)
        hideFreeLiveTip()
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        RtmManager.removeListener(this)
        // The server leave call needs both a joined host and endLive; the keep-screen-on flag is
        // dropped whenever the host had joined.
        if (isRemoteUserJoined) {
            isRemoteUserJoined = false
            binding.root.keepScreenOn = false
            if (endLive) {
                liveClientViewModel.leaveRoom(notifyServer)
            }
        }
        if (inChannel) {
            LiveCore.resetState()
            // Unbinds the host's view with the same uid form joinLiveChannel bound it with, before
            // leaving the channel.
            rtcEngine.setupRemoteVideo(
                VideoCanvas(
                    null,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    if (isAudioMuted) hostUid.parseWithSuffix() else hostUid
                )
            )

            val result = rtcEngine.leaveChannel()
            Logger.info("live_client", "leaveChannel: result=$result")
        }

        // During an active call the activity also finishes, without leaveRoom's service and banner
        // cleanup.
        if (CallHelper.callStatus.isCallActive) {
            finish()
        }
    }
    /**
     * Picks the notice texts by region: zh_TW and zh_CN use their own entries and every other
     * region uses en_US. Items of type 500 hold the notice and type 700 a link; filterDanMu keeps
     * exactly these types.
     */
    fun showRoomNotice(roomNotice: LiveRoomNotice?) {
        if (isConnecting) return

        val messages = mutableListOf<LinkMessage>()
        roomNotice?.let { notice ->
            val content: String?
            var url: String? = null
            if (notice.sysNoticeMap != null) {
                when (RegionInfo.regionCode) {
                    "zh_TW" -> {
                        content = notice.sysNoticeMap!!.zh_TW
                        url = notice.roomNoticeMap?.zh_TW
                    }
                    "zh_CN" -> {
                        content = notice.sysNoticeMap!!.zh_CN
                        url = notice.roomNoticeMap?.zh_CN
                    }
                    else -> {
                        content = notice.sysNoticeMap!!.en_US
                        url = notice.roomNoticeMap?.en_US
                    }
                }
            } else {
                // Without sysNoticeMap the notice is two string resources joined, and no link is
                // added since url stays null.
                content = ResourceUtils.getString(R.string.text_live_system_message_type) + ResourceUtils.getString(R.string.text_live_system_message_text)
            }


            messages.add(LinkMessage(content = content ?: "", type = 500))
            url?.let {
                if (it.isNotEmpty()) {
                    // The link item shows the localized roomNoticeMap text and opens
                    // notice.urlModel.
                    messages.add(LinkMessage(jumpUrl = notice.urlModel ?: "", content = url, type = 700))
                }
            }

            if (isDanMuEnabled) {
                danMuAdapter.appendItems(messages)
            }

            // The list scrolls even when chat is disabled and nothing was added.
            chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            // Later calls return at their first line until showNotice(true) resets the flag; a
            // null notice leaves the flag unchanged, so the notice can still be shown later.
            isConnecting = true
        }

    }
    /**
     * Showing also raises the soft keyboard for the input; hiding lowers it.
     */
    fun toggleInputBar(show: Boolean) {
        if (show) {
            inputLayoutRoot.visibility = View.VISIBLE
            KeyboardHelper.showSoftInput(inputEditText, true)

        } else {
            inputLayoutRoot.visibility = View.GONE
            KeyboardHelper.hideSoftInput(inputEditText, true)
        }
    }


    /**
     * Picks the PC layout: true puts the host's video into pcVideoContainer, and in a PK it
     * selects render mode 2 over 1 for the suffixed host uid.
     */
    private var interactive = false

    internal var isFollowed = false

    private var isHostOnline = false

    override fun onPkUpdated(info: PKInfo?) {
        if (info == null) return

        // Only statuses 3 and 5 act; any other status is ignored.
        when (info.status) {
            // Status 3 starts the punish countdown only while pkStatus, which setPkView sets
            // to its pk argument, is below 2.
            3 -> {
                if (pkStatus < 2) {
                    // The extra second follows the same rule as startRemainingTimer; a punishment
                    // already running (pkStatus 2) is not restarted.
                    startPkPunishment(punishDuration + 1)
                }
            }

            5 -> {
                val nextPkId = info.newPkRecordId
                // With a next round id the views are torn down with keepPkInfo, so the opponent
                // record survives to be copied for the new round.
                if (nextPkId != null) {
                    // 有下一局，先复位当前 PK 视图再开始新一局
                    setPkView(pk = 0, keepPkInfo = true)
                    Logger.d(
                        "live_client",
                        "pkCountDown  nextPk:${info.newPkRecordId}"
                    )
                    Logger.d("live_client", "setPkView===再来一局 pkInfo== $pkInviteResult")

                    // 换成新一局的记录 id，并把第 13、16 项分别重置为 0 和 null
                    pkInviteResult = pkInviteResult?.let {
                        it.copy(
                            it.component1(), it.component2(), it.component3(), info.newPkRecordId, it.component5(),
                            it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                            it.component11(), it.component12(), 0L, it.component14(), it.component15(),
                            null, it.component17(), it.component18(), it.component19(), it.component20(),
                            it.component21()
                        )
                    }

                    // Rebuilds the PK views, timer and video bindings for the new round with the
                    // updated record id.
                    setPkView(pk = 1, keepPkInfo = true)
                } else {
                    // 无下一局，正常结束
                    Logger.i("pk complete end")
                    setPkView(0)
                }
            }
        }
    }

    /**
     * leaveLiveRoom runs first, while the view model still holds room info for its calls; then the
     * view model is released, the service stopped and the activity finished.
     */
    fun leaveRoom() {
        leaveLiveRoom(true, endLiveFlag)
        liveClientViewModel.release()
        DynamicBannerManager.clearCurrentBannerView()
        stopLiveService()
        finish()
    }

    /**
     * A pk of 1 or more lays out a running PK: opponent volume, start animation, timer, host video
     * in localRemoteContainer and opponent video or voice cover in localRemoteContainer2. A pk of
     * 0 tears this down and returns the host's video to the normal or PC container. Both paths end
     * with moveChatList.
     */
    fun setPkView(pk: Int, keepPkInfo: Boolean = false) {
        Logger.d(
            "live_client",
            "setPkView=== isPk==${pk}===  $pkInviteResult"
        )
        pkStatus = pk
        pendingHostUid = -1
        if (pk >= 1) {
            val userInfo = pkInviteResult

            // A muteStatus above 0 silences the opponent; a null accountId skips the volume call
            // but still sets the icon.
            setRemoteVolume(userInfo?.muteStatus ?: 0, userInfo?.accountId?.toInt())
            showPkStartView()
            startRemainingTimer()

            setupPkRemoteVideo()

            // With the input bar open, it is shown again, which re-requests the keyboard.
            if (isInputLayoutShowing()) {
                updateBottomPanel(true)
            }
            remoteVideoContainer.removeAllViews()

            binding.pkLayout.let {
                // The host's view leaves its current container only when it is not already in
                // localRemoteContainer.
                if (remoteTextureView.parent != it.localRemoteContainer) remoteTextureView.removeFromParent()
                if (isAudioMuted) {
                    // For the suffixed host uid, mode 2 is used when interactive and 1 otherwise,
                    // with mirror mode 0.
                    rtcEngine.setRemoteRenderMode(
                        hostUid.parseWithSuffix(),
                        if (interactive) 2 else 1,
                        0
                    )
                }
                it.localRemoteContainer.removeAllViews()
                it.localRemoteContainer.addView(remoteTextureView)

                // clientType 0 uses the raw account id as the RTC uid; any other value, null
                // included, uses the suffixed form. A missing account id gives uid 0.
                val agoraUid = if (pkInviteResult?.clientType == 0) {
                    pkInviteResult?.accountId?.toInt() ?: 0
                } else {
                    pkInviteResult?.accountId?.toInt()?.parseWithSuffix() ?: 0
                }

                val info = pkInviteResult
                if (info != null) {
                    // A null roomType counts as 2, the video case.
                    updateRemoteVideo(
                        agoraUid,
                        info.roomType ?: 2,
                        info.liveBgImage ?: ""
                    )
                } else {
                    updateRemoteVideo(agoraUid, 2, "")
                }

                Logger.d("live_client", "setLocalPkView ")
            }
        } else {
            binding.pkLayout.apply {
                // Detaches the host's view from the PK layout before the containers are cleared.
                resetPkRemoteVideo()
                setRemoteVolume(0, pkInviteResult?.accountId?.toInt())

                pkCountDownView.hide()

                // keepPkInfo lets the next-round path in onPkUpdated tear down the views while
                // keeping the opponent record.
                if (!keepPkInfo) pkInviteResult = null

                countDownTimer?.cancel()

                guestUidCache = 0
                rl2.visibility = View.INVISIBLE
                localRemoteContainer.removeAllViews()
                localRemoteContainer2.removeAllViews()
            }
            // PC rooms hand the host's view to updatePcScreen; others put it back into
            // remoteVideoContainer if it sits elsewhere.
            if (liveClientViewModel.isPcLive()) {
                if (isAudioMuted) {
                    rtcEngine.setRemoteRenderMode(
                        hostUid.parseWithSuffix(),
                        1,
                        0
                    )
                }
                updatePcScreen()
            } else {
                if (remoteTextureView.parent != remoteVideoContainer) {
                    Logger.d("live_client", "setpkview remoteVideoContainer")
                    remoteTextureView.removeFromParent()
                    remoteVideoContainer.removeAllViews()
                    remoteVideoContainer.addView(remoteTextureView)
                }
            }
        }
        moveChatList(isInputLayoutShowing())
    }

    /**
     * Both branches remember the chosen container in flChatContainer, clear the previous one and
     * move the host's view in only if it is not already there.
     */
    fun updatePcScreen() {
        if (interactive) {
            flChatContainer?.removeAllViews()

            Logger.d("live_client", "setPcScreen pcVideoContainer")
            flChatContainer = binding.pcVideoContainer
            if (remoteTextureView.parent != flChatContainer) {
                remoteTextureView.removeFromParent()
                flChatContainer?.removeAllViews()
                flChatContainer?.addView(remoteTextureView)
            }
        } else {
            flChatContainer?.removeAllViews()
            flChatContainer = remoteVideoContainer

            Logger.d("live_client", "setPcScreen remoteVideoContainer")

            if (remoteTextureView.parent != flChatContainer) {
                remoteTextureView.removeFromParent()
                flChatContainer?.removeAllViews()
                flChatContainer?.addView(remoteTextureView)
            }
        }
    }

    override fun onGiftWall(message: GiftWallMessage) {

        when (message.message?.noticeType ?: "") {
            "check_top" -> {
                // check_top refreshes only when the gift wall view model already reports isTop.
                if (giftWallViewModel.isTop) giftWallViewModel.checkTop(hostUserIdEx)
            }

            "update_setting" -> {
                // Updates the floating gift wall with the lit and total counts from the message;
                // missing values stay null.
                binding.giftwallFloatingView.setData(
                    GiftWallInfo(
                        message.message?.giftWallInfo?.litCount,
                        message.message?.giftWallInfo?.totalCount
                    )
                )
            }
        }
    }

    fun showRank(list: List<Rank>) {
        binding.rankFloatingView.apply {
            visibility = View.VISIBLE
            setRank(list)
        }
    }

    /**
     * A value above 0 means muted: the icon switches and the opponent's playback volume goes to 0;
     * 0 or below sets it to 100. Example: a MuteMessage with mute 1 gives volume 0.
     */
    fun setRemoteVolume(remoteVolume: Int, accountId: Int?) {
        guestUidCache = remoteVolume
        binding.pkLayout.ivVoice.setImageDrawable(
            ResourceUtils.getDrawable(
                if (remoteVolume > 0) R.mipmap.icon_close_voice else R.mipmap.icon_open_voice
            )
        )

        accountId?.let { id ->
            rtcEngine.adjustUserPlaybackSignalVolume(
                id, if (remoteVolume > 0) 0 else 100
            )
        }
    }

    /**
     * Resets the unread count and hides the reminder; called on scroll to the bottom, on a
     * reminder tap and when the viewer's own message scrolls the list.
     */
    fun clearMessageReminder() {
        danMuCount = 0
        danmuRecyclerBinding.tvMessageReminder.setGone()
    }

    fun onHostOffline() {
        Logger.d(
            "live_client", "onHostOffline: hostUid=$hostUid, roomInfo=${roomName2}"
        )
        // The online flag is cleared and the user card closed even when the stream is kept.
        isHostOnline = false
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        // While a PK or mic link keeps the stream, nothing more happens; otherwise the host is
        // muted, the room is left without a server leave call and the host-left view appears.
        if (!shouldKeepHostStream()) {
            rtcEngine.muteRemoteAudioStream(hostUid, true)
            rtcEngine.muteRemoteVideoStream(hostUid, true)
            leaveLiveRoom(false, false)
            showHostLeftView()
        }
    }

    /**
     * A failed channel join shows a generic error and leaves the room completely.
     */
    fun onJoinChannelFail() {
        Logger.w(
            "live_client", "onJoinChannelFail: hostUid=$hostUid, roomInfo=${roomName2}"
        )

        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        leaveRoom()
    }

    /**
     * Refreshes the follow state, then applies the back action.
     */
    override fun onPrepare() {
        followViewModel.getFollowState(hostUserIdEx)
        handleBackAction()
    }

    /**
     * Example: a host uid scoring 120 against an opponent scoring 80 gives comparePkResult 1, so
     * the host side gets the win icon. Missing keys count as 0, and a null map changes nothing.
     */
    fun updateContribution(result: PkResult) {
        val contributionMap = result.contributionMap ?: return

        // This side of the PK is the watched host's (as updatePkContribution reads it), not the viewer's.
        val myScore = contributionMap[liveClientViewModel.hostUser.uid.toString()] ?: 0
        // The key is the opponent's account id as text; a null account id looks up the text
        // "null".
        val peerScore = contributionMap[pkInviteResult?.accountId.toString()] ?: 0

        updatePkVictoryView(comparePkResult(myScore, peerScore))
    }

    /**
     * 1 marks the host side as winner and 2 the opponent; -1 and 3 hide all four result views, and
     * any other value leaves them as they are. The value is also stored in pendingHostUid.
     */
    fun updatePkVictoryView(result: Int) {
        pendingHostUid = result
        when (result) {
            1, 2 -> {
                val (myState, peerState) = if (result == 1) {
                    R.drawable.icon_pk_win to R.drawable.icon_pk_lose
                } else {
                    R.drawable.icon_pk_lose to R.drawable.icon_pk_win
                }
                val (myColor, peerColor) = if (result == 1) {
                    R.color.color_ffd565 to R.color.color_a4a4a4
                } else {
                    R.color.color_a4a4a4 to R.color.color_ffd565
                }

                binding.pkLayout.ivVictory.apply {
                    visibility = View.VISIBLE
                    setImageResource(myState)
                }
                binding.pkLayout.vVictory.apply {
                    visibility = View.VISIBLE
                    setBackgroundColor(ResourceUtils.getColor(myColor))
                }
                binding.pkLayout.ivFail.apply {
                    visibility = View.VISIBLE
                    setImageResource(peerState)
                }
                binding.pkLayout.vFail.apply {
                    visibility = View.VISIBLE
                    setBackgroundColor(ResourceUtils.getColor(peerColor))
                }
            }

            -1, 3 -> {
                binding.pkLayout.ivVictory.visibility = View.GONE
                binding.pkLayout.vVictory.visibility = View.GONE
                binding.pkLayout.ivFail.visibility = View.GONE
                binding.pkLayout.vFail.visibility = View.GONE
            }
        }
    }

    fun onFansClubDataResult(result: FansClubViewState) {
        // The view model's copy is replaced on every result, so an error result sets it to null.
        liveClientViewModel.fansClub = result.fansClub
        // The connect-mic button needs the club's name, which loads after the room.
        updateConnectMicButton()
        moveChatList(false)
        if (result.fansClub != null) {
            refreshHostFollowView()
        } else {
            Logger.e("live_voice_client", "onFansClubDataResult error ${result.errorCode} ${result.errorMessage}")
        }
    }

    fun onFansClubJoinResult(result: FansClubJoinState) {
        // While the host is not followed, the follow state is reloaded first.
        if (!isFollowed) {
            followViewModel.getFollowState(hostUserIdEx)
        }
        if (result.joined == true) {
            ToastHelper.showShortToastRes(R.string.text_fans_join_success)
            refreshHostFollowView()
        } else {
            ToastHelper.showShortToast(result.errorMessage)
        }
    }

    /**
     * Ends free viewing: mutes the host behind the cover, forgets the remote user, hides video,
     * chat, input and gift panel, and shows the end label. With a minimum product the offer dialog
     * leads to recharge or to leaving; without one the viewer is told and the room closes.
     */
    fun showFreeLiveEnd() {
        // Must run before clearRemoteState, because showCoverAndMuteRemote acts only while
        // isRemoteUserJoined is still true.
        showCoverAndMuteRemote()
        clearRemoteState()
        hideFreeLiveTip()
        isFreeLiveActive = false
        refreshHostFollowView()
        chatRecyclerView.visibility = View.GONE
        binding.ivCover.visibility = View.GONE
        remoteVideoContainer.visibility = View.GONE
        flChatContainer?.visibility = View.GONE
        toggleInputBar(false)
        setGiftLayoutVisible(false)

        binding.tvFreeLive.visibility = View.VISIBLE

        val product = liveClientViewModel.minProduct
        if (product != null) {
            FreeLiveDialogFragment.show(
                supportFragmentManager,
                product
            ).listener = object : FreeLiveDialogFragment.Listener {
                override fun onConfirm(product: Product) {
                    onFreeLiveConfirm()
                }

                override fun onCancel() {
                    onFreeLiveCancel()
                }
            }
        } else {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_client_free_live_end))
            leaveRoom()
        }
    }


    var preVideoState: Int = 0
    val closeHeaderBindingLazy: Lazy<*> = lazy { closeHeaderBinding }
    val giftViewModelLazy: Lazy<*> = lazy { giftViewModel }
    val giftWallViewModelLazy: Lazy<*> = lazy { giftWallViewModel }
    val localTextureViewLazy: Lazy<*> = lazy { localTextureView }
    var hasResumed: Boolean = false
    /**
     * When true, a join error leaves the room; when false it shows the host-left view through
     * onHostOffline.
     */
    var leaveOnJoinError: Boolean = false

    // When set, the remote PK video is fitted unless the opponent's client type is 0.
    var fitRemoteVideo: Boolean = false
    /**
     * Registered with LiveCore in observeViewModels and removed in onDestroy; it defaults to the
     * activity itself.
     */
    var connectionListener: LiveCore.LiveListener = this

    /**
     * The LiveData observers are bound to this activity's lifecycle and stop when it is destroyed;
     * LiveData also hands each new observer its latest value, so fetchRank may run before its
     * observer is added.
     */
    fun observeViewModels() {
            // Hands the view model this activity as its listener.
            liveClientViewModel.listener = this
            liveClientViewModel.roomState.observe(this, { onJoinLiveResult(it) })
            liveClientViewModel.videoCallState.observe(this, { handleCallResult(it) })
            liveClientViewModel.hostInfo.observe(this, { onUserInfoLoaded(it) })
            giftViewModel.sendGiftEvents.observe(this, { onGiftSent(it) })
            giftViewModel.panelShown.observe(this, { onGiftLayoutVisibleChanged(it) })
            liveClientViewModel.giftResult.observe(this, { onSendGiftsResult(it) })
            liveClientViewModel.gameConfigState.observe(this, { showGameBanners(it) })
            liveClientViewModel.bannerResult.observe(this, { getBannerList(it)})
            CallHelper.callStatusLiveData.observe(this, { onLocalInvitationViewStateChanged(it) })
            CallHelper.remoteCallLiveData.observe(this, { onRemoteInvitationChanged(it) })
            LiveCore.errorCodeData.observe(this, { onKillLiveSign(it) })
            liveClientViewModel.fetchRank()
            liveClientViewModel.rankList.observe(this, { showRank(it.orEmpty()) })
            liveClientViewModel.roomNotice.observe(this, { showRoomNotice(it) })
            liveClientViewModel.pkResult.observe(this, { it?.let { result -> updateContribution(result) } })
            liveClientViewModel.pkStatus.observe(this, { onPkInviteResult(it) })
            onlineAndBossViewModel.onlineListState.observe(this, { updateOnlineUsers(it) })
            giftWallViewModel.giftWallResultState.observe(this, { onGiftWallChanged(it) })
            giftWallViewModel.userInfoLiveData.observe(this, { showGiftWall(this, it) })
            fansClubViewModel.clubLiveData.observe(this, { onFansClubDataResult(it)})
            fansClubViewModel.joinResultLiveData.observe(this, { onFansClubJoinResult(it)})
            fansClubViewModel.userLiveData.observe(this, { showFansClub(it)})
            // Mutes the host's sound while the app is in the background; onDestroy drops this
            // callback.
            LineStatusUploader.backgroundCallback = { setLoading(it) }
        DynamicBannerManager.bannerLiveData.observe(this, { onBanner(it) })
        // The emitted visibility value is not used; any change re-renders the banners already loaded.
        DynamicBannerManager.visibilityLiveData.observe(this, { getBannerList(liveClientViewModel.bannerResult.value)})
        // Example: 0 hides the count, 57 shows "57" and 150 shows "99+"; null emissions are
        // skipped.
        LiveCore.memberCountData.observe(this, { count ->
            if (count == null) return@observe
            when (count) {
                0 -> binding.tvChatNum.setGone()
                in 1..99 -> {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = count.toString()
                }
                else -> {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "99+"
                }
            }
        })
        // Taps on users inside LiveCore open a chat dialog here, after removing the last H5
        // dialog.
        LiveCore.setUserInfoCallback {
            activeH5Dialog?.removeIfAdded()
            ChatDialogFragment.show(supportFragmentManager, bundleOf("target_uid" to it.userId, "avatar" to it.avatarUrl, "nickname" to it.nickNameEx, "is_dialog" to true))
        }
        liveClientViewModel.getRoomNotice(hostUserIdEx)
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(this, { onLiveStatusUpdate(this, it) })
        ClientFollowHelper.attach(this, liveClientViewModel, binding.closeLayout, closeHeaderBinding, this)
        LiveCore.addListener(connectionListener)
        // Loading states are skipped; each loaded state restarts the refresh timer and redraws the
        // floating wish view.
        wishListViewModel.uiState.observe(this, {
            if (it.isLoading) return@observe
            WishTimerHelper.startRefreshWishListTimer(this, it.wishListData, { wishListViewModel.refreshWishList(hostUserIdEx) })
            updateWishFloatingView(it.wishListData)
        })
        liveClientViewModel.onlineCount.observe(this, { binding.rankView.setOnlineCount(it) })
    }

    /**
     * Null or empty lists hide the banner and drop the click handler; otherwise each banner with a
     * non-blank jumpUrl opens in H5Activity with its title.
     */
    fun getBannerList(result: BannerResult?) {
        val bannerList = result?.banners
        val dynamicBannerView = binding.bannerLayout.activityBanner as BannerView<BannerListBean>
        dynamicBannerView.setupBanners(bannerList)
        if (bannerList.isNullOrEmpty()) {
            dynamicBannerView.setVisibility(View.GONE)
            dynamicBannerView.onBannerItemClick = null
            return
        }
        dynamicBannerView.setVisibility(View.VISIBLE)
        dynamicBannerView.onBannerItemClick = onClick@{ pos, banner ->
            val link = banner.jumpUrl
            if (link.isBlank()) {
                return@onClick
            }
            Intent(this, H5Activity::class.java).apply {
                putExtra("url", link)
                putExtra("title", banner.title)
                startActivity(this)
            }
        }

    }

    /**
     * State 2 means a video PK, and the opponent's stream is bound to localTextureView. Any other
     * state is handled as voice: the opponent's background image and an animated audio icon take
     * its place.
     */
    fun updateRemoteVideo(uid: Int, state: Int, url: String?) {
        val pkBinding = binding.pkLayout
        when (state) {
            2 -> {
                // Example: clientType 0 always crops (hidden mode); any other clientType fits the
                // picture only when fitRemoteVideo is true.
                val renderMode = if (pkInviteResult?.clientType == 0 || !fitRemoteVideo) VideoCanvas.RENDER_MODE_HIDDEN else VideoCanvas.RENDER_MODE_FIT
                val value = rtcEngine.setupRemoteVideo(VideoCanvas(localTextureView, renderMode, uid))
                pkBinding.localRemoteContainer2.removeAllViews()
                pkBinding.localRemoteContainer2.addView(localTextureView)
                Logger.d("live_client", "onRemoteVideoStateChanged: uid=$uid setupRemoteVideo=$value")
            }
            else -> {
                // The audio icon's drawable must be an AnimationDrawable for the cast on the next
                // line to succeed.
                voicePkBgBinding.ivLocalCover.loadImageSimple(url, R.drawable.icon_placeholder, ImageSize.XL)
                voicePkBgBinding.ivAudio.visibility = View.VISIBLE
                (voicePkBgBinding.ivAudio.drawable as AnimationDrawable).start()
                pkBinding.localRemoteContainer2.removeAllViews()
                pkBinding.localRemoteContainer2.addView(voicePkBgBinding.root)
            }
        }
    }

    /**
     * A room info means success: the live info is posted, the room set up once, the service
     * started and all side data requested. An error message without room info shows a toast and
     * either leaves or shows the host-left view; a state with neither does nothing.
     */
    fun onJoinLiveResult(viewState: LiveClientViewState?) {
        if (viewState?.roomInfo != null) {
            // roomType 1 makes later leaves skip the server leave call and the live status query.
            if (viewState.roomInfo.roomType == 1) {
                endLiveFlag = false
            } else {
                endLiveFlag = true
            }
            // Set before initRoom, which checks it to choose between the PK render mode and the
            // connect-mic button.
            pkInviteResult = viewState.roomInfo.pkInfo
            Logger.d("live_client", pkInviteResult.toString())
            LiveCore.postLiveInfo(viewState.roomInfo)
            initRoom(viewState.roomInfo)
            startLiveService()
            cachedFlag = viewState.hasFollowHistory
            Logger.d("live_client", "joinLive freeTimeMillis=${viewState.freeTimeMillis}, roomInfo=${roomName2}")

            // Both branches hide the free-live tip at once; a non-negative freeTimeMillis also
            // schedules delayedTask, e.g. 30000 runs it 30 s later.
            if (viewState.freeTimeMillis >= 0) {
                postDelayedRefresh(viewState.freeTimeMillis)
            } else {
                hideFreeLiveTip()
            }
            initGiftFragment()
            liveClientViewModel.fetchRank()
            liveClientViewModel.fetchPkConfig()
            liveClientViewModel.reportEnterRoom(LiveType.VIDEO_LIVE)
            onlineAndBossViewModel.roomInfo = viewState.roomInfo
            onlineAndBossViewModel.userInfo = liveClientViewModel.hostUser
            onlineAndBossViewModel.loadOnlineList()
            wishListViewModel.refreshWishList(hostUserIdEx)
            updateWishFloatingView(null)
            liveClientViewModel.refreshLiveHotValue()
            fansClubViewModel.join(hostUserIdEx)
            setGiftLayoutVisible(true)
        } else if (viewState?.errorMsg != null) {
            ToastHelper.showShortToast(viewState.errorMsg)
            if (leaveOnJoinError) {
                leaveRoom()
            } else {
                onHostOffline()
            }
        }
    }

    private val roomListener: IRtcEngineEventHandler
        get() = rtcEventHandler

    private var isFreeLiveCalling = false
    /**
     * Each type that reaches the chat list raises danMuCount, and every call ends with
     * postScrollToBottom. showSmallDanMu is true for the viewer's own messages, which always
     * scroll to the bottom.
     */
    private fun <T : AbsLiveMessage> handleLiveMessage(message: T, showSmallDanMu: Boolean) {
        when (message) {
            is LiveTextMessage -> {
                with(message) {
                    // Text needs both sender and text; mentions travel in atUsers.
                    if (sender != null && text != null) {
                        if (isDanMuEnabled) {
                            danMuCount += 1
                            danMuAdapter.appendItem(
                                CommentItem(
                                    userName = sender?.userName ?: "",
                                    userId = sender?.userId ?: "",
                                    userFlag = sender?.userFlag,
                                    bubbleBgUrl = sender?.effects?.bubbleBgUrl,
                                    comment = text ?: "",
                                    atUser = atUsers,
                                    userTags = sender?.userTags,
                                    showGiftTop = sender?.showGiftTop
                                )
                            )
                        }
                    }
                }
            }

            is LiveEnterMessage -> {
                if (message.sender != null && isDanMuEnabled) {
                    danMuCount += 1
                    danMuAdapter.appendItem(
                        RoomMessageItem(
                            message.sender?.userName ?: "",
                            message.sender?.userId ?: "",
                            message.sender?.userFlag,
                            userTags = message.sender?.userTags,
                            bubbleBgUrl = message.sender?.effects?.bubbleBgUrl,
                            showGiftTop = message.sender?.showGiftTop
                        )
                    )
                }
                // A valid mount effect is queued, then the queue head is offered to showEffect,
                // which does nothing while another effect plays.
                val sender = message.sender
                if (sender != null) {
                    val effects = sender.effects
                    if (effects != null && effects.isMountEffectValid()) {
                        effectsEvents.addLast(effects)
                        effectsEvents.firstOrNull()?.let { showEffect(it) }
                    }
                }
                val sender1 = message.sender
                if(sender1 != null) {
                    val admissionEffectsV2 = sender1.effects?.admissionEffectsV2?:""
                    // The entrance banner is queued separately from the mount effect and runs even
                    // when chat is disabled.
                    if (!admissionEffectsV2.isBlank()) {
                        Logger.info("live_client","showEntranceEffects start: sender=${sender1}")
                        entranceHelper?.enqueue(EntranceData(admissionEffectsV2,sender1.userName?:""))
                    }
                }
            }

            is LiveFollowMessage -> {
                if (message.sender != null && isDanMuEnabled) {
                    danMuCount += 1
                    danMuAdapter.appendItem(
                        FollowItem(
                            message.sender?.userName ?: "",
                            message.sender?.userId ?: "",
                            message.sender?.userFlag,
                            userTags = message.sender?.userTags,
                            bubbleBgUrl = message.sender?.effects?.bubbleBgUrl,
                            showGiftTop = message.sender?.showGiftTop
                        )
                    )
                }
            }

            is LiveGiftMessage -> {
                with(message) {
                    if (sender != null) {
                        // Gift messages without a sender or gift body are ignored entirely.
                        if (gift != null) {
                            if (isDanMuEnabled) {
                                danMuCount += 1
                                danMuAdapter.appendItem(
                                    GiftMessage(
                                        userName = sender?.userName ?: "",
                                        userId = sender?.userId ?: "",
                                        userFlag = sender?.userFlag,
                                        giftIcon = gift?.iconUrl ?: "",
                                        giftName = gift?.giftName ?: "",
                                        giftNum = gift?.quantity ?: 0,
                                        targetUsers = null,
                                        userTags = sender?.userTags,
                                        bubbleBgUrl = sender?.effects?.bubbleBgUrl,
                                        showGiftTop = sender?.showGiftTop
                                    )
                                )
                                // Gift items scroll here as well as at the end of the method.
                                postScrollToBottom(showSmallDanMu)
                            }
                            // The animation and the online list, wish list and hot value refreshes
                            // run whether or not chat is enabled.
                            gift?.let { giftPlayer.enqueue(it.toGift()) }
                            onlineAndBossViewModel.loadOnlineList()
                            wishListViewModel.refreshWishList(hostUserIdEx)
                            liveClientViewModel.refreshLiveHotValue()
                        }
                    }
                }

            }
            is LiveChargeMessage -> {
                if (message.sender != null && isDanMuEnabled) {
                    danMuCount += 1
                    danMuAdapter.appendItem(
                        UserMessageItem(
                            message.sender?.userName ?: "",
                            message.sender?.userId ?: "",
                            message.sender?.userFlag,
                            userTags = message.sender?.userTags,
                            bubbleBgUrl = message.sender?.effects?.bubbleBgUrl,
                            showGiftTop = message.sender?.showGiftTop
                        )
                    )
                }
            }

            is LiveCloseChatMessage -> {
                with(message) {
                    if (sender != null) {
                        // isClose goes to setChatOpen's isOpen parameter, which maps it to the
                        // chat flag.
                        setChatOpen(isClose)
                    }
                }
            }

            is LivePkContributionMessage -> {
                val contribution = message.message
                if (contribution != null) {
                    updatePkContribution(contribution)
                }
            }
        }
        postScrollToBottom(showSmallDanMu)
    }
    /**
     * Loading states leave the banner unchanged and an empty list hides it. Items with a game link
     * open an H5 dialog, and turntable items use an 18 dp corner and a 1.5 ratio.
     */
    fun showGameBanners(configGameConfigState: GameConfigState){
        if (configGameConfigState.isLoading){
            return
        }
        val vos = configGameConfigState.config?.vos
        (binding.bannerLayout.gameBanner as BannerView<GameConfig>).let {
            it.setupBanners(vos)
            if (vos.isNullOrEmpty()){
                it.visibility = View.GONE
                it.onBannerItemClick = null
            }else{
                it.visibility = View.VISIBLE
                it.onBannerItemClick = { _, item ->
                    val gameLinkPlayer = item.gameLinkPlayer
                    if (gameLinkPlayer != null) {
                        this.showH5Dialog(
                            title = item.title ?: "",
                            radius = if (item.turntable) 18f.dpToPx else null,
                            ratio = if (item.turntable) 1.5f else null,
                            link = gameLinkPlayer,
                            source = liveClientViewModel.getEnterSource()
                        )
                    }
                }
            }
        }
    }
    /**
     * flag true means the host is addressed by its suffixed uid. The host's canvas is bound before
     * the join call.
     */
    private fun joinLiveChannel(token: String, channel: String, uid: Int, flag: Boolean) {
        isAudioMuted = flag
        LiveCore.setExternalHandler(roomListener)
        // The callback passed here leaves the room.
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) {
            onFreeLiveCancel()
        }
        Logger.info("live_client","viewModel.hostUser.clientType ${liveClientViewModel.hostUser.clientType}")
        rtcEngine.setupRemoteVideo(
            VideoCanvas(
                remoteTextureView,
                Constants.RENDER_MODE_HIDDEN,
                if (flag) hostUid.parseWithSuffix() else hostUid
            )
        )
        // The info argument is null; a non-zero result means the join failed and the room is left.
        val joinChannelResult = rtcEngine.joinChannel(token, channel, null, uid)
        Logger.info(
            "live_client",
            "joinChannel: result=$joinChannelResult, hostUid=${hostUid}, roomInfo=${roomName2}"
        )
        if (joinChannelResult == 0) {
            inChannel = true
            // hasJoinedChannel keeps initRoom from joining a second time when initLive already
            // joined.
            hasJoinedChannel = true
            if (endLiveFlag){
                liveClientViewModel.queryLiveStatus(liveClientViewModel.hostUser.userIdEx)
            }
            // The RTM listener is added only after a successful join; leaveLiveRoom removes it.
            RtmManager.addListener(this)
        } else {
            onJoinChannelFail()
        }
    }

    fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        // Acts only when the local call was accepted while isFreeLiveCalling is set: panels close,
        // the offer dialog shows if a minimum product exists, and the room is left.
        if (state?.callStatus == CallStatus.Accepted && isFreeLiveCalling) {
            Logger.info("live_client", "onLocalInvitationViewStateChanged Accepted, roomInfo=${roomName2}")
            toggleInputBar(false)
            setGiftLayoutVisible(false)
            liveClientViewModel.minProduct?.let { FreeLiveDialogFragment.show(supportFragmentManager, it) }
            leaveRoom()
        }
    }

    override fun onKeyboardChanged(i: Int, i2: Int, i3: Int) {
        // Lifts the input bar by i2 pixels and moves the chat list into it.
        inputLayoutRoot.translationY = -i2.toFloat()
        moveChatList(true)
        // The bottom margin follows the keyboard only while pkStatus is 0. For example, i2 =
        // 600 and an input height of 120 give a margin of 720.
        if (pkStatus == 0) {
            setChatBottomMargin(i2 + inputLayoutRoot.height)
        }
    }
    private fun hideFreeLiveTip() {
        this.binding.tvFreeLive.visibility = View.GONE
        // Pending posts of delayedTask are removed so it cannot run after the tip is hidden.
        binding.root.removeCallbacks(delayedTask)
    }
    fun showLinkEntries(chatItem :ChatItem){
        val atUserName = chatItem.atUserName
        if (atUserName != null) {
            // Each entry in atUserName becomes an @-mention. A null map adds none.
            for ((key, value) in atUserName) {
                // Each key is taken as a nickname and each value as a user id; the null grade is
                // stored as "0".
                setAtUser(key, value, null)
            }
        }
    }
    /**
     * Without a PK record id nothing opens. isPk true opens the host side, keyed by hostUserIdEx;
     * false opens the opponent side, keyed by the opponent's userId or an empty string. The record
     * id must fit an Int.
     */
    private fun showContributeDialog(isPk: Boolean) {
        val recordId =this.pkInviteResult?.pkRecordId?: return
        val id = recordId.toInt()

        val pkId =
            if (isPk) {
                this.hostUserIdEx
            } else {
                this.pkInviteResult?.userId?:""
            }
        ContributeDialogFragment.show(
            supportFragmentManager,
            id,
            pkId,
            isPk
        ).userNumberCallback = MessageClickHandler(this)
    }
    private fun bindHostInfo() {
        // audioMuted and isFollowed both take the host's follow flag.
        audioMuted = liveClientViewModel.hostUser.isFollow
        isFollowed = audioMuted
        binding.apply {
            hostInfo.ivHostAvatar.loadImage(
                liveClientViewModel.hostUser.avatarUrl, R.drawable.icon_placeholder, type = ImageSize.S)
            hostInfo.tvHostNickname.text = liveClientViewModel.hostUser.nickNameEx
            hostInfo.tvHostNickname.isSelected=true
            // The cover shows only when the host user has no RTC token.
            ivCover.visibility = if (liveClientViewModel.hostUser.rtcToken == null) View.VISIBLE else View.GONE
            val backgrounds = liveClientViewModel.hostUser.liveBackgrounds
            // A live background image wins over the first cover image; with neither, an empty url
            // shows the placeholder.
            if(backgrounds.isNullOrEmpty()){
                ivCover.loadImage(
                    liveClientViewModel.hostUser.coverImages?.firstOrNull()?.imageUrl?:"", R.drawable.icon_placeholder, type = ImageSize.XXL)
            }else{
                ivCover.loadImage(
                    liveClientViewModel.hostUser.liveBackgrounds?.firstOrNull()?.imageUrl?:"", R.drawable.icon_placeholder, type = ImageSize.XXL)
            }
            giftwallFloatingView.setData(liveClientViewModel.hostUser.selfSpecialEffectsVO?.giftWallInfo)
        }
    }


    var containerLayout: FrameLayout? = null

    override fun onCallHangUp(message: CallHangUpMessage) {
        val roomNumber = message.roomNumber
        // Hang-ups for other rooms or other users are ignored; for this viewer the localized text
        // shows and the room closes.
        if (roomNumber?.toInt() == liveClientViewModel.getRoomInfo()?.roomNumber) {
            if (message.userNumber == userInfo.userId) {
                val textI18N = message.textI18N
                ToastHelper.showShortToast(when (RegionInfo.regionCode) {
                    "zh_TW" -> textI18N?.zh_TW
                    "zh_CN" -> textI18N?.zh_CN
                    else -> textI18N?.en_US
                })
                leaveRoom()
            }
        }
    }

    private fun hideCloseFollow() {
        // Hides the leave layout and the follow prompt, and closes the input bar.
        leaveLiveLayout.visibility = View.GONE
        ClientFollowHelper.setFollowVisible(binding.closeLayout, false)
        toggleInputBar(false)
    }

    private fun onRankClick(rank: Rank) {
        // The rank's own url wins; a null one falls back to the app config's rankUrl, and a blank
        // result cancels.
        var rankUrl = rank.url
        if (rankUrl == null) {
            AppViewModel.config?.let {
                rankUrl = it.rankInfo?.rankUrl
            }
        }
        if (rankUrl.isNullOrBlank()) {
            Logger.w("live_client", "onRankClick cancel: rankUrl is empty")
            return
        }

        // Host id, rank type and statusBarHeight=0 are appended as query parameters.
        val rankUrlFull = "$rankUrl?chatNumber=$hostUserIdEx&rankType=${rank.type}&statusBarHeight=0"
        webDialog = H5DialogFragment.create(
            url = rankUrlFull,
            halfScreen = false,
            radius = 18f.dpToPx
        )
        webDialog?.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
        // The page closes itself through onConfirmDismiss.
        webDialog?.eventHandler = BridgeHandler { data, function -> onConfirmDismiss(this, data, function) }
    }

    fun onGiftSent(giftsData: SendGiftsData) {
        // A pkStatus of 1 reports pkType 2, and any other value reports 0. Without a PK
        // result, pkRecordId is 0.
        val pkType = if (pkStatus == 1) 2 else 0
        val pkRecordId = pkInviteResult?.pkRecordId ?: 0
        liveClientViewModel.sendGifts(
            giftsData.gift,
            giftsData.quantity,
            pkType,
            pkRecordId,
            liveClientViewModel.getEnterSource()
        )
    }


    internal fun showFansClub(user: UserInfo) {
        // Joining the host's club reloads club data and runs the join-success path; joins for
        // other users change nothing here.
        val fragment = FansClubFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container1, user)
        fragment.lightClickAction = fansClubCloseAction(fragment, this)
        fragment.joinCallback = { joinUserInfo ->
            if (joinUserInfo.userId == hostUserIdEx) {
                fansClubViewModel.getFansClub(hostUserIdEx)
                onFansClubJoinResult(FansClubJoinState(joined = true))
            }
        }
    }

    fun showGiftWall(user: UserInfo) {
        // Unlike the companion showGiftWall, this opens without the count check and passes the
        // viewer's id, not the host's.
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, user, userInfo.userId)
    }

    private fun onToggleBottomPanel() {
        // An open input bar is closed first, and nothing else happens on that tap. Free live
        // toggles only when pkStatus is 0 and either a remote user joined or no leave message
        // arrived.
        if (isInputLayoutShowing()) {
            toggleInputBar(false)
        } else if (isRemoteUserJoined || !endLiveFlag) {
            if (pkStatus == 0) {
                isFreeLiveActive = !isFreeLiveActive
                updatePkViews()
            }
        }
    }

    fun onKillLiveSign(code: Int) {
        Logger.w("live_client", "onReceivedKillLiveSign: $code, roomInfo=$roomName2")
        // Any kill code from LiveCore closes the room.
        leaveRoom()
    }

    private fun onGiftWallClick() {
        // Logs the widget tap with the host id and room number before opening the host's gift
        // wall.
        StatisticsCenter.addEvent(
            eventName = "giftwall_widget_click",
            eventParams = mapOf(
                "anchor_user_id" to hostUserIdEx,
                "room_number" to roomIdString,
                "room_type" to "videoLive",
            ),
        )
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, liveClientViewModel.hostUser, hostUserIdEx)
    }


    fun onHostUidChanged() {
        // Only a positive pkStatus refreshes the anchor.
        if (pkStatus > 0) {
            liveClientViewModel.queryLiveStatus(liveClientViewModel.hostUser.userIdEx)
        }
    }

    private fun onTurntableBanner(bannerInfo: BannerInfo) {
        // 当前房间与Banner房间不一样时, 切换房间
        if (bannerInfo.gameKey == "room_turntable") {
            // Only room_turntable banners that point to another room switch rooms; a null room
            // number also counts as another room.
            if (bannerInfo.roomNumber?.toInt() != liveClientViewModel.getRoomInfo()?.roomNumber) {
                LiveCore.joinLive(
                    context = this,
                    userId = bannerInfo.userId ?: "",
                    roomName = bannerInfo.roomName ?: "",
                    source = PageSource.Turntable.source,
                    from = this@LiveClientActivity.pageName
                )
            }
        }
    }

    fun onRemoteInvitationChanged(value: RemoteInvitationViewState?) {
            // Only an accepted incoming call while the host is joined closes panels and leaves;
            // other states do nothing.
            when (value?.callStatus) {
                CallStatus.Accepted -> {
                    if (isRemoteUserJoined) {
                        Logger.i("live_client", "onRemoteInvitationViewStateChanged Accepted, roomInfo=$roomName2")
                        toggleInputBar(false)
                        setGiftLayoutVisible(false)
                        FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
                        leaveRoom()
                    }
                }
                else -> {}
            }
        }


    /**
     * Keeps only notice (500) and link (700) items and scrolls to the last one kept.
     */
    fun filterDanMu() {
        // 调用 filter 过滤指定类型
        val filteredItems = danMuAdapter.currentList.filter { item ->
            item.itemType == 500 || item.itemType == 700
        }
        danMuAdapter.replaceItems(filteredItems)
        chatRecyclerView.scrollToPosition(filteredItems.size - 1)
    }

    /**
     * 当远程视频可见
     */
    private fun onRemoteVideoDecoding(remoteUid: Int) {
        Logger.i("live_client", "onRemoteVideoDecoding remoteUid: $remoteUid, hostUid=$hostUid, roomInfo=$roomName2")
        // While the cover is up the host stays muted even though video started; otherwise the
        // cover goes and both streams are unmuted.
        if (isCoverShowing) {
            rtcEngine.muteRemoteAudioStream(remoteUid, true)
            rtcEngine.muteRemoteVideoStream(remoteUid, true)
        } else {
            binding.ivCover.visibility = View.GONE
            rtcEngine.muteRemoteAudioStream(remoteUid, false)
            rtcEngine.muteRemoteVideoStream(remoteUid, false)
        }
    }

    private fun updateUnreadCount(count: Int) {
        // Counts above 99 show "99+", e.g. 150; a count of 0 leaves the reminder as it was.
        if (count> 0) {
            danmuRecyclerBinding.tvMessageReminder.setVisible()
            danmuRecyclerBinding.tvMessageReminder.text = ResourceUtils.getFormattedString(R.string.unread_new_message, if (count > 99) "99+" else count.toString())
        }
    }


    /**
     * 处理通知麦位云信息, 并更新连麦信息
     */
    private fun handleConnectMic() {
        // Someone else's seat opens that user's card through onMessage; the viewer's own seat
        // toggles their microphone.
        connectMicViewModel.micInfo?.let { micInfo->
            micInfo.startNumber?.let { startNumber ->
                val loggedInUserId = UserManager.userInfo?.userId
                if (startNumber != loggedInUserId) {
                    onMessage(startNumber)
                } else {
                    toggleMicMute()
                }
            }
        }
    }

    private var isMountEffectPlaying = false

    fun showEffect(effects: Effects) {
        val giftLayoutBinding = binding.giftLayout
        // The flag is set before playback starts, so calls made while an effect plays are skipped.
        // Each completion removes its effect and plays the next entry from effectsEvents.
        if (!isMountEffectPlaying && giftLayoutBinding.svgaView.isAnimating.not()) {
            isMountEffectPlaying = true
            // An MP4 url is preferred; without one the SVGA path is played. An effect skipped
            // because another animation runs stays queued until a later enter message or
            // completion calls showEffect again.
            if (effects.mountMp4Url.isNullOrBlank().not()) {
                giftLayoutBinding.vapView.playVapOnLifecycle(
                    this@LiveClientActivity,
                    effects.mountMp4Url,
                    onFinished = {
                        isMountEffectPlaying = false
                        effectsEvents.remove(effects)
                        effectsEvents.firstOrNull()?.let {
                            showEffect(it)
                        }
                    }
                )
            } else {
                giftLayoutBinding.svgaView.playSvgaOnLifecycle(
                    this@LiveClientActivity,
                    path =  effects.mountEffects,
                    onFinished = {
                        isMountEffectPlaying = false
                        effectsEvents.remove(effects)
                        effectsEvents.firstOrNull()?.let {
                            showEffect(it)
                        }
                    }
                )
            }
        }
    }


    /**
     * 设置聊天栏打开或关闭
     *
     * @param isOpen 是否打开
     */
    private fun setChatOpen(isOpen: Boolean) {
        // isOpen true disables chat and false enables it. The whole chat list is replaced by a
        // single notice item saying whether chat was opened or closed.
        isDanMuEnabled = !isOpen
        danMuAdapter.replaceWithItem(
            LinkMessage(
                content = ResourceUtils.getString4(if (isDanMuEnabled) R.string.text_open_chat else R.string.text_close_chat)
            )
        )
    }


    fun onSendGiftsResult(event: ConsumableValue<SendGiftsResult>?) {
        // A null event or an empty consume result returns early.
        val value = event?.consume() ?: return
        if (value.isSuccess) {
            // Gift wall, then fans club (the gift itself plays from its room message).
            giftWallViewModel.checkTop(hostUserIdEx) {
                fansClubViewModel.getFansClub(hostUserIdEx)
            }
            //reload wallet
            WalletModel.loadWallet()
            BottomNotificationDialogFragment.show(this,
                containerViewId = R.id.root_view,
                style = DialogStyle.Live,
                scene = "live_room",
                avatar = liveClientViewModel.hostUser.avatarUrl,
                once = true
            )
        } else {
            when(value.errorCode) {
                // Error 216 is the not-enough-balance case: its message or the default text shows
                // and recharge opens.
                216 -> {
                    ToastHelper.showShortToast(value.errorMsg ?: ResourceUtils.getString4(R.string.text_balance_not_enough))
                    RechargeLauncher.openRecharge(this)
                }

                else ->
                    ToastHelper.showShortToast(value.errorMsg ?: ResourceUtils.getString4(R.string.toast_system_error))
            }
        }
    }
    private fun showUserInfoDialog(userInfo: UserInfo) {
        // Wires the card's actions: mention, private chat, block toggle, follow, and unfollow
        // after confirmation. Dismissal clears the onMessage guard.
        val fragment =
            LiveUserInfoDialogFragment
                .showDialog(
                    supportFragmentManager,
                    userInfo,
                    hostUserIdEx,
                )
        fragment.onAtListener = {
            toggleInputBar(false)
            setAtUser(
                it.nickNameEx,
                it.userIdEx,
                it.selfSpecialEffectsVO?.gradeInfo?.gradeNumber?.toString(),
            )
        }
        fragment.onMessageListener = {
            toggleInputBar(false)
            ChatDialogFragment
                .show(
                    supportFragmentManager,
                    bundleOf(
                        "target_uid" to it.userId,
                        "avatar" to it.avatarUrl,
                        "nickname" to it.nickNameEx,
                        "is_dialog" to true,
                    ),
                )
        }
        // A user whose haveBlack is true is unblocked; any other value blocks.
        fragment.onBlockListener = {
            liveClientViewModel.blockUser(
                userInfo.userIdEx,
                if (it.haveBlack == true) TopBlackOperation.UnBlack else TopBlackOperation.Black,
            )
        }
        fragment.onFollowListener = {
            followViewModel.setFollowState(1, it.userIdEx)
        }
        fragment.onUnfollowListener = { user ->
            SystemDialogFragment
                .show(
                    supportFragmentManager,
                    message =
                        ResourceUtils.getString(
                            R.string.follow_notice,
                            user.nickName ?: "",
                        ),
                    confirmText = ResourceUtils.getString(R.string.confirm),
                    confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                    confirmListener = { followViewModel.setFollowState(0, user.userIdEx) },
                )
        }
        fragment.onDismissListener = {
            setUserDialogShowing(false)
        }
    }

    fun startCountDown(
        countDownTime: Int,
        onTick: (Int) -> Unit,
        onFinish: () -> Unit,
    ) {
        // Example: startCountDown(6, ...) ticks about once a second and hands the whole seconds
        // left to onTick, truncated by integer division. The reference is replaced without
        // cancelling the previous timer.
        countDownTimer =
            object : CountDownTimer(countDownTime * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Once the activity is destroyed the timer stops itself and clears the field.
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        countDownTimer?.cancel()
                        countDownTimer = null
                        return
                    }
                    onTick.invoke((millisUntilFinished / 1000).toInt())
                }

                override fun onFinish() {
                    onFinish.invoke()
                }
            }.start()
    }

    fun handleCallResult(sendVideoCallViewState: SendVideoCallViewState) {
        // Loading shows a loading dialog. When it ends, a state with both user and result stops
        // keeping the screen on, hides gifts and opens the call screen; a missing message or token
        // returns without opening it.
        if (sendVideoCallViewState.isLoading) {
            LoadingDialogFragment.show(supportFragmentManager)
            return
        } else {
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            if (sendVideoCallViewState.callUser != null && sendVideoCallViewState.callResult != null) {
                setRoomActive(false)
                setGiftLayoutVisible(false)
                CallClientActivity.start(
                    this,
                    toCallMessage(sendVideoCallViewState.callUser, sendVideoCallViewState.callResult) ?: return,
                    sendVideoCallViewState.callResult.successResult?.rtcToken ?: return,
                )
            }
        }
    }

    private fun showWishList() {
        // Track wish list widget click event
        StatisticsCenter.addEvent(
            "wish_list_widget_click",
            mapOf(
                "anchor_user_id" to hostUserIdEx,
                "room_number" to roomIdString,
                "room_type" to "videoLive",
            ),
        )
        // Show wish list fragment
        if (wishListViewModel.wishListData != null) {
            // Opens only once wish list data has loaded.
            WishListFragment
                .newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    liveClientViewModel.hostUser.userIdEx,
                    liveClientViewModel.hostUser.nickNameEx,
                ).listener =
                    object : WishListFragment.Listener {
                        override fun onGiftSent(
                            hostUserIdEx: String,
                            gift: Gift,
                        ) {
                            // Wish gifts go out one at a time with sendType 1 and a third argument
                            // of 4.
                            gift.sendType = 1
                            liveClientViewModel.sendGifts(gift, 1, 4)
                        }
                    }
        }
    }

    private fun handleRechargeResult(result: ActivityResult) {
        // Only a result with the live_to_recharge extra and RESULT_OK resumes viewing; any other
        // result, a cancel included, ends the session.
        if (result.data?.getBooleanExtra("live_to_recharge", false) == true && result.resultCode == Activity.RESULT_OK) {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            hideTimeLimit()
            hideFreeLiveTip()
            isFreeLiveActive = true
            bindHostInfo()
            chatRecyclerView.visibility = View.VISIBLE
            remoteVideoContainer.visibility = View.VISIBLE
            flChatContainer?.visibility = View.VISIBLE
            updatePkViews()
            // With isAuthorized false the cover stays, the host stays muted and the cover state is
            // recorded.
            if (isAuthorized) {
                showRemoteVideoIfReady()
            } else {
                // Show the cover while the host's streams stay muted
                binding.ivCover.visibility = View.VISIBLE
                rtcEngine.muteRemoteAudioStream(hostUid, true)
                rtcEngine.muteRemoteVideoStream(hostUid, true)
                updateRemoteVideoState(false)
            }
        } else {
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            ToastHelper.show(ResourceUtils.getString(R.string.toast_client_free_live_end))
            leaveRoom()
        }
    }

    private fun showPkCountDown(time: Int) {
        val pkCountDown = binding.pkLayout.pkCountDownView
        // The end tap is replaced with an empty action.
        pkCountDown.onPlayEndClick = { }
        pkCountDown.show(time)
    }

    /**
     * Accepts the seat from the message's startNumber behind a loading dialog; success stops the
     * service, hides the mic view and switches to audience, and failure only closes the dialog.
     */
    private fun handleConnectMicMessage(liveConnectMicMessage: LiveConnectMicMessage) {
        val liveConnectMicMessageBody = liveConnectMicMessage.message
        if (liveConnectMicMessageBody != null) {
            val liveMicInfo = liveConnectMicMessageBody.liveMicInfo
            if (liveMicInfo != null) {
                val roomId = liveMicInfo.startNumber
                if (roomId != null) {
                    LoadingDialogFragment.show(supportFragmentManager)
                    connectMicViewModel.acceptConnectMic(
                        roomIdString,
                        roomId,
                        {
                            LoadingDialogFragment.dismissLoading(supportFragmentManager)
                            stopLiveService()
                            binding.connectMicView.visibility = View.GONE
                            disconnectMicLocal()
                        },
                        {
                            LoadingDialogFragment.dismissLoading(supportFragmentManager)
                        },
                    )
                }
            }
        }
    }

    fun onUserInfoLoaded(event: ConsumableValue<UserInfo>?) {
        // Any loaded info schedules a refresh of the host header.
        if (event != null && event.getContent() != null) {
            postDelayedUnfollowReload()
        }
    }

    private fun disconnectMicLocal() {
        // The microphone goes off at once; the switch back to audience options runs in a coroutine
        // and its result is only logged.
        rtcEngine.enableLocalAudio(false)
        val block: suspend () -> Boolean = {
            val result: Int = rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.audienceOptions)
            Logger.info("live_voice_client", "disconnectClick updateChannelMediaOptions result=$result")
            result == 0
        }
        lifecycleScope.launch {
            block()
        }
    }

    private fun requestRecordPermissions() {
        // Once granted, connect mic is applied for; a permanent denial does nothing.
        permissions.requestPermissions(
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            onAlwaysDenied = { },
            onGranted = {
                connectMicViewModel.applyConnectMic(roomIdString)
            },
        )
    }

    private fun startLiveService() {
        // The null check starts the service once per activity, with the room title as extra.
        if (liveServiceIntent == null) {
            liveServiceIntent = Intent(this, LiveService::class.java)
            liveServiceIntent!!.putExtra("roomTitle", liveClientViewModel.getRoomInfo()?.roomTitle)
            startService(liveServiceIntent!!)
        }
    }

    override fun setActive(active: Boolean) {
        // audioMuted and isFollowed take the same value as active.
        this.audioMuted = active
        isFollowed = active
        ClientFollowHelper.exitPending = active
        onKeyboardHidden()
        // A true value with a joined host refreshes the follow view once when there was no follow
        // history.
        if (active) {
            if (isRemoteUserJoined && cachedFlag == false) {
                cachedFlag = true
                refreshHostFollowView()
            }
        }
    }

    private fun updateConnectMicStatus(
        visible: Boolean,
        isMuted: Boolean?,
    ) {
        // Shows or hides the status icon; a null isMuted keeps the current icon.
        val ivConnectMicStatus = binding.ivConnectMicStatus
        ivConnectMicStatus.setVisibility(if (visible) View.VISIBLE else View.GONE)
        if (isMuted != null) {
            val iconRes = if (isMuted) R.drawable.icon_mic_close else R.drawable.icon_mic_open
            binding.ivConnectMicStatus.setImageResource(iconRes)
        }
    }

    /**
     * Updates the online users view with the current list of online users
     */
    private fun updateOnlineUsers(state: OnlineUserState) {
        val rankUsers = state.online?.users

        // Set the online count from the model
        val count = state.online?.num ?: 0
        binding.rankView.setOnlineCount(count)

        // Set the rank users to display
        if (rankUsers.isNullOrEmpty()) {
            // An empty list clears the users but leaves the view's visibility as it was.
            binding.rankView.setRankUsers(null)
            return
        }
        // Make sure the view is visible
        binding.rankView.setVisible()
        binding.rankView.setRankUsers(rankUsers)
    }

    private fun postDelayedRefresh(delayMillis: Long) {
        hideFreeLiveTip()
        // The free live tip is hidden before delayedTask is scheduled.
        binding.root.postDelayed(delayedTask, delayMillis)
    }

    override fun onPkStarted(pkInfo: PKInfo?) {
        // A null pkInfo is ignored.
        pkInfo?.let {
            // The opponent record is rebuilt from the PK message, then the PK layout is shown.
            pkInviteResult = LiveInvitePkResult(
                accountId = it.accountId,
                pkRecordId = it.pkRecordId,
                userId = it.userId,
                roomType = it.roomType,
                liveBgImage = it.liveBgImage,
                avatarUrl = it.avatarUrl,
                nickName = it.nickName,
                serverTime = it.serverTime,
                startTime = it.startTime,
                muteStatus = it.muteStatus,
                clientType = it.clientType,
            )
            setPkView(1)
        }
    }

    var frameContainer: FrameLayout? = null

    /**
     * Status bar colour 0, which is transparent, with the dark status mode.
     */
    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(
            statusBarColor = 0,
            statusMode = StatusBarSpec.StatusMode.Dark
        )

    fun showCoverAndMuteRemote() {
        // Acts once: a second call while the cover is up, or a call before the host joined, does
        // nothing.
        if (isRemoteUserJoined && !isCoverShowing) {
            isCoverShowing = true

            binding.ivCover.visibility = View.VISIBLE

            rtcEngine.muteRemoteAudioStream(hostUid, true)
            rtcEngine.muteRemoteVideoStream(hostUid, true)
        }
    }

    fun startLeaveLiveTimer() {
        Logger.info(
            "live_client",
            "startLeaveLiveTimer, hostUid=$hostUid, roomInfo=$roomName2"
        )
        // Shows the follow prompt and drops the channel flag; the room is left only if a first
        // frame has been seen.
        ClientFollowHelper.setFollowVisible(binding.closeLayout, true)
        inChannel = false
        ConnectMicListFragment.dismissFragment(supportFragmentManager)
        if (isFirstFrame) {
            leaveRoom()
        }
    }

    override fun onGameState(gameState: GameState) {
        // Reloads the game config for this room and moves the view model to room state 1.
        liveClientViewModel.getRoomInfo()?.let {
            liveClientViewModel.fetchGameConfig(it.roomNumber)
        }
        liveClientViewModel.setRoomState(1)
    }

    var isExiting = false
    fun showExitDialog() {
        // A pending follow prompt wins when the host is addressed by the plain uid; otherwise a
        // confirm dialog asks before leaving.
        if (!isAudioMuted && ClientFollowHelper.exitPending) {
            ClientFollowHelper.handleLeaveLive(
                this,
                hostUserIdEx,
                followPopup
            )
        } else {
            SystemDialogFragment.show(
                supportFragmentManager,
                message = ResourceUtils.getString(R.string.text_finish_live_client_message),
                confirmText = ResourceUtils.getString(R.string.quit),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                confirmListener = {
                    leaveRoom()
                }
            )
        }
    }

    fun toggleMicMute() {
        val info = connectMicViewModel.micInfo ?: return
        val seat = info.startNumber ?: return
        // The change is applied locally only after the server confirms; on failure the mic stays
        // as it was.
        val nextMuted = !connectMicViewModel.isMicEnabled
        connectMicViewModel.updateMuteStatus(roomIdString, seat, nextMuted, onSuccess = {
            rtcEngine.enableLocalAudio(!nextMuted)
            binding.connectMicView.setMute(nextMuted)
            connectMicViewModel.isMicEnabled = !nextMuted
            updateConnectMicStatus(true, nextMuted)
        }, onFailure = {})
    }

    /**
     * Example: 200 seconds start the clock at once and show the large countdown when the tick
     * reaches 10; 8 seconds show it immediately.
     */
    fun startPkCountdown(seconds: Int) {
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        if (seconds <= 10) {
            showPkCountDown(seconds)
        }
        startCountDown(seconds + 1, { countdown: Int ->
            if (countdown == 10) {
                showPkCountDown(countdown)
            }
            // From pkStatus 2 on, ticks replay the start view animation instead of updating the
            // clock.
            if (pkStatus < 2) {
                binding.pkLayout.tvPktime.text = TimeUtils.formatSecondsClock(countdown)
            } else {
                pkStartView?.playAnimation()
            }
        }, {})
    }

    fun showPkStartView() {
        // A PK always shows the panels, whatever the free-live flag was.
        isFreeLiveActive = true
        updatePkViews()
        // Progress, victory marks and clock reset to zero before the start animation.
        binding.pkLayout.pkProgressView.setProgress(0, 0)
        updatePkVictoryView(-1)
        binding.pkLayout.pkProgressView.setProgress(0, 0)
        binding.pkLayout.ivPk.visibility = View.VISIBLE
        binding.pkLayout.tvPktime.text = "00:00"
        binding.pkLayout.pkProgressView.setProgress(0, 0)
        binding.pkLayout.pkProgressView.setLeftClickCallback {
            showContributeDialog(true)
        }
        binding.pkLayout.pkProgressView.setRightClickCallback {
            showContributeDialog(false)
        }

        val pkStartView = PkStartView(this)
        this.pkStartView = pkStartView
        pkInviteResult?.let {
            pkStartView.bindUser(
                liveClientViewModel.userInfo.avatarUrl,
                liveClientViewModel.userInfo.nickNameEx,
                it.avatarUrl,
                it.nickName
            )
        }

        // When the animation ends, a PK still running gets its panels, seat adapters and current
        // contribution; a PK that ended meanwhile returns the host to render mode 0.
        pkStartView.onPlayEndClick = {
            KeyboardListenerHub.getInstance()?.remove("PkStartView")

            if (pkInviteResult != null && pkStatus != 0) {
                updatePkViews()
                initPkAdapters()
                pkInviteResult?.let { pkInfo ->
                    updatePkContribution(
                        LivePkContributionBean(
                            contributionMap = pkInfo.contributionMap?.toMutableMap(),
                            vipSeats = pkInfo.vipSeats?.mapValues { it.value.toMutableList() }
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
    fun startPkPunishment(i: Int) {
        // Marks the second phase as entered, which blocks startRemainingTimer from calling startPkPunishment
        // again.
        pkStatus = 2
        binding.pkLayout.ivPk.visibility = View.GONE
        // The final result is fetched by record id; pkRecordId must fit an Int.
        if (pkInviteResult != null) {
            if (pkInviteResult!!.pkRecordId != null) {
                liveClientViewModel.fetchPkResult(pkInviteResult!!.pkRecordId!!.toInt())
            }
        }
        // The first verdict comes from the progress bar; the fetched result later sets it again
        // through updateContribution.
        updatePkVictoryView(
            comparePkResult(
                binding.pkLayout.pkProgressView.leftProgress.toInt(),
                binding.pkLayout.pkProgressView.rightProgress.toInt()
            )
        )

        startCountDown(i, { countdown: Int ->
            with(binding.pkLayout) {
                // A comparePkResult of 3 labels the timer as a draw; any other value labels it
                // as punishment.
                tvPktime.text = if (comparePkResult(pkProgressView.leftProgress.toInt(), pkProgressView.rightProgress.toInt()) == 3) {
                    ResourceUtils.getString(R.string.draw) + " " + TimeUtils.formatSecondsClock(countdown)
                } else {
                    ResourceUtils.getString(R.string.punishment) + " " + TimeUtils.formatSecondsClock(countdown)
                }
            }
        }, {})
    }

    fun handleBackAction() {
        // Back closes the input bar first, then the gift panel, and only then leaves the room.
        when {
            isInputLayoutShowing() -> {
                toggleInputBar(false)
            }

            isGiftLayoutShowing -> {
                setGiftLayoutVisible(false)
            }

            else -> {
                leaveRoom()
            }
        }
    }

    fun onPkInviteResult(result: OnPkState) {
        // Success with no PK info means the PK ended: the host's render mode returns, the end is
        // reported with code 4 and a notice shows.
        if (result.errorMsg == null && result.pkInfo == null) {
            setRemoteRenderMode2(0)
            EventReporter.reportPkEnd(pkInviteResult?.pkRecordId.toString(), 4)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice7))
        }
    }

    /**
     * Leaves the room when the result asks for auto finish or reports a recharge success while
     * LiveCore says a member is playing; results without data do nothing.
     */
    val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            if ((result?.data?.getIntExtra(
                    "auto_finish",
                    0
                ) ?: 0) == 1 || (result?.data?.getBooleanExtra(
                    "recharge_success",
                    false
                ) == true && LiveCore.isClientMemberPlaying())
            ) {
                leaveRoom()
            }
        }

    override fun onBanner(bannerInfo: BannerInfo) {
        // Banners for other rooms only scroll the chat. Room banners with global 0 show their
        // localized HTML text in chat with the sender's tags, and every room banner refreshes the
        // online list and hot value.
        if (bannerInfo.roomNumber?.toInt() == liveClientViewModel.getRoomInfo()?.roomNumber) {
            if (bannerInfo.global == 0) {
                val roomBerming = bannerInfo.textI18NBullet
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
                            Html.fromHtml(content ?: ""),
                            UserTagHelper.buildUserTags(
                                arrayListOf(), accountInfo = accountInfo, gradeInfo = gradeInfo2
                            )
                        )
                    )
                }
            }

            onlineAndBossViewModel.loadOnlineList()
            liveClientViewModel.refreshLiveHotValue()
        }
        chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
    }

    /**
     * Example: serverTime − startTime of 100000 ms is 100 s, so with pkTime 300 the countdown
     * starts at 200. At 350 s with punishTime 120 the punishment starts with 300 + 120 − 350 + 1 =
     * 71 s. Beyond 420 s, or before the start time, nothing starts.
     */
    fun startRemainingTimer() {
        countDownTimer?.cancel()
        val serverTime: Long = pkInviteResult?.serverTime ?: 0L
        val startTime: Long = pkInviteResult?.startTime ?: 0L
        // Seconds already elapsed since the PK started, by server time
        var pkStartTime = 0
        if (serverTime > 0L && startTime > 0L) {
            pkStartTime = ((serverTime - startTime) / 1000).toInt()
        }
        delayMs = liveClientViewModel.pkConfig.value?.pkTime ?: 300
        punishDuration = liveClientViewModel.pkConfig.value?.punishTime ?: 120
        Logger.info(
            "live_client", "pk serverTime=${pkInviteResult?.serverTime} startTime=${pkInviteResult?.startTime}" +
                    "pkStartTime=${pkStartTime}"
        )
        // 300 s exactly still matches the first range and starts a zero-second countdown.
        if (pkStartTime in 0..delayMs) {
            val remaining: Int = delayMs - pkStartTime
            startPkCountdown(remaining)
        } else if (pkStartTime in delayMs..(delayMs + punishDuration) && pkStatus < 2) {
            startPkPunishment((delayMs + punishDuration - pkStartTime) + 1)
        }
    }

    override fun finish() {
        // Every finish, whatever path leads to it, tells LiveCore first.
        LiveCore.markClientReady()
        super.finish()
    }

    fun openRechargeOrUrl() {
        // The "official" channel pays in the browser; others open RechargeActivity through
        // activityLauncher, whose callback decides from the result whether to leave.
        if (ChannelHelper.getChannel(getApplication()) == "official") {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(TestConfig.getPayUrl()))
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
        // Only the render mode changes here; the PK views are left to setPkView.
        setRemoteRenderMode2(0)
    }

    var isLiveJoined = false
    val roomStateLazy: Lazy<*> = lazy { liveClientViewModel.roomState }
    val panelStateLazy: Lazy<*> = lazy { binding.bottomPanel }

    /**
     * Not following: only the follow add button shows. Following without a fans club name: the
     * whole follow area hides. Following with a club: a joined viewer sees the grade and a lit or
     * unlit badge, a viewer not yet joined sees the badge with the join button.
     */
    fun refreshHostFollowView() {
        val binding = this.binding
        val hostInfo = binding.hostInfo

        hostInfo.flHostFollow.visibility = View.VISIBLE

        val fansClubState = fansClubViewModel.clubLiveData.value
        val fansClub = fansClubState?.fansClub
        val fansClubName = fansClub?.name

        if (audioMuted) {
            if (fansClubName.isNullOrEmpty()) {
                // 粉丝团名为空 → 不展示
                hostInfo.flHostFollow.visibility = View.GONE
                return
            }

            hostInfo.ivFollowAdd.visibility = View.GONE  // 加粉号移走
            val isFollow = fansClub?.isJoined ?: false
            val isLit = fansClub?.isLit ?: false
            val fansLevel = fansClub?.grade ?: ""
            if (isFollow) {
                    // 已进团：显示星级
                    hostInfo.ivFansStatus.visibility = View.VISIBLE
                    hostInfo.tvFansGrade.visibility = View.VISIBLE
                    hostInfo.tvFansGrade.text = fansLevel.toString()
                    hostInfo.ivFansAdd.visibility = View.GONE
                    if (isLit) {
                        // 点亮 → 渐变 + ic_fans_status
                        hostInfo.flHostFollow.shapeDrawableBuilder.apply {
                            setSolidGradientColors(Color.parseColor("#DC01BB"), Color.parseColor("#F90656"))
                        }.intoBackground()
                        hostInfo.ivFansStatus.setImageResource(R.drawable.ic_fans_status)
                    } else {
                        // 未点亮 → 白色 + ic_fans_status_unlit
                        hostInfo.flHostFollow.shapeDrawableBuilder.apply {
                            setSolidColor(ResourceUtils.getColor(R.color.white_20))
                        }.intoBackground()
                        hostInfo.ivFansStatus.setImageResource(R.drawable.ic_fans_status_unlit)
                    }
                } else {
                    // 未进团：隐藏星级，显示加入按钮
                    hostInfo.ivFansStatus.visibility = View.VISIBLE
                    hostInfo.tvFansGrade.visibility = View.GONE
                    hostInfo.ivFansAdd.visibility = View.VISIBLE
                }
        } else {
            // 显示加粉号，隐藏粉丝牌
            hostInfo.ivFollowAdd.visibility = View.VISIBLE
            hostInfo.ivFansStatus.visibility = View.GONE
            hostInfo.ivFansAdd.visibility = View.GONE
            hostInfo.tvFansGrade.visibility = View.GONE
        }
    }

    var guestContributionAdpater: PkContributionAdapter? = null
    /**
     * 为 PK 对方设置远端视频画布（不绑定 view）
     */
    fun setupPkRemoteVideo() {
        // Unbinds the opponent's canvas with a null view before setPkView binds it again through
        // updateRemoteVideo; a missing account id skips it, and the id must fit an Int.
        val remoteAccountId =  pkInviteResult?.accountId ?: return
        // clientType=0 → 直接使用 accountId；否则先转换为实际 uid
        val clientType = pkInviteResult?.clientType
        val clientTypeZero = clientType != null && clientType == 0
        val remoteUid = if (clientTypeZero) {
            remoteAccountId.toInt()
        } else {
            remoteAccountId.toInt().parseWithSuffix()
        }
        val res = rtcEngine.setupRemoteVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid))

        Logger.info("live_client","setupRemoteVideo:置空view setupRemoteVideo="+res)

    }

    fun updatePkViews() {
        val binding = this.binding

        // INVISIBLE keeps the layout space, so the video area does not shift when panels toggle.
        binding.topPanel.visibility = if (isFreeLiveActive) View.VISIBLE else View.INVISIBLE
        binding.bottomPanel.visibility = if (isFreeLiveActive) View.VISIBLE else View.INVISIBLE

        chatRecyclerView.visibility = if (isFreeLiveActive) View.VISIBLE else View.INVISIBLE
    }

    /** 两个条件都满足时 → 隐藏封面，恢复主播的远端音视频 */
    fun showRemoteVideoIfReady() {
        if (isRemoteUserJoined && isCoverShowing) {
            isCoverShowing = false
            binding.ivCover.visibility = View.GONE
            rtcEngine.muteRemoteAudioStream(hostUid, false)
            rtcEngine.muteRemoteVideoStream(hostUid, false)
        }
    }
    /**
     * 处理 PK 送礼贡献数据，更新双方贡献条和贡献榜
     */
    fun updatePkContribution(message: LivePkContributionBean) {
        // 用对方ACCOUNTID、主播uid取对应贡献，显示在对应条上
        message.contributionMap?.let { map ->
            // 保存到 pkInviteResult
            pkInviteResult?.contributionMap = map

            val hostContribution = map[liveClientViewModel.hostUser.uid.toString()] ?: 0
            // The opponent's share is keyed by its account id as stored, without conversion.
            val guestContribution = map[pkInviteResult?.accountId] ?: 0
            binding.pkLayout.pkProgressView.setProgress(hostContribution.toLong(), guestContribution.toLong())
        }
        // vipSeats 贡献榜，不足 3 个时补空位
        message.vipSeats?.let { vipSeats ->
            pkInviteResult?.vipSeats = vipSeats.mapValues { it.value.orEmpty() }

            val hostVipSeats = vipSeats[liveClientViewModel.hostUser.uid.toString()]?.toMutableList()
            val guestVipSeats = vipSeats[pkInviteResult?.accountId]?.toMutableList()
            // Lists under 3 are padded with empty seats: one entry gets empty seats at index 1 and
            // 2. Missing or empty lists leave the adapter unchanged.
            if (!hostVipSeats.isNullOrEmpty()) {
                if (hostVipSeats.size < 3) {
                    for (i in hostVipSeats.size until 3) {
                        hostVipSeats.add(LivePkContributionVipSeats("","",i))
                    }
                }
                hostContributionAdapter?.replaceItems(hostVipSeats.toList())
            }
            if (!guestVipSeats.isNullOrEmpty()) {
                if (guestVipSeats.size < 3) {
                    for (i in guestVipSeats.size until 3) {
                        guestVipSeats.add(LivePkContributionVipSeats("","",i))
                    }
                }

                guestContributionAdpater?.replaceItems(guestVipSeats)
            }
        }
    }

    /**
     * 根据愿望清单数据更新浮动视图
     * 显示条件：notEmptyItems 非空；否则隐藏
     */
    fun updateWishFloatingView(data: WishListData?) {
        val binding = this.binding
        val hasWishItems = data != null && data.notEmptyItems.isNotEmpty()
        if (hasWishItems) {
            // The show event is logged only when the view turns visible, not on each refresh.
            if (binding.wishFloatingView.visibility != View.VISIBLE) {
                StatisticsCenter.addEvent(
                    "wish_list_widget_show",
                    mapOf(
                        "anchor_user_id" to hostUserIdEx,
                        "room_number" to roomIdString,
                        "room_type" to "videoLive"
                    )
                )
            }
            binding.wishFloatingView.visibility = View.VISIBLE
            binding.wishFloatingView.updateItems(hostUserIdEx, data!!)
        } else {
            binding.wishFloatingView.visibility = View.GONE
            binding.wishFloatingView.updateItems(hostUserIdEx, null)
        }
    }

    /**
     * 查询用户信息，成功后 updateUserInfo()
     */
    override fun onMessage(message: String?) {
        if (message.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }

        // Only one lookup or card at a time: bannerShown is reset on failure and when the card closes.
        if (bannerShown) return
        // 拉接口取用户信息
        lifecycleScope.launch {
            bannerShown = true
            val result = liveClientViewModel.getLiveUserInfo(message)
            val userInfo = result?.data
            if (userInfo == null) {
                bannerShown = false
                val errMsg = result?.message ?: ResourceUtils.getString4(
                    R.string.toast_system_error
                )
                ToastHelper.showShortToast(errMsg)
                return@launch
            }
            showUserInfoDialog(userInfo)
        }
    }

    fun initGiftFragment() {
        // Sets the gift fragment up for a live viewer with this room's number and host; before
        // room info loads the number is an empty string.
        val giftFragment =  binding.giftLayout.giftFragment.getFragment<ChatGiftFragment>()
        giftFragment.chatType = ChatGiftFragment.ChatType.LiveClient
        val roomInfo = liveClientViewModel.getRoomInfo()
        val roomNum = roomInfo?.roomNumber?.toString() ?: ""
        giftFragment.roomNumber = roomNum
        giftFragment.userInfo = liveClientViewModel.hostUser
        giftFragment.giftWallId = R.id.fl_fragment_container1

    }

    fun initLive() {
        // 将 TextureView 动态插入 remoteVideoContainer
        remoteVideoContainer.removeAllViews()
        remoteVideoContainer.addView(remoteTextureView)
        Logger.info("live_client","initLive remoteVideoContainer")
        val agoraEngine = rtcEngine
        // 1 = 直播频道
        agoraEngine.setChannelProfile(1)
        // 以观众身份加入，低延时
        rtcEngine.setClientRole(CLIENT_ROLE_AUDIENCE,
            ClientRoleOptions().apply { audienceLatencyLevel = AUDIENCE_LATENCY_LEVEL_LOW_LATENCY })

        agoraEngine.enableVideo()
        agoraEngine.enableAudio()
        // The viewer joins as audience with the local microphone off; a mic link enables it later.
        agoraEngine.enableLocalAudio(false)

        val hostUser = liveClientViewModel.hostUser

        // Joins early only when the passed host user carries a token and room name; otherwise
        // initRoom joins with server data. uid 0 is used when the viewer has no account id.
        if (hostUser.rtcToken != null && hostUser.roomName != null) {
            val token = hostUser.rtcToken!!
            val channelName = hostUser.roomName!!
            val uid = UserManager.userInfo?.accountId?.toInt() ?: 0

            joinLiveChannel(
                token,
                channelName,
                uid,
                (hostUser.clientType) == 1
            )
            bindHostInfo()
        }
    }

    /** 初始化 PK 贡献榜适配器（默认 3 个空位） */
    fun initPkAdapters() {
        // Each side starts with three empty seats, and taps open the matching contribution dialog.
        val pkBinding = binding.pkLayout
        pkBinding.flChatNum.visibility = View.VISIBLE
        pkBinding.flChatNum.setOnClickListener { onChatButtonClick(this, it) }

        pkBinding.recyclerLeft.apply {
            layoutManager = LinearLayoutManager(this@LiveClientActivity, LinearLayoutManager.HORIZONTAL, false)
            val initList = mutableListOf<LivePkContributionVipSeats>()
            // 初始化 3 个空 item 占位
            for (i in 0 until 3) {
                initList.add(LivePkContributionVipSeats("", "", i))
            }
            hostContributionAdapter = PkContributionAdapter(true, initList).apply {
                setClickAction {
                    showContributeDialog(true)
                }
            }
            adapter = hostContributionAdapter
        }
        pkBinding.recyclerRight.apply {
            layoutManager = LinearLayoutManager(this@LiveClientActivity, LinearLayoutManager.HORIZONTAL, false)
            val initList = mutableListOf<LivePkContributionVipSeats>()
            for (i in 0 until 3) {
                initList.add(LivePkContributionVipSeats("", "", i))
            }
            guestContributionAdpater = PkContributionAdapter(false, initList).apply {
                setClickAction { showContributeDialog(false) }
            }
            adapter = guestContributionAdpater
        }
    }


    fun sendChargeMessage()
    {
        // Without a channel client nothing is sent and a generic error shows.
        val channelClient = liveClientViewModel.channelClient
        if (channelClient==null)
        {
            Logger.warn("live_client", "sendChargeMessage cancel: channelClient is null, hostUid=${hostUid}, roomInfo=${roomName2}")
            ToastHelper.showShortToast(ResourceUtils.getString4(R.string.toast_system_error))
            return
        }
        val userInfo = userInfo
        val userIdEx = userInfo.userIdEx
        val userNick = userInfo.nickNameEx
        val avatar = userInfo.avatarUrl
        val userFlag = userInfo.userFlag
        val userTags = liveClientViewModel.buildUserTags()
        val count = giftWallViewModel.getTopFlag()
        val effect = liveClientViewModel.buildEffects()
        val messageSender = MessageSender(userIdEx, userNick, avatar, userFlag, userTags, effect, showGiftTop = count)
        val message = LiveChargeMessage(messageSender)

        channelClient.sendMessage(message)
        // Echoed into the chat locally; handleLiveMessage checks the chat flag again.
        if (isDanMuEnabled) {
            handleLiveMessage(message,true)
        }
    }

    private var isFixSummary: Boolean = false

    private var isNotCLoseLive: Boolean = false

    private val handler: Handler = Handler()

    /** 延迟处理指定 uid 的任务 */
    inner class DelayedUidTask(val uid: Int) : Runnable {
        override fun run() {
            renderRemoteUser(uid)
        }
    }

    /**
     * initLive runs before initViews and the observers, and joinLive last, because the join result
     * feeds onJoinLiveResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Enabled from creation, so every back press goes through handleBackAction instead of the
        // default finish.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackAction()
            }
        })
        KeyboardHelper.registerKeyboardActivity(this)
        // 礼物动画播放器
        giftPlayer.attach(this)
        giftPlayer.animationView =
            GiftPlayer.GiftAnimationView(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView
            )

        PlayerManager.reset()

        initLive()
        initViews()
        observeViewModels()
        // Joins the host's room on the server; roomState then sets the room up (onJoinLiveResult).
        liveClientViewModel.joinLive(hostUserIdEx)
    }

    override fun onDestroy() {
        toggleInputBar(false)
        setGiftLayoutVisible(false)
        LiveCore.clearUserInfoCallback()
        ClientFollowHelper.reset()
        LineStatusUploader.backgroundCallback = null
        FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
        // Only a joined host triggers the mic close and server disconnect.
        if (isRemoteUserJoined) {
            closeConnectMic(true)
            connectMicViewModel.micInfo?.startNumber?.let { connectMicViewModel.disconnectMic(roomIdString, it) }
        }
        countDownTimer?.cancel()
        LiveCore.removeListener(connectionListener)
        super.onDestroy()
    }

    override fun onKeyboardHidden() {
        // Returns the input bar to its place and the chat list to the normal container.
        inputLayoutRoot.translationY = 0f
        toggleInputBar(false)
        moveChatList(false)
        // 键盘收起，底部缩回 76dp
        setChatBottomMargin(76f.dpToPx.toInt())
    }

    fun sendClearDanmu() {
        // Only sends the clear command; nothing is sent without a channel client.
        val msg = LiveClearDanmuMessage(liveClientViewModel.createMessageSender(giftWallViewModel.getTopFlag()))
        liveClientViewModel.channelClient?.sendMessage(msg)
    }

    fun initViews() {
        // 入场特效
        entranceHelper = EntranceHelper(this, binding.giftLayout.entranceView)
        binding.hostInfo.radarView.startAnimation()
        isNotCLoseLive = true
        binding.giftLayout.vapView.setScaleType(ScaleType.FIT_CENTER)
        updatePkViews()
        binding.clLeaveLive.visibility = View.GONE
        // 聊天 RecyclerView
        chatRecyclerView.layoutManager = LinearLayoutManager(this)
        chatRecyclerView.addItemDecoration(LiveDanMuItemDecoration())
        chatRecyclerView.adapter = danMuAdapter
        // 点击排行榜头像或在线人数 → 在线用户列表
        binding.rankView.onRankItemClickListener = object : LiveUserRankView.OnRankItemClickListener {
            override fun onOnlineCountClick() {
                liveClientViewModel.getRoomInfo()?.let { liveRoomInfo ->
                    StatisticsCenter.addEvent(
                        "live_online_click",
                        mapOf(
                            "room_type" to "videoLive",
                            "room_number" to roomIdString,
                            "host" to "0",
                        )
                    )
                    OnlineAndBossDialogFragment.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        liveRoomInfo
                    )
                }
            }

            override fun onRankUserClick(userOnline: UserOnline) {
                onOnlineCountClick()
            }
        }
        // 举报主播
        binding.flMore.setOnClickListener(DebouncedClickListener {
            // The report dialog gets the admin permissions of the joined room; its exit leaves the
            // room.
            ReportHostDialogFragment.newInstance(
                supportFragmentManager,
                liveClientViewModel.hostUser.userIdEx,
                liveClientViewModel.roomState.value?.roomInfo?.adminInfo?.permissions
            ).listener = object : ReportHostDialogFragment.Listener {
                override fun onExit() {
                    leaveRoom()
                }
            }
        })

        binding.tvMessage.setOnClickListener(DebouncedClickListener { toggleInputBar(true) })
        binding.inputLayout.flChat.setOnThrottledClickListener { toggleInputBar(false) }
        binding.srlMessage.setOnClickListener { view -> onChatButtonClick(this, view) }
        // 已加入且已点亮粉丝团才能申请连麦，否则先引导加入
        binding.ivConnectMic.setOnThrottledClickListener {
            val isJoined = fansClubViewModel.clubLiveData.value?.fansClub?.isJoined == true
            val isOpen = fansClubViewModel.clubLiveData.value?.fansClub?.isLit == true
            if (isJoined && isOpen) {
                ConnectMicListFragment.newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    liveClientViewModel.hostUser,
                    roomIdString
                )
            } else {
                showFansClub(liveClientViewModel.hostUser)
            }
        }

        // 关注
        binding.hostInfo.tvFollowCount.setText(0.formatCount())
        // The lambda that onFollowClick returns sets flHostFollow's click listener when it runs.
        onFollowClick(binding)(binding.hostInfo.flHostFollow)
        binding.noticeLayout.setOnClickListener(DebouncedClickListener { showNotice(true) })
        binding.root.setOnClickListener(DebouncedClickListener { toggleInputBar(false) })
        binding.hostInfo.root.setOnClickListener(DebouncedClickListener { onMessage(hostUserIdEx) })
        binding.rootLayout.setOnClickListener(DebouncedClickListener { toggleInputBar(false) })
        initBottomBar()
        binding.pkLayout.ivPk.setOnClickListener { view -> onJumpRoomNoticeClick(this, view) }
        val bottomBar = binding.inputLayout
        bottomBar.etInput.setOnFocusChangeListener { view, hasFocus ->
            onInputFocusChange(binding, view, hasFocus)
        }
        bottomBar.etInput.setOnKeyListener { v, keyCode, event ->
            onEnterKeyPressed(this, v, keyCode, event)
        }
        bottomBar.ivEmoji.setOnClickListener(DebouncedClickListener { })
        // 发送弹幕，公屏关闭时提示
        bottomBar.tvSend.setOnClickListener(DebouncedClickListener {
            // Chat is open only while the room's canPublicScreen is 0.
            if (!isRoomReady()) {
                ToastHelper.showShortToastRes(R.string.text_close_chat)
                return@DebouncedClickListener
            }
            sendTextMessage()
        })
        // 新消息提示：滚动到第一条未读消息
        danmuRecyclerBinding.tvMessageReminder.setOnThrottledClickListener {
            // Example: 50 items with 5 unread jump to position 45; a negative index, possible
            // after the list was replaced, skips the jump.
            val index = danMuAdapter.itemCount - danMuCount
            if (index >= 0) {
                chatRecyclerView.smoothScrollToPosition(index)
            }
            clearMessageReminder()
        }
        // 滑动监听：滑到底部时清除提示
        chatRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Reaching the bottom clears the unread reminder.
                if (!recyclerView.canScrollVertically(1)) {
                    clearMessageReminder()
                }
            }
        })
        moveChatList(false)
        binding.rankFloatingView.onFloatingItemClick = { _, item -> onRankClick(item) }
        binding.wishFloatingView.onFloatingItemClick = { _, _ ->
            showWishList()
        }
        binding.giftwallFloatingView.onFloatingItemClick = {
            onGiftWallClick()
        }
        binding.connectMicView.avatarClick = {
            showConnectMicList()
        }
        binding.connectMicView.disconnectClick = { message ->
            onDisconnectClick(message)
        }
        binding.ivConnectMicStatus.setOnThrottledClickListener {
            handleConnectMic()
        }
    }

    override fun onMessage(message: AbsLiveMessage) {
        // 自己发送的消息不重复显示
        if (message.getSenderId() != userInfo.userId) {
            handleLiveMessage(message, false)
        }
    }

    /**
     * Makes initRoom's one-time setup run once even if roomState emits again.
     */
    var isRoomInitialized = false

    var hasJoinedChannel = false

    /**
     * A value of 1 or more hides the connect-mic button.
     */
    var micBlockCount = 0

    private var accountId: Int? = null

    inner class RemoteUserTask(private val uid: Int) : Runnable {
        override fun run() {
            checkRemoteUser(uid)
        }
    }

    fun sendFollowMessage() {
        val channelClient = liveClientViewModel.channelClient
        if (channelClient == null) {
            Logger.log(
                "live_client",
                "sendFollowMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=$roomIdString"
            )
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            return
        }
        // Sent to the room and echoed locally, then a bottom notification shows with the host's
        // avatar.
        val sender = MessageSender(
            userInfo.userIdEx,
            userInfo.nickNameEx,
            userInfo.avatarUrl,
            userInfo.userFlag,
            liveClientViewModel.userTags,
            liveClientViewModel.effects,
            showGiftTop = giftWallViewModel.getTopFlag()
        )
        val message = LiveFollowMessage(sender)
        channelClient.sendMessage(message)
        handleLiveMessage(message, true)
        BottomNotificationDialogFragment.show(
            this,
            containerViewId = R.id.root_view,
            style = DialogStyle.Live,
            scene = "live_room",
            avatar = liveClientViewModel.hostUser.avatarUrl
        )
    }

    fun sendGiftMessage(gift: Gift, count: Int) {
        val sender = MessageSender(
            userInfo.userIdEx,
            userInfo.nickNameEx,
            userInfo.avatarUrl,
            userInfo.userFlag,
            liveClientViewModel.userTags,
            liveClientViewModel.effects,
            showGiftTop = giftWallViewModel.getTopFlag()
        )
        val giftForMessage = gift.toGiftForMessage(count)
        // Echoed locally first; in the channel it goes to the room, otherwise to the host as a
        // peer message.
        val message = LiveGiftMessage(sender, gift = giftForMessage)
        handleLiveMessage(message, true)
        val channelClient = liveClientViewModel.channelClient
        if (inChannel && channelClient != null) {
            channelClient.sendMessage(
                message,
                { Logger.log("live_client", "sendGiftMessage success, gift=$gift") },
                { Logger.log("live_client", "sendGiftMessage failed, gift=$gift") }
            )
        } else {
            // Not in the channel: send the gift to the host as a peer message
            RtmManager.session?.sendActionMessage(
                liveClientViewModel.hostUser.userIdEx,
                ChatMessageType.Gift,
                null,
                gift.toGiftForMessage(count)
            ) { _, _ -> Logger.log("live_client", "sendPeerMessage gift, gift=$gift") }
        }
    }

    fun setAtUser(nickName: String, userId: String, gradeNumber: String?) {
        if (nickName.isEmpty()) {
            return
        }
        var text = inputEditText.text.toString()
        val builder = SpannableStringBuilder()
        val removed = ArrayList<String>()
        // Strip existing mentions from the text; forget mentions that were deleted by the user
        for (key in atUserMap.keys) {
            if (text.contains("@$key")) {
                text = text.replace("@$key", "")
            } else {
                removed.add(key)
            }
        }
        for (key in removed) {
            atUserMap.keys.remove(key)
        }
        atUserMap["gradeNumber"] = gradeNumber ?: "0"
        atUserMap[nickName] = userId
        builder.append(text)
        builder.append(nickName.getMentionText())
        builder.append(" ")
        inputEditText.setTextKeepCursor(builder)

        lifecycleScope.launch {
            // The input bar opens 300 ms later.
            delay(300)
            toggleInputBar(true)
        }
    }

    val isFreeLiveDialogShowing: Boolean
        get() = supportFragmentManager.findFragmentByTag(FreeLiveDialogFragment.tag) != null

    /**
     * true puts the chat list into the input layout and scrolls to the end; false puts it back
     * into the main flChat and hides the input copy. Each move only happens when the list sits
     * elsewhere.
     */
    fun moveChatList(toInputLayout: Boolean) {
        if (toInputLayout) {
            val inputBinding = binding.inputLayout
            chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            if (danmuRecyclerBinding.root.parent != inputBinding.flChat) {
                inputBinding.flChat.isVisible = true
                danmuRecyclerBinding.root.removeFromParent()
                inputBinding.flChat.removeAllViews()
                inputBinding.flChat.addView(danmuRecyclerBinding.root)
            }
        } else if (danmuRecyclerBinding.root.parent != binding.flChat) {
            chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            binding.flChat.isVisible = true
            binding.inputLayout.flChat.isVisible = false
            danmuRecyclerBinding.root.removeFromParent()
            binding.flChat.removeAllViews()
            binding.flChat.addView(danmuRecyclerBinding.root)
        }
    }

    val isGiftLayoutShowing: Boolean
        get() = binding.giftLayout.giftFragment.isVisible

    // The connect-mic button shows only when the room allows it and the host has a fans club
    fun updateConnectMicButton(restoreMic: Boolean = false) {
        val isLiveMicOpen = liveClientViewModel.roomState.value?.roomInfo?.canLiveMic ?: false
        val fansClubName = fansClubViewModel.clubLiveData.value?.fansClub?.name
        if (isLiveMicOpen && !fansClubName.isNullOrEmpty()) {
            // A micBlockCount of 1 or more hides the button even when both conditions hold.
            if (micBlockCount < 1) {
                binding.ivConnectMic.isVisible = true
                // restoreMic rebuilds a join_success message from room info when someone is on
                // mic; a null muteStatus counts as muted (1).
                if (restoreMic) {
                    val micInfo = liveClientViewModel.roomState.value?.roomInfo?.liveMicInfo
                    if (micInfo != null && micInfo.status == "on_mic") {
                        connectMicViewModel.isMicEnabled = (micInfo.muteStatus ?: 1) != 1
                        val message = LiveConnectMicMessage(
                            LiveConnectMicMessageBody(
                                "join_success",
                                null,
                                LiveMicInfo(
                                    micInfo.accountId,
                                    micInfo.userNumber,
                                    null,
                                    micInfo.nickName,
                                    micInfo.avatarUrl
                                )
                            )
                        )
                        binding.connectMicView.isVisible = true
                        binding.connectMicView.bindMessage(message, false)
                        // The status icon shows only for the viewer on that seat, always in the
                        // muted state.
                        updateConnectMicStatus(micInfo.userNumber == UserManager.userInfo?.userId, true)
                    }
                }
            } else {
                binding.ivConnectMic.isVisible = false
            }
            return
        }
        binding.ivConnectMic.isVisible = false
    }

    fun isInputLayoutShowing(): Boolean = inputLayoutRoot.isVisible

    /**
     * Loading ends and the video container shows on every call, while the rest runs once.
     */
    fun initRoom(info: LiveRoomInfo) {
        hideLoadingView()
        showLiveContent()
        if (!isRoomInitialized) {
            isRoomInitialized = true
            binding.root.keepScreenOn = true
            if (info.accountId.isNotEmpty()) {
                val current = UserManager.userInfo
                // A non-empty account id replaces the stored accountId; it must parse as a Long.
                UserManager.userInfo = current?.copy(accountId = info.accountId.toLong())
            }
            if (!hasJoinedChannel) {
                // info.accountId must be a decimal number within Int range here; toInt throws otherwise,
                // including when uid is empty.
                joinLiveChannel(info.rtcToken, info.roomName, info.accountId.toInt(), info.clientType != 0)
            }
            liveClientViewModel.fetchGameConfig(info.roomNumber)
            liveClientViewModel.startPolling(1)
            // A pending PK invite switches the host to the PK render mode instead of refreshing the
            // connect-mic button.
            pkInviteResult?.let { setRemoteRenderMode2(1) } ?: updateConnectMicButton()
            followPopup?.let {
                ClientFollowHelper.initFollowRecord(this, it, DBManager.getOrCreateDatabase().followCountDao(), hostUserIdEx)
            }
            val onFansClubLoaded: () -> Unit = {
                if (canShowFansClubGuide()) {
                    showFansClubGuide()
                }
            }
            // The gift wall top check runs first, then the fans club data, then the guide check.
            giftWallViewModel.checkTop(hostUserIdEx) {
                fansClubViewModel.getFansClub(hostUserIdEx) { onFansClubLoaded() }
            }
        }
    }

    fun setChatBottomMargin(bottomMargin: Int) {
        // flChat must sit in a RelativeLayout, or the cast throws.
        val params = binding.flChat.layoutParams as RelativeLayout.LayoutParams
        params.bottomMargin = bottomMargin
        binding.flChat.layoutParams = params
    }

    fun showH5Dialog(
        title: String = "",
        link: String,
        radius: Float? = null,
        ratio: Float? = null,
        halfScreen: Boolean = true,
        source: String? = null
    ) {
        // Empty links open nothing. Recharge requests go to the browser on the official channel
        // and to a recharge dialog elsewhere; result requests dismiss the dialog.
        if (link.isNotEmpty()) {
            val fragment = H5DialogFragment.create(
                title,
                link,
                true,
                halfScreen,
                radius,
                ratio,
                liveClientViewModel.getRoomInfo()?.roomName,
                liveClientViewModel.getRoomInfo()?.roomNumber,
                source
            )
            fragment.onBackFunction = { type: String, data: Map<String, Any?> ->
                if (type == "recharge") {
                    if (ChannelHelper.getChannel(application) == "official") {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("${TestConfig.getPayUrl()}?mateId=${UserManager.userInfo?.accountId}")
                        )
                        startActivity(intent)
                    } else {
                        RechargeDialogFragment.newInstance(supportFragmentManager)
                        activeH5Dialog?.dismiss()
                    }
                } else if (type == "result") {
                    lifecycleScope.launch {
                        activeH5Dialog?.dismiss()
                    }
                }
            }
            fragment.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
            activeH5Dialog = fragment
        }
    }

    fun setGiftLayoutVisible(visible: Boolean) {
        // Only a change is pushed to the view model, since the panelShown observer calls back into
        // this method; equal values stop the loop.
        if (giftViewModel.panelShown.value != visible) giftViewModel.setPanelShown(visible)
        binding.giftLayout.giftFragment.isVisible = visible
    }

    override val pageName: String
        get() = "video_live"

    /**
     * Read from LiveCore on each access.
     */
    private val rtcEngine: RtcEngine
        get() = LiveCore.getRtcEngine()

    private var isFullChatMode = false

    private var popupDialog: H5DialogFragment? = null
    private var bgmPlaying = false
    private val hideTipTask = Runnable { hideFreeLiveTip() }

    private val remoteVideoContainer: FrameLayout
        get() = binding.remoteVideoContainer

    private val roomIdString: String
        get() {
            val info: LiveRoomInfo? = liveClientViewModel.getRoomInfo()
            // Before room info loads this is the text "null".
            return info?.roomNumber.toString()
        }

    /*** 当前登录用户 */
    private val userInfo: UserInfo
        get() = currentUser

    val clientViewModel: LiveClientViewModel
        get() = liveClientViewModel

    fun getRoomInfoText(): String = liveClientViewModel.getRoomInfo().toString()

    private val roomName2: String
        get() {
            val info: LiveRoomInfo? = liveClientViewModel.getRoomInfo()
            // Empty before room info loads.
            return info?.roomName ?: ""
        }

    fun onGiftLayoutVisibleChanged(visible: Boolean) {
        setGiftLayoutVisible(visible)
    }

    override fun onReset() {
        followViewModel.setFollowState(1, hostUserIdEx)
    }

    // Logged in elsewhere: this device leaves the room.
    override fun onKicked() {
        leaveRoom()
    }

    override fun onClear() {
        handleBackAction()
    }

    // 渲染模式：2 为适配，1 为裁剪；镜像模式 0
    private fun updateRemoteRenderMode(uid: Int, fit: Boolean) {
        rtcEngine.setRemoteRenderMode(uid, if (fit) 2 else 1, 0)
    }

    override fun onClearDanmu(message: LiveClearDanmuMessage) {
        filterDanMu()
    }

    override fun onFansClub(message: FansClubMessage) {
        fansClubViewModel.getFansClub(hostUserIdEx)
    }

    // 比较双方数值：1 左侧大，2 右侧大，3 相等
    private fun comparePkResult(left: Int, right: Int): Int {
        return if (left > right) 1 else if (left < right) 2 else 3
    }

    private fun onMessageReceived(text: String) {
        onMessage(text)
    }

    private fun cancelHideTip() {
        mainHandler.removeCallbacks(hideTipTask)
    }

    override fun onWishListUpdate() {
        wishListViewModel.refreshWishList(hostUserIdEx)
    }

    private fun stopLiveService() {
        // The intent is kept after stopping, so startLiveService will not start the service again.
        val intent = liveServiceIntent
        if (intent != null) {
            stopService(intent)
        }
    }


    val connectMicViewModel2: ConnectMicViewModel by lazy {
        ViewModelProvider(this).get(ConnectMicViewModel::class.java)
    }

    val effectsQueue = ArrayDeque<Effects>()

    var counter = 0

    /**
     * Captures the host uid at first use.
     */
    val uidRunnable: Runnable by lazy { UidRunnable(hostUid) }

    val chatRecyclerView: RecyclerView get() = danmuRecyclerBinding.rcvDanMu

    val leaveLiveLayout: ConstraintLayout get() = binding.clLeaveLive

    val inputLayoutRoot: RelativeLayout get() = binding.inputLayout.root

    val pkLayoutRoot: ConstraintLayout get() = binding.pkLayout.root

    val inputEditText: EditText get() = binding.inputLayout.etInput

    /**
     * Read from the view model's host user each time, so it follows updateUserInfo.
     */
    val hostUid: Int get() = liveClientViewModel.hostUser.uid

    val hostUserIdEx: String get() = liveClientViewModel.hostUser.userIdEx

    fun postScrollToBottom(enabled: Boolean) {
        // Posted so the check runs after the adapter has taken the new item.
        chatRecyclerView.post { scrollToBottomIfNeeded(this, enabled) }
    }

    override fun isBlocked() = true

    override fun onMuteMessage(message: MuteMessage) {
        // mute and accountId reach setRemoteVolume as the volume value and the opponent uid.
        setRemoteVolume(message.mute, message.accountId)
    }

    override fun onMemberCountUpdated(count: Int) {
        // Any count update reloads the online list.
        onlineAndBossViewModel.loadOnlineList()
    }

    override fun onRelease() {
        handleBackAction()
    }

    override fun onRefresh() {
        showExitDialog()
    }

    fun sendEnterMessage() {
        // Runs in a coroutine; without a channel client it logs and shows an error.
        lifecycleScope.launch {
            val channelClient = liveClientViewModel.channelClient
            if (channelClient == null) {
                Logger.w(
                    "live_client",
                    "sendEnterMessage cancel: channelClient is null, hostUid=" + hostUid +
                        ", roomInfo=" + getRoomInfoText()
                )
                ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            val sender = MessageSender(
                currentUser.userIdEx,
                currentUser.nickNameEx,
                currentUser.avatarUrl,
                currentUser.userFlag,
                liveClientViewModel.userTags,
                showGiftTop = giftWallViewModel.getTopFlag(),
                effects = liveClientViewModel.effects
            )
            val message = LiveEnterMessage(sender)
            channelClient.sendMessage(message)
            handleLiveMessage(message, true)
        }
    }

    fun sendTextMessage() {
        lifecycleScope.launch {
            // The input is cleared before the checks, so a failed send loses the text.
            val text = inputEditText.text?.toString()
            if (text.isNullOrEmpty()) return@launch
            inputEditText.setTextKeepCursor("")
            val channelClient = liveClientViewModel.channelClient
            if (channelClient == null) {
                Logger.w(
                    "live_client",
                    "sendTextMessage cancel: channelClient is null, hostUid=" + hostUid +
                        ", roomInfo=" + getRoomInfoText()
                )
                ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // sendLiveMessage returns the text to send as data.message; mentions are filtered
            // against that text, and a null one aborts with the returned message.
            val repo = liveClientViewModel.sendLiveMessage(text)
            val message = repo?.data?.message
            if (message == null) {
                Logger.w(
                    "live_client",
                    "sendLiveMessage cancel: safetyMessage is null, hostUid=" + hostUid +
                        ", roomInfo=" + getRoomInfoText()
                )
                ToastHelper.show(repo?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // Keep only the mentions still present in the text, plus the grade entry
            val mentions = atUserMap.filter { (key, _) ->
                message.contains("@$key") || key == "gradeNumber"
            }
            val sender = MessageSender(
                currentUser.userIdEx,
                currentUser.nickNameEx,
                currentUser.avatarUrl,
                currentUser.userFlag,
                liveClientViewModel.userTags,
                showGiftTop = giftWallViewModel.getTopFlag(),
                effects = liveClientViewModel.effects
            )
            val textMessage = LiveTextMessage(sender, message, mentions)
            // The map is cleared before sending, so the next message starts without mentions.
            atUserMap.clear()
            channelClient.sendMessage(textMessage)
            handleLiveMessage(textMessage, true)
        }
    }


    private fun updateUserInfo(user: UserInfo) {
        // Only the host's own info replaces the header.
        if (user.userIdEx == hostUserIdEx) {
            liveClientViewModel.hostUser = user
            bindHostInfo()
        }
    }

    private fun onDelayedTask() {
        hideFreeLiveTip()
    }

    private fun onConnectionFailed() {
        // Clears the flag, shows an error and leaves the room.
        isConnecting = false
        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        leaveRoom()
    }

    private fun refreshVideoLayout() {
        updatePkViews()
    }

    private fun updateConnectMicVideo(uid: Int, landscape: Boolean) {
        runOnUiThread { updateRemoteRenderMode(uid, landscape) }
    }

    private fun onRemoteUserJoined(uid: Int) {
        // Other users joining change nothing here.
        if (uid == hostUid || uid == hostUid.parseWithSuffix()) {
            isHostOnline = true
            isRemoteUserJoined = true
        }
    }

    private fun onLiveCoreStateChanged() {
        updateConnectMicButton()
    }

    private fun onScheduledTask() {
        liveClientViewModel.refreshLiveHotValue()
    }

    private fun renderRemoteUser(uid: Int) {
        onRemoteVideoDecoding(uid)
    }

    private fun updateBottomPanel(visible: Boolean) {
        toggleInputBar(visible)
    }

    private fun resetPkRemoteVideo() {
        remoteTextureView.removeFromParent()
    }

    /** The host stream stays while a PK or a mic link still carries it. */
    private fun shouldKeepHostStream(): Boolean = isInPk || connectMicCount > 0

    private fun showHostLeftView() {
        binding.clLeaveLive.setVisible()
        binding.tvLeaveTips.setVisible()
    }

    private fun clearRemoteState() {
        pendingRunnable?.let { mainHandler.removeCallbacks(it) }
        pendingRunnable = null
        remoteUid = null
        isRemoteUserJoined = false
    }

    private fun onFreeLiveConfirm() {
        RechargeLauncher.openRecharge(this)
    }

    private fun onFreeLiveCancel() {
        leaveRoom()
    }

    private fun onGiftWallChanged(event: ConsumableValue<GiftWallState>?) {
        val state = event?.consume() ?: return
        if (state is GiftWallState.GiftWallSuccess<*>) {
            giftWallViewModel.checkTop(hostUserIdEx)
        }
    }


    /** Mode 1 fits the host's picture for a PK; mode 0 fills the screen again. */
    private fun setRemoteRenderMode2(mode: Int) {
        updateRemoteRenderMode(if (isAudioMuted) hostUid.parseWithSuffix() else hostUid, mode == 1)
    }

    /** The host's sound stops while the app is in the background and comes back with it. */
    private fun setLoading(background: Boolean) {
        rtcEngine.muteAllRemoteAudioStreams(background)
    }


    /** Hides the mic-link view; a local link also turns the own microphone off. */
    private fun closeConnectMic(local: Boolean) {
        binding.connectMicView.setGone()
        if (local) disconnectMicLocal()
    }

    private fun hideTimeLimit() {
        binding.tvTimer.setGone()
    }


    /** Records whether the host's picture shows or the cover stands in for it. */
    private fun updateRemoteVideoState(visible: Boolean) {
        isCoverShowing = !visible
    }


    /** The public chat is open unless the room closed it (canPublicScreen other than 0). */
    private fun isRoomReady(): Boolean = liveClientViewModel.getRoomInfo()?.canPublicScreen == 0


    /** A check for the host's uid ends the session when the host never came online. */
    private fun checkRemoteUser(uid: Int) {
        if (uid == hostUid) checkRemoteOffline(this)
    }

    private fun showConnectMicList() {
        ConnectMicListFragment.newInstance(
            supportFragmentManager,
            R.id.fl_fragment_container,
            liveClientViewModel.hostUser,
            roomIdString
        )
    }

    /** Ends the mic link shown in the view, on the server first, then locally. */
    private fun onDisconnectClick(message: LiveConnectMicMessage) {
        val seat = message.message?.liveMicInfo?.startNumber ?: return
        // The view closes only after the server confirms.
        connectMicViewModel.disconnectMic(roomIdString, seat, onSuccess = {
            closeConnectMic(true)
            updateConnectMicStatus(false, false)
        })
    }

    private fun hideLoadingView() {
        LoadingDialogFragment.dismissLoading(supportFragmentManager)
    }

    private fun showLiveContent() {
        remoteVideoContainer.setVisible()
    }


    /** The room stops keeping the screen on while the viewer is away in a call. */
    private fun setRoomActive(active: Boolean) {
        binding.root.keepScreenOn = active
    }

    /** The user card guard onMessage sets while a card is open. */
    private fun setUserDialogShowing(showing: Boolean) {
        bannerShown = showing
    }

    /** Refreshes the host header once the host's info arrived. */
    private fun postDelayedUnfollowReload() {
        // Runs delayMs milliseconds later, 300 unless a PK config changed it.
        binding.root.postDelayed({
            bindHostInfo()
            refreshHostFollowView()
        }, delayMs.toLong())
    }

    /** The guide shows to viewers who have not joined the host's fans club yet. */
    private fun canShowFansClubGuide(): Boolean =
        fansClubViewModel.clubLiveData.value?.fansClub?.isJoined == false

    private fun showFansClubGuide() {
        binding.hostInfo.ivFansAdd.setVisible()
    }


    /** The PK start view last shown, replayed when the PK enters its second phase. */
    private var pkStartView: PkStartView? = null

    /** Adds the room notice to the chat again on request. */
    private fun showNotice(show: Boolean) {
        // true clears the notice guard, so showRoomNotice adds the notice again.
        isConnecting = !show
        showRoomNotice(liveClientViewModel.roomNotice.value)
    }

    /** Gift opens the gift panel again, as in the voice room; a tap on the room itself toggles its panels. */
    private fun initBottomBar() {
        binding.flGift.setOnClickListener(DebouncedClickListener { setGiftLayoutVisible(true) })
        binding.rootLayout.setOnThrottledClickListener { onToggleBottomPanel() }
    }

}
