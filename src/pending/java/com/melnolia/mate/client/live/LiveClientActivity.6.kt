package com.melnolia.mate.client.live

import app.account.AppViewModel
import account.UserManager
import android.view.View
import android.widget.FrameLayout
import androidx.activity.viewModels
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.call.RemoteInvitationViewState
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.CallHangUpMessage
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.webview.H5DialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import app.chat.item.LinkMessage
import dialog.DialogStyle
import app.ui2.ConsumableValue
import app.ext.dpToPx
import app.live2.SendGiftsData
import live.state.SendGiftsResult
import app.listener.FragmentHost
import app.audio.LiveCore
import app.logging.Logger
import login.RemoteLoginHelper
import app.tracking2.PageSource
import app.push.PushFilter
import app.push.PushHandler
import app.recharge.RechargeLauncher
import app.core.RegionInfo
import app.common.ResourceUtils
import app.toast.ToastHelper
import app.tracking.PageInfo2
import app.scope2.setVisible
import wallet.WalletModel
import app.wish.FansClubJoinState

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveCore.LiveMessageListener,
    FragmentHost,
    RemoteLoginHelper.RemoteLoginListener,
    PageInfo2 {


    var containerLayout: FrameLayout? = null

    private var isRemoteUserJoined = false
    private var isFreeLiveActive: Boolean = false
    /** 是否过渡画面显示 */
    private var isCoverShowing: Boolean = false
    /** pk反馈的结果 */
    private var pkInviteResult: LiveInvitePkResult? = null
    private var entranceHelper: EntranceHelper? = null

    /** H5弹层 */
    private var webDialog: H5DialogFragment? = null

    private var cachedFlag: Boolean? = null
    private var isInPk: Boolean = false
    /** 连麦内容*/
    private val connectMicViewModel : ConnectMicViewModel by viewModels()
    private val liveViewModel: LiveClientViewModel by eventViewModels()
    private val onlineAndBossViewModel: OnlineAndBossViewModel by eventViewModels()
    private val giftWallViewModel : GiftWallViewModel by eventViewModels()
    private val fansClubViewModel : FansClubViewModel by eventViewModels()

    private var hostUidCache = 0
    private var followPopup: FollowPopup? = null
    val permissions: MyPermissions = MyPermissions.create(this)

    /*** 弹幕的总开关*/
    private var isDanMuEnabled = true

    /** 收到退房的消息 */
    var endLiveFlag = false


    /**
     * Bound on first access, so binding must already be inflated by then.
     */
    private val closeHeaderBinding : LayoutLiveCloseHeaderBinding by lazy{LayoutLiveCloseHeaderBinding.bind(binding.leaveLiveLayout)}

    inner class UidRunnable(private val uid: Int) : Runnable {
        override fun run() {
            // Uses the uid captured when the runnable was created, not the one current at run
            // time.
            handleUid(uid)
        }
    }

    override fun onCallHangUp(message: CallHangUpMessage) {
        val roomNumber = message.roomNumber
        // Acts only when the hang-up targets this room and the current user. A roomNumber that
        // isn't a decimal integer makes toInt throw. If both the message room and the current room
        // are null, they compare equal.
        if (roomNumber?.toInt() == liveViewModel.getRoomInfo()?.roomNumber) {
            if (message.userNumber == userInfo.userId) {
                val textI18N = message.textI18N
                // The region code picks the localized text, and every other region falls back to
                // en_US. With no textI18N the toast gets null.
                ToastHelper.showShortToast(when (RegionInfo.regionCode) {
                    "zh_TW" -> textI18N?.zh_TW
                    "zh_CN" -> textI18N?.zh_CN
                    else -> textI18N?.en_US
                })
                // The room is left only after the toast is queued, so the user still sees why the
                // call ended.
                leaveRoom()
            }
        }
    }

    private fun hideCloseFollow() {
        leaveLiveLayout.visibility = View.GONE
        ClientFollowHelper.setFollowVisible(binding.closeLayout, false)
        toggleInputBar(false)
    }

    private fun onRankClick(rank: Rank) {
        var rankUrl = rank.url
        // The config URL replaces only a null rank.url. A blank rank.url is kept and then rejected
        // by the check below.
        if (rankUrl == null) {
            AppViewModel.getConfig()?.let {
                rankUrl = it.rankInfo?.rankUrl
            }
        }
        if (rankUrl.isNullOrBlank()) {
            Logger.w("live_client", "onRankClick cancel: rankUrl is empty")
            return
        }

        // For example, rank type 2 yields "<rankUrl>?chatNumber=<host
        // id>&rankType=2&statusBarHeight=0".
        val rankUrlFull = "$rankUrl?chatNumber=$hostUserIdEx&rankType=${rank.type}&statusBarHeight=0"
        webDialog = H5DialogFragment.newInstance(
            url = rankUrlFull,
            heightFull = true,
            space = 18f.dpToPx()
        )
        webDialog?.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
        // The dismiss handler is attached after show(), on the same instance stored in webDialog.
        webDialog?.eventHandler = ::onConfirmDismiss
    }

    private fun onGiftSent(giftsData: SendGiftsData) {
        // A hostUidCache of 1 reports pkType 2, and any other value reports 0. Without a PK
        // result, pkRecordId is 0.
        val pkType = if (hostUidCache == 1) 2 else 0
        val pkRecordId = pkInviteResult?.pkRecordId ?: 0
        liveViewModel.reportGiftSent(
            giftValue = giftsData.giftValue,
            count = giftsData.quantityValue,
            pkType = pkType,
            pkRecordId = pkRecordId,
            giftLabel = liveViewModel.getGiftLabel()
        )
    }


    private fun showFansClub(user: UserInfo) {
        val fragment = FansClubFragment.newInstance(supportFragmentManager, R.id.fl_fragment_container1, user)
        fragment.lightClickAction = FansClubCloseAction(fragment, this)
        fragment.setOnFansClubJoinCallback { joinUserInfo ->
            if (joinUserInfo.userId == fansClubOwnerId) {
                fansClubViewModel.fetchFansClub(fansClubOwnerId)
                onFansClubJoinResult(FansClubJoinState(isSuccess = true))
            }
        }
    }

    fun showGiftWall(user: UserInfo) {
        GiftWallFragment.launcher.show(supportFragmentManager, R.id.fl_fragment_container1, user, userInfo.userId)
    }

    private fun onToggleBottomPanel() {
        // An open input bar is closed first, and nothing else happens on that tap. Free live
        // toggles only when hostUidCache is 0 and either a remote user joined or no leave message
        // arrived.
        if (isBottomPanelVisible()) {
            toggleInputBar(false)
        } else if (isRemoteUserJoined || !endLiveFlag) {
            if (hostUidCache == 0) {
                isFreeLiveActive = !isFreeLiveActive
                updatePkViews()
            }
        }
    }

    private fun onKillLiveSign(code: Int) {
        Logger.w("live_client", "onReceivedKillLiveSign: $code, roomInfo=$roomName")
        leaveRoom()
    }

    private fun onGiftWallClick() {
        StatisticsCenter.addEvent(
            key = "giftwall_widget_click",
            data = mapOf(
                "anchor_user_id" to hostUserIdEx,
                "room_number" to roomIdString,
                "room_type" to "videoLive",
            ),
        )
        GiftWallFragment.launcher.show(supportFragmentManager, R.id.fl_fragment_container1, liveViewModel.getAnchorInfo(), hostUserIdEx)
    }


    override fun onHostUidChanged() {
        // Only a positive hostUidCache refreshes the anchor.
        if (hostUidCache > 0) {
            liveViewModel.updateAnchor(liveViewModel.getAnchorInfo().userIdEx)
        }
    }

    private fun onTurntableBanner(bannerInfo: BannerInfo) {
        // 当前房间与Banner房间不一样时, 切换房间
        if (bannerInfo.gameKey == "room_turntable") {
            // Switches rooms only for turntable banners whose room differs from the current one.
            // Missing anchor or room ids are passed as empty strings.
            if (bannerInfo.roomNumber?.toInt() != liveViewModel.getRoomInfo()?.roomNumber) {
                LiveCore.joinLive(
                    context = this,
                    userId = bannerInfo.userId ?: "",
                    roomName = bannerInfo.roomName ?: "",
                    source = PageSource.Turntable.b(),
                    from = this@LiveClientActivity.pageName
                )
            }
        }
    }

    private fun onRemoteInvitationChanged(value: RemoteInvitationViewState?) {
            // Only Accepted is handled, and only after a remote user joined. The input bar, gift
            // layout and free-live dialog are closed before leaving the room.
            when (value?.status) {
                CallStatus.Accepted -> {
                    if (isRemoteUserJoined) {
                        Logger.i("live_client", "onRemoteInvitationViewStateChanged Accepted, roomInfo=$roomName")
                        toggleInputBar(false)
                        setGiftLayoutVisible(false)
                        FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
                        leaveRoom()
                    }
                }
            }
        }


    fun filterDanMu() {
        // 调用 filter 过滤指定类型
        val filteredItems = danMuAdapter.currentList.filter { item ->
            item.itemType == 500 || item.itemType == 700
        }
        danMuAdapter.replaceItems(filteredItems)
        // If nothing is kept, the scroll target is -1.
        chatRecyclerView.scrollToPosition(filteredItems.size - 1)
    }

    /**
     * 当远程视频可见
     */
    private fun onRemoteVideoDecoding(remoteUid: Int) {
        Logger.i("live_client", "onRemoteVideoDecoding remoteUid: $remoteUid, hostUid=$hostUid, roomInfo=$roomName")
        // While the cover shows, the remote stream stays muted. Otherwise the cover is hidden and
        // audio and video are unmuted together.
        if (isCoverShowing) {
            rtcEngine.muteRemoteAudioStream(remoteUid, true)
            rtcEngine.muteRemoteVideoStream(remoteUid, true)
        } else {
            binding.ivCover.visibility = View.GONE
            rtcEngine.muteRemoteAudioStream(remoteUid, false)
            rtcEngine.muteRemoteVideoStream(remoteUid, false)
        }
    }

    private fun updateUnreadCount(count: Int) {
        // A count of 0 or less leaves the reminder as it was. Counts above 99 are capped, so 150
        // shows "99+".
        if (count> 0) {
            danmuRecyclerBinding.tvMessageReminder.setVisible()
            danmuRecyclerBinding.tvMessageReminder.text = ResourceUtils.getFormattedString(R.string.unread_new_message, if (count > 99) "99+" else count.toString())
        }
    }


    /**
     * 处理通知麦位云信息, 并更新连麦信息
     */
    private fun handleConnectMic() {
        connectMicViewModel.getMicInfo()?.let { micInfo->
            micInfo.startNumber?.let { startNumber ->
                val loggedInUserId = UserManager.getUserInfo()?.userId
                // A mic started by someone else goes to onMessage, while one started by the
                // logged-in user toggles the local mute. With no logged-in user, it always goes to
                // onMessage.
                if (startNumber != loggedInUserId) {
                    onMessage(startNumber)
                } else {
                    toggleMicMute()
                }
            }
        }
    }

    fun showEffect(effects: Effects) {
        val giftLayoutBinding = binding.giftLayout
        // The flag is set before playback starts, so calls made while an effect plays are skipped.
        // Each completion removes its effect and plays the next entry from effectsFlow.
        if (!isInPk && giftLayoutBinding.svgaView.isAnimating.not()) {
            isInPk = true
            // A non-blank MP4 URL is played with VAP, and otherwise the SVGA path is used.
            if (effects.mountMp4Url.isNullOrBlank().not()) {
                giftLayoutBinding.vapView.playVapOnLifecycle(
                    this@LiveClientActivity,
                    effects.mountMp4Url,
                    onComplete = {
                        setPkActive(this@LiveClientActivity, false)
                        effectsFlow.remove(effects)
                        effectsFlow.firstOrNull()?.let {
                            applyEffects(this@LiveClientActivity, it)
                        }
                    }
                )
            } else {
                giftLayoutBinding.svgaView.playSvgaOnLifecycle(
                    this@LiveClientActivity,
                    path =  effects.mountEffects,
                    onPlayBeforeContentComplete = {
                        setPkActive(this@LiveClientActivity, false)
                        effectsFlow.remove(effects)
                        effectsFlow.firstOrNull()?.let {
                            applyEffects(this@LiveClientActivity, it)
                        }
                    }
                )
            }
        }
    }


    /**
     * 设置聊天栏打开或关闭
     *
     * @param isOpen 是否打开
     */
    private fun setChatOpen(isOpen: Boolean) {
        // Chat being open turns danmu off, and closing it turns danmu back on. The list is
        // replaced by one notice of the new state.
        isDanMuEnabled = !isOpen
        danMuAdapter.replaceWithItem(
            LinkMessage(
                text = ResourceUtils.getString4(if (isDanMuEnabled) R.string.text_open_chat else R.string.text_close_chat),
                highlight = false
            )
        )
    }


    fun onSendGiftsResult(event: ConsumableValue<SendGiftsResult>?) {
        // Returns when the event is null or consume() yields null.
        val value = event?.consume() ?: return
        if (value.readSuccess()) {
            // Gift wall, then fans club, then, for gold gifts, the animation. The quantity is
            // overwritten with gift.num, and a null num throws.
            giftWallViewModel.loadGiftWall(hostUserIdEx) {
                fansClubViewModel.fetchFansClub(fansClubOwnerId, onComplete = { _, _ ->
                    when (liveViewModel.getGiftLabel()) {
                            GiftsData.LABEL_TYPE_GOLD -> {
                                value.gift?.let { it ->
                                    value.quantityValue = it.num!!
                                    showGiftAnimationOnGoldSent(value)
                                }
                            }
                        }
                    })
                }
            //reload wallet
            WalletModel.loadWallet()
            BottomNotificationDialogFragment.show(this,
                root_view = R.id.root_view,
                style = DialogStyle.Live,
                callId = "live_room",
                anchorUrl = liveViewModel.getAnchorInfo().avatarUrl,
                hasDialogShow = true
            )
        } else {
            when(value.readErrorCode()) {
                // Code 216 shows the server message, or the balance text if there is none, then
                // opens recharge.
                216 -> {
                    ToastHelper.showShortToast(value.readErrorMsg() ?: ResourceUtils.getString4(R.string.text_balance_not_enough))
                    RechargeLauncher.openRecharge(this)
                }

                else ->
                    ToastHelper.showShortToast(value.readErrorMsg() ?: ResourceUtils.getString4(R.string.toast_system_error))
            }
        }
    }
}
