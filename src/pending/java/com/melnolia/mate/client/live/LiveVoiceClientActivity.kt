package com.melnolia.mate.client.live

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
import com.github.lzyzsd.jsbridge.CallBackFunction
import app.follow.UserFollowStatusChangeEvent
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import app.config.ClientFollowHelper
import room.LiveMessageListener
import app.logging.Logger
import kotlinx.coroutines.Job
import page.PageTracker
import app.parse.NumberSuffix
import app.push.PushFilter
import app.push.PushHandler
import app.rtc.RtcEventHandler
import app.rtm.RtmManager
import app.tracking.EventReporter
import app.listener.FragmentHost

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, LiveMessageListener, RtmManager.RemoteLoginListener,
    PlaybackControls, PageTracker.PageInfo2, FragmentHost {

    companion object {
        const val TAG = "live_voice_client"
        const val KEY_HOST_USER = "key_host_user"
    }

    private val liveClientViewModel by viewModels<LiveClientViewModel>()
    private val giftViewModel by viewModels<GiftViewModel>()
    private val followViewModel by viewModels<FollowViewModel>()
    private val wishListViewModel by viewModels<WishListViewModel>()
    private val giftWallViewModel by viewModels<GiftWallViewModel>()
    private val fansClubViewModel by viewModels<FansClubViewModel>()
    private val connectMicViewModel by viewModels<ConnectMicViewModel>()
    private val onlineAndBossViewModel by viewModels<OnlineAndBossViewModel>()

    private val userInfo: UserInfo by lazy { liveClientViewModel.loginUser }
    private val danmuRecyclerBinding: IncludeDanmuRecyclerBinding by lazy {
        IncludeDanmuRecyclerBinding.inflate(layoutInflater)
    }
    private val closeHeaderBinding: LayoutLiveCloseHeaderBinding by lazy {
        LayoutLiveCloseHeaderBinding.inflate(layoutInflater)
    }

    private var countDownTimer: CountDownTimer? = null
    /**
     * Each of these lazies inflates its own copy of the layout, so the two bindings never share
     * views.
     */
    private val danmuAdapterLazy: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    private val inputBinding: LayoutVoicePkBgBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    private var hostContributionAdapter: PkContributionAdapter? = null
    private var guestContributionAdapter: PkContributionAdapter? = null

    private val closeBinding by lazy { TextureView(this) }
    /**
     * Built once on first use. Item clicks call initInputBinding with 0, and nickname clicks with
     * 1 and the message text.
     */
    private val bindingViewModel: LiveDanMuAdapter by lazy {
        val adapter = LiveDanMuAdapter(this)
        adapter.setItemFilter(MessageOwnerFilter(this))
        adapter.setOnNicknameClick(MessageClickHandlerB(this))
        adapter.setOnItemClick(MessageLongClickHandler(this))
        adapter
    }

    private var autoScrollEnabled = true
    private var isEntranceReady = false
    private var isMicMuted: Boolean = false


    private var h5Dialog: H5DialogFragment? = null

    private var secondaryH5Dialog: H5DialogFragment? = null

    private var cachedFlag: Boolean? = null
    private var invitePkResult: LiveInvitePkResult? = null
    private var bannerView: DynamicBannerView? = null


    private var hasRemoteInvitation = false

    private var hasFooterItem = false

    private var isEntranceReadyFlag = true
    private var isAudioMuted = false

    private var remoteAudioMuted: Boolean = false

    private var isLeaving = false

    private var isKeyboardShown = false

    private var isPkShowing = false

    /**
     * LinkedHashMap keeps parameters in the order they were added.
     */
    private var extraParams: MutableMap<String, String> = LinkedHashMap()

    private val pendingEffects = ArrayDeque<Effects>()

    private val roomStateListener = object : RtcEventHandler() {

        override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed)
            // This stays null until the first remote frame is decoded, so audio and video reports
            // sent earlier carry the text "null".
            mPendingAccountId = uid
            EventReporter.reportAgoraLiveRenderFrame(
                liveClientViewModel.roomInfo?.roomName.toString(),
                liveClientViewModel.roomInfo?.roomNumber.toString(),
                uid.toString(),
                "[width:$width,height:$height]"
            )
            // Only during PK is the render mode set from the frame shape. A 1280x720 or square
            // frame passes true, and a 720x1280 frame passes false.
            if (pkStatus > 0) {
                setRemoteRenderModeOf(uid, height <= width)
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
            // Volume reports can arrive often, and their handling is moved onto the main thread.
            MainThreadDispatcher.post(AudioVolumeTask(speakers, this@LiveVoiceClientActivity))
        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            Logger.info(TAG, "onRemoteVideoStateChanged: uid=${uid}, state=${state}, hostUid=${mHostUid}, roomInfo=${roomInfoText}")

            EventReporter.reportAgoraRemoteVideoStateChange(uid, state, reason)
            // Only the current host uid is handled; mHostUid starts at -1, meaning no host is
            // known yet. A newer STARTING event cancels the pending update, so several events
            // within 500 ms assign mHostUid once, from the last one.
            if (uid == mHostUid && state == Constants.REMOTE_VIDEO_STATE_STARTING) {
                pendingRunnable?.let {
                    mainHandler.removeCallbacks(it)
                    pendingRunnable = null
                }

                var anchorUid = uid
                if (liveClientViewModel.isAudioRoom) {
                    anchorUid = NumberSuffix.parseWithSuffix(uid)
                }
                // The uid is captured now, and mHostUid changes only when the runnable runs on the
                // main looper 500 ms later, not inside this callback.
                val runnable = UidRunnable(anchorUid)
                mainHandler.postDelayed(runnable, 500)
                pendingRunnable = runnable
            }
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            Logger.info(TAG, "onJoinChannelSuccess channel=${channel}, uid=${uid}, hostUid=${mHostUid}, roomInfo=${roomInfoText}")
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Logger.info(
                TAG, "onUserOffline, uid=${uid}, reason=${reason}, hostUid=${mHostUid}, roomInfo=${roomInfoText}"
            )

            // Agora delivers these callbacks off the UI thread, so the host check and the offline
            // handling run on the UI thread.
            runOnUiThread {
                if (uid == mHostUid) {
                    //主播断开
                    onHostOfflineEvent()
                }
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Logger.info(TAG, "onUserJoined: uid=${uid}, hostUid=${mHostUid}, roomInfo=${roomInfoText}")
            runOnUiThread {
                if (uid == mHostUid) {
                    isMicMuted = true
                }
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {

            Logger.info(
                TAG,
                "onConnectionStateChanged state=${state}, reason=${reason}, hostUid=${mHostUid}, roomInfo=${roomInfoText}"
            )
            EventReporter.reportAgoraConnectionStateChange(state, reason)
            // Only a failed connection is acted on, and only while isFreeLiveActive() holds.
            if (state == Constants.CONNECTION_STATE_FAILED) {
                runOnUiThread {
                    if (isFreeLiveActive()) {
                        onHostOnlineEvent()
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
     * This is registered while the activity is constructed, because registration is not allowed
     * once the activity is started.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onRechargeResult(it)
    }
    private val binding: LayoutLiveVoiceClientActivityBinding by lazy {
        LayoutLiveVoiceClientActivityBinding.inflate(layoutInflater)
    }
    private val giftPlayer = GiftPlayer()

    /**
     * Every live state change from RtmManager ends the free live session.
     */
    private var lifecycleListener = object : RtmManager.PkListener {
        override fun onLiveStateChanged() {
            onFreeLiveCancel()
        }
    }

    /**
     * This is read once, when the activity is created. It is null if the config has not loaded
     * yet, and later config updates do not change it.
     */
    private var followPopup: FollowPopup? = AppViewModel.configLiveData.value?.followPopup

    private var pkStatus: Int = 0
    private var pkStatus2: Int = 0

    private val mainHandler = Handler(Looper.getMainLooper())

    private var pendingRunnable: Runnable? = null

    private var messageCount = 0

    /**
     * -1 until a host uid is known.
     */
    private var mHostUid = -1

    private var mPendingAccountId: Int? = null


    private inner class MessageLongClickHandler(private val activity: LiveVoiceClientActivity) : LiveDanMuAdapter.OnItemClick {
        override fun onItemClick(sendId: String?) {
            // Messages without a sender id are ignored.
            if (!sendId.isNullOrEmpty()) {
                activity.initInputBinding(sendId, 0)
            }
        }
    }

    private inner class MessageClickHandlerB(private val activity: LiveVoiceClientActivity) : LiveDanMuAdapter.OnNicknameClick {
        override fun onClick(sendId: String?, message: String?) {
            // Nicknames without a sender id are ignored.
            if (!sendId.isNullOrEmpty()) {
                activity.initInputBinding(sendId, 1, message)
            }
        }
    }


    /**
     * One shared instance, so a removeCallbacks call with it matches the runnable that was posted.
     */
    private val delayedRunnable by lazy { Runnable { onFreeLiveStarted() } }

    private inner class UidRunnable(private val mAnchorId: Int) : Runnable {
        override fun run() {
            mHostUid = mAnchorId
        }
    }


    private var entranceHelper: EntranceHelper? = null

    private var serviceIntent: Intent? = null

    private var job : Job? = null

    private var maxVideoWidth = 300

    private var maxVideoHeight = 120

    // Closes the H5 dialog, shows the gift area again and answers the page with an empty result.
    private fun onH5DialogCloseRequest(data: String?, callback: CallBackFunction) {
        // dismissAllowingStateLoss does not throw if the state has already been saved.
        h5Dialog?.dismissAllowingStateLoss()
        setGiftVisible(true)
        callback.onCallBack("")
    }

    private fun onUserFollowStatusChanged(event: UserFollowStatusChangeEvent) {
        // Only follow changes for this room's host update the header button.
        if (event.userId == hostUserIdEx) {
            ClientFollowHelper.updateFollowButton(closeHeaderBinding, event.followStatus)
        }
    }

    // Scrolls to the newest message when forced or already at the end, otherwise shows the unread count.
    private fun scrollDanmuIfNeeded(forceScroll: Boolean) {
        // The cast throws unless the list uses a LinearLayoutManager or a subclass of it.
        val layoutManager = danmuRecyclerView.layoutManager as LinearLayoutManager
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        // A footer row sits after the last message, so with 10 rows and a footer the newest
        // message is at 8, not 9.
        val lastItemPosition = if (hasFooterItem) {
            bindingViewModel.itemCount - 2
        } else {
            bindingViewModel.itemCount - 1
        }
        // A reader scrolled away from the newest message keeps their position and only sees the
        // unread count.
        if (!forceScroll && lastVisibleItemPosition != lastItemPosition) {
            showUnreadCount(messageCount)
        } else {
            resetMessageReminder()
            // This scrolls to the very last row, footer included, so the footer stays in view.
            danmuRecyclerView.scrollToPosition(bindingViewModel.itemCount - 1)
        }
    }
}
