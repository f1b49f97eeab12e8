package com.melnolia.mate.client.live

import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.GradeInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.live.adapter.PkContributionAdapter
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.rtm.message.BannerInfo
import com.melnolia.mate.rtm.message.GameState
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.ui.dialog.SystemDialogFragment
import com.melnolia.mate.webview.H5DialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import io.agora.rtc2.video.VideoCanvas
import app.rtm.RtmManager
import follow.FollowManager
import app.config.PlaybackControls
import app.listener.FragmentHost
import livecore.LiveManager
import locale.LocaleConfig
import app.logging.Logger
import app.chat.item.TextMessage
import app.parse.NumberSuffix
import pk.PkStateMessage
import app.push.PushFilter
import app.push.PushHandler
import app.live.badge.UserTagHelper
import ui.bar.StatusBarSpec
import app.toast.ToastHelper
import app.tracking.EventReporter
import app.tracking.PageInfo2
import app.common.ResourceUtils
import util.TimeFormatter

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveManager.LiveListener,
    FragmentHost,
    RtmManager.RemoteLoginListener,
    PageInfo2 {

    private var hostContributionAdapter: PkContributionAdapter? = null

    private var guestContributionAdapter: PkContributionAdapter? = null

    private var invitePkResult: LiveInvitePkResult? = null

    private var dynamicBannerView: DynamicBannerView? = null

    private var hasRemoteInvitation: Boolean = false

    private var topPanelVisible: Boolean = false

    private var remoteAudioMuted: Boolean = false

    private var channelJoined: Boolean = false

    private var pkStatus: Int = 0

    private var isLoaded: Boolean = false

    private var danmuEnabled: Boolean = false

    private var followPopup: FollowPopup? = null

    // Read by the punishment countdown; 3 means the PK ended in a draw
    private var pkResultType: Int = 0

    /**
     * Captures uid when constructed, so setUid gets that value whenever the runnable runs.
     */
    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    fun updateTopPanelVisibility() {
        // The danmu list shares the top panel's flag and is shown only while the panel is.
        getMainBinding().topPanel.visibility = if (topPanelVisible) View.VISIBLE else View.GONE
        getDanmuRecyclerView().visibility = if (!topPanelVisible) View.GONE else View.VISIBLE
    }

    /**
     * Each side starts with three blank seats (index 0 to 2), so three slots render before any
     * contribution arrives.
     */
    fun initPkAdapters() {
        getMainBinding().pkLayout.flChatNum.visibility = View.VISIBLE
        getMainBinding().pkLayout.flChatNum.setOnClickListener { onMuteClick(it) }


        //主播
        val hostLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        getMainBinding().pkLayout.rvHostContribution.layoutManager = hostLayoutManager
        val list = mutableListOf<LivePkContributionVipSeats>()
        for (index in 0 until 3) {
            list.add(LivePkContributionVipSeats("", "", index))
        }
        hostContributionAdapter = PkContributionAdapter(true, list).also {
            // A host seat click passes true and a guest seat click passes false.
            it.setOnSeatClickListener {
                this.setConnectMicState(true)
            }
        }
        getMainBinding().pkLayout.rvHostContribution.adapter = hostContributionAdapter


        //连麦
        val guestLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        getMainBinding().pkLayout.rvGuestContribution.layoutManager = guestLayoutManager
        val list2 = mutableListOf<LivePkContributionVipSeats>()
        for (index in 0 until 3) {
            list2.add(LivePkContributionVipSeats("", "", index))
        }
        guestContributionAdapter = PkContributionAdapter(false, list2).also {
            it.setOnSeatClickListener {
                this.setConnectMicState(false)
            }
        }
        getMainBinding().pkLayout.rvGuestContribution.adapter = guestContributionAdapter
    }

    var cachedFlag: Boolean? = null
    override fun onJoinChannel(joinFlag: Boolean) {
        channelJoined = joinFlag
        FollowManager.setChannelJoined(channelJoined)
        updateHostFollowUi()

        if (joinFlag && hasRemoteInvitation) {
            // cachedFlag only moves from false to true, so sendFollowMessage runs at most once per
            // reset to false. A null flag never matches false, so nothing is sent until something
            // sets it to false.
            if (cachedFlag == false) {
                cachedFlag = true
                sendFollowMessage()
            }
        }
    }

    override fun onPkStarted(state: PKInfo?) {
        // A null state is ignored and keeps any previous PK record.
        if (state == null) return
        // The PK info is copied into invitePkResult before updatePkState(1), so the state change
        // sees the new record.
        invitePkResult = LiveInvitePkResult(
            accountId = state.accountId,
            pkRecordId = state.pkRecordId,
            userId = state.userId,
            roomType = state.roomType,
            liveBgImage = state.liveBgImage,
            avatarUrl = state.avatarUrl,
            nickName = state.nickName,
            serverTime = state.serverTime,
            startTime = state.startTime,
            muteStatus = state.muteStatus,
            clientType = state.clientType
        )
        updatePkState(1)
    }

    override val themeConfig: StatusBarSpec
        get() = StatusBarSpec(
            0,
            statusMode = StatusBarSpec.StatusMode.Dark
        )

    override fun onGameStateChanged(gameState: GameState) {
        getClientViewModel().getRoomInfo()?.let { info ->
            getClientViewModel().loadGameInfo(info.getRoomNumber())
        }
        // The game state is set to 1 even when there is no room info to reload game details from.
        getClientViewModel().updateGameState(1)
    }

    override fun onBanner(bannerInfo: BannerInfo) {
        val roomNumber: Int? = bannerInfo.roomNumber?.toInt()
        // If the banner has no room number and there is no room info, both sides are null and the
        // banner is treated as this room's.
        if (roomNumber == getClientViewModel().getRoomInfo()?.getRoomNumber()) {
            if (bannerInfo.global == 0) {
                // Any language other than the three listed falls back to the en_US text.
                val content = when (LocaleConfig.language) {
                    "zh_TW" -> bannerInfo.textI18NBullet?.zh_TW
                    "zh_CN" -> bannerInfo.textI18NBullet?.zh_CN
                    "en_US" -> bannerInfo.textI18NBullet?.en_US
                    else -> bannerInfo.textI18NBullet?.en_US
                }
                val account = com.melnolia.mate.account.AccountInfos(
                    bannerInfo.accountInfo?.accountId,
                    bannerInfo.accountInfo?.accountIdIcon,
                    bannerInfo.accountInfo?.accountIdType,
                    bannerInfo.accountInfo?.gender
                )
                val gradeInfo = GradeInfo(
                    bannerInfo.gradeInfo?.gradeId,
                    bannerInfo.gradeInfo?.gradeName,
                    bannerInfo.gradeInfo?.bannerImage,
                    bannerInfo.gradeInfo?.gradeIcon,
                    bannerInfo.gradeInfo?.gradeNumber
                )
                if (danmuEnabled) {
                    val adapter = getDanMuAdapter()
                    val spanned: Spanned = Html.fromHtml(content)
                    val userTags = UserTagHelper.buildUserTags(
                        ArrayList(),
                        accountInfos = account,
                        gradeInfo = gradeInfo
                    )
                    adapter.addMessage(
                        TextMessage(
                            content = spanned,
                            userTagBeans = userTags
                        )
                    )
                }
            }
            getOnlineViewModel().loadOnlineList()
            getClientViewModel().refreshRoomInfo()
        }
        // This scroll runs for every banner, including banners for other rooms.
        getDanmuRecyclerView().scrollToPosition(getDanMuAdapter().itemCount - 1)
    }

    fun handlePkInviteError(stateMessage: PkStateMessage) {

        // Only a message with neither an error text nor PK info resets the PK state, reports event
        // 4 and shows the notice. A null pkRecordId is reported as the text "null".
        if (stateMessage.readErrorMsg() != null) {
        } else if (stateMessage.readPkInfo() != null) {
        } else {
            updatePkState(0)
            EventReporter.reportPkEvent(invitePkResult?.pkRecordId.toString(), 4)
            ToastHelper.show(ResourceUtils.getString(R.string.text_pk_notice7))
        }
    }

    fun setupPkRemoteVideo() {
        val invitePkResult = invitePkResult ?: return
        val accountId = invitePkResult.accountId ?: return
        // clientType 0 uses the numeric accountId directly with render mode 1. Any other client
        // type maps it through NumberSuffix.parseWithSuffix and uses mode 2. toInt throws if
        // accountId is not numeric.
        val uid = if (invitePkResult.clientType == 0) {
            accountId.toInt()
        } else {
            NumberSuffix.parseWithSuffix(accountId.toInt())
        }

        val renderMode = if (invitePkResult.clientType == 0) {
            1
        } else {
            2
        }

        // The canvas has a null view, so this unbinds the remote view for that uid rather than
        // showing it.
        val ret = rtcEngine.setupRemoteVideo(VideoCanvas(null, renderMode, uid))
        Logger.info("live_client", "setupRemoteVideo:置空view setupRemoteVideo=$ret")
    }

    fun unmuteRemoteAudio() {
        // The flag is cleared first, so the remote stream is unmuted only once per mute.
        if (hasRemoteInvitation && remoteAudioMuted) {
            remoteAudioMuted = false
            rtcEngine.muteRemoteAudioStream(hostUid, false)
        }
    }

    fun updatePkContribution(message: LivePkContributionBean) {

        message.contributionMap?.let { contributionMap ->

            invitePkResult?.let { it.contributionMap = contributionMap }
            // The host is looked up by uid as a string and the guest by accountId. A side missing
            // from the map counts as 0.
            val ownerContribution =
                contributionMap[getClientViewModel().getHostUser().uid.toString()] ?: 0
            val guestContribution = contributionMap[invitePkResult?.accountId] ?: 0
            getMainBinding().pkLayout.pkProgressBar.setContribution(ownerContribution, guestContribution)


        }
        // A missing or empty seat list leaves that side's adapter unchanged. toMutableList always
        // copies, so padding below never alters the map stored in invitePkResult.
        message.vipSeats?.let { vipSeats ->
            val ownerVipSeats =
                vipSeats[getClientViewModel().getHostUser().uid.toString()]?.toMutableList()
            val guestVipSeats =
                vipSeats[invitePkResult?.accountId]?.toMutableList()
            invitePkResult?.let { it.vipSeats = vipSeats }
            if (ownerVipSeats?.isNotEmpty() == true) {
                // Shorter lists are padded to three with blank seats indexed from the current
                // size. For example, 1 seat gets placeholders with index 1 and 2. Lists longer
                // than three are passed on as they are.
                if (ownerVipSeats.size < 3) {
                    for (index in ownerVipSeats.size until 3) {
                        ownerVipSeats.add(LivePkContributionVipSeats("", "", index))
                    }
                }
                hostContributionAdapter?.setSeats(ownerVipSeats.toList())
            }
            if (guestVipSeats?.isNotEmpty() == true) {
                if (guestVipSeats.size < 3) {
                    for (index in guestVipSeats.size until 3) {
                        guestVipSeats.add(LivePkContributionVipSeats("", "", index))
                    }
                }
                guestContributionAdapter?.setSeats(guestVipSeats)
            }
        }
    }

    fun setupGiftFragment() {
        val giftFragment =
            getMainBinding().giftLayoutBinding.closeFollowBinding.getFragment<ChatGiftFragment>()
        giftFragment.setChatType(ChatGiftFragment.ChatType.LiveClient)

        // With no room info, the gift fragment gets an empty source id.
        val sourceId = getClientViewModel().getRoomInfo()?.getRoomNumber()?.toString() ?: ""
        giftFragment.setSourceId(sourceId)
        giftFragment.setHostUser(getClientViewModel().getHostUser())
        giftFragment.setContainerId(R.id.fl_fragment_container1)
    }

    fun sendChargeMessage() {
        val channel = getClientViewModel().getChannelClient()
        // With no channel client, nothing is sent; the user sees a system error toast.
        if (channel == null) {
            Logger.warn(
                "live_voice_client",
                "sendChargeMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=${getRoomTitle()}"
            )
            ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        val msg = LiveChargeMessage(
            MessageSender(
                accountIdEx = userInfo.userIdEx,
                nickNameEx = userInfo.nickNameEx,
                avatarUrl = userInfo.avatarUrl,
                userFlag = userInfo.userFlag,
                userTagBeans = getClientViewModel().getUserTags(),
                effectBeans = getClientViewModel().getEffects(),
                liveId = getGiftWallViewModel().getGiftWallLevel()
            )
        )
        channel.sendMessage(msg)
        // The charge message is echoed into the local list only when danmu is enabled. The enter
        // message below is always echoed.
        if (danmuEnabled) {
            handleLiveMessage(msg, true)
        }
    }

    fun sendEnterMessage() {
        val channel = getClientViewModel().getChannelClient()
        if (channel == null) {
            Logger.warn(
                "live_voice_client",
                "sendEnterMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=${getRoomTitle()}"
            )
            ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
            return
        }

        val msg = LiveEnterMessage(
            MessageSender(
                accountIdEx = userInfo.userIdEx,
                nickNameEx = userInfo.nickNameEx,
                avatarUrl = userInfo.avatarUrl,
                userFlag = userInfo.userFlag,
                userTagBeans = getClientViewModel().getUserTags(),
                effectBeans = getClientViewModel().getEffects(),
                liveId = getGiftWallViewModel().getGiftWallLevel()
            )
        )
        channel.sendMessage(msg)
        handleLiveMessage(msg, true)
    }

    fun sendClearDanmuMessage() {
        val message = LiveClearDanmuMessage(
            getClientViewModel().createSender(
                getGiftWallViewModel().getGiftWallLevel()
            )
        )
        // Unlike the other sends, a missing channel client skips this silently.
        getClientViewModel().getChannelClient()?.sendMessage(message)
    }

    fun handleBackPressed() {
        // Back closes the keyboard panel first, then the gift panel, and only then the room.
        when {
            isPanelVisible -> setKeyboardVisible(false)
            isGiftShowing -> setGiftVisible(false)
            else -> closeLiveRoom()
        }
    }

    fun showQuitDialog() {
        // The follow popup replaces the quit dialog only when the channel is not joined and the
        // manager allows it.
        if (!channelJoined) {
            if (FollowManager.shouldShowFollowPopup()) {
                FollowManager.showFollowPopup(this, getHostUserIdEx(), followPopup)
                return
            }
        }
        SystemDialogFragment.show(
            supportFragmentManager,
            ResourceUtils.getString(R.string.text_finish_live_client_message),
            positiveText = ResourceUtils.getString(R.string.quit),
            positiveColor = ResourceUtils.getColor(R.color.color_c4),
            onPositive = {
                exitRoom()
            }
        )
    }

    fun startPkPunishment(pk_seconds: Int) {
        // Status 2 marks the punishment phase. The PK icon is hidden and the result is requested
        // only if a record id is known.
        pkStatus = 2
        getMainBinding().pkLayout.ivPk.visibility = View.GONE
        invitePkResult?.pkRecordId?.let { pkRecordId ->
            getClientViewModel().loadPkResult(pkRecordId.toInt())
        }

        // Both progress values are truncated to Int before they are compared.
        updatePkResultView(
            comparePkProgress(
                getMainBinding().pkLayout.pkProgressBar.getLeftProgress().toInt(),
                getMainBinding().pkLayout.pkProgressBar.getRightProgress().toInt()
            )
        )

        // pkResultType is read on every tick, so a result that arrives during the countdown
        // switches the label between draw and punishment.
        startCountdown(pk_seconds, {
            getMainBinding().pkLayout.tvPkTime.text =
                if (pkResultType == 3) {
                    ResourceUtils.getString(R.string.draw) + " " + TimeFormatter.format(it)
                } else {
                    (ResourceUtils.getString(R.string.punishment) + " " + TimeFormatter.format(it))
                }
        }, {})
    }

    override fun finish() {
        // Live resources are released before the activity finishes.
        LiveManager.release()
        super.finish()
    }

    // WishFloatingView: Show/hide based on wishList data (null/empty -> hide)
    fun updateWishList(data: WishListData?) {
        with(getMainBinding()) {
            if (data != null && data.notEmptyItems.isNotEmpty()) {
                if (wishFloatingView.visibility != View.VISIBLE) {
                    // Only report when widget is newly shown from hidden state
                    StatisticsCenter.track(
                        "wish_list_widget_show",
                        mapOf(
                            "anchor_user_id" to getHostUserIdEx(),
                            "room_number" to getRoomIdString(),
                            "room_type" to "voiceLive"
                        )
                    )
                }

                // Show widget and update data
                wishFloatingView.visibility = View.VISIBLE
                wishFloatingView.bind(getHostUserIdEx(), data)
            } else {
                wishFloatingView.visibility = View.GONE
                // Binding null clears the widget's data along with hiding it.
                wishFloatingView.bind(getHostUserIdEx(), null)
            }
        }
    }

    var h5Dialog2: H5DialogFragment? = null
}
