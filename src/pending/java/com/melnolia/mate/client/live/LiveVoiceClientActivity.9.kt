package com.melnolia.mate.client.live

import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.client.R
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessageBody
import com.melnolia.mate.rtm.message.LiveMicInfo
import follow.LeaveFollowDialog
import follow.OnFollowChangedListener
import app.chat.message.IMReceiver
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import liveevent.LiveEventListener
import liveevent.RoomStateChangedListener
import liveroom.LiveRoomManager
import app.logging.Logger
import page.PageInfo
import player.PlayerManager
import app.common.ResourceUtils
import app.rtm.RtmManager
import app.live2.LiveScene
import source.EnterSourceHolder
import app.toast.ToastHelper
import app.ext.getMentionText
import app.ext.dpToPx
import app.ext.setTextKeepCursor
import app.account.UserManager
import app.scope2.removeFromParent

/**
 * Viewer screen for a voice live room, opened through the "/client/voice_live" route.
 */
@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    LiveEventListener,
    RoomStateChangedListener,
    OnFollowChangedListener,
    LiveRoomManager.Callback,
    IMReceiver,
    RtmManager.RemoteLoginListener,
    PageInfo {

    private var countDownTimer: CountDownTimer? = null
    private var isUserInfoLoading = false
    private var invitePkResult: LiveInvitePkResult? = null
    private var isClosing = false
    private var pkStatus = 0
    private var hasRemoteInvitation = false
    private var extraParams: MutableMap<String, String> = mutableMapOf()
    private var followPopup: FollowPopup? = null
    private val effectsQueue = ArrayDeque<Effects>()
    private val liveStatusListener = object : LiveRoomManager.StatusListener {}
    private val giftPlayer = GiftPlayer()
    private var roomStateListener = object : LiveRoomManager.RoomStateListener {}

    /**
     * Captures uid so setUid can run later from a posted Runnable.
     */
    inner class SetUidRunnable(val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    /**
     * Appends a mention of userId plus a space to the input text and records userId to userName in
     * extraParams. An empty userId leaves text and params unchanged.
     */
    private fun setAtUser(
        userId: String,
        userName: String,
        gradeNumber: String?
    ) {
        if (userId.isEmpty()) return
        ContributeDialogFragment.dismissIfShowing(supportFragmentManager)
        var inputText = inputEditText.text.toString()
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
        // Keys are removed after the loop because removing them while iterating extraParams.keys
        // would throw ConcurrentModificationException.
        removeContent.forEach { extraParams.keys.remove(it) }
        // A missing grade is stored as "0". The single "gradeNumber" key is overwritten on each
        // call, so only the latest grade is kept.
        extraParams["gradeNumber"] = gradeNumber ?: "0"
        extraParams[userId] = userName
        sb.append(inputText)
        sb.append(userId.getMentionText())
        sb.append(" ")
        inputEditText.setTextKeepCursor(sb)

        // Launched on lifecycleScope, so the delayed call is dropped if the activity is destroyed
        // within 300 ms.
        lifecycleScope.launch {
            delay(300L)
            onSpeakStatusChanged(true)
        }
    }

    /**
     * The chat list moves into the input layout's container only when it is shown and pkStatus is
     * non-zero. Otherwise it goes back to the main container. The parent check skips the move when
     * it is already in place.
     */
    fun updateChatContainer(isShow: Boolean) {
        if (isShow && pkStatus != 0) {
            val inputBinding = binding.inputLayout
            danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            if (chatRecycle.root.parent != inputBinding.flChat) {
                inputBinding.flChat.visibility = View.VISIBLE
                // A view that still has a parent cannot be added elsewhere; addView would throw.
                chatRecycle.root.removeFromParent()
                inputBinding.flChat.removeAllViews()
                inputBinding.flChat.addView(chatRecycle.root)
            }
        } else {
            if (chatRecycle.root.parent != binding.flChat) {
                binding.flChat.visibility = View.VISIBLE
                binding.inputLayout.flChat.visibility = View.GONE
                chatRecycle.root.removeFromParent()
                binding.flChat.removeAllViews()
                binding.flChat.addView(chatRecycle.root)
            }
        }
    }

    fun updateConnectMicButton(isMicing: Boolean) {
        val canLiveMic = clientViewModel.room.value?.roomInfo?.canLiveMic ?: false
        val fansClubStr = fansClubViewModel.fansClub.value?.fansClub?.name
        val fansClubNotEmpty = !fansClubStr.isNullOrEmpty()

        // The button needs both a room that allows mic linking and a named fans club.
        if (!canLiveMic || !fansClubNotEmpty) {
            binding.ivConnectMic.visibility = View.GONE
            return
        }
        // Any PK status of 1 or more hides the button and skips the mic restore below.
        if (pkStatus < 1) {
            binding.ivConnectMic.visibility = View.VISIBLE
        } else {
            binding.ivConnectMic.visibility = View.GONE
            return
        }
        if (!isMicing) return
        clientViewModel.room.value?.roomInfo?.liveMicInfo?.let { initLiveMicInfo ->
            if (initLiveMicInfo.status == "on_mic") {
                // A null muteStatus counts as 1, which enables connecting.
                connectMicViewModel.setConnectEnabled((initLiveMicInfo.muteStatus ?: 1) == 1)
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
                binding.connectMicView.onConnectMic(liveConnectMicMessage, false)
                // The first argument is true when the user on the mic is the current user.
                updateMicView(initLiveMicInfo.userNumber == UserManager.userInfo?.userId, true)
            }
        }
    }

    override fun showUserInfoDialog(userId: String?) {
        if (userId.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }
        // Ignores taps while a lookup is running. The flag is cleared on failure so a later tap
        // can retry.
        if (!isUserInfoLoading) {
            lifecycleScope.launch {
                isUserInfoLoading = true
                val repo = clientViewModel.getLiveUserInfo(userId)
                val data = repo?.data
                if (data == null) {
                    isUserInfoLoading = false
                    // Prefers the server message and falls back to a generic error string.
                    val message = repo?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                    ToastHelper.showShortToast(message)
                } else {
                    openUserInfoDialog(data)
                }
            }
        }
    }

    fun isFreeLiveDialogShowing(): Boolean {
        return supportFragmentManager.findFragmentByTag(FreeLiveDialogFragment.getDialogTag()) != null
    }

    fun isGiftShowing(): Boolean {
        return binding.giftLayout.giftFragment.visibility == View.VISIBLE
    }

    fun setChatBottomMargin(bottomMargin: Int) {
        val layoutParams = binding.flChat.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = bottomMargin
        binding.flChat.layoutParams = layoutParams
        danmuRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
    }

    val isInputRootLayoutShowing: Boolean
        get() = inputRootLayout.visibility == View.VISIBLE

    fun setGiftVisible(isShow: Boolean) {
        LiveRoomManager.giftPanelVisible.postValue(isShow)
        binding.giftLayout.giftFragment.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * setContentView and the gift player's views must be in place before initView, initObserver
     * and initData use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })
        KeyboardHelper.register(this)
        giftPlayer.attach(this)
        giftPlayer.setPlayerViews(
            GiftPlayer.PlayerViews(
                binding.giftLayout.flAnim,
                binding.giftLayout.svgaView,
                binding.giftLayout.animAnchor,
                binding.giftLayout.vapView
            )
        )
        PlayerManager.initialize()
        initView()
        initObserver()
        initData()
    }

    /**
     * The room and RTM channel are left only if startLiveSession got past its isClosing check.
     */
    override fun onDestroy() {
        setInputVisible(false)
        setGiftVisible(false)
        LiveRoomManager.clearUserInfoCallback()
        LeaveFollowDialog.reset()
        LineStatusUploader.setBackgroundCallback(null)
        FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)

        if (isClosing) {
            leaveLiveRoom(true)
            clientViewModel.leaveRtmChannel()
        }
        countDownTimer?.cancel()
        // super.onDestroy runs last, after every listener and callback is cleared.
        LiveRoomManager.removeListener(roomStateListener)
        super.onDestroy()
    }

    override fun onKeyboardHide() {
        inputRootLayout.translationY = 0.0f
        setInputVisible(false)
        updateChatContainer(false)
        // The chat container returns to a 76dp bottom margin once the keyboard is gone.
        setChatBottomMargin(76.0f.dpToPx().toInt())
    }

    /**
     * resetViews and onJoinChannelFail run on every call. Only the first call gets past the
     * isClosing check and joins the channel.
     */
    fun startLiveSession(it: LiveRoomInfo) {
        resetViews()
        onJoinChannelFail()
        if (!isClosing) {
            isClosing = true
        } else {
            return
        }

        binding.root.keepScreenOn = true
        LiveRoomManager.setStatus(liveStatusListener)
        LiveRoomManager.setStatusWithCallback(LiveScene.LiveRoom) {
            onFreeLiveCancel()
        }
        val setAudioProfileResult = rtcEngine.setAudioProfile(5, 0)
        if (it.readAccountId().isNotEmpty()) {
            // The room's account id replaces the stored user's accountId. It must be numeric,
            // because it is parsed as Long here and as the Int RTC uid below.
            UserManager.userInfo = UserManager.userInfo?.copy(accountId = it.readAccountId().toLong())
        }
        val joinChannelResult = rtcEngine.joinChannel(it.rtcToken, it.roomName, null, it.readAccountId().toInt())
        Logger.info("live_voice_client", "joinChannel: result=${joinChannelResult}, hostUid=${hostUid}, roomInfo=${roomTitle} s=${setAudioProfileResult}")
        // A non-zero join result is handled like the host going offline. The rank fetch and the
        // RTM listener happen only after a successful join.
        if (joinChannelResult != 0) {
            onHostOffline()
        } else {
            if (hasRemoteInvitation) {
                clientViewModel.fetchRank(clientViewModel.hostInfo.userIdEx)
            }
            RtmManager.addListener(this)
        }
        clientViewModel.setHostUser(it.roomNumber)
        clientViewModel.startPolling(1)

        // A pending PK invite switches to the remote render mode instead of setting up the mic.
        if (invitePkResult != null)
            setRemoteRenderMode(1)
        else
            setMicEnabled()

        followPopup?.let { popup ->
            LeaveFollowDialog.showLeaveFollowDialog(this, popup, EnterSourceHolder.currentSource(), hostUserIdEx)
        }

        val onRoomConfigLoaded = {
            if (isPkReady()) {
                onDanMuRefresh()
            }
        }
        // Room config is loaded only after the host has loaded. The danmu list is refreshed only
        // once PK is ready.
        hostLoader.load(hostUserIdEx) {
            roomConfigLoader.load(configRequest) { onRoomConfigLoaded() }
        }
    }

    /**
     * With no grade given, the grade is fetched first. If the fetch fails or returns no grade, 0
     * is used.
     */
    fun setGrade(name: String, userId: String, gradeNumber: Int?) {
        if (gradeNumber == null) {
            var grade = 0
            lifecycleScope.launch {
                val data = clientViewModel.getLiveUserInfo(userId)?.data
                if (data != null) {
                    grade = data.selfSpecialEffectsVO?.gradeInfo?.gradeNumber ?: 0
                }
                setAtUser(name, userId, grade.toString())
            }
        } else {
            setAtUser(name, userId, gradeNumber.toString())
        }
    }
}
