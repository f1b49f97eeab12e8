package com.melnolia.mate.client.live

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.call.CallClientActivity
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.service.LiveService
import com.melnolia.mate.live.wish.fragment.WishListFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.common.ResourceUtils
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import app.ui2.ConsumableValue
import app.scope2.setVisible
import host.HostHelper
import kotlinx.coroutines.launch
import listener.LiveEvents
import app.live2.OnlineUserState
import app.live2.TopBlackOperation
import app.logging.Logger
import app.rtm.RemoteLoginListener
import online.OnlineUserContainer
import app.push.PushFilter
import app.push.PushHandler
import app.rtc2.ChannelMediaPresets
import app.toast.ToastHelper
import live.state.SendVideoCallViewState

@Route(path = "/client/live")
class LiveClientActivity :
    AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveEvents.LiveListener,
    OnlineUserContainer,
    HostHelper.FragmentHost,
    RemoteLoginListener {
    private var audioMuted: Boolean = true
    private var isAuthorized: Boolean = false
    private var countDownTimer: CountDownTimer? = null
    private var flChatContainer: FrameLayout? = null
    private var cachedFlag: Boolean? = null
    private var bannerView: DynamicBannerView? = null
    private val permissions = MyPermissions.create(this)

    private var isRemoteUserJoined: Boolean = false
    private var isConnecting: Boolean = false
    private var isFreeLiveActive = false
    private var pkInviteResult: LiveInvitePkResult? = null
    private val userInfoObserver: Observer<UserInfo> =
        Observer { userInfo: UserInfo? ->
            if (userInfo == null) {
                leaveRoom()
            }
        }
    private var endLiveFlag = false
    private var liveServiceIntent: Intent? = null
    private var followPopup: FollowPopup? = null

    /**
     * The uid is captured so a render of that remote user can be posted as a Runnable.
     */
    private inner class UidRunnable(
        val uid: Int,
    ) : Runnable {
        override fun run() {
            renderRemoteUser(uid)
        }
    }

    private fun showUserInfoDialog(userInfo: UserInfo) {
        val fragment =
            LiveUserInfoDialogFragment
                .showDialog(
                    supportFragmentManager,
                    userInfo,
                    anchorUserId,
                )
        fragment.setOnAtListener {
            closeInputPanel()
            insertAtUser(
                it.nickNameEx,
                it.userIdEx,
                it.selfSpecialEffectsVO?.gradeInfo?.gradeNumber,
            )
        }
        fragment.setOnMessageListener {
            closeInputPanel()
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
        fragment.setOnBlockListener {
            liveViewModel.blockUser(
                userInfo.userIdEx,
                if (it.haveBlack == true) TopBlackOperation.UnBlack else TopBlackOperation.Black,
            )
        }
        fragment.setOnFollowListener {
            followViewModel.follow(1, it.userIdEx)
        }
        fragment.setOnUnfollowListener { user ->
            SystemDialogFragment
                .show(
                    supportFragmentManager,
                    message =
                        ResourceUtils.formatString(
                            R.string.follow_notice,
                            user.nickName ?: "",
                        ),
                    primaryText = ResourceUtils.getString(R.string.confirm),
                    primaryColor = ResourceUtils.getColor(R.color.color_c4),
                    onPrimaryClick = { followViewModel.unfollow(0, user.userIdEx) },
                )
        }
        fragment.setOnDismissListener {
            // Dismissal clears the showing flag so the user dialog can open again.
            setUserDialogShowing(false)
        }
    }

    fun startCountDown(
        countDownTime: Int,
        onTick: (Int) -> Unit,
        onFinish: () -> Unit,
    ) {
        countDownTimer =
            object : CountDownTimer(countDownTime * 1000L, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // CREATED or later means the activity is not yet destroyed; after destruction
                    // the timer cancels itself, drops its reference, and skips the tick callback.
                    if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                        countDownTimer?.cancel()
                        countDownTimer = null
                        return
                    }
                    // Integer division truncates, so 29980 ms left reports 29, and the first tick
                    // can show one less than countDownTime.
                    onTick.invoke((millisUntilFinished / 1000).toInt())
                }

                override fun onFinish() {
                    onFinish.invoke()
                }
            }.start()
    }

    private fun handleCallResult(sendVideoCallViewState: SendVideoCallViewState) {
        // While loading, only the dialog is shown; the call screen opens only once both callUser
        // and callResult are present.
        if (sendVideoCallViewState.isLoading) {
            LoadingDialogFragment.show(supportFragmentManager)
            return
        } else {
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            if (sendVideoCallViewState.callUser != null && sendVideoCallViewState.callResult != null) {
                // The room is deactivated and the gift layout hidden before the call activity
                // starts.
                setRoomActive(false)
                setGiftLayoutVisible(false)
                CallClientActivity.start(
                    this,
                    sendVideoCallViewState.callUser,
                    sendVideoCallViewState.callResult,
                )
            }
        }
    }

    private fun showWishList() {
        // Track wish list widget click event
        StatisticsCenter.trackEvent(
            "wish_list_widget_click",
            mapOf(
                "anchor_user_id" to anchorUserId,
                "room_number" to roomIdString,
                "room_type" to "videoLive",
            ),
        )
        // Show wish list fragment
        if (wishListViewModel.wishList() != null) {
            WishListFragment
                .newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    liveViewModel.anchorUserInfo().userIdEx,
                    liveViewModel.anchorUserInfo().nickNameEx,
                ).setListener(
                    object : WishListFragment.Listener {
                        override fun onGiftSent(
                            anchorUserId: String,
                            gift: Gift,
                        ) {
                            gift.setSendType(1)
                            liveViewModel.sendGift(gift, 1, 4, scene = liveViewModel.giftScene())
                        }
                    },
                )
        }
    }

    private fun handleRechargeResult(result: ActivityResult) {
        // Both the "live_to_recharge" extra and RESULT_OK are required; any other result ends the
        // free live and leaves the room.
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
            // Without authorization the host's audio and video stay muted behind the cover instead
            // of being shown.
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
        val pkCountDown = binding.layoutPk.pkCountDownView
        pkCountDown.setOnPlayEndClick { }
        pkCountDown.startCountDown(time)
    }

    private fun handleConnectMicMessage(liveConnectMicMessage: LiveConnectMicMessage) {
        val liveConnectMicMessageBody = liveConnectMicMessage.message
        if (liveConnectMicMessageBody != null) {
            val liveMicInfo = liveConnectMicMessageBody.liveMicInfo
            if (liveMicInfo != null) {
                // If the body, mic info or start number is null, nothing happens and no loading
                // dialog appears.
                val roomId = liveMicInfo.startNumber
                if (roomId != null) {
                    LoadingDialogFragment.show(supportFragmentManager)
                    // On success the live service stops, the connect-mic view hides and RTC is
                    // told to leave; on failure only the loading dialog closes.
                    connectMicViewModel.acceptConnectMic(
                        roomIdString,
                        roomId,
                        {
                            LoadingDialogFragment.dismissLoading(supportFragmentManager)
                            stopLiveService()
                            binding.connectMicView.visibility = View.GONE
                            setRTCToLeave(false)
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
        // The delayed reload is posted only for a non-null event whose content is non-null.
        if (event != null && event.peekContent() != null) {
            postDelayedUnfollowReload()
        }
    }

    private fun disconnectMicLocal() {
        // Local audio is turned off before the channel switches to audience options.
        rtcEngine.enableLocalAudio(false)
        // A return code of 0 from updateChannelMediaOptions counts as success; every result is
        // logged.
        val block: suspend () -> Boolean = {
            val result: Int = rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.audienceOptions())
            Logger.info("live_voice_client", "disconnectClick updateChannelMediaOptions result=$result")
            result == 0
        }
        lifecycleScope.launch {
            block()
        }
    }

    private fun requestRecordPermissions() {
        // The second callback requests connect mic; the first does nothing.
        permissions.request(
            arrayOf(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
            ),
            { },
            {
                liveViewModel.requestConnectMic()
            },
        )
    }

    private fun startLiveService() {
        // Only the first call starts LiveService; later calls do nothing while liveServiceIntent
        // is non-null.
        if (liveServiceIntent == null) {
            liveServiceIntent = Intent(this, LiveService::class.java)
            liveServiceIntent!!.putExtra("roomTitle", liveViewModel.roomInfo()?.title)
            startService(liveServiceIntent!!)
        }
    }

    override fun setActive(active: Boolean) {
        // audioMuted takes the same value as active.
        this.audioMuted = active
        ClientFollowHelper.setExitPending(active)
        onKeyboardHidden()
        if (active) {
            // A null cachedFlag does not match, so the follow view refreshes only after the flag
            // is false; setting it true stops repeats on later activations.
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
        val ivConnectMicStatus = binding.ivConnectMicStatus
        ivConnectMicStatus.setVisibility(if (visible) View.VISIBLE else View.GONE)
        // A null isMuted changes only visibility and keeps the current icon.
        if (isMuted != null) {
            val iconRes = if (isMuted) R.drawable.icon_mic_close else R.drawable.icon_mic_open
            binding.ivConnectMicStatus.setImageResource(iconRes)
        }
    }

    /**
     * Updates the online users view with the current list of online users
     */
    private fun updateOnlineUsers(state: OnlineUserState) {
        val rankUsers = state.onlineModel?.users

        // Set the online count from the model
        val count = state.onlineModel?.num ?: 0
        binding.rankView.setOnlineCount(count)

        // Set the rank users to display
        if (rankUsers.isNullOrEmpty()) {
            binding.rankView.setRankUsers(null)
            return
        }
        // Make sure the view is visible
        binding.rankView.setVisible()
        binding.rankView.setRankUsers(rankUsers)
    }

    private fun postDelayedRefresh(delayMillis: Long) {
        hideFreeLiveTip()
        // The free live tip is hidden before delayedRunnable is scheduled.
        binding.root.postDelayed(delayedRunnable, delayMillis)
    }

    override fun onPkStarted(pkInfo: PKInfo?) {
        // A null pkInfo is ignored. Field names are remapped: accountId goes to userIdEx, userId
        // to byInviteUserIdEx, serverTime to systemTime.
        pkInfo?.let {
            pkInviteResult = LiveInvitePkResult(
                userIdEx = it.accountId,
                pkRecordId = it.pkRecordId,
                byInviteUserIdEx = it.userId,
                roomType = it.roomType,
                liveBgImage = it.liveBgImage,
                avatarUrl = it.avatarUrl,
                nickName = it.nickName,
                systemTime = it.serverTime,
                startTime = it.startTime,
                muteStatus = it.muteStatus,
                clientType = it.clientType,
            )
            updatePkState(1)
        }
    }
}
