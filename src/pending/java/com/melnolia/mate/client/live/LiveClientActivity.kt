package com.melnolia.mate.client.live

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
import app.audio.LiveCore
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
import app.config.PlaybackControls
import app.thread.MainThreadDispatcher
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import app.listener.FragmentHost
import app.logging.Logger
import app.parse.NumberSuffix
import app.push.PushFilter
import app.push.PushHandler
import app.rtc.RtcEventHandler
import app.rtm.RtmManager
import app.tracking.EventReporter
import app.tracking.PageInfo2

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveCore.LiveMessageListener, FragmentHost,
    RtmManager.RemoteLoginListener, PageInfo2 {

    /*** 延迟加载远端视频 */
    inner class RemoteVideoRunnable(val uid: Int) : Runnable {
        override fun run() {
            setupRemoteVideo(uid)
        }
    }

    private var isAuthorized = false
    /**
     * Created on first use with the activity as context, so no view exists until video is actually
     * shown.
     */
    private val localTextureView by lazy { TextureView(this) }
    private val remoteTextureView by lazy { TextureView(this) }
    private var hostContributionAdapter: PkContributionAdapter? = null
    private var guestContributionAdapter: PkContributionAdapter? = null
    private var flChatContainer: FrameLayout? = null
    /*** 是否处于Pk中 */
    private var isInPk = false
    /*** banner */
    private var bannerView: DynamicBannerView? = null
    private var isGuestOnline = false
    private var isRemoteUserJoined = false
    private var isCoverShowing = false
    private var isConnecting = false
    private var isFreeLiveActive = false
    /*** 首帧解码的远端 uid */
    private var remoteUid: Int? = null
    private var liveServiceIntent: Intent? = null

    private var isFirstFrame = false

    private val binding: LayoutLiveClientActivityBinding by lazy { LayoutLiveClientActivityBinding.inflate(layoutInflater) }
    private val voicePkBgBinding: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    private val danmuRecyclerBinding: IncludeDanmuRecyclerBinding by lazy { IncludeDanmuRecyclerBinding.inflate(layoutInflater) }
    private val closeHeaderBinding: LayoutLiveCloseHeaderBinding by lazy {
        LayoutLiveCloseHeaderBinding.inflate(layoutInflater)
    }
    /**
     * Activity-scoped view models that outlive configuration changes, unlike the fields here.
     */
    private val liveClientViewModel: LiveClientViewModel by viewModels()
    private val giftViewModel by viewModels<GiftViewModel>()
    private val followViewModel: FollowViewModel by viewModels()
    private val onlineAndBossViewModel: OnlineAndBossViewModel by viewModels()
    private val wishListViewModel: WishListViewModel by viewModels()
    private val giftWallViewModel: GiftWallViewModel by viewModels()
    private val fansClubViewModel: FansClubViewModel by viewModels()
    private val connectMicViewModel: ConnectMicViewModel by viewModels()
    private val danMuAdapter: LiveDanMuAdapter by lazy {
        LiveDanMuAdapter(this).apply {
            itemFilter = { filterDanMu(it) }
            onNicknameClick = { showUserCard(it) }
            onItemClick = { onDanMuItemClick(it) }
        }
    }

    /**
     * Kept as a single instance so that the same observer can be passed when it is removed.
     */
    private val userInfoObserver = Observer<UserInfo> {
        updateUserInfo(it)
    }

    private var endLiveFlag = true

    /*** 主线程 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /*** 当前用户信息 */
    private val currentUser: UserInfo by lazy { liveClientViewModel.getLoginUser() }

    /**
     * Read once when the activity is constructed. Later config updates do not change it.
     */
    private var followPopup: FollowPopup? =
        AppViewModel.instance.configLiveData.value?.followPopup
    private var countDownTimer: CountDownTimer? = null
    private var atUserMap: MutableMap<String, String> = mutableMapOf()
    private var isDanMuEnabled = true

    companion object {
        const val TAG = "live_client"
        const val EXTRA_LIVE_USER = "key_host_user"
    }

    private var inChannel = false

    private var audioMuted = false

    private val permissions = MyPermissions.create(this)

    private val effectsEvents = ArrayDeque<Effects>()

    private var hostUidCache: Int = -1

    private var entranceHelper: EntranceHelper? = null

    private var danMuCount = 0
    private var delayMs = 300

    private var maxRetries = 120

    /*** 主播画面是否为横屏（宽不小于高） */
    private var isHostLandscape = true

    /*** PK 对方画面是否为横屏（宽不小于高） */
    private var isPkLandscape = true

    private var guestUidCache: Int = 0

    /*** 当前连麦人数 */
    private var connectMicCount = 0

    private val delayedTask = Runnable { onDelayedTask() }

    private val rtcEventHandler = object : RtcEventHandler() {
        override fun onAudioVolumeIndication(
            speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
            totalVolume: Int
        ) {
            // speakers may be null. The list is then null and the log prints "null".
            val speakerList = speakers?.map {
                "[uid=${it.uid}, volume=${it.volume}, vad=${it.vad}, voicePitch=${it.voicePitch}],"
            }
            Logger.d(TAG, "onAudioVolumeIndication speakers=$speakerList totalVolume=$totalVolume")
            // RTC callbacks arrive off the main thread, so view updates are posted to it.
            MainThreadDispatcher.post { updateSpeakerVolumes(speakers) }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            Logger.i(
                TAG,
                "onConnectionStateChanged state=$state, reason=$reason, hostUid=${getHostUID()}, roomInfo=${getRoomInfoText()}"
            )
            EventReporter.reportConnectionStateChanged(state, reason)
            // 5: 连接失败
            if (state == 5) {
                runOnUiThread {
                    if (isConnecting) {
                        onConnectionFailed()
                    }
                }
            }
        }

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            // Keeps the most recently decoded uid. Until the first frame is decoded it is null,
            // and the local audio and video reports send the text "null".
            remoteUid = uid
            EventReporter.reportFirstRemoteVideoDecoded(
                liveClientViewModel.getRoomInfo()?.roomId.toString(),
                liveClientViewModel.getRoomInfo()?.hostAccountId.toString(),
                uid.toString(),
                "[width:$width,height:$height]"
            )
            Logger.i(TAG, "[width:$width,height:$height]")
            // Set for every decoded uid, not only the host. A square frame counts as landscape,
            // e.g. 720x720 gives true.
            isHostLandscape = height <= width
            if (isFirstFrame) {
                runOnUiThread { refreshVideoLayout() }
            }
            val accountId = pkInviteResult?.accountId
            // The PK opponent is recognised by its account id after NumberSuffix.withSuffix.
            // Without a PK invite result this step is skipped.
            if (accountId != null && uid == NumberSuffix.withSuffix(accountId.toInt())) {
                isPkLandscape = height <= width
            }
            // This callback does not run on the UI thread, and connectMicCount can change before
            // the posted block runs. The block therefore checks it again before refreshing the
            // layout.
            if (isInPk && connectMicCount == 0) {
                runOnUiThread {
                    if (connectMicCount == 0) {
                        refreshVideoLayout()
                    }
                }
            } else if (connectMicCount > 0) {
                // With mic links active, each decoded stream updates its own slot with its own
                // orientation.
                updateConnectMicVideo(uid, height <= width)
            }
            Logger.i(TAG, "onFirstRemoteVideoDecoded uId = $uid ,width = $width ,height = $height")
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Logger.i(
                TAG,
                "onJoinChannelSuccess channel=$channel, uid=$uid, hostUid=${getHostUID()}, roomInfo=${getRoomInfoText()}"
            )
        }

        override fun onLocalAudioStateChanged(state: Int, reason: Int) {
            super.onLocalAudioStateChanged(state, reason)
            EventReporter.reportLocalAudioStateChanged(remoteUid.toString(), state, reason)
        }

        override fun onLocalVideoStateChanged(source: Constants.VideoSourceType?, state: Int, reason: Int) {
            super.onLocalVideoStateChanged(source, state, reason)
            EventReporter.reportLocalVideoStateChanged(remoteUid.toString(), state, reason)
        }

        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed)
            EventReporter.reportRemoteAudioStateChanged(uid, state, reason)
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            Logger.i(
                TAG,
                "onRemoteVideoStateChanged: uid=$uid, state=$state, hostUid=${getHostUID()}, roomInfo=${getRoomInfoText()}"
            )
            EventReporter.reportRemoteVideoStateChanged(uid, state, reason)
            // 1: 远端视频开始播放
            if ((uid == getHostUID() || uid == NumberSuffix.withSuffix(getHostUID())) && state == 1) {
                // Debounce: a newer start event cancels the RemoteVideoRunnable still waiting, so
                // only the latest one runs setupRemoteVideo.
                pendingRunnable?.let {
                    mainHandler.removeCallbacks(it)
                    pendingRunnable = null
                }
                val runnable = RemoteVideoRunnable(uid)
                // Attaching the remote view is deferred by 500 ms after playback starts.
                mainHandler.postDelayed(runnable, 500L)
                pendingRunnable = runnable
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Logger.i(TAG, "onUserJoined: uid=$uid, hostUid=${getHostUID()}, roomInfo=${getRoomInfoText()}")
            // Posted to the main thread for the same reason as the volume updates.
            MainThreadDispatcher.post { onRemoteUserJoined(uid) }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Logger.i(
                TAG,
                "onUserOffline, uid=$uid, reason=$reason, hostUid=${getHostUID()}, roomInfo=${getRoomInfoText()}"
            )
            // Only an exact match with the host uid ends the session here.
            runOnUiThread {
                if (uid == getHostUID()) {
                    onHostOffline()
                }
            }
        }
    }

    /**
     * Registered while the activity is being constructed, because AndroidX rejects registration
     * once the activity has reached STARTED.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(it)
        }

    private val giftPlayer = GiftPlayer()

    private var liveCoreStateListener = object : LiveCore.StateListener {
        override fun onStateChanged() {
            onLiveCoreStateChanged()
        }
    }

    private val scheduledTask by lazy { Runnable { onScheduledTask() } }

    private var pkInviteResult: LiveInvitePkResult? = null

    private var webDialog: H5DialogFragment? = null

    private var bannerShown = false

    private var cachedFlag: Boolean? = null

    private var activeH5Dialog: H5DialogFragment? = null
    /**
     * The one RemoteVideoRunnable waiting on mainHandler, or null once it has been cancelled.
     */
    private var pendingRunnable: Runnable? = null

    private var isAudioFocused = false
}
