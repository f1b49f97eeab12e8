package com.melnolia.mate.client.live

import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.text.SpannableStringBuilder
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.AppHolder
import channel.MessageType
import app.rtm.RtmManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.recharge.dialog.RechargeDialogFragment
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessageBody
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LiveMicInfo
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.webview.H5DialogFragment
import app.scope2.removeFromParent
import follow.FollowPopupHelper
import app.config.PlaybackControls
import gift.toGiftForMessage
import app.listener.FragmentHost
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import liveroom.LiveRoomManager
import app.logging.Logger
import notice.NotificationType
import app.tracking.PageInfo2
import app.push.PushFilter
import app.push.PushHandler
import app.ext.getMentionText
import app.ext.setTextKeepCursor
import app.toast.ToastHelper
import track.PageTracker
import user.UserInfoManager
import util.ChannelManager
import app.common.ResourceUtils
import web.WebConfig

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls,
    LiveRoomManager.LiveListener, FragmentHost,
    RtmManager.RemoteLoginListener, PageInfo2 {

    val permissions = MyPermissions.create(this)

    val connectMicViewModel by viewModels<ConnectMicViewModel>()

    private val liveViewModel by viewModels<LiveClientViewModel>()

    private var countDownTimer: CountDownTimer? = null

    var isRoomInitialized = false

    var hasJoinedChannel = false

    var inChannel = false

    var micBlockCount = 0

    private var activeH5Dialog: H5DialogFragment? = null

    var followPopup: FollowPopup? = null

    var pkInviteResult: LiveInvitePkResult? = null

    var entranceHelper: EntranceHelper? = null

    private var accountId: Int? = null

    var flChatContainer: FrameLayout? = null

    // @-mentioned nicknames in the input text, mapped to their user ids
    var atUserMap = mutableMapOf<String, String>()

    /**
     * Runnable wrapper so checkRemoteUser can be scheduled later for one uid; the uid is fixed
     * when the task is built.
     */
    inner class RemoteUserTask(private val uid: Int) : Runnable {
        override fun run() {
            checkRemoteUser(uid)
        }
    }

    /**
     * With no channel client, the follow is neither sent nor echoed locally; the user only sees a
     * system-error toast.
     */
    fun sendFollowMessage() {
        val channelClient = liveViewModel.channelClient
        if (channelClient == null) {
            Logger.log(
                "live_client",
                "sendFollowMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=$roomIdString"
            )
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            return
        }
        val sender = MessageSender(
            userInfo.userIdEx,
            userInfo.nickNameEx,
            userInfo.avatarUrl,
            userInfo.userFlag,
            liveViewModel.userTags,
            liveViewModel.effects,
            giftWallCount = giftWallViewModel.lightCount
        )
        val message = LiveFollowMessage(sender)
        channelClient.sendMessage(message)
        // Local echo: the sender's own chat list shows the follow right away, without waiting for
        // the channel to deliver it back.
        handleLiveMessage(message, true)
        BottomNotificationDialogFragment.show(
            this,
            containerId = R.id.root_view,
            type = NotificationType.Live,
            source = "live_room",
            avatarUrl = liveViewModel.hostInfo.avatarUrl
        )
    }

    fun sendGiftMessage(gift: Gift, count: Int) {
        val sender = MessageSender(
            userInfo.userIdEx,
            userInfo.nickNameEx,
            userInfo.avatarUrl,
            userInfo.userFlag,
            liveViewModel.userTags,
            liveViewModel.effects,
            giftWallCount = giftWallViewModel.lightCount
        )
        val giftForMessage = gift.toGiftForMessage(count)
        val message = LiveGiftMessage(sender, gift = giftForMessage)
        // The gift is echoed locally before either send path runs, so it shows even if sending
        // later fails; failure is only logged.
        handleLiveMessage(message, true)
        val channelClient = liveViewModel.channelClient
        if (inChannel && channelClient != null) {
            channelClient.sendGiftMessage(
                message,
                { Logger.log("live_client", "sendGiftMessage success, gift=$gift") },
                { Logger.log("live_client", "sendGiftMessage failed, gift=$gift") }
            )
        } else {
            // Not in the channel: send the gift to the host as a peer message
            RtmManager.messageClient?.sendPeerMessage(
                liveViewModel.hostInfo.userIdEx,
                MessageType.Gift,
                null,
                gift.toGiftForMessage(count)
            ) { Logger.log("live_client", "sendPeerMessage gift, gift=$gift") }
        }
    }

    fun setAtUser(nickName: String, userId: String, gradeNumber: String?) {
        if (nickName.isEmpty()) {
            return
        }
        var text = inputEditText.text.toString()
        val builder = SpannableStringBuilder()
        // Keys to drop are collected first and removed after the loop, because removing from
        // atUserMap.keys while iterating it would throw ConcurrentModificationException.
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
        // The grade is stored in the same map under the key "gradeNumber"; a null grade is stored
        // as "0".
        atUserMap["gradeNumber"] = gradeNumber ?: "0"
        atUserMap[nickName] = userId
        builder.append(text)
        builder.append(nickName.getMentionText())
        builder.append(" ")
        inputEditText.setTextKeepCursor(builder)

        lifecycleScope.launch {
            delay(300)
            showInputPanel(true)
        }
    }

    val isFreeLiveDialogShowing: Boolean
        get() = supportFragmentManager.findFragmentByTag(FreeLiveDialogFragment.TAG) != null

    fun moveChatList(toInputLayout: Boolean) {
        if (toInputLayout) {
            val inputBinding = binding.inputLayout
            // Scrolling to itemCount - 1 keeps the newest chat item in view after the list moves
            // to its new container.
            chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            // Re-parenting happens only when the list is not already in the target container; a
            // View that still has a parent cannot be added elsewhere, so it is detached first.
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
        val isLiveMicOpen = liveViewModel.roomState.value?.roomInfo?.isLiveMicOpen ?: false
        val fansClubName = fansClubViewModel.fansClubState.value?.fansClub?.name
        if (isLiveMicOpen && !fansClubName.isNullOrEmpty()) {
            // The button shows only while micBlockCount is zero or below; any block hides it even
            // when the room allows mic.
            if (micBlockCount < 1) {
                binding.ivConnectMic.isVisible = true
                if (restoreMic) {
                    val micInfo = liveViewModel.roomState.value?.roomInfo?.liveMicInfo
                    if (micInfo != null && micInfo.status == "on_mic") {
                        // A null muteStatus counts as muted (1).
                        connectMicViewModel.setMicMute((micInfo.muteStatus ?: 1) == 1)
                        // A "join_success" message is rebuilt from the saved mic info so the
                        // connect-mic view can restore an ongoing session as if the join had just
                        // arrived.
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
                        binding.connectMicView.onMicMessage(message, false)
                        // First argument is true only when the user on mic is the current user.
                        updateConnectMicStatus(micInfo.userNumber == UserInfoManager.userInfo?.userId, true)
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

    fun initRoom(info: LiveRoomInfo) {
        // Loading and content views switch on every call; everything after the isRoomInitialized
        // check runs once per activity.
        hideLoadingView()
        showLiveContent()
        if (!isRoomInitialized) {
            isRoomInitialized = true
            binding.root.keepScreenOn = true
            if (info.uid.isNotEmpty()) {
                val current = UserInfoManager.userInfo
                // A non-empty uid replaces the stored accountId; it must parse as a Long.
                UserInfoManager.updateUserInfo(current?.copy(accountId = info.uid.toLong()))
            }
            if (!hasJoinedChannel) {
                // info.uid must be a decimal number within Int range here; toInt throws otherwise,
                // including when uid is empty.
                joinLiveChannel(info.rtcToken, info.channelName, info.uid.toInt(), info.videoMode == 1)
            }
            liveViewModel.loadRoomDetail(info.roomId)
            liveViewModel.setRoomStatus(1)
            // A pending PK invite opens its dialog instead of refreshing the connect-mic button.
            pkInviteResult?.let { showPkInviteDialog(1) } ?: updateConnectMicButton()
            followPopup?.let {
                FollowPopupHelper.show(this, it, PageTracker.currentPage(), hostUserIdEx)
            }
            val onFansClubLoaded: () -> Unit = {
                if (canShowFansClubGuide()) {
                    showFansClubGuide()
                }
            }
            // Loads run in sequence: gift wall, then fans club, then the fans club guide check.
            giftWallViewModel.loadGiftWall(hostUserIdEx) {
                fansClubViewModel.loadFansClub(hostUserIdEx) { onFansClubLoaded() }
            }
        }
    }

    fun setChatBottomMargin(bottomMargin: Int) {
        // The cast requires flChat's parent to be a RelativeLayout; reassigning layoutParams makes
        // the margin take effect.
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
        // An empty link opens no dialog.
        if (link.isNotEmpty()) {
            val fragment = H5DialogFragment.newInstance(
                title,
                link,
                true,
                halfScreen,
                radius,
                ratio,
                liveViewModel.roomInfo?.channelName,
                liveViewModel.roomInfo?.roomId,
                source
            )
            fragment.setOnEventListener { type: String, data: Map<String, Any> ->
                if (type == "recharge") {
                    // On the "official" channel recharge opens the pay page in a browser with the
                    // current accountId, and the H5 dialog stays open. Other channels open the
                    // in-app recharge dialog and close the H5 dialog.
                    if (ChannelManager.getChannel(AppHolder.getApp()) == "official") {
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("${WebConfig.payUrl}?mateId=${UserInfoManager.userInfo?.accountId}")
                        )
                        startActivity(intent)
                    } else {
                        RechargeDialogFragment.show(supportFragmentManager)
                        activeH5Dialog?.dismiss()
                    }
                } else if (type == "result") {
                    // Dismissal runs in lifecycleScope, so it is cancelled once the activity is
                    // destroyed.
                    lifecycleScope.launch {
                        activeH5Dialog?.dismiss()
                    }
                }
            }
            fragment.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
            // The listener reads activeH5Dialog when an event fires, so it always targets the most
            // recently shown dialog.
            activeH5Dialog = fragment
        }
    }

    fun setGiftLayoutVisible(visible: Boolean) {
        // postValue delivers to observers later on the main thread, while the panel's visibility
        // below changes immediately.
        LiveRoomManager.isShowLiveGiftPanel.postValue(visible)
        binding.giftLayout.giftFragment.isVisible = visible
    }
}
