package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import app.call.CallHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import app.scope2.dismissNowSafely
import app.scope2.setGone
import app.scope2.setVisible
import app.listener.FragmentHost
import app.audio.LiveCore
import app.logging.Logger
import app.manager.ApplicationManager
import app.push.PushFilter
import app.push.PushHandler
import app.tracking.EventReporter
import report.GiftSendResult
import app.common.ResourceUtils
import app.rtm.RtmManager
import app.account.AppViewModel
import app.account.UserManager
import app.toast.ToastHelper
import app.wish.WishTimerHelper

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(),
    PushFilter, PushHandler, KeyboardHelper.OnKeyboardChangedListener, GiftSendResult,
    LiveCore.LiveMessageListener, FragmentHost, RtmManager.RemoteLoginListener {
    companion object {
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    private var isLiveStarted = false
    private var pkRole = 0
    private var pkMessage: PKMessage? = null
    private var invitePkResult: LiveInvitePkResult? = null
    private var danmuCount = 0

    private fun scrollToLatestMessage(forceScroll: Boolean) {
        val lastVisiblePosition = (danmuRecyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        // While live, the newest item counts as seen when the second-to-last one is the last
        // visible; otherwise the last must be. With 10 items and live started, that means position
        // 8.
        val targetPosition = if (isLiveStarted) danmuAdapter.itemCount - 2 else danmuAdapter.itemCount - 1
        // Jumps to the end and clears the unread badge only when forced or already at the bottom.
        // Otherwise the view stays put and the badge shows danmuCount.
        if (forceScroll || lastVisiblePosition == targetPosition) {
            clearUnreadCount()
            danmuRecyclerView.scrollToPosition(danmuAdapter.itemCount - 1)
        } else {
            updateUnreadCount(danmuCount)
        }
    }

    private fun onChatClick(view: View) {
        ChatDialogFragment.showChatList(supportFragmentManager)
    }

    private fun onPkClick(view: View) {
        // Does nothing when there is no invite result or no pkRecordId. pkRole 0 sends 1, any
        // other role sends 0.
        invitePkResult?.pkRecordId?.toInt()?.let { pkRecordId ->
            liveHostViewModel.operatePk(if (pkRole == 0) 1 else 0, pkRecordId)
        }
    }

    private fun onInputFocusChange(binding: LayoutLiveVoiceHostActivityBinding, view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            binding.inputLayout.root.visibility = View.GONE
        }
    }

    // Sends the typed message when Enter is released
    private fun onInputKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only ACTION_UP sends, so a single press sends once. The event is consumed only for
        // Enter.
        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
            sendDanmu()
            return true
        }
        return false
    }

    fun observeLiveData() {
        liveHostViewModel.attach(this)
        liveHostViewModel.liveStateData.observe(this, ::onLiveState)
        liveHostViewModel.liveEventData.observe(this, ::onLiveEvent)
        liveHostViewModel.gameStartData.observe(this, ::onGameStart)
        liveHostViewModel.gameSwitchData.observe(this, ::onGameSwitch)
        liveHostViewModel.jumpUrlData.observe(this, ::onJumpUrl)
        onlineAndBossViewModel.onlineCountData.observe(this, ::onOnlineCount)
        ApplicationManager.rechargeMessageData.observe(this) {
            liveHostViewModel.refreshBalance()
        }
        // The body runs only when consume() returns a message. pkMessage is overwritten before the
        // action is dispatched.
        ApplicationManager.pkReceiveData.observe(this) { value ->
            value?.consume()?.let { message ->
                pkMessage = PKMessage(
                    message.avatar, message.nickName, message.viewerCount, message.liveType, message.actionType,
                    message.roomName, message.accountId, message.userId, message.pkRecordId,
                    message.voiceBackground, isOvertime = message.isOvertime
                )
                // Action codes, as the logs read them: -1 invitation, 0 refused, 1 accepted, 2
                // ended early, 3 one more round, 5 completed. Any other code only updates
                // pkMessage.
                when (message.actionType) {
                    -1 -> {
                        Logger.i("live_voice_host", "receivePkLiveData receivePk invitation ")
                        // Only when pkRole is 0 is the invite reset and the PK status queried
                        // again.
                        if (pkRole == 0) {
                            resetPkInvite()
                            liveHostViewModel.queryPkStatus()
                        }
                    }
                    0 -> {
                        Logger.i("live_voice_host", "receivePkLiveData refuse invitation ")
                        // With pkRole above 0 the pending invite is dropped; otherwise the current
                        // invite result is dropped.
                        if (pkRole > 0) pendingInvitePkResult = null
                        else invitePkResult = null
                        // isOvertime == 1 shows the timeout notice. Any other value shows the
                        // notice prefixed with the other host's nickname.
                        ToastHelper.showShortToast(
                            if (message.isOvertime == 1) ResourceUtils.getString(R.string.text_pk_notice1)
                            else "${message.nickName}${ResourceUtils.getString(R.string.text_pk_notice2)}"
                        )
                        relayRank(false)
                    }
                    1 -> {
                        Logger.i("live_voice_host", "receivePkLiveData accept pk invitation ")
                        // While a pending invite exists, acceptance does not raise the PK flag.
                        if (pendingInvitePkResult == null) relayPkFlag(true)
                        ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice3))
                        relayRank(false)
                    }
                    2 -> {
                        Logger.i("live_voice_host", "receivePkLiveData end early pk ")
                        EventReporter.reportPkEnd(invitePkResult?.pkRecordId.toString(), 2)
                        relayPkFlag(false)
                        ToastHelper.showShortToast(ResourceUtils.getString(R.string.text_pk_notice7))
                    }
                    3 -> {
                        Logger.i("live_voice_host", "receivePkLiveData one more round pk ")
                        applyKeyboardState(true)
                    }
                    5 -> {
                        Logger.i("live_voice_host", "receivePkLiveData complete pk ")
                        // The flag is cleared and the end reported only when no invite is pending.
                        if (pendingInvitePkResult == null) {
                            relayPkFlag(false)
                            EventReporter.reportPkEnd(invitePkResult?.pkRecordId.toString(), 2)
                        }
                    }
                }
            }
        }
        LiveCore.errorCodeData.observe(this, ::onLiveError)
        CallHelper.callStatusLiveData.observe(this, ::onCallStatus)
        CallHelper.remoteCallLiveData.observe(this, ::onRemoteCallStatus)
        liveHostViewModel.pkEndData.observe(this, ::onPkEnd)
        liveHostViewModel.rankListData.observe(this, ::onRankList)
        giftViewModel.giftResultData.observe(this, ::onGiftResult)
        liveHostViewModel.invitePkData.observe(this, ::onInvitePkResult)
        liveHostViewModel.pkInfoData.observe(this, ::onPkInfo)
        liveHostViewModel.bgmConfigData.observe(this, ::onBgmConfig)
        liveHostViewModel.userIdPrefixData.observe(this) { prefix ->
            if (!prefix.isNullOrBlank()) {
                binding.flMore.visibility = View.VISIBLE
                binding.inStreamingBinding.userIdText.text = prefix + UserManager.instance.userInfo?.userId
            }
        }
        liveHostViewModel.pkStateData.observe(this, ::onPkState)
        liveHostViewModel.micMuteData.observe(this, ::onMicMute)
        liveHostViewModel.giftEnableData.observe(this, ::onGiftEnable)
        giftWallViewModel.giftWallData.observe(this, ::onGiftWall)
        fansClubViewModel.userLiveData.observe(this, ::onFansLevel)
        fansClubViewModel.clubLiveData.observe(this, ::onFansClubCard)
        AppViewModel.instance.boolLiveData.observe(this) {
            // True with a room relays the connection, and false without a room refreshes the
            // ranking. The other two combinations do nothing.
            if (it && roomId != null) relayConnected()
            else if (!it && roomId == null) refreshRanking()
        }
        LiveCore.memberCountData.observe(this) { count ->
            count?.let {
                // A null count is ignored and 0 hides the badge. 1..99 is shown as is, and 100 or
                // more shows "99+".
                if (it == 0) binding.tvChatNum.setGone() else if (it in 1..99) {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "$it"
                } else {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "99+"
                }
            }
        }
        LiveCore.setUserInfoCallback { user ->
            h5DialogPrimary?.dismissNowSafely()
            ChatDialogFragment.show(supportFragmentManager, bundleOf("target_uid" to user.userId, "avatar" to user.avatarUrl,
                "nickname" to user.nickNameEx, "is_dialog" to true))
        }
        liveHostViewModel.loadRoomInfo()
        userInfo.userId?.let { fansClubViewModel.fetchFansClub(it) }
        followViewModel.followResultData.observe(this) { state ->
            LoadingDialogFragment.dismissLoading(supportFragmentManager)
            if (state != null) {
                if (state.isFollow2) ToastHelper.showShortToast(ResourceUtils.getString(R.string.follow_success))
                else ToastHelper.showShortToast(state.message2)
            }
        }
        liveHostViewModel.loadWishList()
        wishListViewModel.wishListStateData.observe(this) { state ->
            if (!state.isLoading) {
                WishTimerHelper.startRefreshWishListTimer(this, state.wishListData) {
                    liveHostViewModel.loadWishList()
                }
                relayWishList(state.wishListData)
            }
        }
        connectMicViewModel.micEventData.observe(this) {
            relayMicAction()
        }
    }
}
