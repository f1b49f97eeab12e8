package com.melnolia.mate.client.live

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.audio.LiveCore
import app.config.PlaybackControls
import app.listener.FragmentHost
import login.RemoteLoginManager
import app.push.PushFilter
import app.push.PushHandler
import app.tracking.PageInfo2
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.databinding.LayoutLiveClientActivityBinding
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.rtm.message.FansClubMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.webview.H5DialogFragment
import io.agora.rtc2.RtcEngine
import java.util.concurrent.ConcurrentHashMap

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveCore.LiveMessageListener, FragmentHost,
    RemoteLoginManager.RemoteLoginListener, PageInfo2 {

    override fun getPageName(): String = "video_live"

    private val binding: LayoutLiveClientActivityBinding by lazy {
        LayoutLiveClientActivityBinding.inflate(layoutInflater)
    }
    /**
     * Fetched from LiveCore on every access rather than cached, so calls always reach the engine
     * LiveCore holds at that moment.
     */
    private val rtcEngine: RtcEngine
        get() = LiveCore.getRtcEngine()

    /**
     * Activity-scoped view models outlive configuration changes, unlike the fields of this class.
     */
    private val liveViewModel by viewModels<LiveClientViewModel>()
    private val connectMicViewModel by viewModels<ConnectMicViewModel>()
    private val wishListViewModel by viewModels<WishListViewModel>()
    private val fansClubViewModel by viewModels<FansClubViewModel>()
    private val followViewModel by viewModels<FollowViewModel>()

    private var isAuthorized = false
    private var flChatContainer: FrameLayout? = null
    private var isFullChatMode = false

    private var isInPk = false

    private var webDialog: H5DialogFragment? = null
    private var popupDialog: H5DialogFragment? = null
    private var bannerShown = false
    private var bannerView: DynamicBannerView? = null

    private val danMuAdapter: LiveDanMuAdapter by lazy { LiveDanMuAdapter() }
    private val voicePkBgBinding: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }


    private var isCoverShowing = false
    /**
     * Bound to the main looper, so posted tasks run on the UI thread whichever thread posts them.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var pendingRunnable: Runnable? = null

    private var pkInviteResult: LiveInvitePkResult? = null

    // ==========================================
    // 状态标记位
    // ==========================================
    private var isAudioMuted: Boolean = false

    private var accountId: Int? = null

    private var danMuCount = 0

    /**
     * Built from the application context on first use, then reused for the life of the activity.
     */
    private val localTextureView: TextureView by lazy { TextureView(applicationContext) }
    private val remoteTextureView: TextureView by lazy { TextureView(applicationContext) }
    private val giftViewModel by viewModels<GiftWallViewModel>()

    private var hostUidCache = 0
    private var remoteUid = 0
    private var isRemoteUserJoined = false
    private var bgmPlaying = false
    private var isDanMuEnabled = true
    private var liveServiceIntent: Intent? = null


    /** 用户信息观察者 */
    private val userInfoObserver = Observer<UserInfo> { updateUserInfo(it) }


    /**
     * ConcurrentHashMap rejects null keys and null values, so putting a null value here throws
     * NullPointerException despite the nullable value type.
     */
    private var atUserMap: MutableMap<String, String?> = ConcurrentHashMap<String, String?>()

    private var isFirstFrame = true

    /**
     * A single shared instance, because removeCallbacks matches by identity; a new Runnable would
     * never cancel the posted one.
     */
    private val hideTipTask = Runnable { hideTipView() }

    private val remoteVideoContainer: FrameLayout
        get() = binding.remoteVideoContainer

    private fun getRoomIdString(): String {
        val info: LiveRoomInfo? = liveViewModel.getRoomInfo()
        // When no room info is loaded this returns the string "null", not an empty string as the
        // room name getter does.
        return info?.roomId.toString()
    }

    private fun getRoomName2(): String {
        val info: LiveRoomInfo? = liveViewModel.getRoomInfo()
        return info?.roomName ?: ""
    }

    private fun onGiftLayoutVisibleChanged(visible: Boolean) {
        setGiftLayoutVisible(visible)
    }

    override fun onFollowHost() {
        followViewModel.follow(1, getHostUserIdEx())
    }

    override fun onRequestClose() {
        handleBackAction()
    }

    // 渲染模式：2 为适配，1 为裁剪；镜像模式 0
    private fun updateRemoteRenderMode(uid: Int, fit: Boolean) {
        rtcEngine.setRemoteRenderMode(uid, if (fit) 2 else 1, 0)
    }

    override fun onClearDanmu(message: LiveClearDanmuMessage) {
        clearDanMu()
    }

    override fun onFansClubMessage(message: FansClubMessage) {
        fansClubViewModel.fetchFansClubInfo(getHostUserIdEx())
    }

    // 比较双方数值：1 左侧大，2 右侧大，3 相等
    private fun comparePkResult(left: Int, right: Int): Int {
        return if (left > right) 1 else if (left < right) 2 else 3
    }

    private fun onMessageReceived(text: String) {
        onMessage(text)
    }

    /**
     * This drops only a pending post; once the tip has been hidden, it has no effect.
     */
    private fun cancelHideTip() {
        mainHandler.removeCallbacks(hideTipTask)
    }

    override fun onWishListUpdate() {
        wishListViewModel.loadWishList(getHostUserIdEx())
    }

    private fun stopLiveService() {
        // Null until the service intent is stored, so this does nothing if the service was never
        // started here.
        val intent = liveServiceIntent
        if (intent != null) {
            stopService(intent)
        }
    }

    /**
     * Each instance keeps the uid it was built with, so a later post cannot change it. Cancelling
     * needs this same instance.
     */
    private inner class UidRunnable(private val uid: Int) : Runnable {
        override fun run() {
            onUidReady(uid)
        }
    }

}
