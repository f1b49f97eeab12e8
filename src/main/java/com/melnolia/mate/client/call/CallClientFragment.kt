/*
 * Runs the client screen of a one-to-one audio or video call: it shows the ringing view, joins the
 * RTC channel once the call is accepted, places the local and remote video, counts down paid time
 * and tears everything down on hang-up. Call status arrives through the LiveData registered in
 * observeViewModels. Engine events arrive through rtcEventHandler, which routes view work through
 * MainThreadDispatcher.runOnMain or runIfAdded. The flags isPreviewing, isJoined and
 * isPreprocessorReleased guard stopPreview, leaveChannel and releasePreprocessor, so the teardown
 * sequence can run from several paths and again in onDestroyView without repeating those engine
 * steps. Setup order matters: initViews creates the texture views that initRtc binds, and
 * configureVideoEncoder builds the encoder configuration that switchCamera later edits.
 */
package com.melnolia.mate.client.call

import app.account.UserManager
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import android.os.SystemClock
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import foundation.getApplication
import app.click.DebouncedClickListener
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.widget.BubbleView
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.client.call.viewmodel.CallClientViewModel
import com.melnolia.mate.client.databinding.LayoutCallClientFragmentBinding
import com.melnolia.mate.client.dmenu.ClientDMenuFragment
import com.melnolia.mate.client.dmenu.vm.ClientDMenuViewModel
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.DMenuState
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.VideoConfig
import com.melnolia.mate.live.call.base.AbsBaseCallFragment
import com.melnolia.mate.live.call.dialog.OrderDialogFragment
import com.melnolia.mate.live.databinding.LayoutLocalCallBinding
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.rtm.DMenuForMessage
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.RechargeMessage
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.hjq.shape.view.ShapeImageView
import com.tencent.qgame.animplayer.util.ScaleType
import app.common.DimensionUtils
import app.ext.startDotsAnimation
import app.ui2.ConsumableValue
import app.scope2.setOnThrottledClickListener
import app.scope2.finishActivity
import app.scope2.removeFromParent
import app.scope2.runIfAdded
import app.ext.setRoundRadius
import app.scope2.viewLifecycleScope
import app.scope2.setVisible
import app.image.ImageSize
import app.image.loadImage
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.logging.Logger
import app.audio.LiveCore
import media.VideoPreprocessor
import app.rtm.RtmManager
import app.rtm.ChatMessageType
import app.live2.LiveScene
import app.live2.SendGiftsData
import app.live2.toGiftForMessage
import dialog.DialogStyle
import app.recharge.RechargeLauncher
import live.state.SendGiftsResult
import app.rtc.RtcEventHandler
import app.call.CallMessageManager
import app.call.CallHelper
import app.call.LocalInvitationViewState
import app.call.CallRejectReason
import app.call.RemoteInvitationViewState
import app.callstate.CallClientViewState
import render.RenderBridge
import app.thread.MainThreadDispatcher
import app.toast.ToastHelper
import call.CallType
import app.testconfig.TestConfig
import app.common.MediaPlayerHelper
import app.common.ChannelHelper
import app.common.ResourceUtils
import app.common.TimeUtils
import app.config3.AppConstants

/**
 * The side this device plays comes from callViewModel.sender and callViewModel.receiver, and most
 * handlers branch on it. The call type, audio or video, decides which controls and video
 * containers are shown.
 */
class CallClientFragment : AbsBaseCallFragment() {
    private lateinit var binding: LayoutCallClientFragmentBinding
    private lateinit var viewLocalBinding: LayoutLocalCallBinding
    private lateinit var remoteTextureView: TextureView
    private lateinit var localTextureView: TextureView
    /**
     * Guards startPreview and stopPreview, so onResume, onPause, updateCallUi and every teardown
     * path can call them freely; only the first call in each direction reaches the engine.
     */
    private var isPreviewing: Boolean = false
    /**
     * Set true in joinChannel before the engine call and false in leaveChannel. It gates
     * microphone publishing, the hang-up confirmation, the top-panel toggle and the rejoin on
     * disconnect.
     */
    internal var isJoined: Boolean = false
    internal var timerRunning: Boolean = false
    /**
     * Set once preprocessor.release() has run and reset by initRtc, so the several teardown paths
     * release the preprocessor at most once per view.
     */
    private var isPreprocessorReleased: Boolean = false
    /**
     * True while remote video is shown. onRemoteVideoDecoding and onRemoteVideoStopped set it, and
     * updateCallUi resets it. It picks the top-level branch in updateVideoContainers and allows
     * the big/small swap.
     */
    private var isRemoteVideoDecoding: Boolean = false

    // Whether the remote side's audio is currently playing.
    internal var isMicrophoneOn: Boolean = false
    /**
     * The user's camera choice for video calls. The engine sends video only when this is true and
     * camera permission is granted, as combined in updateCamera.
     */
    private var isCameraOn: Boolean = false
    /**
     * Read only while remote video is shown with the local camera on: true puts the local view in
     * the big container and the remote view in the small card.
     */
    private var isLocalVideoBig: Boolean = false
    /**
     * The RemoteVideoRunnable that is posted to mainHandler but has not run yet. It is kept so a
     * later state change can remove it first.
     */
    internal var pendingAction: Runnable? = null
    /**
     * Holds either the counting loop from startLiveTimer or the end sequence from timeEnd;
     * cancelLiveTimer stops whichever one is stored.
     */
    private var liveTimerJob: Job? = null
    /**
     * Dots animations on the waiting texts. Each is created only while its field is null.
     */
    private var localNoticeAnimator: ValueAnimator? = null
    private var voiceNoticeAnimator: ValueAnimator? = null
    /**
     * Animated mic icons cached by onAudioVolumeIndication once a selected icon shows an
     * AnimationDrawable. Later volume reports then drive the cached drawable.
     */
    var callMicAnimation: AnimationDrawable? = null
    var localMicAnimation: AnimationDrawable? = null
    var remoteMicAnimation: AnimationDrawable? = null
    /**
     * Video settings from the room info. They stay null until roomInfo carries them, and
     * onCallClientViewStateChanged checks this field to configure the encoder later.
     */
    private var videoConfig: VideoConfig? = null
    /**
     * Built by configureVideoEncoder. switchCamera changes its mirror mode and pushes it again, so
     * the encoder must be configured before the camera can be switched.
     */
    private lateinit var videoConfiguration: VideoEncoderConfiguration
    /**
     * Set by onUserJoined and cleared by joinChannel and leaveChannel. It decides whether the
     * remote-offline check hangs up and which messaging path sendGiftMessage uses.
     */
    private var isRemoteOnline: Boolean = false
    internal val callViewModel: CallClientViewModel by viewModels()
    private val dMenuViewModel: ClientDMenuViewModel by activityViewModels()
    private val giftViewModel: GiftViewModel by activityViewModels()
    private val surfaceHelper: RenderBridge by lazy { RenderBridge.getInstance() }
    private val preprocessor: VideoPreprocessor by lazy { VideoPreprocessor.getInstance() }
    /**
     * The user's microphone choice. updateMicrophone publishes audio only when this is true, audio
     * permission is granted and isJoined is true.
     */
    private var isMicrophoneEnabled: Boolean = true
    private var isTopPanelVisible: Boolean = true
    private var isSpeakerOn: Boolean = true
    internal val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val dMenuFragment: ClientDMenuFragment by lazy {
        ClientDMenuFragment()
    }
    /**
     * Remaining rejoin attempts. joinChannelWithRetry counts it down, and onJoinChannelSuccess
     * restores it to 3.
     */
    private var joinRetryCount: Int = 3
    /**
     * The click handler flips this before calling switchCamera, so switchCamera sees the camera
     * being switched to. onDestroyView reads it to switch back.
     */
    private var isFrontCamera: Boolean = true
    /**
     * Posted by startReconnectChecker. If it fires, the connection has not come back within the
     * timeout and the call is forced to end.
     */
    private val reconnectCheckerRunnable: Runnable =
        Runnable {
            delReconnectCheckerMsg()
        }
    /**
     * The caller posts this 800 ms after an Accepted status. endCall and onCallAccepted remove it,
     * so a hang-up before it fires cancels the join, and a queued copy cannot run a second time.
     */
    private val acceptedRunnable: Runnable =
        Runnable {
            onCallAccepted()
        }
    /**
     * Receives engine callbacks. Each handler here only logs, updates a counter, or hands view
     * work to MainThreadDispatcher.runOnMain or runIfAdded.
     */
    private val rtcEventHandler: RtcEventHandler =
        object : RtcEventHandler() {
            override fun onAudioVolumeIndication(
                speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,
                totalVolume: Int,
            ) {
                // Only the first speaker entry is read. For example, if that entry has uid 0 and
                // volume 80, the local mic animations start; a later report with volume 30 stops
                // them on their first frame.
                speakers?.takeIf { it.isNotEmpty() }?.let {
                    Logger.i(
                        TAG,
                        "onAudioVolumeIndication: uid=${
                            it.first().uid
                        }, size=${it.size}, vad=${
                            it.first().vad
                        },volume=${it.first().volume}",
                    )
                    // Uid 0 is the engine's entry for the local user, so this branch drives this
                    // user's own mic icons and the else branch drives the remote mic icon.
                    if (it.first().uid == 0) {
                        // The drawable is cached only while the icon is selected, which is when
                        // updateMicrophone has set the animated drawable.
                        if (binding.ivMicrophone.isSelected) {
                            val icon = binding.ivMicrophone.drawable
                            if (icon is AnimationDrawable) {
                                callMicAnimation = icon
                            }
                        }
                        // The icon on the local overlay is picked up only while the camera is off,
                        // because that is when the overlay shows the mic.
                        if (!isCameraOn) {
                            val icon2 = viewLocalBinding.ivMicrophone.drawable
                            if (icon2 is AnimationDrawable) {
                                localMicAnimation = icon2
                            }
                        }
                        callMicAnimation?.let { animationDrawable ->
                            updateVolumeAnimation(it.first().volume, animationDrawable)
                        }
                        localMicAnimation?.let { animationDrawable ->
                            updateVolumeAnimation(it.first().volume, animationDrawable)
                        }
                    } else {
                        if (binding.ivMicrophone2.isSelected) {
                            val icon = binding.ivMicrophone2.drawable
                            if (icon is AnimationDrawable) {
                                remoteMicAnimation = icon
                            }
                        }
                        remoteMicAnimation?.let { animationDrawable ->
                            updateVolumeAnimation(it.first().volume, animationDrawable)
                        }
                    }
                }
            }

            override fun onConnectionStateChanged(
                state: Int,
                reason: Int,
            ) {
                Logger.i(
                    TAG,
                    "onConnectionStateChanged state=$state, reason=$reason, roomInfo=${roomInfoString()}",
                )
                when (state) {
                    // disconnected
                    1 -> {
                        // The state value 1 is passed as a nonzero "code". joinChannelWithRetry
                        // therefore reports it as a join failure and rejoins, consuming one retry.
                        // After the channel has been left on purpose, no rejoin happens.
                        if (isJoined) joinChannelWithRetry(state)
                    }

                    // connected
                    3 -> {
                        // The connection is back, so the pending forced hang-up from the reconnect
                        // timeout is withdrawn.
                        this@CallClientFragment.runIfAdded { cancelReconnectChecker() }
                    }

                    // reconnecting
                    4 -> {
                        // While reconnecting, the timeout starts; if no connected state follows in
                        // time, the call is dropped.
                        this@CallClientFragment.runIfAdded { startReconnectChecker() }
                    }

                    // failed
                    5 -> {
                        // A failed connection ends the call at once, without going through the
                        // retry budget.
                        this@CallClientFragment.runIfAdded { onJoinChannelFail() }
                    }
                }
            }

            override fun onJoinChannelSuccess(
                channel: String?,
                uid: Int,
                elapsed: Int,
            ) {
                // A successful join restores the full retry budget for later disconnections.
                joinRetryCount = 3
                Logger.i(
                    TAG,
                    "onJoinChannelSuccess: channel=$channel, uid=$uid, roomInfo=${roomInfoString()}",
                )
            }

            override fun onRemoteAudioStateChanged(
                uid: Int,
                state: Int,
                reason: Int,
                elapsed: Int,
            ) {
                Logger.i(
                    TAG,
                    "onRemoteAudioStateChanged: uid=$uid, state=$state, roomInfo=${roomInfoString()}",
                )
                // setRemoteAudioState updates isMicrophoneOn and the remote mic icon on the audio
                // call screen.
                this@CallClientFragment.runIfAdded {
                    setRemoteAudioState(state)
                }
            }

            override fun onRemoteVideoStateChanged(
                uid: Int,
                state: Int,
                reason: Int,
                elapsed: Int,
            ) {
                Logger.i(
                    TAG,
                    "onRemoteVideoStateChanged: uid=$uid, state=$state, roomInfo=${roomInfoString()}",
                )
                // State 1, logged as decoding, queues the remote canvas setup. State 0 removes any
                // queued setup and returns the layout to the no-remote-video case. Other states
                // are only logged.
                when (state) {
                    1 -> {
                        try {
                            Logger.i(
                                TAG,
                                "onRemoteVideoStateChanged: uid=$uid REMOTE_VIDEO_STATE_DECODING",
                            )
                            MainThreadDispatcher.runOnMain { updateRemoteVideo(uid) }
                        } catch (e: Exception) {
                            Logger.e(TAG, "onRemoteVideoStateChanged: uid=$uid exception", e)
                        }
                    }

                    0 -> {
                        try {
                            MainThreadDispatcher.runOnMain { cancelRemoteVideoPending() }
                        } catch (e: Exception) {
                            Logger.e(TAG, "onRemoteVideoStateChanged: uid=$uid exception", e)
                        }
                    }
                }
            }

            override fun onUserJoined(
                uid: Int,
                elapsed: Int,
            ) {
                Logger.i(
                    TAG,
                    "onUserJoined: uid=$uid, roomInfo=${roomInfoString()} isLive=$isJoined",
                )
                // Marks the remote side as present and cancels any pending remote-offline hang-up.
                MainThreadDispatcher.runOnMain { markRemoteJoined() }
            }

            override fun onUserOffline(
                uid: Int,
                reason: Int,
            ) {
                Logger.i(
                    TAG,
                    "onUserOffline: uid=$uid, reason=$reason, roomInfo=${roomInfoString()}",
                )
                // The call is not ended at once; startRemoteOfflineChecker gives the remote side 5
                // s to rejoin.
                this@CallClientFragment.runIfAdded { remoteOffline() }
            }
        }
    private val remoteOfflineRunnable: Runnable =
        Runnable {
            onRemoteOfflineCheck()
        }
    private val onBackPressedCallback =
        object : OnBackPressedCallback(true) {
            // Back presses are swallowed while the call screen is shown.
            override fun handleOnBackPressed() {
            }
        }
    /**
     * Plays the gift effects queued by onDMenuReceived and onSendGiftsResult, in the animation
     * views bound in onViewCreated.
     */
    private val giftPlayer: GiftPlayer = GiftPlayer()

    private val bigVideoContainer: FrameLayout
        get() = binding.bigVideoContainer

    private val smallVideoCard: RelativeLayout
        get() = binding.cvSmallVideoContainer

    private val smallVideoContainer: FrameLayout
        get() = binding.smallVideoContainer

    private val switchCameraView: ShapeImageView
        get() = binding.sivSwitchCamera

    private val currentUser: UserInfo
        get() = callViewModel.selfUser

    /**
     * Read from LiveCore on every access. The engine belongs to LiveCore, not to this fragment,
     * and outlives it.
     */
    private val rtcEngine: RtcEngine
        get() = LiveCore.getRtcEngine()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = LayoutCallClientFragmentBinding.inflate(inflater, container, false)
        // The local overlay is inflated without being attached. updateVideoContainers and
        // showLocalPlaceholder add its root to the small video container when no local video is
        // shown.
        viewLocalBinding = LayoutLocalCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Closes any recharge dialog left in the child manager, then runs the same teardown as hangUp
     * without finishing the activity. The guarded steps are skipped if an earlier hang-up already
     * did them.
     */
    override fun onDestroyView() {
        Logger.i(TAG, "onDestroyView: fragment=$this")
        // The removals use commitNowAllowingStateLoss because the view can be destroyed after
        // state has been saved. An empty transaction is not committed.
        with(childFragmentManager.beginTransaction()) {
            for (fragment in childFragmentManager.fragments) {
                if (fragment.isAdded && fragment.javaClass == RechargeDialogFragment::class.java) {
                    remove(fragment)
                }
            }
            if (!isEmpty) {
                commitNowAllowingStateLoss()
            }
        }
        // Hides the gift panel and also posts false to LiveCore.micEnabledData.
        setGiftVisible(false)
        // The engine comes from LiveCore rather than from this fragment. Switching back leaves
        // it on the front camera for its next use.
        if (!isFrontCamera) {
            rtcEngine.switchCamera()
        }
        // Stops the running countdown or end sequence before the view's coroutine scope goes away.
        cancelLiveTimer()
        endCall(CallRejectReason.Normal)
        stopPreview()
        leaveChannel()
        releasePreprocessor()
        super.onDestroyView()
    }

    /**
     * The preview stops while the fragment is paused and restarts in onResume. The isPreviewing
     * guard makes repeated calls harmless.
     */
    override fun onPause() {
        super.onPause()
        stopPreview()
    }

    override fun onResume() {
        super.onResume()
        startPreview()
    }

    override fun onViewCreated(
        view: View,
        bundle: Bundle?,
    ) {
        // Registered against the view lifecycle, so the callback that swallows back presses is
        // removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback,
        )
        giftPlayer.attach(viewLifecycleOwner)
        giftPlayer.bindAnimationView(
            GiftPlayer.GiftAnimationView(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView,
            ),
        )
        // The order matters. initViews creates localTextureView, which initRtc binds as the local
        // canvas. Observers are registered after the engine is set up, and permissions are checked
        // last.
        initViews()
        initRtc()
        observeViewModels()
        checkCallPermissions()
    }

    /**
     * Only state 2 shows the remote microphone as on; every other state shows it as off.
     */
    private fun setRemoteAudioState(state: Int) {
        // 2: remote audio is being decoded
        isMicrophoneOn = state == 2
        updateMicrophoneIcon()
    }

    /**
     * Drops a queued remote-video setup so it cannot run after the video has stopped, then
     * switches the layout back to the no-remote-video case.
     */
    private fun cancelRemoteVideoPending() {
        pendingAction?.let {
            mainHandler.removeCallbacks(it)
        }
        pendingAction = null
        onRemoteVideoStopped()
    }

    /**
     * Only the latest state change takes effect: any earlier queued runnable, for any uid, is
     * removed before the new one is posted.
     */
    private fun updateRemoteVideo(uid: Int) {
        pendingAction?.let {
            mainHandler.removeCallbacks(it)
        }
        val action = RemoteVideoRunnable(uid)
        pendingAction = action
        mainHandler.post(action)
    }

    private fun markRemoteJoined() {
        isRemoteOnline = true
        cancelRemoteOfflineChecker()
    }

    private fun remoteOffline() {
        startRemoteOfflineChecker()
    }

    private fun roomInfoString(): String =
        callViewModel
            .roomInfo
            .logString()

    /**
     * Runs when the reconnect window has run out. It tells the user, then forces the hang-up so an
     * open gift panel cannot hold it back.
     */
    private fun delReconnectCheckerMsg() {
        ToastHelper.show(
            ResourceUtils.getString(R.string.text_call_reconnect_end),
        )
        Logger.i(
            TAG,
            "call method: reconnectCheckerRunnable  call time out",
        )
        hangUp(
            force = true,
        )
    }

    /**
     * Runs 5 s after onUserOffline. If isRemoteOnline is set by then, nothing happens. Otherwise
     * CallHelper is told the call ended and the activity finishes, which leads to the local
     * teardown in onDestroyView.
     */
    private fun onRemoteOfflineCheck() {
        if (!isRemoteOnline) {
            Logger.i(
                TAG,
                "remoteOfflineChecker: remote offline, roomInfo=${roomInfoString()}",
            )
            onCallHangup()
        }
    }

    /**
     * If no "connected" state cancels it within LiveCore.getOfflineTimeoutMs(), the call is
     * force-hung-up with a toast. removeCallbacks in cancelReconnectChecker clears every queued
     * copy of this runnable.
     */
    private fun startReconnectChecker() {
        val timeMs = LiveCore.getOfflineTimeoutMs()
        Logger.i(
            TAG,
            "startReconnectChecker: uid=${currentUser.uid}," +
                " roomInfo=${roomInfoString()}, timeMs=$timeMs",
        )
        mainHandler.postDelayed(reconnectCheckerRunnable, timeMs)
    }

    /**
     * Any earlier copy is removed first, so repeated offline events leave a single 5 s check,
     * timed from the latest event.
     */
    private fun startRemoteOfflineChecker() {
        cancelRemoteOfflineChecker()
        mainHandler.postDelayed(remoteOfflineRunnable, 5000L)
    }

    private fun cancelRemoteOfflineChecker() {
        mainHandler.removeCallbacks(remoteOfflineRunnable)
    }

    /**
     * Also clears keepScreenOn and disables the preprocessor, so the screen can sleep when no
     * preview is running.
     */
    private fun stopPreview() {
        if (isPreviewing) {
            isPreviewing = false
            binding.root.keepScreenOn = false
            preprocessor.setEnabled(false)
            rtcEngine.stopPreview()
        }
    }

    /**
     * Ends the call when paid time runs out. The job is stored in liveTimerJob so cancelLiveTimer
     * can stop it. CallHelper is told first with type 1; after 500 ms the toast appears and the
     * usual teardown runs with the same type.
     */
    private fun timeEnd() {
        liveTimerJob =
            viewLifecycleScope.launch {
                // Caller and callee notify CallHelper through different calls, but both pass
                // hang-up type 1 here.
                if (callViewModel.sender) {
                    CallHelper.hangUp(1)
                } else {
                    CallHelper.hangUpRemoteInvitation(1)
                }
                delay(500L)
                ToastHelper.show(ResourceUtils.getString(R.string.text_call_live_timer_end))
                endCall(CallRejectReason.Normal, 1)
                stopPreview()
                leaveChannel()
                releasePreprocessor()
                finishActivity()
            }
    }

    /**
     * Applies isSpeakerOn to the views, the engine's speakerphone and MediaPlayerHelper in one
     * place, so all three stay in step.
     */
    private fun updateLoudspeaker() =
        with(binding) {
            flLoudspeaker.isSelected = isSpeakerOn
            ivLoudspeaker.isSelected = isSpeakerOn
            tvLoudspeaker.text =
                if (isSpeakerOn) {
                    ResourceUtils.getString(R.string.text_call_loudspeaker_open)
                } else {
                    ResourceUtils.getString(R.string.text_call_loudspeaker_close)
                }
            rtcEngine.setEnableSpeakerphone(isSpeakerOn)
            MediaPlayerHelper.setSpeakerOn(isSpeakerOn)
        }

    /**
     * Every caller passes callViewModel.sender as callInit. In the Call/Receive branches, the first block is
     * therefore the caller's ringing view and the else block is the callee's. The Accepted
     * branches ignore callInit.
     */
    private fun updateCallUi(
        callInit: Boolean,
        callStatus: CallStatus,
        callType: CallType,
    ) = with(binding) {
        when (callStatus) {
            // The ringing screen for both sides. Both call types reset the camera, remote-mic,
            // microphone and speaker state to their defaults here.
            CallStatus.Call, CallStatus.Receive -> {
                when (callType) {
                    CallType.Audio -> {
                        llUserInfo.setRoundRadius(ResourceUtils.getDimension(R.dimen.dp_8))
                        tvTimer1.visibility = View.GONE
                        ivAccept.setImageResource(R.drawable.icon_call_audio)
                        // The caller hides the callee's controls and the expense line and shows
                        // acceptLayout. The callee shows callLayout, and shows the expense line
                        // only when the rule's price is above zero; with no rule, the expense line
                        // keeps its current visibility.
                        if (callInit) {
                            callLayout.visibility = View.GONE
                            llCallExpense.visibility = View.GONE
                            acceptLayout.visibility = View.VISIBLE
                        } else {
                            callLayout.visibility = View.VISIBLE
                            callViewModel
                                .expenseRule
                                ?.let {
                                    llCallExpense.visibility =
                                        if (it.voice > 0) {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                                }
                            acceptLayout.visibility = View.GONE
                        }
                        llLoudspeaker.visibility = View.VISIBLE
                        flLoudspeaker.visibility = View.VISIBLE
                        flVideoAudio.visibility = View.GONE
                        llVideo.visibility = View.GONE
                        isRemoteVideoDecoding = false
                        isCameraOn = false
                        // Audio calls never place the local video big.
                        isLocalVideoBig = false
                        updateVideoContainers()
                        updateCamera()
                        isMicrophoneOn = false
                        updateMicrophoneIcon()
                        isMicrophoneEnabled = true
                        updateMicrophone()
                        isSpeakerOn = true
                        updateLoudspeaker()
                    }

                    CallType.Video -> {
                        llUserInfo.setRoundRadius(ResourceUtils.getDimension(R.dimen.dp_8))
                        tvTimer1.visibility = View.GONE
                        ivAccept.setImageResource(R.drawable.icon_call_video)
                        if (callInit) {
                            callLayout.visibility = View.GONE
                            llCallExpense.visibility = View.GONE
                            acceptLayout.visibility = View.VISIBLE
                            showVideoTips()
                        } else {
                            callLayout.visibility = View.VISIBLE
                            callViewModel
                                .expenseRule
                                ?.let {
                                    llCallExpense.visibility =
                                        if (it.video > 0) {
                                            View.VISIBLE
                                        } else {
                                            View.GONE
                                        }
                                }
                            acceptLayout.visibility = View.GONE
                        }
                        llLoudspeaker.visibility = View.GONE
                        flLoudspeaker.visibility = View.GONE
                        flVideoAudio.visibility = View.GONE
                        llVideo.visibility = View.VISIBLE
                        isRemoteVideoDecoding = false
                        isCameraOn = false
                        isLocalVideoBig = true
                        updateVideoContainers()
                        updateCamera()
                        isMicrophoneOn = false
                        updateMicrophoneIcon()
                        isMicrophoneEnabled = true
                        updateMicrophone()
                        isSpeakerOn = true
                        updateLoudspeaker()
                        // The preview starts while ringing, so the local camera can render before
                        // the call connects.
                        startPreview()
                    }
                }
                updateWaitingNotice(false)
            }

            // After acceptance, the microphone and speaker choices made while ringing are kept;
            // only their views and engine state are refreshed. isMicrophoneOn is reset because no
            // remote audio has been reported yet.
            CallStatus.Accepted -> {
                when (callType) {
                    CallType.Audio -> {
                        flHangup.visibility = View.VISIBLE
                        tvTimer1.visibility = View.VISIBLE
                        llUserInfo.setRoundRadius(ResourceUtils.getDimension(R.dimen.dp_8))
                        callLayout.visibility = View.GONE
                        llCallExpense.visibility = View.GONE
                        acceptLayout.visibility = View.VISIBLE
                        flLoudspeaker.visibility = View.VISIBLE
                        flVideoAudio.visibility = View.GONE
                        llVideo.visibility = View.GONE
                        isRemoteVideoDecoding = false
                        isCameraOn = false
                        isLocalVideoBig = false
                        llLoudspeaker.visibility = View.VISIBLE
                        updateVideoContainers()
                        updateCamera()
                        isMicrophoneOn = false
                        updateMicrophoneIcon()
                        // onCallAccepted has already set isJoined, so this is where the local
                        // microphone starts publishing if the user enabled it and permission is
                        // granted.
                        updateMicrophone()
                        updateLoudspeaker()
                    }

                    CallType.Video -> {
                        flHangup.visibility = View.VISIBLE
                        tvTimer1.visibility = View.VISIBLE
                        llUserInfo.setRoundRadius(ResourceUtils.getDimension(R.dimen.dp_16))
                        callLayout.visibility = View.GONE
                        llCallExpense.visibility = View.GONE
                        acceptLayout.visibility = View.VISIBLE
                        flLoudspeaker.visibility = View.GONE
                        flVideoAudio.visibility = View.GONE
                        llVideo.visibility = View.VISIBLE
                        // Unlike the audio branch, video keeps isCameraOn as it was before
                        // acceptance.
                        isRemoteVideoDecoding = false
                        llLoudspeaker.visibility = View.GONE
                        isLocalVideoBig = false
                        updateVideoContainers()
                        updateCamera()
                        isMicrophoneOn = false
                        updateMicrophoneIcon()
                        updateMicrophone()
                        updateLoudspeaker()
                        startPreview()
                    }
                }
                // Hides the waiting text and shows the gift entry; the ringing branch does the
                // reverse.
                updateWaitingNotice(true)
            }

            else -> {
            }
        }
    }

    /**
     * current is the elapsed time shown on the clock, and maximum is the remaining paid time.
     * Below 3 minutes remaining, non-host users see the recharge banner and a reminder.
     */
    internal fun updateTimer(
        current: Long,
        maximum: Long,
    ) = with(binding) {
        tvTimer1.text = TimeUtils.formatMillisClock(current)
        // 180000 ms is 3 minutes. For example, 179,600 ms remaining is formatted as 180,100 ms
        // after 500 is added. A remaining time of 200,000 ms, or Long.MAX_VALUE, hides the banner
        // and leaves the reminder text unchanged.
        if (maximum < 180000L) {
            if (!UserManager.isHostUser()) {
                rlRecharge.visibility = View.VISIBLE
            }
            tvTimer2.text =
                ResourceUtils.getString(
                    R.string.text_call_live_timer_reminder,
                    TimeUtils.formatMillisClock(maximum + 500),
                )
        } else {
            rlRecharge.visibility = View.GONE
        }
    }

    /**
     * The effective state combines the user's choice with audio permission. Before joining, local
     * audio is forced off whatever the choice, so nothing is sent while ringing. Once joined, the
     * engine follows the effective state.
     */
    private fun updateMicrophone() {
        val microphoneOn = isMicrophoneEnabled && hasAudioPermission()
        with(binding) {
            flMicrophone.isSelected = microphoneOn
            ivMicrophone.isSelected = microphoneOn
            tvMicrophone.text =
                ResourceUtils.getString(
                    if (microphoneOn) {
                        R.string.text_call_microphone_open
                    } else {
                        R.string.text_call_microphone_close
                    },
                )
            // The animated drawable is set only while the microphone is on;
            // onAudioVolumeIndication picks it up from here.
            ivMicrophone.setImageResource(if (microphoneOn) R.drawable.voice_anim else R.drawable.icon_microphone_drawable)
        }
        viewLocalBinding.ivMicrophone.setImageResource(
            if (microphoneOn) {
                R.drawable.voice_anim
            } else {
                R.drawable.icon_microphone_drawable
            },
        )
        if (isJoined) {
            rtcEngine.enableLocalAudio(microphoneOn)
            rtcEngine.muteLocalAudioStream(!microphoneOn)
        } else {
            rtcEngine.enableLocalAudio(false)
            rtcEngine.muteLocalAudioStream(true)
        }
    }

    /**
     * The switch-camera button is visible only while video is actually being sent.
     */
    private fun updateCamera() {
        val cameraOn = isCameraOn && hasCameraPermission()
        with(binding) {
            sivSwitchCamera.visibility =
                if (!cameraOn) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            ivVideoVideo.isSelected = cameraOn
            tvVideo.text =
                ResourceUtils.getString(
                    if (cameraOn) {
                        R.string.text_call_video_open
                    } else {
                        R.string.text_call_video_close
                    },
                )
        }
        rtcEngine.enableLocalVideo(cameraOn)
        rtcEngine.muteLocalVideoStream(!cameraOn)
    }

    /**
     * Tapping the root view while joined toggles this. For video calls, the microphone and video
     * control rows hide together with the panel.
     */
    private fun updateTopPanel() =
        with(binding) {
            topPanel.visibility = if (isTopPanelVisible) View.VISIBLE else View.GONE
            llUserInfo.visibility = if (isTopPanelVisible) View.VISIBLE else View.GONE
            if (callViewModel.callType == CallType.Video) {
                llMicrophone.visibility = if (isTopPanelVisible) View.VISIBLE else View.GONE
                llVideo.visibility = if (isTopPanelVisible) View.VISIBLE else View.GONE
            }
        }

    /**
     * Points the embedded gift fragment at this call's room and the remote user, so gifts are sent
     * in the call context.
     */
    private fun initGiftFragment() =
        with(binding) {
            with(
                giftLayout.giftFragment.getFragment<ChatGiftFragment>(),
            ) {
                chatType = ChatGiftFragment.ChatType.CallClient
                roomNumber =
                    callViewModel.roomInfo.roomNumber.toString()
                userInfo = callViewModel.remoteUser
            }
        }

    /**
     * Only audio calls show the remote microphone state; for video calls the indicator is cleared.
     */
    internal fun updateMicrophoneIcon() {
        if (callViewModel.callType == CallType.Audio) {
            with(binding) {
                if (isMicrophoneOn) {
                    flMicrophone2.setBackgroundResource(R.drawable.call_audio_shape)
                } else {
                    flMicrophone2.background = null
                }
                ivMicrophone2.isSelected = isMicrophoneOn
                ivMicrophone2.setImageResource(if (isMicrophoneOn) R.drawable.voice_anim else R.drawable.icon_microphone_drawable)
            }
        } else {
            with(binding) {
                flMicrophone2.background = null
                ivMicrophone2.isSelected = false
            }
        }
    }

    /**
     * Must run after initViews. Hooks rtcEventHandler into LiveCore, registers the
     * LiveScene.Calling callback, configures the camera and encoder, and binds localTextureView as
     * the local canvas with uid 0.
     */
    private fun initRtc() {
        isPreprocessorReleased = false
        LiveCore.apply {
            setExternalHandler(rtcEventHandler)
            // When LiveCore invokes this callback, the call is force-hung-up with type 2.
            setStatusWithCallback(LiveScene.Calling) {
                hangUp(
                    force = true,
                    hangUpType = 2,
                )
            }
            setAudioEnabled(true)
            configureCamera(rtcEngine)
        }
        // Surface creation is forwarded to RenderBridge; surface destruction is ignored.
        preprocessor.setCallback(
            object : VideoPreprocessor.Callback() {
                override fun onSurfaceDestroyed() {
                }

                override fun onSurfaceCreated() {
                    surfaceHelper.onSurfaceCreated()
                }
            },
        )
        // roomInfo may not carry a config yet. configureVideoEncoder then uses its defaults, and
        // onCallClientViewStateChanged tries again once the config is present.
        videoConfig = callViewModel.roomInfo.agoraVideoInfo?.callConfig
        configureVideoEncoder(
            videoConfig?.width,
            videoConfig?.height,
            videoConfig?.fps,
        )
        rtcEngine.setupLocalVideo(VideoCanvas(localTextureView, VideoCanvas.RENDER_MODE_HIDDEN, 0))
        rtcEngine.apply {
            // Both sides join as broadcasters in a live-broadcasting channel, so each can publish
            // audio and video.
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            enableAudio()
            enableVideo()
        }
    }

    /**
     * isFrontCamera already names the camera being switched to. The encoder mirror is disabled for
     * the front camera and enabled for the rear one, and the configuration is pushed before the
     * engine switches.
     */
    private fun switchCamera() {
        rtcEngine.setLocalRenderMode(
            VideoCanvas.RENDER_MODE_HIDDEN,
            if (isFrontCamera) VideoCanvas.RENDER_MODE_FIT else VideoCanvas.RENDER_MODE_HIDDEN,
        )
        videoConfiguration.mirrorMode =
            if (isFrontCamera) {
                VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED
            } else {
                VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED
            }
        rtcEngine.setVideoEncoderConfiguration(videoConfiguration)
        rtcEngine.switchCamera()
    }

    /**
     * Creates both texture views once per view, removes recharge dialogs restored into the child
     * manager, fills in the other party's profile and wires every control.
     */
    private fun initViews() {
        localTextureView = TextureView(requireContext())
        remoteTextureView = TextureView(requireContext())
        childFragmentManager.run {
            with(
                beginTransaction(),
            ) {
                // Recharge dialogs restored after recreation are removed. The transaction is
                // committed only if something was removed.
                val rechargeDialogFragments =
                    fragments.filter {
                        it.isAdded && it.javaClass == RechargeDialogFragment::class.java
                    }
                for (rechargeDialogFragment in rechargeDialogFragments) {
                    remove(rechargeDialogFragment)
                }
                if (!isEmpty) {
                    commitNowAllowingStateLoss()
                }
            }
        }
        viewLocalBinding.run {
            // Only the caller's own avatar is loaded here; showLocalPlaceholder sets the local
            // avatar for both sides later.
            if (callViewModel.sender) {
                rivLocalHeader.loadImage(callViewModel.senderUser.avatarUrl, R.drawable.icon_placeholder, ImageSize.M)
            }
            flMicrophone.visibility = View.VISIBLE
            tvLocalNotice.text = ResourceUtils.getString(R.string.text_local_video_camera)
        }
        binding.run {
            isTopPanelVisible = true
            rivHeaderCenter.visibility = View.VISIBLE
            giftLayout.vapView.setScaleType(ScaleType.FIT_CENTER)
            initGiftFragment()
            updateTopPanel()
            // The header shows the other party: the receiver for the caller, the sender for the
            // callee. Only the callee sees the price, taken from the rule for the call type, or
            // blank when the rule or price is missing.
            if (callViewModel.sender) {
                rivHeader.loadImage(callViewModel.receiverUser.avatarUrl, R.drawable.icon_placeholder, ImageSize.S)
                rivHeaderCenter.loadImage(callViewModel.receiverUser.avatarUrl, R.drawable.icon_placeholder, ImageSize.L)
                tvName.text = callViewModel.receiverUser.nickNameEx
                tvDesc.text =
                    ResourceUtils.getString(R.string.mate_id, callViewModel.receiverUser.accountId.toString())
                ivCover.loadImage(callViewModel.receiverUser.coverUrl, type = ImageSize.XXL)
            } else {
                rivHeader.loadImage(callViewModel.senderUser.avatarUrl, R.drawable.icon_placeholder, ImageSize.L)
                rivHeaderCenter.loadImage(callViewModel.senderUser.avatarUrl, R.drawable.icon_placeholder, ImageSize.L)
                tvName.text = callViewModel.senderUser.nickNameEx
                tvDesc.text =
                    ResourceUtils.getString(R.string.mate_id, callViewModel.senderUser.accountId.toString())
                ivCover.loadImage(callViewModel.senderUser.coverUrl, type = ImageSize.XL)
                tvExpense.text =
                    when (callViewModel.callType) {
                        CallType.Audio -> callViewModel.expenseRule?.voice?.toString() ?: ""
                        CallType.Video -> callViewModel.expenseRule?.video?.toString() ?: ""
                    }
            }
            flDenied.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        Logger.i(TAG, "call method: flDenied")
                        hangUp(
                            force = true,
                        )
                    },
                )
            }
            flAccept.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        // Only the callee can accept; on the caller side, this button does
                        // nothing.
                        if (!callViewModel.sender) {
                            callViewModel.acceptRemoteCall()
                        }
                    },
                )
            }
            flHangup.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        // Once joined, hang-up asks for confirmation through llHangup; before
                        // that, it ends the call at once.
                        if (isJoined) {
                            llHangup.visibility = View.VISIBLE
                        } else {
                            Logger.i(TAG, "call method: flHangup")
                            hangUp(
                                force = true,
                            )
                        }
                    },
                )
            }
            tvRecharge.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        // The official channel opens the pay page in a browser with the account id
                        // as mateId. Other channels show the in-app recharge dialog in the child
                        // manager, which is why initViews and onDestroyView remove such dialogs.
                        val isOfficial = ChannelHelper.getChannel(getApplication()) == "official"
                        if (isOfficial) {
                            val intent =
                                Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(
                                        TestConfig.getPayUrl() + "?mateId=" + UserManager.userInfo?.accountId,
                                    ),
                                )
                            context?.startActivity(intent)
                        } else {
                            RechargeDialogFragment.newInstance(childFragmentManager)
                        }
                    },
                )
            }
            tvHangup.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        Logger.i(TAG, "call method: tvHangup")
                        // A confirmed hang-up passes type 2 through endCall to CallHelper.
                        hangUp(
                            force = true,
                            hangUpType = 2,
                        )
                    },
                )
            }
            tvHangupCancel.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        llHangup.visibility = View.GONE
                    },
                )
            }
            flLoudspeaker.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        isSpeakerOn = !isSpeakerOn
                        updateLoudspeaker()
                    },
                )
            }
            flMicrophone.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        isMicrophoneEnabled = !isMicrophoneEnabled
                        updateMicrophone()
                    },
                )
            }
            flVideoAudio.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        flVideoAudio.visibility = View.GONE
                    },
                )
            }
            switchCameraView.setOnClickListener(
                DebouncedClickListener {
                    // The flag flips first because switchCamera reads the new value.
                    isFrontCamera = !isFrontCamera
                    switchCamera()
                },
            )
            flVideoVideo.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        // The camera toggle has no effect on audio calls.
                        if (callViewModel.callType == CallType.Video) {
                            isCameraOn = !isCameraOn
                            updateCamera()
                            updateVideoContainers()
                        }
                    },
                )
            }
            flGift.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        setGiftVisible(true)
                    },
                )
            }
            // The menu sheet opens only when the loaded menu has entries; otherwise a toast says
            // none is set.
            llDmenu.setOnThrottledClickListener {
                val vos = dMenuViewModel.menuState.value?.vos
                if (!vos.isNullOrEmpty()) {
                    dMenuFragment.show(
                        childFragmentManager,
                        ClientDMenuFragment::class.java.simpleName,
                    )
                } else {
                    ToastHelper.show(R.string.text_dmenu_not_set)
                }
            }
            smallVideoContainer.setOnClickListener(
                DebouncedClickListener {
                    // Big and small swap only while remote video is decoding. Otherwise the tap
                    // just reapplies the current layout.
                    if (isRemoteVideoDecoding) {
                        isLocalVideoBig = !isLocalVideoBig
                        updateCamera()
                    }
                    updateVideoContainers()
                },
            )
            root.apply {
                setOnClickListener(
                    DebouncedClickListener {
                        // Before the call is joined, taps on the background do nothing.
                        if (isJoined) {
                            isTopPanelVisible = !isTopPanelVisible
                            updateTopPanel()
                        }
                    },
                )
            }
        }
    }

    /**
     * Places the two texture views and the local overlay. With remote video and the camera on,
     * isLocalVideoBig decides which view goes in which container. With remote video and the camera
     * off, the remote view goes big and the overlay goes small. Without remote video, only local
     * content is placed, and the small card is shown for video calls only.
     */
    private fun updateVideoContainers() {
        if (isRemoteVideoDecoding) {
            binding.rlVoice.visibility = View.GONE
            if (isCameraOn && hasCameraPermission()) {
                smallVideoCard.visibility = View.VISIBLE
                bigVideoContainer.visibility = View.VISIBLE
                if (isLocalVideoBig) {
                    // A view is moved only when it is not already in place, so a rendering
                    // TextureView is not detached and reattached needlessly. Each moved view is
                    // taken off its old parent before the target container is cleared and filled.
                    if (localTextureView.parent != bigVideoContainer) {
                        localTextureView.removeFromParent()
                        bigVideoContainer.removeAllViews()
                        bigVideoContainer.addView(localTextureView)
                        Logger.i(TAG, "onRemoteVideoStateChanged:updateVideoContainer 1")
                    }
                    if (remoteTextureView.parent != smallVideoContainer) {
                        remoteTextureView.removeFromParent()
                        smallVideoContainer.removeAllViews()
                        smallVideoContainer.addView(remoteTextureView)
                        Logger.i(TAG, "onRemoteVideoStateChanged:updateVideoContainer 2")
                    }
                } else {
                    if (localTextureView.parent != smallVideoContainer) {
                        localTextureView.removeFromParent()
                        smallVideoContainer.removeAllViews()
                        smallVideoContainer.addView(localTextureView)
                        Logger.i(TAG, "onRemoteVideoStateChanged:updateVideoContainer 3")
                    }
                    if (remoteTextureView.parent != bigVideoContainer) {
                        remoteTextureView.removeFromParent()
                        bigVideoContainer.removeAllViews()
                        bigVideoContainer.addView(remoteTextureView)
                        Logger.i(TAG, "onRemoteVideoStateChanged:updateVideoContainer 4")
                    }
                }
            } else {
                Logger.i(TAG, "onRemoteVideoStateChanged:updateVideoContainer else")
                bigVideoContainer.visibility = View.VISIBLE
                localTextureView.removeFromParent()
                showLocalPlaceholder()
                if (remoteTextureView.parent != bigVideoContainer) {
                    remoteTextureView.removeFromParent()
                    bigVideoContainer.removeAllViews()
                    bigVideoContainer.addView(remoteTextureView)
                }
                Logger.i(TAG, "onRemoteVideoStateChanged:updateVideoContainer end")
            }
        } else {
            with(viewLocalBinding) {
                if (isCameraOn) {
                    // Without remote video and with the camera on, there are two cases. If the
                    // local view is not yet in the small container, it moves there and the big
                    // container hides. If it is already there, it moves to the big container, and
                    // the overlay with the receiver's avatar and a waiting animation takes the
                    // small card.
                    if (localTextureView.parent != smallVideoContainer) {
                        bigVideoContainer.visibility = View.GONE
                        localTextureView.removeFromParent()
                        smallVideoContainer.removeAllViews()
                        smallVideoContainer.addView(localTextureView)
                        localNoticeAnimator?.cancel()
                    } else {
                        bigVideoContainer.visibility = if (isCameraOn) View.VISIBLE else View.GONE
                        localTextureView.removeFromParent()
                        bigVideoContainer.removeAllViews()
                        bigVideoContainer.addView(localTextureView)
                        rivLocalHeader.loadImage(
                            callViewModel.receiverUser.avatarUrl,
                            R.drawable.icon_placeholder,
                            ImageSize.M,
                        )
                        flMicrophone.visibility = View.GONE
                        if (localNoticeAnimator == null) {
                            localNoticeAnimator =
                                tvLocalNotice.startDotsAnimation(
                                    ResourceUtils.getString(R.string.text_call_video_wait),
                                )
                        }
                        smallVideoContainer.removeAllViews()
                        smallVideoContainer.addView(root)
                    }
                } else {
                    showLocalPlaceholder()
                }
            }
            smallVideoCard.visibility =
                if (callViewModel.callType == CallType.Video) View.VISIBLE else View.GONE
        }
    }

    /**
     * Reads the embedded fragment's visibility, which setGiftVisible sets.
     */
    private fun isGiftShowing(): Boolean = binding.giftLayout.giftFragment.visibility == View.VISIBLE

    /**
     * Clears isRemoteOnline and sets isJoined before calling the engine, so the disconnect handler
     * and updateMicrophone treat the call as joined from this point. A non-zero result is reported
     * to the view model and handed to joinChannelWithRetry.
     */
    internal fun joinChannel() {
        if (!isJoined) {
            isRemoteOnline = false
            isJoined = true
            Logger.i(
                "live_client",
                "joinChannel roomName=${callViewModel.roomInfo.roomName}",
            )
            val joinChannel =
                rtcEngine.joinChannel(
                    callViewModel.rtcToken,
                    callViewModel.roomInfo.roomName,
                    null,
                    currentUser.uid,
                )
            Logger.i(
                TAG,
                "joinChannel: result=$joinChannel, roomInfo=${roomInfoString()}",
            )
            if (joinChannel != 0) {
                callViewModel.joinRtcError(
                    joinChannel.toString(),
                    "result=$joinChannel joinChannel fail",
                    callViewModel.roomInfo.roomNumber.toString(),
                )
                joinChannelWithRetry(joinChannel)
            }
        }
    }

    /**
     * Runs once per join. After leaving, it cancels the view model's pending deduction.
     */
    private fun leaveChannel() {
        if (isJoined) {
            isRemoteOnline = false
            isJoined = false
            // LiveCore is told before the engine leaves. The local canvas is then rebound with a
            // null view so the engine drops its reference to localTextureView.
            LiveCore.resetState()
            val leaveChannel = rtcEngine.leaveChannel()
            rtcEngine.setupLocalVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, 0))
            Logger.i(
                TAG,
                "leaveChannel: result=$leaveChannel",
            )
            callViewModel.cancelDeduction()
        }
    }

    /**
     * With force false and the gift panel open, only the panel closes. Otherwise the teardown runs
     * in order: notify the peer through endCall, stop the preview, leave the channel, release the
     * preprocessor, then finish the activity.
     */
    internal fun hangUp(
        force: Boolean,
        hangUpType: Int? = null,
    ) {
        if (!force && isGiftShowing()) {
            setGiftVisible(false)
            return
        }
        setGiftVisible(false)
        endCall(CallRejectReason.Normal, hangUpType)
        stopPreview()
        leaveChannel()
        releasePreprocessor()
        finishActivity()
    }

    /**
     * The callee reaches this directly; the caller reaches it through acceptedRunnable.
     * joinChannel runs before updateCallUi, so updateMicrophone already sees isJoined as true.
     */
    private fun onCallAccepted() {
        joinChannel()
        updateCallUi(
            callInit = callViewModel.sender,
            callStatus = CallStatus.Accepted,
            callType = callViewModel.callType,
        )
        // Long.MAX_VALUE keeps the recharge banner hidden and shows a zero duration. It holds
        // until a real remaining time arrives through onCallClientViewStateChanged.
        updateTimer(
            current = 0L,
            maximum = Long.MAX_VALUE,
        )
        mainHandler.removeCallbacks(acceptedRunnable)
        // Billing and the call timer start once the call is accepted and the channel joined.
        CallTimerStartAction(this).invoke()
        binding.llDmenu.setVisible()
    }

    /**
     * Shows or hides the loading dialog for every state. Error 236 carries a remaining time: 0
     * ends the call through timeEnd, and any other value restarts the countdown. Error 216 is a
     * balance error that opens recharge. Other codes only show a toast.
     */
    fun onCallClientViewStateChanged(result: CallClientViewState) {
        if (result.isLoading) {
            LoadingDialogFragment.show(childFragmentManager)
        } else {
            LoadingDialogFragment.dismissLoading(childFragmentManager)
        }
        if (result.errorCode != null) {
            when (result.errorCode) {
                236 -> {
                    // consume returns the value only once, so a redelivered result
                    // does not restart or end the timer a second time.
                    val timer = result.refreshCallTime?.consume()
                    if (timer != null) {
                        if (timer == 0L) {
                            timeEnd()
                        } else {
                            startLiveTimer(
                                timer,
                            )
                        }
                    }
                }

                216 -> {
                    ToastHelper.show(
                        result.errorMsg ?: ResourceUtils.getString(R.string.text_balance_not_enough),
                    )
                    RechargeLauncher.openRecharge(requireContext())
                }

                else -> {
                    ToastHelper.show(
                        result.errorMsg ?: ResourceUtils.getString(R.string.toast_system_error),
                    )
                }
            }
        } else {
            // Applies the room's encoder settings the first time they appear, if initRtc ran
            // without them.
            if (videoConfig == null) {
                videoConfig = callViewModel.roomInfo.agoraVideoInfo?.callConfig
                configureVideoEncoder(
                    videoConfig?.width,
                    videoConfig?.height,
                    videoConfig?.fps,
                )
            }
            val timer = result.refreshCallTime?.consume()
            if (timer != null) {
                startLiveTimer(
                    timer,
                )
            }
        }
    }

    /**
     * Ignores events that were already consumed or belong to another room. Hang-ups flagged
     * callApi run the full forced teardown with type 2; others only notify CallHelper and finish.
     */
    fun onCallEnd(event: ConsumableValue<CallHangUpMessage>?) {
        val message = event?.consume() ?: return
        if (message.roomNumber?.toInt() == callViewModel.roomInfo.roomNumber) {
            Logger.i(TAG, "call method: onCallEnd")
            if (message.callApi) {
                hangUp(force = true, hangUpType = 2)
            } else {
                onCallHangup()
            }
        }
    }

    /**
     * Skips the local teardown in hangUp; onDestroyView runs it when the activity finishes.
     */
    private fun onCallHangup() {
        Logger.i(TAG, "call method onCallHangup")
        if (callViewModel.sender) {
            CallHelper.hangUp()
        } else {
            CallHelper.hangUpRemoteInvitation()
        }
        finishActivity()
    }

    fun onDMenuLoaded(state: DMenuState?) {
        // The entry's tap and the open sheet read the list from the view model; a failed load is
        // told to the user and closes the sheet, which has no list to show.
        val err = state?.err ?: return
        ToastHelper.showShortToast(err)
        if (dMenuFragment.isAdded) dMenuFragment.dismissAllowingStateLoss()
    }

    /**
     * A received menu order closes the sheet, queues its gift effect and shows the order dialog.
     */
    fun onDMenuReceived(message: DMenuForMessage) {
        Logger.i("onDMenuReceived", message.toString())
        if (dMenuFragment.isAdded) dMenuFragment.dismiss()
        giftPlayer.enqueue(
            Gift(
                iconUrl = message.iconUrl,
                effects = message.effects,
                mp4Url = message.mp4Url,
            ),
        )
        OrderDialogFragment
            .newInstance(
                message.title,
                message.text,
                message.iconUrl,
                message.giftNum,
                3.0,
            ).show(
                childFragmentManager,
                OrderDialogFragment::class.java.simpleName,
            )
    }

    fun onGiftMenuChanged(it: Boolean) {
        setGiftVisible(it)
    }

    /**
     * Used when retries run out or the connection fails. A callee refuses with reason Other, then
     * the same teardown as hangUp runs.
     */
    internal fun onJoinChannelFail() {
        Logger.w(TAG, "onJoinChannelFail, roomInfo=${roomInfoString()}")
        ToastHelper.show(
            ResourceUtils.getString(
                R.string.toast_system_error,
            ),
        )
        endCall(CallRejectReason.Other)
        stopPreview()
        leaveChannel()
        releasePreprocessor()
        finishActivity()
    }

    /**
     * Caller only. Call shows the ringing view, and Accepted joins 800 ms later through
     * acceptedRunnable. No response, refusal or hang-up end the call with a toast. Any other
     * status finishes the activity without notifying CallHelper here.
     */
    fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        if (callViewModel.sender && state != null) {
            Logger.i(
                TAG,
                "onLocalInvitationViewStateChanged ${state.callStatus}, roomInfo=${roomInfoString()}",
            )
            when (state.callStatus) {
                CallStatus.Call -> updateCallUi(callViewModel.sender, CallStatus.Call, callViewModel.callType)
                CallStatus.Accepted -> mainHandler.postDelayed(acceptedRunnable, 800L)
                CallStatus.NoResponse -> {
                    ToastHelper.show(
                        ResourceUtils.getString(R.string.text_call_no_response),
                    )
                    Logger.i(
                        TAG,
                        "call method: CallStatus.NoResponse",
                    )
                    hangUp(true)
                }
                CallStatus.Refused -> {
                    // A missing refuse response falls through to the generic refusal toast.
                    val refuseType = state.localInvitationMessage.refuseResponse?.type
                    if (refuseType == CallRejectReason.Normal.code) {
                        ToastHelper.show(
                            ResourceUtils.getString(R.string.text_call_refused),
                        )
                    } else if (refuseType == CallRejectReason.Busy.code) {
                        ToastHelper.show(
                            ResourceUtils.getString(R.string.text_call_refused_busy),
                        )
                    } else {
                        ToastHelper.show(
                            ResourceUtils.getString(R.string.text_call_refused_other),
                        )
                    }
                    Logger.i(TAG, "call method: CallStatus.Refused")
                    hangUp(true)
                }
                CallStatus.Hangup -> {
                    ToastHelper.show(
                        ResourceUtils.getString(R.string.text_call_hangup),
                    )
                    Logger.i(TAG, "call method: CallStatus.Hangup")
                    hangUp(true)
                }
                else -> {
                    Logger.i(TAG, "call method: CallStatus.other")
                    finishActivity()
                }
            }
        }
    }

    /**
     * Does nothing when no job is stored; otherwise it cancels an active job and clears the field.
     */
    internal fun cancelLiveTimer() {
        liveTimerJob?.let {
            if (it.isActive) it.cancel()
            liveTimerJob = null
        }
    }

    private fun cancelReconnectChecker() {
        Logger.i(
            TAG,
            "cancelReconnectChecker: uid=${currentUser.uid}, roomInfo=${roomInfoString()}",
        )
        mainHandler.removeCallbacks(
            reconnectCheckerRunnable,
        )
    }

    /**
     * The callee's counterpart. Receive shows the ringing view and Accepted joins at once. Cancel
     * and any unlisted status finish the activity without running hangUp.
     */
    fun onRemoteInvitationViewStateChanged(state: RemoteInvitationViewState?) {
        if (callViewModel.receiver && state != null) {
            Logger.i(
                TAG,
                "onRemoteInvitationViewStateChanged ${state.callStatus}, roomInfo=${roomInfoString()}",
            )
            when (state.callStatus) {
                CallStatus.Receive -> updateCallUi(callViewModel.sender, CallStatus.Receive, callViewModel.callType)
                CallStatus.Accepted -> {
                    onCallAccepted()
                }

                CallStatus.NoResponse -> {
                    Logger.i(
                        TAG,
                        "call method onRemoteInvitationViewStateChanged: CallStatus.NoResponse",
                    )
                    hangUp(true)
                }

                CallStatus.Hangup -> {
                    ToastHelper.show(
                        ResourceUtils.getString(
                            R.string.text_call_hangup,
                        ),
                    )
                    Logger.i(
                        TAG,
                        "call method onRemoteInvitationViewStateChanged: CallStatus.Hangup",
                    )
                    hangUp(true)
                }

                CallStatus.Cancel -> {
                    ToastHelper.show(
                        ResourceUtils.getString(
                            R.string.text_call_cancel,
                        ),
                    )
                    Logger.i(
                        TAG,
                        "call method onRemoteInvitationViewStateChanged: CallStatus.Cancel",
                    )
                    finishActivity()
                }

                else -> {
                    ToastHelper.show(
                        ResourceUtils.getString(
                            R.string.text_call_hangup,
                        ),
                    )
                    Logger.i(
                        TAG,
                        "call method onRemoteInvitationViewStateChanged: CallStatus.other",
                    )
                    finishActivity()
                }
            }
        }
    }

    /**
     * Ignored for audio calls. The layout first moves remoteTextureView into place, then the
     * engine binds it to this uid.
     */
    private fun onRemoteVideoDecoding(uid: Int) {
        if (callViewModel.callType == CallType.Video) {
            isRemoteVideoDecoding = true
            updateVideoContainers()
            rtcEngine.apply {
                val result =
                    setupRemoteVideo(
                        VideoCanvas(remoteTextureView, VideoCanvas.RENDER_MODE_HIDDEN, uid),
                    )
                Logger.i(TAG, "onRemoteVideoStateChanged: uid=$uid setupRemoteVideo=$result")
            }
        }
    }

    /**
     * Nothing happens when permissions are already held. On grant, the microphone and camera are
     * re-evaluated if the user had them on; on denial, the call is hung up.
     */
    private fun checkCallPermissions() {
        if (!hasPermissions(callViewModel.callType)) {
            requestCallPermissions(
                callViewModel.callType,
                {
                    if (isMicrophoneEnabled) {
                        updateMicrophone()
                    }
                    if (isCameraOn) {
                        updateCamera()
                        updateVideoContainers()
                    }
                },
                {
                    Logger.i(TAG, "call method: ensureCallPermissions")
                    hangUp(true)
                },
            )
        }
    }

    internal fun onRemoteVideoStopped() {
        // Audio calls ignore this.
        if (callViewModel.callType == CallType.Video) {
            isRemoteVideoDecoding = false
            updateVideoContainers()
        }
    }

    /**
     * Removes both pending runnables, so neither a reconnect timeout nor a delayed accept fires
     * after the call ends. The caller hangs up and the callee refuses with the given reason.
     * hangUpType is passed on unchanged, including null.
     */
    private fun endCall(
        refuseType: CallRejectReason,
        hangUpType: Int? = null,
    ) {
        cancelReconnectChecker()
        mainHandler.removeCallbacks(acceptedRunnable)
        if (callViewModel.sender) {
            CallHelper.hangUp(hangUpType)
        } else {
            CallHelper.refuseCall(refuseType, hangUpType)
        }
    }

    /**
     * Forwards a send request from the gift panel to the view model; the outcome comes back
     * through giftResult.
     */
    fun onSendGiftsEvent(request: SendGiftsData) {
        callViewModel.sendGifts(request.gift, request.quantity)
    }

    /**
     * Success refreshes user info, messages the other party, plays the gift and shows the
     * call-room notification once. A 216 failure opens recharge; other failures only show a toast.
     */
    fun onSendGiftsResult(event: ConsumableValue<SendGiftsResult>?) {
        val result = event?.consume() ?: return
        if (result.isSuccess) {
            UserManager.refreshUserInfo()
            // The peer is whichever user this side is not: the receiver for the caller, the sender
            // for the callee.
            sendGiftMessage(
                if (callViewModel.sender) callViewModel.receiverUser.userIdEx else callViewModel.senderUser.userIdEx,
                result.gift,
                result.quantity,
            )
            giftPlayer.enqueue(result.gift)
            BottomNotificationDialogFragment.show(
                requireActivity(),
                containerViewId = R.id.fragment_container,
                style = DialogStyle.Live,
                scene = "call_room",
                avatar = callViewModel.remoteUser.avatarUrl,
                once = true,
            )
        } else {
            if (result.errorCode == 216) {
                ToastHelper.show(
                    result.errorMsg ?: ResourceUtils.getString(R.string.text_balance_not_enough),
                )
                RechargeLauncher.openRecharge(requireContext())
            } else {
                ToastHelper.show(
                    result.errorMsg ?: ResourceUtils.getString(R.string.toast_system_error),
                )
            }
        }
    }

    fun onRechargeChanged(event: ConsumableValue<RechargeMessage>?) {
        // Consumes the event; no further handling.
        event?.consume()
    }

    /**
     * Ringing shows the waiting text. Accepted hides it, shows the remote mic frame for audio
     * calls and reveals the gift entry.
     */
    private fun updateWaitingNotice(accepted: Boolean) =
        with(binding) {
            if (accepted) {
                tvVoiceNotice.visibility = View.GONE
                flMicrophone2.visibility =
                    if (callViewModel.callType == CallType.Audio) View.VISIBLE else View.GONE
                voiceNoticeAnimator?.cancel()
            } else {
                tvVoiceNotice.visibility = View.VISIBLE
                flMicrophone2.visibility = View.GONE
                if (voiceNoticeAnimator == null) {
                    voiceNoticeAnimator =
                        tvVoiceNotice.startDotsAnimation(
                            ResourceUtils.getString(
                                if (callViewModel.callType == CallType.Audio) {
                                    R.string.text_call_audio_wait
                                } else {
                                    R.string.text_call_video_wait
                                },
                            ),
                        )
                }
            }
            llGift.visibility = if (accepted) View.VISIBLE else View.GONE
        }

    /**
     * A bubble above the video control that dismisses itself after 3 s.
     */
    private fun showVideoTips() {
        BubbleView
            .attach(binding.llVideo)
            .setDirection(BubbleView.Direction.TOP)
            .setArrowGravity(BubbleView.ArrowGravity.CENTER)
            .padding(16, 8, 16, 8)
            .text(ResourceUtils.getString(R.string.text_call_video_tips_close))
            .textSize(0, DimensionUtils.spToPx(14.0f).toFloat())
            .textColor(ResourceUtils.getColor(R.color.text_0C070F))
            .typeface(Typeface.DEFAULT_BOLD)
            .autoDismiss(true, 3000L)
            .bubbleColor(ResourceUtils.getColor(R.color.cameraBg))
            .show()
    }

    /**
     * Besides showing or hiding the panel, this posts the flag to LiveCore.micEnabledData. Opening
     * the panel refreshes user info so the balance is current.
     */
    private fun setGiftVisible(giftVisible: Boolean) {
        LiveCore.micEnabledData.postValue(giftVisible)
        binding.giftLayout.giftFragment.visibility = if (giftVisible) View.VISIBLE else View.GONE
        if (giftVisible) {
            UserManager.refreshUserInfo()
        }
    }

    /**
     * Shows this user's own avatar in the local overlay and puts the overlay into the small
     * container in place of any local video.
     */
    private fun showLocalPlaceholder() =
        with(viewLocalBinding) {
            flMicrophone.visibility = View.VISIBLE
            rivLocalHeader.loadImage(
                (if (callViewModel.sender) callViewModel.senderUser else callViewModel.receiverUser).avatarUrl,
                R.drawable.icon_placeholder,
                ImageSize.M,
            )
            tvLocalNotice.text = ResourceUtils.getString(R.string.text_local_video_camera)
            localNoticeAnimator?.cancel()
            smallVideoContainer.removeAllViews()
            smallVideoContainer.addView(root)
        }

    /**
     * Each null argument falls back to a default: 720, AppConstants.VIDEO_WIDTH_SCALED, and
     * AppConstants.FRAME_RATE. A non-null fps overrides the frame rate given to the constructor.
     * Degradation is set to maintain frame rate.
     */
    private fun configureVideoEncoder(
        width: Int? = null,
        height: Int? = null,
        fps: Int? = null,
    ) {
        val videoWidth = width ?: 720
        val videoHeight = height ?: AppConstants.VIDEO_WIDTH_SCALED
        val engine = rtcEngine
        videoConfiguration =
            VideoEncoderConfiguration(
                videoHeight,
                videoWidth,
                AppConstants.FRAME_RATE,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT,
            )
        videoConfiguration.frameRate = fps ?: AppConstants.FRAME_RATE.value
        videoConfiguration.degradationPrefer = VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE
        engine.setVideoEncoderConfiguration(videoConfiguration)
    }

    /**
     * Driven by dMenuViewModel.refreshEvent; false does nothing. It uses the same channel split as
     * the recharge button.
     */
    fun showRecharge(show: Boolean) {
        if (show) {
            val isOfficial = ChannelHelper.getChannel(getApplication()) == "official"
            if (isOfficial) {
                startActivity(
                    Intent(
                        "android.intent.action.VIEW",
                        Uri.parse(
                            TestConfig.getPayUrl() + "?mateId=" + UserManager.userInfo?.accountId,
                        ),
                    ),
                )
            } else {
                RechargeDialogFragment.newInstance(childFragmentManager)
            }
        }
    }

    /**
     * Every observer is tied to the view lifecycle. The method ends by requesting the menu list,
     * whose result arrives through menuState.
     */
    private fun observeViewModels() {
        callViewModel.uiState.observe(viewLifecycleOwner) { onCallClientViewStateChanged(it) }
        callViewModel.giftResult.observe(viewLifecycleOwner) { onSendGiftsResult(it) }
        giftViewModel.panelShown.observe(viewLifecycleOwner) { onGiftMenuChanged(it) }
        dMenuViewModel.refreshEvent.observe(viewLifecycleOwner) { showRecharge(it) }
        dMenuViewModel.menuState.observe(viewLifecycleOwner) { onDMenuLoaded(it) }
        dMenuViewModel.menuMessage.observe(viewLifecycleOwner) { onDMenuReceived(it) }
        giftViewModel.sendGiftEvents.observe(viewLifecycleOwner) { onSendGiftsEvent(it) }
        CallHelper.callStatusLiveData.observe(viewLifecycleOwner) { onLocalInvitationViewStateChanged(it) }
        CallHelper.remoteCallLiveData.observe(viewLifecycleOwner) { onRemoteInvitationViewStateChanged(it) }
        CallHelper.hangUpLiveData.observe(viewLifecycleOwner) { onCallEnd(it) }
        CallHelper.rechargeLiveData.observe(viewLifecycleOwner) { onRechargeChanged(it) }
        dMenuViewModel.getDMenuList()
    }

    /**
     * Restarts the countdown from the given remaining time. Each second, updateTimer gets the
     * elapsed time and the remaining time clamped at zero. For example, 185,000 ms shows 185,000
     * first; six ticks later it shows 179,000 and the recharge banner appears. The loop has no
     * exit of its own and ends only when cancelled or when the view scope ends.
     */
    internal fun startLiveTimer(maximum: Long) {
        Logger.i(
            TAG,
            "startLiveTimer: $maximum, roomInfo=${roomInfoString()}",
        )
        cancelLiveTimer()
        liveTimerJob =
            viewLifecycleScope.launch {
                var elapsed = 0L
                while (true) {
                    updateTimer(
                        current = elapsed,
                        maximum = (maximum - elapsed).coerceAtLeast(0L),
                    )
                    delay(1000L)
                    elapsed += 1000L
                }
            }
    }

    /**
     * Keeps the screen on and enables the preprocessor while the preview runs.
     */
    private fun startPreview() {
        if (!isPreviewing) {
            isPreviewing = true
            binding.root.keepScreenOn = true
            preprocessor.setEnabled(true)
            rtcEngine.startPreview()
        }
    }

    private fun releasePreprocessor() {
        if (!isPreprocessorReleased) {
            isPreprocessorReleased = true
            preprocessor.release()
        }
    }

    /**
     * Recursive. Each failed attempt reports its code and, while retries remain, decrements the
     * budget and joins again with the same token. With a budget of 3, an initial failure followed
     * by three more failures brings the count to 0, and the call ends through onJoinChannelFail. A
     * result of 0 stops the recursion.
     */
    private fun joinChannelWithRetry(code: Int) {
        if (code != 0) {
            callViewModel.joinRtcError(
                code.toString(),
                "result=$code joinChannel fail",
                callViewModel.roomInfo.roomNumber.toString(),
            )
            if (joinRetryCount == 0) {
                onJoinChannelFail()
            } else {
                Logger.w(
                    TAG,
                    "reJoin roomName=${callViewModel.roomInfo.roomName}," +
                        " uid=${currentUser.uid}," +
                        "time=$joinRetryCount",
                )
                joinRetryCount--
                val code1 =
                    rtcEngine.joinChannel(
                        callViewModel.rtcToken,
                        callViewModel.roomInfo.roomName,
                        null,
                        currentUser.uid,
                    )
                joinChannelWithRetry(code1)
            }
        }
    }

    /**
     * While the remote side is in the RTC channel, the gift is sent through CallMessageManager.
     * Otherwise it goes out as an RTM action message, and nothing is sent when there is no RTM
     * session. Both paths only log the outcome.
     */
    private fun sendGiftMessage(
        peerId: String,
        gift: Gift,
        count: Int,
    ) {
        val giftForMessage =
            gift.toGiftForMessage(
                count,
            )
        if (isRemoteOnline) {
            CallMessageManager.sendCallGift(
                peerId,
                giftForMessage,
                {
                    Logger.i(
                        TAG,
                        "sendGiftMessage success: roomInfo=${roomInfoString()}",
                    )
                },
                {
                    Logger.i(
                        TAG,
                        "sendGiftMessage fail: err=$it," + " roomInfo=${roomInfoString()}",
                    )
                },
            )
        } else {
            RtmManager.session?.sendActionMessage(
                peerId,
                ChatMessageType.Gift,
                null,
                giftForMessage,
            ) { success, err ->
                if (success) {
                    Logger.i(
                        TAG,
                        "sender sendGiftMessage success: roomInfo=${roomInfoString()}",
                    )
                } else {
                    Logger.w(
                        TAG,
                        "sender sendGiftMessage error: err=$err," + " roomInfo=${roomInfoString()}",
                    )
                }
            }
        }
    }

    private fun updateVolumeAnimation(
        volume: Int,
        drawable: AnimationDrawable,
    ) {
        // Volume above 50 starts the animation; 50 or below resets it to its first frame and stops
        // it. Each call acts only when the running state has to change.
        if (volume > 50) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        } else {
            if (drawable.isRunning) {
                drawable.selectDrawable(0)
                drawable.stop()
            }
        }
    }

    /**
     * Posted by updateRemoteVideo. It carries the uid so the canvas binds to the user whose video
     * started.
     */
    inner class RemoteVideoRunnable(
        val uid: Int,
    ) : Runnable {
        override fun run() {
            Logger.i(TAG, "onRemoteVideoStateChanged: uid=$uid run")
            onRemoteVideoDecoding(uid)
        }
    }

    /**
     * 开始计时。
     */
    private suspend fun runLiveTimer(countDownMillis: Long, clientMainFragment: CallClientFragment) {
        val startTime = SystemClock.uptimeMillis()
        var liveTime = 0L
        var countDown = countDownMillis
        while (countDown >= 1_000L) {
            val now = SystemClock.uptimeMillis()
            liveTime = now - clientMainFragment.callViewModel.callStartTime
            countDown = countDownMillis - (now - startTime)
            clientMainFragment.updateTimer(liveTime, countDown)
            delay(1_000)
        }
        clientMainFragment.updateTimer(liveTime, 0L)
        clientMainFragment.callViewModel.liveTimerFinished = true
    }

    private class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
        override fun invoke(): Fragment {
            return fragment
        }
    }

    private class OwnerProvider(private val provider: () -> Any?) : () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner {
            return provider.invoke() as ViewModelStoreOwner
        }
    }

    private class CreationExtrasProvider(
        private val extrasProvider: (() -> CreationExtras?)?,
        private val ownerLazy: Lazy<ViewModelStoreOwner>
    ) : () -> CreationExtras {
        override fun invoke(): CreationExtras {
            return extrasProvider?.invoke() ?: ownerLazy.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelCreationExtras
                } else {
                    CreationExtras.Empty
                }
            }
        }

    }

    private class OwnerViewModelFactory(
        private val fragment: Fragment,
        private val ownerLazy: Lazy<ViewModelStoreOwner>
    ) : () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            return ownerLazy.value.let { owner ->
                if (owner is HasDefaultViewModelProviderFactory) {
                    owner.defaultViewModelProviderFactory
                } else {
                    fragment.defaultViewModelProviderFactory
                }
            }
        }
    }

    private class OwnerViewModelStore(private val ownerLazy: Lazy<ViewModelStoreOwner>) :
        () -> ViewModelStore {
        override fun invoke(): ViewModelStore {
            return ownerLazy.value.viewModelStore
        }
    }

    private class ActivityViewModelFactory(private val fragment: Fragment) :
        () -> ViewModelProvider.Factory {
        override fun invoke(): ViewModelProvider.Factory {
            val requireActivity = fragment.requireActivity()
            return requireActivity.defaultViewModelProviderFactory
        }
    }

    companion object {
        /**
         * Tag for the Logger calls in this fragment.
         */
        const val TAG = "call_client"
    }
}
