/*
 * Runs a call between a sender and a receiver, from ringing through teardown, by driving the Agora
 * RtcEngine obtained from LiveCore and the call signaling in CallHelper. onViewCreated builds the
 * views, configures the engine and subscribes to LiveData. Invitation status changes then flow
 * into updateCallViewState, and an Accepted status joins the RTC channel through onCallAccepted.
 * Engine callbacks in rtcEventHandler arrive off the main thread and post their view work through
 * runOnUiThread, while delayed checks and remote video setup run on mainHandler. Flags such as
 * previewing, joined and localVideoReleased keep start and release steps from running twice, so
 * endCall, onJoinChannelFail and onDestroyView can each tear down the call.
 */
package com.melnolia.mate.host.call

import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.ext.startDotsAnimation
import app.call.CallHelper
import app.call.CallMessageListener
import app.call.CallMessageManager
import app.call.CallRejectReason
import app.call.LocalInvitationViewState
import app.call.RemoteInvitationViewState
import app.elderel.EldeRelViewState
import call.CallType
import app.click.DebouncedClickListener
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.host.call.viewmodel.EldeRelViewModel
import com.melnolia.mate.host.databinding.LayoutEldeRelFragmentBinding
import com.melnolia.mate.host.dmenu.MyDMenuFragment
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.VideoConfig
import com.melnolia.mate.live.call.base.AbsBaseCallFragment
import com.melnolia.mate.live.call.dialog.OrderDialogFragment
import com.melnolia.mate.live.databinding.LayoutLocalCallBinding
import com.melnolia.mate.rtm.DMenuForMessage
import com.melnolia.mate.rtm.GiftForMessage
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.RechargeMessage
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.tencent.qgame.animplayer.util.ScaleType
import app.common.MediaPlayerHelper
import app.common.ResourceUtils
import app.common.TimeUtils
import app.config3.AppConstants
import app.ui2.ConsumableValue
import app.scope2.finishActivity
import app.scope2.removeFromParent
import app.scope2.runOnUiThread
import app.scope2.setOnThrottledClickListener
import app.scope2.setVisible
import app.scope2.viewLifecycleScope
import app.image.ImageSize
import app.image.loadImageSimple
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.live2.LiveScene
import app.live2.toGift
import app.logging.Logger
import render.RenderBridge
import app.audio.LiveCore
import media.VideoPreprocessor
import app.rtc.RtcEventHandler
import app.toast.ToastHelper
import app.tracking.EventReporter

/**
 * Acts as a CallMessageListener only between joinChannel and leaveChannel, which add and remove
 * it, so onGiftReceived and onDMenuReceived fire only while joined.
 */
class EldeRelFragment : AbsBaseCallFragment(), CallMessageListener {
    companion object {
        /**
         * Log tag shared by the call log lines in this class, so one filter follows a call from
         * ringing to teardown.
         */
        const val CALL_TAG = "call_host"
    }

    private lateinit var binding: LayoutEldeRelFragmentBinding
    private lateinit var viewLocalBinding: LayoutLocalCallBinding
    private lateinit var remoteTextureView: TextureView
    private lateinit var localTextureView: TextureView

    /**
     * Set by startPreview and cleared by stopPreview, so onResume, onPause and the teardown paths
     * can call them repeatedly without starting or stopping the engine preview twice.
     */
    private var previewing = false
    /**
     * True from joinChannel until leaveChannel. It also keeps the live timer loop running, decides
     * whether the hang-up button asks for confirmation, and decides whether tapping the root
     * toggles the panels.
     */
    private var joined = false
    /**
     * Reset to false in initRtcEngine and set by releaseLocalVideo, so local video is released at
     * most once per engine setup.
     */
    private var localVideoReleased = false
    /**
     * True once the remote canvas is bound. updateVideoLayout uses it to choose between the
     * two-window layouts and the waiting layout.
     */
    private var remoteVideoEnabled = false
    /**
     * Whether the remote side's audio is decoding, as reported by onRemoteAudioStateChanged. It
     * drives updateMicrophoneIcon.
     */
    private var micSpeaking = false
    /**
     * Matters only while remoteVideoEnabled is true. Tapping the small window flips it, and
     * updateVideoLayout then swaps which texture view fills the big container.
     */
    private var localVideoOnBigScreen = false
    /**
     * The user's mic choice. updateMicrophone also requires audio permission, so the engine is
     * given false while permission is missing, even if this is true.
     */
    private var micEnabled = true
    /**
     * Reset to true by the ringing states of updateCallViewState, but kept as the user left it
     * when the Accepted state is applied.
     */
    private var speakerOn = true
    /**
     * True for video calls. updateCamera enables local video only when this flag and camera
     * permission both hold.
     */
    private var videoCallMode = false
    /**
     * Tracks which camera toggleCamera switched to. onDestroyView switches back when it is false,
     * so the engine from LiveCore is left on the front camera.
     */
    private var frontCamera = true
    private var panelsVisible = true
    /**
     * Remote video setup, the reconnect timeout and the remote offline check are all posted here
     * on the main looper. They therefore run on the UI thread and can be removed by Runnable
     * identity.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The latest RemoteVideoTask posted from onRemoteVideoStateChanged. It is kept so that a
     * STOPPED state or onDestroyView can remove it before its 3 s delay ends.
     */
    private var pendingTask : Runnable? = null
    /**
     * The coroutine that updates tvTimer1 once a second. It is replaced by startLiveTimer and
     * cleared by cancelLiveTimer.
     */
    private var liveTimerJob: Job? = null
    private var localNoticeAnimator: ValueAnimator? = null
    private var voiceNoticeAnimator: ValueAnimator? = null
    /**
     * Set from roomInfo in initRtcEngine. handleJoinResult applies it again only while it is still
     * null.
     */
    private var videoConfig: VideoConfig? = null
    /**
     * Built in setVideoEncoderConfig and changed later by toggleCamera for mirror mode.
     * initRtcEngine builds it before any camera button can be tapped.
     */
    private lateinit var videoConfiguration: VideoEncoderConfiguration
    /**
     * The last AnimationDrawable taken from binding.ivMicrophone for uid 0 volume reports. It is
     * reused for later reports.
     */
    var remoteVolumeAnimation: AnimationDrawable? = null
    /**
     * The last AnimationDrawable taken from ivMicrophone2 or from the waiting panel's microphone
     * icon, for volume reports from other uids.
     */
    var localVolumeAnimation: AnimationDrawable? = null
    /**
     * Set when a remote user joins the channel. It switches the waiting panel from the dotted wait
     * text to the camera text, and checkRemoteOffline reads it.
     */
    private var remoteJoined = false

    /**
     * Fragment-scoped state for the call: room info, token, the two parties, chat type, revenue,
     * and the base time of the call clock.
     */
    private val callViewModel: EldeRelViewModel by viewModels()
    /**
     * The RenderBridge instance that the preprocessor callback notifies when its surface is
     * created.
     */
    private val callApi by lazy { RenderBridge.getInstance() }
    private val preprocessor by lazy { VideoPreprocessor.getInstance() }
    /**
     * Activity-scoped, so it shares panelShown with the gift panel, which drives setGiftVisible.
     */
    private val giftViewModel: GiftViewModel by activityViewModels()
    /**
     * Retry budget for rejoinChannel, reset to 3 on a successful join. Starting from 3, a join
     * that keeps failing is tried four times in all before onJoinChannelFail runs.
     */
    private var reconnectCount = 3


    /**
     * Single instances, so removeCallbacks in cancelReconnectChecker and
     * cancelRemoteOfflineChecker can find and drop every posted copy.
     */
    private val reconnectCheckerRunnable = Runnable { onReconnectTimeout() }
    private val remoteOfflineChecker = Runnable { checkRemoteOffline() }

    // Swallows back presses while the call screen is shown
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }
    /**
     * Queues gift and menu animations. onViewCreated attaches it to the view lifecycle and binds
     * its animation views before the observers that lead to joinChannel are registered.
     */
    private val giftPlayer = GiftPlayer()

    /**
     * Runs when a RECONNECTING state is not followed by CONNECTED within
     * LiveCore.getOfflineTimeoutMs. It ends the call with no hang-up type.
     */
    private fun onReconnectTimeout() {
        Logger.info(CALL_TAG, "call method: reconnectCheckerRunnable  call time out")
        ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_call_reconnect_end))
        endCall(null)
    }

    /**
     * Posted 5000 ms after startRemoteOfflineChecker. If no remote user has joined by then, the
     * call is hung up through onCallHangup.
     */
    private fun checkRemoteOffline() {
        if (!remoteJoined) {
            Logger.info(CALL_TAG, "remoteOfflineChecker: remote offline, roomInfo=$roomLogString")
            onCallHangup()
        }
    }

    /**
     * Carries the uid, so the delayed setup binds the remote canvas to the user whose video
     * started.
     */
    inner class RemoteVideoTask(private val uid: Int) : Runnable {
        override fun run() {
            setupRemoteVideo(uid)
        }
    }

    private val rtcEventHandler = object : RtcEventHandler() {
        // Only the first speaker entry is read. In the engine's report, uid 0 is the local user,
        // whose level animates binding.ivMicrophone. Any other uid animates whichever
        // remote-speech icon updateMicrophoneIcon selected.
        override fun onAudioVolumeIndication(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?,totalVolume: Int) {
            if (speakers != null && speakers.isNotEmpty()) {
                Logger.debug(CALL_TAG, "onAudioVolumeIndication: uid=${speakers.first().uid}, size=${speakers.size}, vad=${speakers.first().vad}" + ",volume=${speakers.first().volume}")
                runOnUiThread {
                if (speakers.first().uid == 0) {
                    if (binding.ivMicrophone.isSelected) {
                        remoteVolumeAnimation = binding.ivMicrophone.drawable as AnimationDrawable
                    }
                    remoteVolumeAnimation?.updateVolumeAnimation(speakers.first().volume)

                } else {
                    if (binding.ivMicrophone2.isSelected) {
                        // Only a selected icon is used, because updateMicrophoneIcon gives the
                        // selected icon the voice_anim image. The type check skips the icon when
                        // its image is not an AnimationDrawable.
                        if (binding.ivMicrophone2.drawable is AnimationDrawable) {
                            localVolumeAnimation = binding.ivMicrophone2.drawable as AnimationDrawable
                        }
                    }
                    if (viewLocalBinding.ivMicrophone.isSelected) {
                        if (viewLocalBinding.ivMicrophone.drawable is AnimationDrawable) {
                            localVolumeAnimation = viewLocalBinding.ivMicrophone.drawable as AnimationDrawable
                        }
                    }
                    // If neither icon qualifies, the drawable kept from an earlier report is the
                    // one updated.
                    localVolumeAnimation?.updateVolumeAnimation(speakers.first().volume)
                }
                }
            }
        }

        override fun onConnectionStateChanged(state: Int, reason: Int) {
            Logger.info(
                CALL_TAG, "onConnectionStateChanged state=${state}, reason=$reason, roomInfo=$roomLogString"
            )
            when (state) {
                // Engine callbacks arrive off the main thread, so every view or handler change is
                // posted with runOnUiThread. Each RECONNECTING posts another timeout, and
                // removeCallbacks in cancelReconnectChecker drops all of them.
                Constants.CONNECTION_STATE_RECONNECTING -> {
                    runOnUiThread { this@EldeRelFragment.startReconnectChecker() }
                }

                Constants.CONNECTION_STATE_CONNECTED -> {
                    runOnUiThread { this@EldeRelFragment.cancelReconnectChecker() }
                }

                Constants.CONNECTION_STATE_FAILED -> {
                    runOnUiThread { this@EldeRelFragment.onJoinChannelFail() }
                }
            }
        }

        override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
            // A successful join restores the retry budget, so a later rejoin gets its full three
            // retries.
            reconnectCount = 3
            Logger.info(CALL_TAG, "onJoinChannelSuccess: channel=$channel, uid=$uid, roomInfo=$roomLogString")
        }

        override fun onLocalVideoStateChanged(type: Constants.VideoSourceType?, state: Int, reason: Int) {
            Logger.info(CALL_TAG, "onLocalVideoStateChanged state=${state}, reason=$reason, roomInfo=$roomLogString")
        }


        override fun onRemoteAudioStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            Logger.info(CALL_TAG, "onRemoteAudioStateChanged: uid=$uid, state=$state, roomInfo=$roomLogString")
            runOnUiThread {
                // Only the DECODING state counts as speaking. Any other remote audio state, such
                // as stopped or frozen, clears the speaking icon.
                micSpeaking = state == Constants.REMOTE_AUDIO_STATE_DECODING
                updateMicrophoneIcon()
            }

        }

        override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
            Logger.info(CALL_TAG, "onRemoteVideoStateChanged: uid=$uid, state=$state, roomInfo=$roomLogString")
            when (state) {
                // A stop only cancels a setup that is still waiting out its delay. A remote canvas
                // that is already bound stays, and the layout changes only on onUserOffline.
                Constants.REMOTE_VIDEO_STATE_STOPPED -> {
                    runOnUiThread {
                        pendingTask?.let {
                            mainHandler.removeCallbacks(it)
                            pendingTask = null
                        }
                    }

                }

                // Remote canvas setup waits 3000 ms after the video starts. If STOPPED arrives
                // first, the task is removed and the layout is not switched.
                Constants.REMOTE_VIDEO_STATE_STARTING -> {
                    runOnUiThread {
                        pendingTask = RemoteVideoTask(uid)
                        mainHandler.postDelayed(pendingTask!!, 3000)
                    }
                }
            }
        }

        override fun onUserJoined(uid: Int, elapsed: Int) {
            Logger.info(CALL_TAG, "onUserJoined: uid=$uid, roomInfo=$roomLogString")
            // Marks the remote user as joined, refreshes the waiting panel and starts the call
            // clock from now. The timer therefore counts from the remote user's arrival, not from
            // acceptance.
            runOnUiThread {
                remoteJoined = true
                updateVideoLayout()
                callViewModel.lastUpdateTime = SystemClock.uptimeMillis()
                startLiveTimer(callViewModel.lastUpdateTime)
            }
        }

        override fun onUserOffline(uid: Int, reason: Int) {
            Logger.info(
                CALL_TAG, "onUserOffline: uid=$uid, reason=$reason, roomInfo=$roomLogString"
            )
            // Only the video flag is cleared, which returns the layout to the local-only view.
            // remoteJoined stays true and the call is not ended here.
            runOnUiThread {
                disableRemoteVideo()
            }
        }
    }

    /**
     * Read through LiveCore on each access rather than cached in the fragment.
     */
    private val rtcEngine: RtcEngine get() = LiveCore.getRtcEngine()
    private val roomLogString: String get() = callViewModel.roomInfo.logString()
    private val currentUser get() = callViewModel.currentUser
    /**
     * Runs on the main thread from RemoteVideoTask. It binds the remote texture view in hidden
     * render mode, which fills the view and crops, then re-lays out so the remote view lands in a
     * container.
     */
    private fun setupRemoteVideo(uid: Int) {
        remoteVideoEnabled = true
        rtcEngine.setupRemoteVideo(VideoCanvas(remoteTextureView, Constants.RENDER_MODE_HIDDEN, uid))
        updateVideoLayout()
    }

    private fun disableRemoteVideo() {
        remoteVideoEnabled = false
        updateVideoLayout()
    }

    /**
     * A canvas with a null view and uid 0 detaches local rendering, and emptying both containers
     * takes the texture views out of the hierarchy. The flag turns repeat calls from endCall,
     * onJoinChannelFail and onDestroyView into no-ops.
     */
    private fun releaseLocalVideo() {
        if (!localVideoReleased) {
            localVideoReleased = true
            preprocessor.release()
            rtcEngine.setupLocalVideo(VideoCanvas(null, Constants.RENDER_MODE_HIDDEN, 0))
            bigVideoContainer.removeAllViews()
            smallVideoContainer.removeAllViews()
        }
    }

    /**
     * A result of 0 means joinChannel accepted the request, and nothing more happens. A nonzero
     * result retries synchronously by recursion. With reconnectCount at 3, the retries leave it at
     * 2, 1 and then 0, and a fourth nonzero result calls onJoinChannelFail.
     */
    private fun rejoinChannel(result: Int) {
        if (0 != result) {
            if (reconnectCount == 0) {
                onJoinChannelFail()
            } else {
                reconnectCount--
                Logger.warn(
                    CALL_TAG,
                    "reJoin roomName=${callViewModel.roomInfo.roomName}, uid=${currentUser.uid}" + ",time=$reconnectCount"
                )
                rejoinChannel(
                    rtcEngine.joinChannel(
                        callViewModel.rtcToken, callViewModel.roomInfo.roomName, null, currentUser.uid
                    )
                )
            }
        }
    }

    /**
     * The volume comes from the engine's report on a 0 to 255 scale. Above 50 it starts the frame
     * animation if the animation is idle; at 50 or below it rewinds to the first frame and stops.
     * For example, 120 starts the animation and a following 30 resets it to frame 0.
     */
    private fun AnimationDrawable.updateVolumeAnimation(volume: Int) {
        if (volume > 50) {
            if (!this.isRunning) {
                start()
            }
        } else {
            if (this.isRunning) {
                selectDrawable(0)
                stop()
            }
        }
    }

    /**
     * With no job, only the field is cleared.
     */
    private fun cancelLiveTimer() {
        liveTimerJob?.let { if (it.isActive) it.cancel() }
        liveTimerJob = null
    }

    /**
     * Passing true hides the wait text and cancels its dots animation. Passing false shows the
     * text and starts the animation only if none has been created before.
     */
    private fun updateVoiceNotice(showWait: Boolean) {
        if (showWait) {
            binding.tvVoiceNotice.visibility = View.GONE
            voiceNoticeAnimator?.cancel()
        } else {
            binding.tvVoiceNotice.visibility = View.VISIBLE
            if (voiceNoticeAnimator == null) {
                voiceNoticeAnimator = binding.tvVoiceNotice.startDotsAnimation(
                    ResourceUtils.getString(R.string.text_call_audio_wait)
                )
            }
        }
    }

    /**
     * Removes every pending reconnect timeout, however many RECONNECTING states posted one.
     */
    private fun cancelReconnectChecker() {
        Logger.info(CALL_TAG, "cancelReconnectChecker: uid=${currentUser.uid}, roomInfo=$roomLogString")
        mainHandler.removeCallbacks(reconnectCheckerRunnable)
    }

    /**
     * giftFragment here is the container view of the gift panel. Hiding it hides the panel without
     * removing the fragment.
     */
    private fun setGiftVisibleView(visible: Boolean) {
        binding.giftLayout.giftFragment.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setVideoEncoderConfig(
        width: Int? = null,
        height: Int? = null,
        frameRate: Int? = null
    ) {
        val w = width ?: 720
        val h = height ?: AppConstants.VIDEO_WIDTH_SCALED
        // Height is passed as the first argument and width as the second. A null width falls back
        // to 720 and a null height to AppConstants.VIDEO_WIDTH_SCALED. Bitrate 0 leaves the bitrate
        // to the SDK.
        videoConfiguration = VideoEncoderConfiguration(
            h,
            w,
            AppConstants.FRAME_RATE,
            0,
            VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
        ).apply {
            // The constructor's frame rate is replaced by the configured fps when one is given;
            // for example, fps 15 gives a frameRate of 15. Otherwise the AppConstants.FRAME_RATE
            // value is kept.
            this.frameRate = frameRate ?: AppConstants.FRAME_RATE.value
            // When bandwidth is limited, the engine lowers resolution to keep the frame rate.
            degradationPrefer =
                VideoEncoderConfiguration.DEGRADATION_PREFERENCE.MAINTAIN_FRAMERATE
        }
        // Applied right away. toggleCamera later changes the mirror mode on this same object and
        // applies it again.
        rtcEngine.setVideoEncoderConfiguration(videoConfiguration)
    }

    private fun cancelRemoteOfflineChecker() {
        mainHandler.removeCallbacks(remoteOfflineChecker)
    }


    /**
     * Asks only when permissions for the chat type are missing. On grant, the mic and camera
     * states that were computed without permission are pushed to the engine again. On denial, the
     * call ends with no hang-up type.
     */
    private fun requestCallPermissions() {
        if (!hasPermissions(callViewModel.chatType)) {
            requestCallPermissions(callViewModel.chatType, {
                if (micEnabled) {
                    updateMicrophone()
                }
                if (videoCallMode) {
                    updateCamera()
                    updateVideoLayout()
                }
            }, { _ ->
                Logger.info(CALL_TAG, "call method: ensureCallPermissions")
                endCall(null)
            })
        }
    }

    /**
     * The reconnect timeout is cancelled first, so it cannot fire endCall on a call that is
     * already ending. The sender hangs up its own invitation, and the receiver refuses with the
     * given reason.
     */
    private fun hangUpCall(refuseType: CallRejectReason, hangUpType: Int?) {
        cancelReconnectChecker()
        if (callViewModel.isSender) {
            CallHelper.hangUp(hangUpType)
        } else {
            CallHelper.refuseCall(refuseType, hangUpType)
        }
    }

    /**
     * The startTime argument is only logged. Each tick computes elapsed time from
     * callViewModel.lastUpdateTime; for example, 65000 ms after that base the label shows
     * TimeUtils.formatMillisClock(65000). The loop ends on the tick after joined turns false, on
     * cancelLiveTimer, or when the view lifecycle scope is cancelled.
     */
    private fun startLiveTimer(startTime: Long) {
        Logger.info(CALL_TAG, "startLiveTimer: $startTime, roomInfo=$roomLogString")
        cancelLiveTimer()
        liveTimerJob = viewLifecycleScope.launch {
            while (joined) {
                val elapsed = SystemClock.uptimeMillis() - callViewModel.lastUpdateTime
                binding.tvTimer1.text = TimeUtils.formatMillisClock(elapsed)
                delay(1000)
            }
        }
    }

    /**
     * keepScreenOn stays set while previewing, so the screen does not sleep. The preprocessor is
     * switched together with the engine preview.
     */
    private fun startPreview() {
        if (!previewing) {
            previewing = true
            binding.root.keepScreenOn = true
            rtcEngine.startPreview()
            preprocessor.setEnabled(true)
        }
    }

    /**
     * Each call posts another copy of the same runnable. The timeout ends the call through
     * onReconnectTimeout unless a CONNECTED state cancels it first.
     */
    private fun startReconnectChecker() {
        val offlineTimeMs = LiveCore.getOfflineTimeoutMs()
        Logger.info(
            CALL_TAG,
            "startReconnectChecker: uid=${currentUser.uid}, roomInfo=$roomLogString, timeMs=$offlineTimeMs"
        )
        mainHandler.postDelayed(reconnectCheckerRunnable, offlineTimeMs)
    }

    /**
     * Cancels first, so only one 5000 ms check is pending at a time.
     */
    private fun startRemoteOfflineChecker() {
        cancelRemoteOfflineChecker()
        mainHandler.postDelayed(remoteOfflineChecker, 5000)
    }

    private fun stopPreview() {
        if (previewing) {
            previewing = false
            binding.root.keepScreenOn = false
            rtcEngine.stopPreview()
            preprocessor.setEnabled(false)
        }
    }

    /**
     * Updates the toggle views, and routes both the engine audio and MediaPlayerHelper output to
     * the same speaker setting.
     */
    private fun updateSpeakerphone() {
        binding.flLoudspeaker.isSelected = speakerOn
        binding.ivLoudspeaker.isSelected = speakerOn
        binding.tvLoudspeaker.text =
            ResourceUtils.getString(if (speakerOn) R.string.text_call_loudspeaker_open else R.string.text_call_loudspeaker_close)
        rtcEngine.setEnableSpeakerphone(speakerOn)
        MediaPlayerHelper.setSpeakerOn(speakerOn)
    }

    /**
     * Call is the sender's ringing state and Receive is the receiver's; both reset mic and speaker
     * to on. Accepted keeps the user's mic and speaker choices and only reapplies them. Any other
     * status leaves the screen unchanged.
     */
    private fun updateCallViewState(
        isSender: Boolean,
        status: CallStatus, type: CallType
    ) {
        when (status) {
            CallStatus.Call, CallStatus.Receive -> {
                when (type) {
                    CallType.Audio -> {
                        binding.rivHeader.visibility = View.GONE
                        binding.rivHeaderCenter.visibility = View.VISIBLE
                        updateVoiceNotice(false)
                        binding.flMicrophone2.visibility = View.GONE
                        binding.radarView.visibility = View.GONE
                        binding.tvTimer1.visibility = View.GONE
                        ivSwitchCamera.visibility = View.GONE
                        binding.llCurrentRevenue.visibility = View.GONE
                        binding.ivAccept.setImageResource(R.drawable.icon_call_audio)
                        // In the ringing state, the sender gets flHangup and acceptLayout while
                        // the receiver gets only callLayout. The description shows the other
                        // party's account id.
                        if (isSender) {
                            binding.callLayout.visibility = View.GONE
                            binding.flHangup.visibility = View.VISIBLE
                            binding.acceptLayout.visibility = View.VISIBLE
                            binding.tvDesc.text = ResourceUtils.getString(
                                R.string.mate_id, callViewModel.receiver.accountId.toString()
                            )
                        } else {
                            binding.callLayout.visibility = View.VISIBLE
                            binding.flHangup.visibility = View.GONE
                            binding.acceptLayout.visibility = View.GONE
                            binding.tvDesc.text = ResourceUtils.getString(
                                R.string.mate_id, callViewModel.sender.accountId.toString()
                            )
                        }
                        binding.llLoudspeaker.visibility = View.VISIBLE
                        binding.flCamera.visibility = View.GONE
                        binding.llVideo.visibility = View.GONE
                        remoteVideoEnabled = false
                        videoCallMode = false
                        localVideoOnBigScreen = false
                        // Order matters. The layout reads remoteVideoEnabled and videoCallMode set
                        // just above, and updateCamera reads videoCallMode, so local video is
                        // disabled in the engine for audio calls.
                        updateVideoLayout()
                        updateCamera()
                        micSpeaking = false
                        updateMicrophoneIcon()
                        micEnabled = true
                        updateMicrophone()
                        speakerOn = true
                        updateSpeakerphone()
                    }

                    CallType.Video -> {
                        binding.rivHeader.visibility = View.GONE
                        binding.rivHeaderCenter.visibility = View.GONE
                        binding.flMicrophone2.visibility = View.GONE
                        binding.radarView.visibility = View.GONE
                        binding.tvTimer1.visibility = View.GONE
                        ivSwitchCamera.visibility = View.VISIBLE
                        binding.llCurrentRevenue.visibility = View.GONE
                        binding.ivAccept.setImageResource(R.drawable.icon_call_video)
                        if (isSender) {
                            binding.callLayout.visibility = View.GONE
                            binding.flHangup.visibility = View.VISIBLE
                            binding.acceptLayout.visibility = View.VISIBLE
                            binding.tvDesc.text = ResourceUtils.getString(
                                R.string.mate_id, callViewModel.receiver.accountId.toString()
                            )
                        } else {
                            binding.callLayout.visibility = View.VISIBLE
                            binding.acceptLayout.visibility = View.GONE
                            binding.flHangup.visibility = View.GONE
                            binding.tvDesc.text = ResourceUtils.getString(
                                R.string.mate_id, callViewModel.sender.accountId.toString()
                            )
                        }
                        binding.llLoudspeaker.visibility = View.GONE
                        binding.llVideo.visibility = View.GONE
                        remoteVideoEnabled = false
                        videoCallMode = true
                        // While ringing, the local camera fills the big container. With
                        // remoteVideoEnabled false, updateVideoLayout already puts the local view
                        // there, so this flag takes effect only once remote video appears.
                        localVideoOnBigScreen = true
                        updateVideoLayout()
                        updateCamera()
                        micSpeaking = false
                        updateMicrophoneIcon()
                        micEnabled = true
                        updateMicrophone()
                        speakerOn = true
                        updateSpeakerphone()
                        // Preview starts during ringing, so the local camera shows before the call
                        // is accepted.
                        startPreview()
                    }
                }
            }

            CallStatus.Accepted -> {
                when (type) {
                    CallType.Audio -> {
                        binding.rivHeader.visibility = View.GONE
                        binding.rivHeaderCenter.visibility = View.VISIBLE
                        binding.flMicrophone2.visibility = View.VISIBLE
                        // Passing true hides the audio wait notice once the call is accepted.
                        updateVoiceNotice(true)
                        binding.radarView.visibility = View.GONE
                        binding.tvTimer1.visibility = View.VISIBLE
                        ivSwitchCamera.visibility = View.GONE
                        binding.llCurrentRevenue.visibility = View.VISIBLE
                        binding.callLayout.visibility = View.GONE
                        binding.acceptLayout.visibility = View.VISIBLE
                        binding.flHangup.visibility = View.VISIBLE
                        binding.llLoudspeaker.visibility = View.VISIBLE
                        binding.flCamera.visibility = View.GONE
                        binding.llVideo.visibility = View.GONE
                        remoteVideoEnabled = false
                        videoCallMode = false
                        if (isSender) {
                            binding.tvDesc.text = ResourceUtils.getString(
                                R.string.mate_id, callViewModel.receiver.accountId.toString()
                            )

                        } else {
                            binding.tvDesc.text = ResourceUtils.getString(
                                R.string.mate_id, callViewModel.sender.accountId.toString()
                            )
                        }
                        localVideoOnBigScreen = false
                        updateVideoLayout()
                        updateCamera()
                        micSpeaking = false
                        updateMicrophoneIcon()
                        // micEnabled and speakerOn are not reset here, so toggles made while
                        // ringing carry into the call.
                        updateMicrophone()
                        updateSpeakerphone()
                    }

                    CallType.Video -> {
                        binding.rivHeader.visibility = View.GONE
                        binding.rivHeaderCenter.visibility = View.GONE
                        binding.flMicrophone2.visibility = View.GONE
                        binding.radarView.visibility = View.GONE
                        binding.tvTimer1.visibility = View.VISIBLE
                        ivSwitchCamera.visibility = View.VISIBLE
                        binding.llCurrentRevenue.visibility = View.VISIBLE
                        binding.callLayout.visibility = View.GONE
                        binding.acceptLayout.visibility = View.VISIBLE
                        binding.flHangup.visibility = View.VISIBLE
                        binding.llLoudspeaker.visibility = View.GONE
                        binding.llVideo.visibility = View.GONE
                        if (isSender) binding.tvDesc.text = ResourceUtils.getString(
                            R.string.mate_id, callViewModel.receiver.accountId.toString()
                        )
                        else binding.tvDesc.text = ResourceUtils.getString(
                            R.string.mate_id, callViewModel.sender.accountId.toString()
                        )
                        remoteVideoEnabled = false
                        videoCallMode = true
                        // After acceptance, remote video takes the big container once it is bound,
                        // and local video takes the small card.
                        localVideoOnBigScreen = false
                        updateVideoLayout()
                        updateCamera()
                        micSpeaking = false
                        updateMicrophoneIcon()
                        updateMicrophone()
                        updateSpeakerphone()
                        // Only the flag is reset; no camera switch is made here.
                        frontCamera = true
                        startPreview()
                    }
                }
            }

            else -> {

            }
        }
    }

    /**
     * The engine's local audio capture and its published stream both follow showEnabled, so a
     * muted or unpermitted mic neither captures nor sends.
     */
    private fun updateMicrophone() {
        val showEnabled = micEnabled && hasAudioPermission()
        binding.flMicrophone.isSelected = showEnabled
        binding.ivMicrophone.isSelected = showEnabled
        binding.ivMicrophone.setImageResource(if (showEnabled) R.drawable.voice_anim else R.drawable.icon_microphone_drawable)
        binding.tvMicrophone.text =
            ResourceUtils.getString(if (showEnabled) R.string.text_call_microphone_open else R.string.text_call_microphone_close)

        rtcEngine.enableLocalAudio(showEnabled)
        rtcEngine.muteLocalAudioStream(!showEnabled)
    }

    private fun updateCamera() {
        // Capture and publishing follow the call mode and camera permission together, so an audio
        // call or a denied camera sends no local video.
        val showEnabled = videoCallMode && hasCameraPermission()
        rtcEngine.enableLocalVideo(showEnabled)
        rtcEngine.muteLocalVideoStream(!showEnabled)
    }

    private fun updatePanels() {
        binding.topPanel.visibility = if (panelsVisible) View.VISIBLE else View.GONE
        binding.rlName.visibility = if (panelsVisible) View.VISIBLE else View.GONE
        binding.bottomPanel.visibility = if (panelsVisible) View.VISIBLE else View.GONE
    }

    /**
     * Formats with two decimals in the default locale; for example, 12.5 becomes 12.50.
     */
    private fun showRevenue(revenue: Float) {
        binding.tvCurrentRevenue.text = String.format("%.2f", revenue)
    }

    /**
     * The icon reflects remote speech through micSpeaking. Audio calls use ivMicrophone2 and clear
     * the waiting panel's icon, and video calls do the reverse. Selection matters because
     * onAudioVolumeIndication animates only a selected icon.
     */
    private fun updateMicrophoneIcon() {
        val showSpeaking = micSpeaking
        if (callViewModel.chatType == CallType.Audio) {
            binding.ivMicrophone2.isSelected = showSpeaking
            viewLocalBinding.ivMicrophone.isSelected = false
            binding.ivMicrophone2.setImageResource(if (showSpeaking) R.drawable.voice_anim else R.drawable.icon_microphone_drawable)
        } else {
            binding.radarView.visibility = View.GONE
            binding.ivMicrophone2.isSelected = false
            viewLocalBinding.ivMicrophone.isSelected = showSpeaking
            viewLocalBinding.ivMicrophone.setImageResource(if (showSpeaking) R.drawable.voice_anim else R.drawable.icon_microphone_drawable)
        }
    }

    /**
     * Called after frontCamera has been flipped, so the flag holds the camera being switched to.
     * Switching to the front turns mirroring off and switching to the rear turns it on, for both
     * local render and encoder, before switchCamera runs.
     */
    private fun toggleCamera() {
        rtcEngine.setLocalRenderMode(
            Constants.RENDER_MODE_HIDDEN,
            if (frontCamera) Constants.VIDEO_MIRROR_MODE_DISABLED else Constants.VIDEO_MIRROR_MODE_ENABLED
        )
        videoConfiguration.mirrorMode =
            if (frontCamera) VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_DISABLED else VideoEncoderConfiguration.MIRROR_MODE_TYPE.MIRROR_MODE_ENABLED
        rtcEngine.setVideoEncoderConfiguration(videoConfiguration)
        rtcEngine.switchCamera()
    }

    /**
     * A TextureView can have only one parent, so each move first removes the view from its current
     * parent, and the target container is emptied before the add. There are three layouts. Remote
     * video with a local camera shows both windows, swapped by localVideoOnBigScreen. Remote video
     * without a local camera hides the small card and shows the remote view big. No remote video
     * shows the local view big and the waiting panel in the small card.
     */
    private fun updateVideoLayout() {
        if (remoteVideoEnabled) { // 远端视频
            if (videoCallMode && hasCameraPermission()) {
                smallVideoCard.visibility = View.VISIBLE
                bigVideoContainer.visibility = View.VISIBLE

                // 小视频的窗口
                if (localVideoOnBigScreen) {
                    // The parent checks skip views that are already in place, so repeated calls do
                    // not detach and reattach them.
                    if (localTextureView.parent != bigVideoContainer) {
                        localTextureView.removeFromParent()
                        bigVideoContainer.removeAllViews()
                        bigVideoContainer.addView(localTextureView)
                    }
                    if (remoteTextureView.parent != smallVideoContainer) {
                        remoteTextureView.removeFromParent()
                        smallVideoContainer.removeAllViews()
                        smallVideoContainer.addView(remoteTextureView)
                    }
                } else {
                    if (localTextureView.parent != smallVideoContainer) {
                        localTextureView.removeFromParent()
                        smallVideoContainer.removeAllViews()
                        smallVideoContainer.addView(localTextureView)
                    }
                    if (remoteTextureView.parent != bigVideoContainer) {
                        remoteTextureView.removeFromParent()
                        bigVideoContainer.removeAllViews()
                        bigVideoContainer.addView(remoteTextureView)
                    }
                }
            } else {
                // The local view stays parked in the hidden small container, so it is already in
                // place when camera permission arrives or the mode changes.
                smallVideoCard.visibility = View.GONE
                bigVideoContainer.visibility = View.VISIBLE
                if (localTextureView.parent != smallVideoContainer) {
                    localTextureView.removeFromParent()
                    smallVideoContainer.removeAllViews()
                    smallVideoContainer.addView(localTextureView)
                }
                if (remoteTextureView.parent != bigVideoContainer) {
                    remoteTextureView.removeFromParent()
                    bigVideoContainer.removeAllViews()
                    bigVideoContainer.addView(remoteTextureView)
                }
            }
        } else { // 本地视频
            viewLocalBinding.apply { // 等待对接画面时
                if (remoteJoined) {
                    flMicrophone.visibility = View.VISIBLE
                    tvLocalNotice.text = ResourceUtils.getString(R.string.text_call_video_camera)
                    localNoticeAnimator?.cancel()
                } else {
                    flMicrophone.visibility = View.GONE
                    if (localNoticeAnimator == null) {
                        localNoticeAnimator = tvLocalNotice.startDotsAnimation(
                            ResourceUtils.getString(R.string.text_call_video_wait)
                        )
                    }
                }
            }

            // The waiting panel is added only in this branch. Emptying the small container here
            // also drops any texture view parked there, and the remote branches in turn drop this
            // panel.
            viewLocalBinding.root.let {
                if (it.parent != smallVideoContainer) {
                    smallVideoContainer.removeAllViews()
                    smallVideoContainer.addView(it)
                }
            }

            // Without remote video, both video containers show only in video mode, so an audio
            // call shows neither.
            smallVideoCard.visibility = if (videoCallMode) View.VISIBLE else View.GONE
            bigVideoContainer.visibility =
                if (videoCallMode) View.VISIBLE else View.GONE
            if (localTextureView.parent != bigVideoContainer) {
                localTextureView.removeFromParent()
                bigVideoContainer.removeAllViews()
                bigVideoContainer.addView(localTextureView)
            }
        }
    }


    /**
     * These getters read the binding on each access, so they work only after onCreateView has set
     * binding.
     */
    private val bigVideoContainer: FrameLayout get() = binding.bigVideoContainer
    private val smallVideoCard: RelativeLayout get() = binding.cvSmallVideoContainer
    private val smallVideoContainer: FrameLayout get() = binding.smallVideoContainer
    private val ivSwitchCamera: View get() = binding.sivSwitchCamera

    /**
     * Must run before initRtcEngine, which binds localTextureView as the local canvas. The texture
     * views are created anew each time the view is created.
     */
    private fun initViews() {
        localTextureView = TextureView(requireContext())
        remoteTextureView = TextureView(requireContext())

        viewLocalBinding.apply {
            // Each side sees the other party: the sender shows the receiver's avatar, and the
            // receiver shows the sender's.
            if (callViewModel.isSender) rivLocalHeader.loadImageSimple(callViewModel.receiver.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
            else rivLocalHeader.loadImageSimple(callViewModel.sender.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
            flMicrophone.visibility = View.GONE
            tvLocalNotice.text = ResourceUtils.getString(R.string.text_call_video_wait)
        }

        binding.apply {

            panelsVisible = true
            setupGiftFragment()
            giftLayout.vapView.setScaleType(ScaleType.FIT_CENTER)

            updatePanels()

            if (callViewModel.isSender) {
                rivHeader.loadImageSimple(callViewModel.receiver.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
                rivHeaderCenter.loadImageSimple(callViewModel.receiver.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
                tvName.text = callViewModel.receiver.nickNameEx
            } else {
                rivHeader.loadImageSimple(callViewModel.sender.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
                rivHeaderCenter.loadImageSimple(callViewModel.sender.avatarUrl, R.drawable.icon_placeholder, size = ImageSize.M)
                tvName.text = callViewModel.sender.nickNameEx

            }

            flDenied.setOnClickListener(DebouncedClickListener {
                Logger.info(CALL_TAG, "call method: flDenied")
                endCall(null)
            })

            flAccept.setOnClickListener(DebouncedClickListener {
                if (!callViewModel.isSender) {
                    callViewModel.acceptRemoteCall()
                }
            })

            // Once joined, hanging up needs confirmation through llHangup and tvHangup. Before
            // joining, the call ends at once. Both routes pass hang-up type 2.
            flHangup.setOnClickListener(DebouncedClickListener {
                if (joined) {
                    llHangup.visibility = View.VISIBLE
                } else {
                    Logger.info(CALL_TAG, "call method: flHangup")
                    endCall(2)
                }
            })

            tvHangup.setOnClickListener(DebouncedClickListener {
                Logger.info(CALL_TAG, "call method: tvHangup")
                endCall(2)
            })

            tvHangupCancel.setOnClickListener(DebouncedClickListener { llHangup.visibility = View.GONE })

            ivGift.setOnClickListener(DebouncedClickListener {
                setGiftVisibleView(true)
            })

            llDmenu.setOnThrottledClickListener {
                MyDMenuFragment()
                    .show(childFragmentManager, MyDMenuFragment::class.java.simpleName)
            }

            llLoudspeaker.setOnClickListener(DebouncedClickListener {
                speakerOn = !speakerOn
                updateSpeakerphone()
            })

            llMicrophone.setOnClickListener(DebouncedClickListener {
                micEnabled = !micEnabled
                updateMicrophone()
            })

            flCamera.setOnClickListener(DebouncedClickListener {
                // flCamera switches only in video chats. sivSwitchCamera has no such check and
                // relies on being shown only in the video states.
                if (callViewModel.chatType == CallType.Video) {
                    frontCamera = !frontCamera
                    toggleCamera()
                }
            })

            sivSwitchCamera.setOnClickListener(DebouncedClickListener {
                frontCamera = !frontCamera
                toggleCamera()
            })

            llVideo.setOnClickListener(DebouncedClickListener { llVideo.setVisible() })

            // Tapping the small window swaps big and small only while remote video is bound.
            smallVideoContainer.setOnListener(DebouncedClickListener {
                if (remoteVideoEnabled) {
                    localVideoOnBigScreen = !localVideoOnBigScreen
                    updateVideoLayout()
                }
            })

            // Panels toggle only during a joined call, so the ringing controls cannot be hidden.
            root.setOnClickListener(DebouncedClickListener {
                if (joined) {
                    panelsVisible = !panelsVisible
                    updatePanels()
                }
            })
        }
    }

    private fun isGiftVisible(): Boolean {
        return binding.giftLayout.giftFragment.visibility == View.VISIBLE
    }


    /**
     * Plays the menu's effect through the gift queue, and also shows an order dialog with its
     * title, text, icon and count.
     */
    override fun onDMenuReceived(peerId: String, dmenu: DMenuForMessage) {
        Logger.info("onDMenuReceived", dmenu.toString())
        giftPlayer.enqueue(Gift(iconUrl = dmenu.iconUrl, effects = dmenu.effects, mp4Url = dmenu.mp4Url))
        OrderDialogFragment.newInstance(dmenu.title, dmenu.text, dmenu.iconUrl,dmenu.giftNum)
            .show(childFragmentManager, OrderDialogFragment::class.java.simpleName)
    }

    override fun onGiftReceived(peerId: String, gift: GiftForMessage) {
        giftPlayer.enqueue(gift.toGift())
    }

    /**
     * joined is set before the engine call, so a second Accepted status does nothing. The listener
     * is registered before the join, so messages that arrive right after it are received.
     */
    private fun joinChannel() {
        if (!joined) {
            joined = true
            remoteJoined = false
            CallMessageManager.addListener(this)
            val result = rtcEngine.joinChannel(
                callViewModel.rtcToken, callViewModel.roomInfo.roomName, null, currentUser.uid
            )
            Logger.info(CALL_TAG, "joinChannel: result=${result}, roomInfo=${roomLogString}")
            rejoinChannel(result)
        }
    }

    /**
     * Only runs if joinChannel ran. It removes the listener added there and clears the call and
     * room state in the view model.
     */
    private fun leaveChannel() {
        if (joined) {
            // Clearing joined also ends the live timer loop at its next tick.
            joined = false
            remoteJoined = false
            LiveCore.resetState()
            CallMessageManager.removeListener(this)
            val r = rtcEngine.leaveChannel()
            Logger.info(CALL_TAG, "leaveChannel: result=${r}")
            callViewModel.cancelDeduction()
            callViewModel.cancelRevenueFetch()
        }
    }

    /**
     * The order is: hide gifts, signal the hang-up, stop preview, leave the RTC channel, release
     * local video, then finish the activity. Leaving the channel before release keeps the engine
     * from sending local video while the canvas is detached.
     */
    private fun endCall(hangUpType: Int?) {
        setGiftVisibleView(false)
        hangUpCall(CallRejectReason.Normal, hangUpType)
        stopPreview()
        leaveChannel()
        releaseLocalVideo()
        finishActivity()
    }

    /**
     * Shared by both sides. The accepted layout is applied before joining, and the menu entry is
     * shown only from here.
     */
    private fun onCallAccepted() {
        updateCallViewState(callViewModel.isSender, CallStatus.Accepted, callViewModel.chatType)
        joinChannel()
        binding.llDmenu.setVisible()
    }

    /**
     * consume returns the payload once, so a redelivered value is ignored, and messages for
     * another room number are dropped. Inside apply, callApi is the message's flag, not the
     * fragment's RenderBridge property. When it is true the call ends fully with type 2; when it
     * is false an end event with code 3 is reported and the hang-up goes through onCallHangup.
     */
    private fun onCallHangUpMessage(message: ConsumableValue<CallHangUpMessage>?) {
        message?.consume()?.apply {
            if (roomNumber?.toInt() == callViewModel.roomInfo.roomNumber) {
                Logger.info(CALL_TAG, "call method: onCallEnd")
                if (this.callApi) {
                    endCall(2)
                } else {
                    EventReporter.reportEndCall(callViewModel.roomInfo.roomNumber.toString(), callViewModel.chatType.value.toString(), 3)
                    onCallHangup()
                }
            }
        }
    }

    /**
     * Signals the hang-up and finishes the activity without stopping preview or leaving the
     * channel here; those steps are left to onDestroyView.
     */
    private fun onCallHangup() {
        Logger.info(CALL_TAG, "call method onCallHangup")
        if (callViewModel.isSender) CallHelper.hangUp()
        else CallHelper.hangUpRemoteInvitation()
        finishActivity()
    }

    /**
     * Loading shows a dialog, and an error shows errorMsg or a generic text. Success applies the
     * encoder config only if initRtcEngine found none, then shows the revenue.
     */
    private fun handleJoinResult(state: EldeRelViewState) {
        if (state.isLoading) {
            LoadingDialogFragment.show(childFragmentManager)
        } else {
            LoadingDialogFragment.dismissLoading(childFragmentManager)
            if (state.errorCode != null) {
                ToastHelper.showShortToast(
                    state.errorMsg ?: ResourceUtils.getString(R.string.toast_system_error)
                )
            } else {
                if (videoConfig == null) {
                    videoConfig = callViewModel.roomInfo.agoraVideoInfo?.callConfig
                    setVideoEncoderConfig(
                        videoConfig?.width, videoConfig?.height, videoConfig?.fps
                    )
                }
                showRevenue(state.revenue)
            }
        }

    }

    /**
     * Reached from rejoinChannel or from a FAILED connection state. It follows the same steps as
     * endCall, but refuses with reason Other and no hang-up type, and posts its toast to the UI
     * thread.
     */
    fun onJoinChannelFail() {
        Logger.warn(CALL_TAG, "onJoinChannelFail, roomInfo=$roomLogString")
        runOnUiThread { ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error)) }
        hangUpCall(CallRejectReason.Other, null)
        stopPreview()
        leaveChannel()
        releaseLocalVideo()
        finishActivity()
    }

    /**
     * Sender only. Refused, Hangup and other statuses only finish the activity. NoResponse also
     * runs endCall, whose hangUpCall reaches CallHelper.
     */
    private fun onLocalInvitationStateChanged(h: LocalInvitationViewState?) {
        if (!callViewModel.isSender) return
        h?.let {
            Logger.info(CALL_TAG, "onLocalInvitationViewStateChanged ${h.callStatus}, roomInfo=$roomLogString")
            when (h.callStatus) {
                CallStatus.Call -> updateCallViewState(callViewModel.isSender, CallStatus.Call, callViewModel.chatType)
                CallStatus.Accepted -> onCallAccepted()
                CallStatus.NoResponse -> {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_call_no_response))
                    Logger.info(CALL_TAG, "call method: CallStatus.NoResponse")
                    endCall(null)
                }
                CallStatus.Refused -> {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_call_refused))
                    Logger.info(CALL_TAG, "call method: CallStatus.Refused")
                    finishActivity()
                }
                CallStatus.Hangup -> {
                    Logger.info(CALL_TAG, "call method: CallStatus.Hangup")
                    finishActivity()
                }
                else -> {
                    Logger.info(CALL_TAG, "call method: CallStatus.other")
                    finishActivity()
                }
            }
        }
    }

    /**
     * The revenue is fetched again once per recharge message, and re-delivered values are ignored.
     */
    private fun onRechargeMessage(message: ConsumableValue<RechargeMessage>?) {
        if (message?.consume() == null) return
        callViewModel.startFetchRealtimeRevenue()
    }


    /**
     * The receiver's counterpart. Accepted goes through the same onCallAccepted, and Cancel,
     * Hangup and unknown statuses show a toast and finish.
     */
    private fun onRemoteInvitationStateChanged(j: RemoteInvitationViewState?) {
        if (!callViewModel.isReceiver) return
        j?.let {
            Logger.info(
                CALL_TAG, "onRemoteInvitationViewStateChanged ${j.callStatus}, roomInfo=$roomLogString"
            )
            when (j.callStatus) {
                CallStatus.Receive -> {
                    updateCallViewState(callViewModel.isSender, CallStatus.Receive, callViewModel.chatType)
                }
                CallStatus.Accepted -> onCallAccepted()
                CallStatus.NoResponse -> {
                    Logger.info(CALL_TAG, "call method onRemoteInvitationViewStateChanged: CallStatus.NoResponse")
                    endCall(null)
                }
                CallStatus.Hangup -> {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_call_hangup))
                    Logger.info(CALL_TAG, "call method onRemoteInvitationViewStateChanged: CallStatus.Hangup")
                    finishActivity()
                }
                CallStatus.Cancel -> {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_call_cancel))
                    Logger.info(CALL_TAG, "call method onRemoteInvitationViewStateChanged: CallStatus.Cancel")
                    finishActivity()
                }
                else -> {
                    ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_call_hangup))
                    Logger.info(CALL_TAG, "call method onRemoteInvitationViewStateChanged: CallStatus.other")
                    finishActivity()
                }
            }
        }
    }

    private fun setGiftVisible(isVisible: Boolean) {
        setGiftVisibleView(isVisible)
    }

    /**
     * LiveData replays its current value on observe, so a status already set in CallHelper is
     * handled right away. The hang-up and recharge handlers consume their values, so a replay
     * cannot act twice.
     */
    private fun observeViewModels() {

        giftViewModel.panelShown.observe(viewLifecycleOwner, ::setGiftVisible)

        callViewModel.uiState.observe(viewLifecycleOwner, ::handleJoinResult)

        CallHelper.callStatusLiveData.observe(
            viewLifecycleOwner, ::onLocalInvitationStateChanged)

        CallHelper.remoteCallLiveData.observe(
            viewLifecycleOwner, ::onRemoteInvitationStateChanged)

        CallHelper.rechargeLiveData.observe(viewLifecycleOwner, ::onRechargeMessage)
        CallHelper.hangUpLiveData.observe(viewLifecycleOwner, ::onCallHangUpMessage)

    }

    /**
     * The gift panel's container hosts a ChatGiftFragment, which is given this call type and room
     * number and no user info.
     */
    private fun setupGiftFragment() {
        val fragmentContainer = binding.giftLayout.giftFragment
        val giftFragment = fragmentContainer.getFragment() as ChatGiftFragment
        giftFragment.chatType = ChatGiftFragment.ChatType.EldeRel
        giftFragment.roomNumber = callViewModel.roomInfo.roomNumber.toString()
        giftFragment.userInfo = null
    }

    /**
     * The handler and scene are registered before the canvas and encoder are set, and the Calling
     * scene callback ends the call with type 2. The local canvas uses uid 0 for the local user.
     * The broadcaster role in a live-broadcasting profile lets this user publish audio and video.
     */
    private fun initRtcEngine() {
        localVideoReleased = false
        LiveCore.setExternalHandler(rtcEventHandler)
        LiveCore.setStatusWithCallback(LiveScene.Calling) { endCall(2) }
        LiveCore.setAudioEnabled(true)
        LiveCore.configureCamera(rtcEngine)
        preprocessor.setCallback(object : VideoPreprocessor.Callback() {
            override fun onSurfaceCreated() {
                callApi.onSurfaceCreated()
            }

            override fun onSurfaceDestroyed() {
            }
        })

        videoConfig = callViewModel.roomInfo.agoraVideoInfo?.callConfig
        rtcEngine.setupLocalVideo(
            VideoCanvas(
                localTextureView, Constants.RENDER_MODE_HIDDEN, 0
            )
        )
        setVideoEncoderConfig(videoConfig?.width, videoConfig?.height, videoConfig?.fps)
        rtcEngine.apply {
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            enableAudio()
            enableVideo()
        }

    }

    /**
     * viewLocalBinding is inflated without being attached; updateVideoLayout later places its root
     * in the small container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LayoutEldeRelFragmentBinding.inflate(inflater, container, false)
        viewLocalBinding = LayoutLocalCallBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        Logger.info(CALL_TAG, "onDestroyView: fragment=$this")
        // Returns a rear camera to the front, because the engine is obtained from LiveCore rather
        // than created here.
        if (!frontCamera) rtcEngine.switchCamera()
        localNoticeAnimator?.cancel()
        voiceNoticeAnimator?.cancel()
        setGiftVisibleView(false)
        stopPreview()
        // This repeats the teardown that endCall does, for views destroyed by other paths.
        // leaveChannel and releaseLocalVideo are guarded by their flags, so running them twice
        // has no further effect.
        hangUpCall(CallRejectReason.Normal, null)
        cancelLiveTimer()
        // Removes a remote video setup that is still waiting, so it cannot touch the destroyed
        // views.
        pendingTask?.let { mainHandler.removeCallbacks(it) }
        pendingTask = null
        leaveChannel()
        releaseLocalVideo()
        super.onDestroyView()
    }

    /**
     * Preview stops in the background and restarts in onResume. The previewing flag keeps each
     * call from repeating the engine work.
     */
    override fun onPause() {
        super.onPause()
        stopPreview()
    }

    override fun onResume() {
        super.onResume()
        startPreview()
    }

    /**
     * Order matters. initViews creates the texture views that initRtcEngine binds, and the
     * observers start after both so the state handlers find the views and engine ready.
     * Permissions are requested last, and the grant callback reapplies mic and camera. The back
     * callback is tied to the view lifecycle.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, onBackPressedCallback
        )
        giftPlayer.attach(viewLifecycleOwner)
        val animationView = GiftPlayer.GiftAnimationView(
            binding.giftLayout.flAnim, binding.giftLayout.svgaView, binding.giftLayout.animAnchor,binding.giftLayout.vapView)
        giftPlayer.bindAnimationView(animationView)
        initViews()
        initRtcEngine()
        observeViewModels()
        requestCallPermissions()
    }
}
