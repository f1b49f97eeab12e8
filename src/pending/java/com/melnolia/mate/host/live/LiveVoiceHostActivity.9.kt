package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.CountDownTimer
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.host.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.host.live.dialog.ReceivePkDialogFragment
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.webview.H5DialogFragment
import app.common.ResourceUtils
import io.agora.rtc2.ChannelMediaOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.video.ChannelMediaRelayConfiguration
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.launch
import app.listener.FragmentHost
import app.audio.LiveCore
import live.LivePlayer
import app.logging.Logger
import push.FeedListApi
import app.push.PushHandler
import app.rtm.RtmManager
import app.live2.LiveScene
import app.toast.ToastHelper
import app.tracking.EventReporter
import app.tracking.PageInfo2
import app.account.UserManager
import util.parseSuffixed

/**
 * 主播直播间, 声音连麦
 */
@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), FeedListApi, PushHandler,
    KeyboardHelper.OnKeyboardChangedListener,
    PageInfo2, LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener {

    val binding by lazy { LayoutLiveVoiceHostActivityBinding.inflate(layoutInflater) }
    val viewLocalBinding by lazy { LayoutVoicePkBgBinding.inflate(layoutInflater) }
    val hostVmLazy: Lazy<LiveHostViewModel> = viewModels()
    /**
     * Null when the activity was started without a page source.
     */
    val pageSource by lazy { intent.getStringExtra("page_source") }
    val keyboardHelper by lazy { KeyboardHelper(this) }

    var isLoadingUserInfo = false
    var h5Dialog: H5DialogFragment? = null

    companion object {

        fun start(activity: Activity, pageSource: String? = null) {

            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    fun setGiftVisible(visible: Boolean) {

        binding.giftLayout.giftFragment.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onPkEnded(info: PKInfo?) {

        setupMediaRelay(false)
        // With no current PK the record id sent is the string "null".
        EventReporter.reportPkEnd(currentPkResult?.pkRecordId.toString(), 3)
    }

    fun setGrade(nickName: String, userId: String, gradeNumber: Int?) {

        // With no grade given, it is fetched; missing user data shows grade 0.
        if (gradeNumber == null) {

            var grade = 0
            lifecycleScope.launch {

                val data = getLiveHostViewModel().getLiveUserInfo(userId)?.data
                if (data != null) {

                    grade = data.selfSpecialEffectsVO?.gradeInfo?.gradeNumber ?: 0
                }
                showGrade(nickName, userId, grade.toString())
            }
        } else {

            showGrade(nickName, userId, gradeNumber.toString())
        }
    }

    fun toggleInputPanel(show: Boolean) {

        if (show) {

            inputLayout.visibility = View.VISIBLE
            KeyboardHelper.showSoftInput(inputEditText, true)
        } else {

            inputLayout.visibility = View.GONE
            KeyboardHelper.hideSoftInput(inputEditText, true)
        }
    }

    fun updatePkResult(result: PkResult) {

        val contributionMap = result.contributionMap
        if (contributionMap != null) {

            // Scores are keyed by uid string; a missing entry counts as 0. With no current PK the
            // other key is "null", which counts as 0 unless that key exists.
            val selfScore = contributionMap[getLiveHostViewModel().getHostInfo().uid.toString()] ?: 0
            val otherScore = contributionMap[currentPkResult?.accountId.toString()] ?: 0
            setPkResultState(comparePkScore(selfScore, otherScore))
        }
    }

    var extraParams: Map<String, String> = mapOf()
    var humanValue = 0
    var isFront = true

    var mediaRelayConfig: ChannelMediaRelayConfiguration? = null

    val streamingListener = StreamingListener()

    var muteState = 0
    var pkState: Int = 0


    var pkResult = -1
    var pkCallerType = 0
    var currentPkResult: LiveInvitePkResult? = null
    var nextPkResult: LiveInvitePkResult? = null
    var pkCountDownTimer: CountDownTimer? = null
    var coverImageUrl: String = ""

    /**
     * -1 and 3 hide every marker; 1 shows the win icon on the victory side, 2 swaps the icons and
     * colours. Any other value only updates pkResult.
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

    override fun showUserInfoDialog(userId: String?) {

        // A null or blank id shows a toast and loads nothing.
        if (userId == null || userId.isBlank()) {

            ToastHelper.show(R.string.toast_data_error)
            return
        }

        // Only one lookup runs at a time; this method clears the flag only on failure.
        if (!isLoadingUserInfo) {

            lifecycleScope.launch {

                isLoadingUserInfo = true
                val repo = getLiveHostViewModel().getLiveUserInfo(userId)
                val data = repo?.data

                if (data == null) {

                    isLoadingUserInfo = false
                    ToastHelper.showText(repo?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                } else {

                    displayUserInfo(data)
                }
            }
        }
    }

    fun isInputVisible(): Boolean {

        return inputLayout.visibility == View.VISIBLE
    }

    fun isHeadsetConnected(): Boolean {

        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // getDevices needs API 23; on older versions this always returns false. Only USB headsets
        // count, not wired or Bluetooth ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (device in audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {

                if (device.type == AudioDeviceInfo.TYPE_USB_HEADSET) {

                    return true
                }
            }
        }

        return false
    }

    fun setPkView(state: Int, pkResult: LiveInvitePkResult?, forceClose: Boolean) {

        Logger.d("live_voice_host", "setPkView open pk view state:$state")

        // Skip when the state is unchanged, unless forceClose asks for the view to be rebuilt
        // anyway.
        if (pkState == state && !forceClose) {

            return
        }

        pkState = state
        // Any state change clears the shown win/lose result (-1 hides all markers).
        this.pkResult = -1

        if (state > 0) {

            if (isInputVisible()) {

                dismissInputPanel(true)
            }
            pkCallerType = pkResult?.callerType ?: 0

            // On a forced open the queued next PK is dropped, so only this pkResult stays current.
            if (forceClose) {

                nextPkResult = null
            }
            currentPkResult = pkResult

            // Only callerType 0 sets up the relay; an empty bgmUrl is treated the same as none.
            if (pkResult?.callerType == 0) {

                val bgmUrl = pkResult.bgmUrl?.takeIf { it.isNotEmpty() }

                if (bgmUrl != null) {

                    relayPkConfig(bgmUrl)
                } else {
                    relayPkConfig()
                }
            }

            LivePlayer.stopPlay()
            startPkAnimation(pkResult)
            binding.ivLocalCover.visibility = View.GONE
            viewLocalBinding.ivAudio.visibility = View.VISIBLE
            (viewLocalBinding.ivAudio.drawable as AnimationDrawable).start()
            // A view can have only one parent, so the container is emptied before
            // viewLocalBinding.root is added again.
            binding.pkLayout.flLocalView.removeAllViews()
            binding.pkLayout.flLocalView.addView(viewLocalBinding.root)

            pkResult?.let { result ->

                result.accountId?.let { accountId ->

                    val pkRemoteUid = if (result.clientType == 0) accountId.toInt() else parseSuffixed(accountId.toInt())
                    // The remote uid is accountId itself for clientType 0, and
                    // parseSuffixed(accountId) for any other client type; accountId must parse as
                    // an Int.
                    renderRemoteVideo(pkRemoteUid)
                }
            }
            Logger.d("live_voice_host", "setLocalPkView ")
        } else {

            currentPkResult?.let {

                it.accountId?.let { accountId ->

                    val remoteUid = if (currentPkResult?.clientType == 0) accountId.toInt() else parseSuffixed(accountId.toInt())
                    // Binding a null view detaches the remote render; the render mode follows the
                    // same clientType rule as the open path.
                    val engine = getRtcEngine()
                    val renderMode = if (currentPkResult?.clientType == 0) VideoCanvas.RENDER_MODE_HIDDEN else VideoCanvas.RENDER_MODE_FIT
                    Logger.d(
                        "live_host",
                        "setupRemoteVideo:\u7f6e\u7a7aview setupRemoteVideo=" + engine.setupRemoteVideo(VideoCanvas(null, renderMode, remoteUid))
                    )
                }
            }
            releaseResources()
            // Resetting muteState to 0 makes the next call unmute all remote audio.
            muteState = 0
            binding.pkLayout.followHint.stop()
            getRtcEngine().muteAllRemoteAudioStreams(muteState != 0)
            binding.pkLayout.ivVoice.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.icon_open_voice))
            ReceivePkDialogFragment.dismissIfShowing(supportFragmentManager)
            pkCountDownTimer?.cancel()
            pkTimerLayout.visibility = View.GONE
            binding.ivLocalCover.visibility = View.VISIBLE
            binding.pkLayout.flLocalView.removeAllViews()
            binding.pkLayout.flRemoteView.removeAllViews()

            // A forced close keeps currentPkResult and nextPkResult so a following open can reuse
            // them.
            if (!forceClose) {

                this.currentPkResult = null
                nextPkResult = null
            }
        }
        updateConnectMicIcon()
    }

    fun joinLiveRoom(
        channelOsd: String,
        uid: String,
        accountId: String
    ) {

        // The reconnect check is cancelled even when a join is already pending.
        cancelReconnectCheck()

        if (callPending) {

            return
        }
        binding.inStreaming.root.visibility = View.GONE
        binding.inStreamingBg.visibility = View.GONE
        binding.flMore.visibility = View.GONE
        // Set before any other setup so a second call returns early at the guard above.
        callPending = true
        updateLiveLayout()
        startLiveDurationTask()
        EventReporter.reportClickLogin(1, 0, 2)
        LiveCore.addStatusListener(streamingListener)
        // The callback applies hang-up type 2 for this status change.
        LiveCore.setStatusWithCallback(LiveScene.OpenLiving) {

            applyHangUpType(2)
        }

        val setAudioProfile = getRtcEngine()
            .setAudioProfile(
                Constants.AUDIO_PROFILE_MUSIC_HIGH_QUALITY_STEREO,
                Constants.AUDIO_SCENARIO_DEFAULT
            )

        // Echo cancellation is turned off only when a USB headset input is found; noise
        // suppression and gain control below are always off.
        if (isHeadsetConnected()) {

            getRtcEngine().setParameters("{\"che.audio.enable.aec\":false}") // 回声消除
        }
        getRtcEngine().setParameters("{\"che.audio.enable.ns\":false}") // 音频降噪
        getRtcEngine().setParameters("{\"che.audio.enable.agc\":false}") // 音频自动增益
        getRtcEngine().setParameters("{\"che.audio.specify.codec\":\"HEAAC_2ch\"}") // 立体声推流
        // 128000 bps is 128 kbps for the stereo HE-AAC stream.
        getRtcEngine().setParameters("{\"che.audio.bitrate.force\":128000}"); // 码率
        getRtcEngine().setParameters("{\"che.audio.stereo.capture\":true}") // 多声道采集
        // A non-empty accountId must be numeric, or toLong throws.
        if (accountId.isNotEmpty()) {
            UserManager.userInfo = UserManager.userInfo?.copy(accountId.toLong())
        }

        /* |==== 初始化 #START# ====| */
        ChannelMediaOptions().also {
            it.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER

            it.autoSubscribeVideo = true
            it.autoSubscribeAudio = true

            it.publishCameraTrack = true
            it.publishMicrophoneTrack = true

            // accountId.toInt() throws on an empty or non-numeric value or one outside Int range,
            // so callers must pass a valid Int id.
            val result = getRtcEngine().joinChannel(uid, channelOsd, accountId.toInt(), it)
            Logger.d(
                "live_voice_host",
                "joinChannel: result=$result, roomInfo=$roomTitle s=$setAudioProfile"
            )

            // A non-zero return from joinChannel is a failure; room entry and the RTM listener are
            // set up only on success.
            if (result != 0) {

                onJoinChannelFail()
            } else {

                getLiveHostViewModel().enterRoom(getUserInfo().userIdEx)
                RtmManager.addListener(this)
            }
        }
        /* |==== 初始化 #ENDIN# ====| */
    }
}
