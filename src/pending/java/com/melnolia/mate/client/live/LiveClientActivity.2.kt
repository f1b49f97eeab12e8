package com.melnolia.mate.client.live

import app.account.UserManager
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.LiveCore
import bridge.ResultCallback
import app.call.CallHelper
import callstate.isCallActive
import app.chat.item.LinkMessage
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveClientActivityBinding
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.LiveJumpHelper
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.webview.H5DialogFragment
import app.common.ResourceUtils
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import app.core.RegionInfo
import app.follow.UserFollowStatusChangeEvent
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.launch
import app.listener.FragmentHost
import app.logging.Logger
import parse.parseWithSuffix
import app.push.PushFilter
import app.push.PushHandler
import app.tracking2.LiveType
import app.rtc2.ChannelMediaPresets
import app.rtm.RtmManager
import app.toast.ToastHelper
import tracking.PageInfo

/**
 * Reached through the "/client/live" route; also serves as push filter and handler, RTM live
 * message listener and gift-send listener, so it must stay registered only while in the room.
 */
@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener, PushFilter,
    PushHandler, PlaybackControls, LiveCore.SendGiftListener, FragmentHost, RtmManager.LiveMessageListener, PageInfo {

    private var inChannel = false

    private val danMuAdapter by lazy { LiveDanMuAdapter() }

    private var isAuthorized = false
    private var webDialog: H5DialogFragment? = null
    private var cachedFlag: Boolean? = null

    private var isRemoteUserJoined = false
    private var isConnecting = false
    private var pkInviteResult: LiveInvitePkResult? = null
    private var isAudioMuted = false
    private var danMuCount = 0
    private var entranceHelper: EntranceHelper? = null

    private val permissions = MyPermissions.forActivity(this)

    private val liveViewModel: LiveClientViewModel by viewModels()

    private val connectMicViewModel: ConnectMicViewModel by viewModels()

    private var endLiveFlag = false
    private var isDanMuEnabled = false

    private var pendingHostUid = 0

    /**
     * Carries a uid into a Runnable so handleUid can run later, e.g. when posted to a handler.
     */
    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            handleUid(uid)
        }
    }

    fun setGrade(roomId: String, userId: String, gradeNumber: Int?) {
        if (gradeNumber == null) {
            // Falls back to 0 when the user's grade cannot be loaded
            var resolvedGrade = 0
            // The grade lookup is asynchronous, so setAtUser runs after this method returns; the
            // coroutine is tied to the activity lifecycle and never calls setAtUser once the
            // activity is destroyed.
            lifecycleScope.launch {
                val userInfo = liveViewModel.getLiveUserInfo(userId)?.data
                if (userInfo != null) {
                    resolvedGrade = userInfo.selfSpecialEffectsVO?.gradeInfo?.gradeNumber ?: 0
                }
                setAtUser(roomId, userId, resolvedGrade.toString())
            }
        } else {
            setAtUser(roomId, userId, gradeNumber.toString())
        }
    }

    /**
     * Every message reaches the view model first; notice types not listed below only update the
     * view model.
     */
    override fun onConnectMic(message: LiveConnectMicMessage) {
        connectMicViewModel.handleMessage(message)
        when (message.message?.noticeType) {
            "accept" -> {
                val roomIdString = this.roomIdString
                val liveMicInfo = message.message?.liveMicInfo ?: return
                val startNumber = liveMicInfo.startNumber ?: return
                // Only the viewer whose user id equals startNumber switches to broadcasting;
                // everyone else ignores the accept.
                val isCurrentUser = UserManager.userInfo?.userId == startNumber
                if (!isCurrentUser) {
                    return
                }

                // Local audio is switched off before the broadcaster options apply; its result is
                // only logged and does not affect the branch below.
                val enableAudioResult = rtcEngine.enableLocalAudio(false)
                val updateOptionsResult = rtcEngine.updateChannelMediaOptions(ChannelMediaPresets.broadcasterOptions)
                Logger.info("live_voice_client", "onLiveConnectMicMessage updateChannelMediaOptions result=$updateOptionsResult enableLocalAudioResult=$enableAudioResult")
                // A nonzero result means the role switch failed, so the link is rejected on the
                // server instead of being left pending.
                if (updateOptionsResult != 0) {
                    ToastHelper.showShortToastRes(R.string.toast_join_channel_fail)
                    connectMicViewModel.rejectConnectMic(roomIdString, startNumber)
                } else {
                    binding.connectMicView.visibility = View.VISIBLE
                    binding.connectMicView.update(message, false)
                    updateConnectMicStatus(true, true)
                    connectMicViewModel.setConnectEnabled(true)
                    connectMicViewModel.joinConnectMic(roomIdString, startNumber)
                }

            }

            "join_success" -> {
                val liveMicInfo = message.message?.liveMicInfo ?: return
                val startNumber1 = liveMicInfo.startNumber ?: return
                val isCurrentUser1 = UserManager.userInfo?.userId == startNumber1
                // For the linked user the view was already set up on accept; here only other
                // viewers show it.
                if (!isCurrentUser1) {
                    binding.connectMicView.visibility = View.VISIBLE
                    binding.connectMicView.update(message, false)
                    updateConnectMicStatus(false)
                }
            }

            "unmute" -> binding.connectMicView.setMute(false)
            "mute" -> binding.connectMicView.setMute(true)
            "disconnect" -> {
                // Only the linked user tears down local mic state, but every viewer hides the
                // view.
                if (UserManager.userInfo?.userId == message.message?.liveMicInfo?.startNumber) {
                    disconnectMicLocal()
                }
                binding.connectMicView.visibility = View.GONE
                updateConnectMicStatus(false)
            }
            "recover" -> binding.connectMicView.recover()
            "instability" -> binding.connectMicView.instability()
        }

    }


    fun leaveLiveRoom(notifyServer: Boolean, endLive: Boolean) {
        liveViewModel.reportLeaveRoom(LiveType.VIDEO_LIVE)
        this.endLiveFlag = endLive

        LiveCore.postLiveInfo(null)
        hideFreeLiveTip()
        LiveUserInfoDialogFragment.dismissExisting(supportFragmentManager)
        RtmManager.removeListener(this)
        // leaveRoom is reported only when a remote user had joined and the live is ending.
        if (isRemoteUserJoined) {
            isRemoteUserJoined = false
            binding.root.keepScreenOn = false
            if (endLive) {
                liveViewModel.leaveRoom(notifyServer)
            }
        }
        // The remote canvas is cleared with the same uid form it was bound with; when isAudioMuted
        // that is the suffixed form.
        if (inChannel) {
            LiveCore.resetState()
            rtcEngine.setupRemoteVideo(
                VideoCanvas(
                    null,
                    VideoCanvas.RENDER_MODE_HIDDEN,
                    if (isAudioMuted) hostUid.parseWithSuffix() else hostUid
                )
            )

            val result = rtcEngine.leaveChannel()
            Logger.info("live_client", "leaveChannel: result=$result")
        }

        // The activity closes itself only while a call is active.
        if (isCallActive(CallHelper.callStatus)) {
            finish()
        }
    }
    fun showRoomNotice(roomNotice: LiveRoomNotice?) {
        // isConnecting is set after the first notice, so later notices are ignored; a null notice
        // leaves it unset.
        if (isConnecting) return

        val messages = mutableListOf<LinkMessage>()
        roomNotice?.let { notice ->
            val content: String?
            var url: String? = null
            if (notice.roomNoticeMap != null) {
                // zh_TW and zh_CN pick their own text; any other region uses en_US.
                when (RegionInfo.regionCode) {
                    "zh_TW" -> {
                        content = notice.sysNoticeMap!!.zh_TW
                        url = notice.roomNoticeMap?.zh_TW
                    }
                    "zh_CN" -> {
                        content = notice.sysNoticeMap!!.zh_CN
                        url = notice.roomNoticeMap?.zh_CN
                    }
                    else -> {
                        content = notice.sysNoticeMap!!.en_US
                        url = notice.roomNoticeMap?.en_US
                    }
                }
            } else {
                content = ResourceUtils.getString(R.string.text_live_system_message_type) + ResourceUtils.getString(R.string.text_live_system_message_text)
            }


            // Type 500 is the notice text; type 700 is the link entry, added only when a non-empty
            // url was found.
            messages.add(LinkMessage(content = content ?: "", type = 500, isSelf = false))
            url?.let {
                if (it.isNotEmpty()) {
                    messages.add(LinkMessage(url = notice.urlModel ?: "", content = url, type = 700, isSelf = false))
                }
            }

            // Messages are added only when danmu is enabled, yet the scroll and the isConnecting
            // flag below still happen.
            if (isDanMuEnabled) {
                danMuAdapter.addItems(messages)
            }

            chatRecyclerView.scrollToPosition(danMuAdapter.itemCount - 1)
            isConnecting = true
        }

    }
    fun toggleInputBar(show: Boolean) {
        if (show) {
            inputLayoutRoot.visibility = View.VISIBLE
            KeyboardHelper.showSoftInput(inputEditText, true)

        } else {
            inputLayoutRoot.visibility = View.GONE
            KeyboardHelper.hideSoftInput(inputEditText, true)
        }
    }

    companion object {
        fun onConfirmDismiss(activity: LiveClientActivity, message: String, callback: ResultCallback) {
            activity.webDialog?.dismissAllowingStateLoss()
            activity.setGiftLayoutVisible(true)
            callback.onResult("")
        }


        fun showGiftWall(activity: LiveClientActivity, userInfo: UserInfo) {
            // A missing gift wall count counts as 0, so the wall opens only for a positive total.
            if ((userInfo.selfSpecialEffectsVO?.giftWallInfo?.totalCount ?: 0) <= 0) {
                ToastHelper.showShortToastRes(R.string.client_text_giftwall_notset)
                return
            }
            GiftWallFragment.show(
                activity.supportFragmentManager,
                R.id.fl_fragment_container1,
                userInfo,
                activity.hostUserIdEx
            )
        }


        fun onLiveStatusUpdate(activity: LiveClientActivity, event: UserFollowStatusChangeEvent) {
            if (event.userId == activity.hostUserIdEx) {
                ClientFollowHelper.updateFollowButton(activity.closeHeaderBinding, event.followStatus)
            }
        }


        fun scrollToBottomIfNeeded(activity: LiveClientActivity, z5: Boolean) {
            val layoutManager = activity.chatRecyclerView.layoutManager as LinearLayoutManager
            val findLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
            Logger.info("live_client", "itemCount = ${activity.danMuAdapter.itemCount}")
            // Target position for "at bottom": with 10 items it is 8 while isConnecting, otherwise
            // 9.
            val i4 =
                if (activity.isConnecting) activity.danMuAdapter.itemCount - 2 else activity.danMuAdapter.itemCount - 1
            // z5 forces the scroll; otherwise the reminder is updated only when the last visible
            // row is not the target.
            if (!z5 && findLastVisibleItemPosition != i4) {
                activity.updatePkVictoryView(activity.danMuCount)
            } else {
                activity.clearMessageReminder()
                activity.chatRecyclerView.scrollToPosition(activity.danMuAdapter.itemCount - 1)
            }
        }

        fun onChatButtonClick(activity: LiveClientActivity, view: View) {
            ChatDialogFragment.showDefault(activity.supportFragmentManager)

        }


        fun onJumpRoomNoticeClick(activity: LiveClientActivity, view: View) {
            SystemDialogFragment.showMessage(
                activity.supportFragmentManager,
                ResourceUtils.getFormattedString(
                    R.string.text_jump_room_notice,
                    activity.pkInviteResult?.nickName
                ),
                confirmTextColor = ResourceUtils.getColor(R.color.color_c4),
                listener = {
                    LiveJumpHelper.jumpLiveRoom(
                        activity,
                        activity.pkInviteResult?.hostMicMemberId ?: ""
                    )
                }
            )
        }

        fun onInputFocusChange(
            layoutBinding: LayoutLiveClientActivityBinding,
            view: View,
            hasFocus: Boolean
        ) {
            if (!hasFocus) {
                layoutBinding.inputLayout.root.visibility = View.GONE
            }
        }

        fun onEnterKeyPressed(
            activity: LiveClientActivity,
            view: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Only the Enter key-up is consumed, so each press sends once; key-down returns false
            // and propagates.
            val handled = event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER
            if (handled) activity.sendTextMessage()
            return handled
        }

        fun checkRemoteOffline(activity: LiveClientActivity) {
            // A host counts as offline whenever isAuthorized is still false at check time.
            if (!activity.isAuthorized) {
                Logger.info("live_client", "remoteOfflineChecker: remote offline, hostUid=${activity.hostUid}, roomInfo=${activity.roomName}")
                activity.onHostOffline()
            }
        }
    }
}
