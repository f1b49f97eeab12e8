package com.melnolia.mate.client.live

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.KeyEvent
import android.view.View
import androidx.core.view.isVisible
import banner.BannerListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveVoiceClientActivityBinding
import com.melnolia.mate.core.base.banner.BannerListBean
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import connectmic.ConnectMicListener
import effect.EffectQueuePlayer
import app.wish.FansClubJoinState
import app.image.ImageSize
import app.image.loadImage
import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants
import io.agora.rtc2.video.VideoCanvas
import livepage.LivePageCallback
import livepage.LivePageListener
import app.logging.Logger
import com.melnolia.mate.client.live.PkListener
import app.common.ResourceUtils
import app.rtc2.ChannelMediaPresets
import rtm.RtmMessageDispatcher
import app.toast.ToastHelper
import app.account.UserManager
import app.scope2.setGone

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    LivePageListener, LivePageCallback, BannerListener, RtmMessageDispatcher.Listener, ConnectMicListener,
    EffectQueuePlayer.Listener, PkListener {

    var invitePkResult: LiveInvitePkResult? = null
    var channelJoined = false
    var messageCount = 0
    var pkStatus = 0 // 0 未开始，1 PK中，2 PK惩罚中
    val effectsQueue = ArrayDeque<Effects>()
    var maxVideoHeight = 0

    private fun openChatDialog(context: LiveVoiceClientActivity, view: View) {
        val fragmentManager = context.supportFragmentManager
        ChatDialogFragment.showDefault(fragmentManager)
    }

    private fun onInputFocusChanged(binding: LayoutLiveVoiceClientActivityBinding, v: View, hasFocus: Boolean) {
        // Losing focus hides the input bar. Gaining focus leaves it unchanged.
        if (!hasFocus) {
            binding.inputLayout.root.isVisible = false
        }
    }

    // 抬起回车键时发送消息
    private fun onInputKey(context: LiveVoiceClientActivity, v: View, keyCode: Int, event: KeyEvent): Boolean {
        var isTrue = false
        // Only the Enter key-up event is consumed. Key-down and all other keys pass through to
        // default handling.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            context.sendTextMessage()
            isTrue = true
        }
        return isTrue
    }

    /**
     * The uid is captured when the runnable is created, so a delayed run applies that value.
     */
    inner class UidRunnable(bindUid: Int) : Runnable {

        val uid: Int = bindUid

        override fun run() {
            setUid(uid)
        }
    }

    private fun showJumpRoomNotice(context: LiveVoiceClientActivity, view: View?) {
        val fragmentManager = context.supportFragmentManager
        val shownText: String =
            ResourceUtils.getFormattedString(R.string.text_jump_room_notice, invitePkResult?.nickName)
        val textColor: Int = ResourceUtils.getColor(R.color.color_c4)

        val jumpRoomCallback = SystemDialogFragment.Callback { confirmed: Boolean, extra: Any?, dontShowAgainChecked: Boolean ->
            if (confirmed) {
                // hostIdEx is used as the intent action. The extras come from the same
                // invitePkResult, and each is null when it is absent.
                val intent = Intent(invitePkResult?.hostIdEx)
                intent.putExtra("userId", invitePkResult?.ownerUserId)
                intent.putExtra("nickName", invitePkResult?.nickName)
                intent.putExtra("avatarCurrent", invitePkResult?.avatarCurrent)
                intent.putExtra("hostUrl", invitePkResult?.hostUrl)
                startActivity(intent)
            }
            true
        }

        SystemDialogFragment.showMessage(
            fragmentManager,
            shownText,
            textColor = textColor,
            callback = jumpRoomCallback
        )
    }

    fun onJoinChannelFail() {
        Logger.error(
            "live_voice_client",
            "onJoinChannelFail: hostUid=$hostUid, roomInfo=$roomTitle"
        )
        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        closeLiveRoom() // 异常加入频道，关闭房间
    }

    // 远端视频解码中时显示视频画面，否则显示头像和音频动画
    fun updateRemoteVideoState(uid: Int, remoteVideoState: Int, userInfo: String) {
        val pkBinding = binding.pkBinding
        if (remoteVideoState == Constants.REMOTE_VIDEO_STATE_DECODING) {
            // Client type 0 renders cropped to fill the view, and any other type renders
            // letterboxed.
            val result: Int = rtcEngine.setupRemoteVideo(
                VideoCanvas(
                    videoTextureView,
                    if (invitePkResult?.clientType == 0) Constants.RENDER_MODE_HIDDEN else Constants.RENDER_MODE_FIT,
                    uid))
            // The container is cleared first, so it only ever holds the video view or the avatar
            // view, never both.
            pkBinding.localRemoteContainer2.removeAllViews()
            pkBinding.localRemoteContainer2.addView(videoTextureView)
            Logger.info(
                "live_voice_client",
                "onRemoteVideoStateChanged: uid=$uid setupRemoteVideo=$result"
            )
        } else {
            viewRemoteBinding.ivLocalCover.loadImage(
                userInfo,
                R.drawable.icon_placeholder,
                ImageSize.XL
            )
            // This expects ivAudio's drawable to be an AnimationDrawable. Any other drawable fails
            // the cast.
            viewRemoteBinding.ivAudio.isVisible = true
            (viewRemoteBinding.ivAudio.drawable as AnimationDrawable).start()
            pkBinding.localRemoteContainer2.removeAllViews()
            pkBinding.localRemoteContainer2.addView(viewRemoteBinding.root)
        }
    }

    override fun onConnectMic(liveConnectMicMessage: LiveConnectMicMessage) {
        connectMicViewModel.handleMessage(liveConnectMicMessage)
        when (liveConnectMicMessage.message?.noticeType) {
            "join_success" -> {
                val startNumber = liveConnectMicMessage.message?.liveMicInfo?.startNumber ?: return
                val userId = UserManager.userInfo?.userId
                // Another user's successful join only shows the mic panel. The starter's own join
                // is handled by the "accept" branch.
                if (userId != startNumber) {
                    binding.connectMicView.isVisible = true
                    binding.connectMicView.showMicMessage(liveConnectMicMessage, false)
                    setMicStatus(false)
                }
            }

            "accept" -> {
                val roomIdString = roomIdString
                val startNumber = liveConnectMicMessage.message?.liveMicInfo?.startNumber ?: return
                // Only the user who started the request switches role. Everyone else ignores
                // "accept".
                if (UserManager.userInfo?.userId != startNumber) return
                // Local capture is turned off before switching to broadcaster options, and
                // setMicStatus below then handles the local mic.
                val enableLocalAudioResult = rtcEngine.enableLocalAudio(false)
                val result =
                    rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.broadcasterOptions)
                Logger.info(
                    "live_voice_client",
                    "onLiveConnectMicMessage updateChannelMediaOptions result=$result enableLocalAudioResult=$enableLocalAudioResult"
                )
                // A non-zero result means the role switch failed. The request is rejected and no
                // mic UI is shown.
                if (result != 0) {
                    ToastHelper.showShortToastRes(R.string.toast_join_channel_fail)
                    connectMicViewModel.rejectConnectMic(roomIdString, startNumber)
                    return
                }
                binding.connectMicView.isVisible = true
                binding.connectMicView.showMicMessage(liveConnectMicMessage, false)
                // 本地自动连麦
                setMicStatus(true, true)
                connectMicViewModel.setConnectEnabled(true)
                connectMicViewModel.joinConnectMic(roomIdString, startNumber)
            }

            "disconnect" -> {
                val userId = UserManager.userInfo?.userId
                // Only the connected user tears down their local mic. Every viewer hides the
                // panel.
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
                binding.connectMicView.onRecover()
            }

            "instability" -> {
                binding.connectMicView.onInstability()
            }

        }
    }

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

    fun handleFollowResult(result: FansClubJoinState) {
        // The follow request is sent only while channelJoined is false. The toast below reports
        // the result either way.
        if (!channelJoined) {
            followViewModel.followUser(1, hostUserIdEx)
        }
        // A null joined value counts as failure and shows the error message.
        if (result.joined == true) {
            ToastHelper.showShortToastRes(R.string.text_fans_join_success)
            updateHostFollowUi()
        } else {
            ToastHelper.showShortToast(result.errorMessage)
        }
    }

    fun resetMessageReminder() {
        // Resetting the counter and hiding the reminder together keeps the unread badge in step
        // with the count.
        messageCount = 0
        chatRecycle.tvMessageReminder.setGone()
    }

    fun showBanners(bannerResult: BannerResult?) {
        val banners = bannerResult?.banners
        // This is an unchecked cast. Banner items are assumed to be BannerListBean.
        val bannerView = binding.bannerBinding.bannerView as BannerView<BannerListBean>
        // Null or empty data hides the banner and drops the click handler, so earlier items can no
        // longer be opened.
        if (banners.isNullOrEmpty()) {
            bannerView.setVisibility(View.GONE)
            bannerView.setOnBannerItemClick(null)
            return
        }
        bannerView.setVisibility(View.VISIBLE)
        bannerView.setupBanners(banners)
        // Items with a blank link ignore clicks. The others open in H5Activity with the link and
        // heading.
        bannerView.setOnBannerItemClick { position, banner ->
            if (!banner.link.isBlank()) {
                val intent = Intent(this@LiveVoiceClientActivity, H5Activity::class.java)
                intent.putExtra("url", banner.link)
                intent.putExtra("title", banner.heading)
                startActivity(intent)
            }
        }
    }

    override fun onPkUpdated(pkInfo: PKInfo?) {
        if (pkInfo == null) return
        // Status 3 starts the punishment phase. Other statuses besides 3 and 5 are ignored.
        if (pkInfo.status == 3) {
            // pkStatus below 2 means punishment has not started yet, so a repeated status 3 update
            // does not restart it.
            if (pkStatus < 2) {
                // The punishment view is started at one more than the tallest video height
                // recorded so far.
                startPkPunishment(maxVideoHeight + 1)
            }
        } else if (pkInfo.status == 5) {
            // A new record id means a rematch. The view is reset to state 0 and then reopened as
            // state 1 for the new round.
            if (pkInfo.newPkRecordId != null) {
                setPkView(0, true)
                Logger.info("live_client", "pkCountDown  nextPk:${pkInfo.newPkRecordId}")
                Logger.info(
                    "live_client",
                    "setPkView===再来一局 pkInfo== ${this@LiveVoiceClientActivity.invitePkResult}"
                )
                // This keeps the opponent data but swaps in the new record id and clears the start
                // time and the previous result. If invitePkResult is null it stays null.
                this@LiveVoiceClientActivity.invitePkResult =
                    this@LiveVoiceClientActivity.invitePkResult?.copy(
                        pkRecordId = pkInfo.newPkRecordId,
                        pkStartTime = 0L,
                        pkResult = null
                    )
                setPkView(1, true)
            } else {
                // Status 5 with no new record id ends the PK and returns the view to state 0.
                setPkView(0)
            }
        }
    }

}
