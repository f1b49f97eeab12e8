package com.melnolia.mate.client.live

import app.scope2.setBottomMargin
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.get
import app.audio.LiveCore
import app.call.LocalInvitationViewState
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveClientActivityBinding
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.entrance.EntranceData
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LiveCloseChatMessage
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.LivePkContributionMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.ui.widget.banner.BannerView
import app.config.PlaybackControls
import app.ext.dpToPx
import app.image.ImageSize
import app.image.loadImage
import io.agora.rtc2.Constants
import io.agora.rtc2.video.VideoCanvas
import app.chat.item.ChatItem
import app.chat.item.CommentItem
import app.chat.item.FollowItem
import item.GiftMessage
import app.chat.item.RoomMessageItem
import app.chat.item.UserMessageItem
import app.listener.FragmentHost
import app.live2.LiveScene
import live2.toGift
import app.logging.Logger
import parse.parseWithSuffix
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import live.state.GameConfigState
import app.tracking.PageInfo2

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener, PushFilter,
    PushHandler, PlaybackControls, LiveCore.LiveListener, FragmentHost, RtmManager.RemoteLoginListener, PageInfo2 {
    private val permissions: MyPermissions = MyPermissions.of(this)

    private val binding by lazy {
        LayoutLiveClientActivityBinding.inflate(layoutInflater)
    }
    private lateinit var roomListener: RoomListener

    private val onlineAndBossViewModel : OnlineAndBossViewModel by lazy {
        ViewModelProvider(this).get<OnlineAndBossViewModel>()
    }

    private val danMuAdapter : LiveDanMuAdapter by lazy {
        LiveDanMuAdapter()
    }
    private var isAudioMuted = false
    private var audioMuted = false
    private var isDanMuEnabled = false
    internal var inChannel = false
    private var endLiveFlag = false
    private var isFreeLiveCalling = false
    private var danMuCount = 0
    private var hostUidCache = 0

    private var pendingHostUid = 0
    var pkInviteResult: LiveInvitePkResult? = null
    private var entranceHelper: EntranceHelper? = null
    private val effectsEvents = ArrayDeque<Effects>()
    private val giftPlayer = GiftPlayer()



    private fun <T : AbsLiveMessage> handleLiveMessage(message: T, showSmallDanMu: Boolean) {
        when (message) {
            is LiveTextMessage -> {
                with(message) {
                    if (sender != null && text != null) {
                        if (isDanMuEnabled) {
                            // danMuCount grows only when an item is actually appended.
                            danMuCount += 1
                            danMuAdapter.appendItem(
                                CommentItem(
                                    userName = sender?.userName ?: "",
                                    userId = sender?.userId ?: "",
                                    userFlag = sender?.userFlag,
                                    bubbleBgUrl = sender?.effects?.bubbleBgUrl,
                                    text = text ?: "",
                                    atUser = atUsers,
                                    userTags = sender?.userTags,
                                    showGiftTop = sender?.showGiftTop
                                )
                            )
                        }
                    }
                }
            }

            is LiveEnterMessage -> {
                if (message.sender != null && isDanMuEnabled) {
                    danMuCount += 1
                    danMuAdapter.appendItem(
                        RoomMessageItem(
                            message.sender?.userName ?: "",
                            message.sender?.userId ?: "",
                            message.sender?.userFlag,
                            userTags = message.sender?.userTags,
                            bubbleBgUrl = message.sender?.effects?.bubbleBgUrl,
                            showGiftTop = message.sender?.showGiftTop
                        )
                    )
                }
                // Mount and entrance effects run even when dan mu is disabled. The dan mu branch
                // above only controls the chat item.
                val sender = message.sender
                if (sender != null) {
                    val effects = sender.effects
                    if (effects != null && effects.isMountEffectValid) {
                        effectsEvents.addLast(effects)
                        effectsEvents.firstOrNull()?.let { showEffects(it) }
                    }
                }
                val sender1 = message.sender
                if(sender1 != null) {
                    val admissionEffectsV2 = sender1.effects?.admissionEffectsV2?:""
                    // A missing or blank admissionEffectsV2 skips the entrance queue. Nothing is
                    // queued while entranceHelper is null.
                    if (!admissionEffectsV2.isBlank()) {
                        Logger.info("live_client","showEntranceEffects start: sender=${sender1}")
                        entranceHelper?.enqueue(EntranceData(admissionEffectsV2,sender1.userName?:""))
                    }
                }
            }

            is LiveFollowMessage -> {
                if (message.sender != null && isDanMuEnabled) {
                    danMuCount += 1
                    danMuAdapter.appendItem(
                        FollowItem(
                            message.sender?.userName ?: "",
                            message.sender?.userId ?: "",
                            message.sender?.userFlag,
                            userTags = message.sender?.userTags,
                            bubbleBgUrl = message.sender?.effects?.bubbleBgUrl,
                            showGiftTop = message.sender?.showGiftTop
                        )
                    )
                }
            }

            is LiveGiftMessage -> {
                with(message) {
                    if (sender != null) {
                        if (gift != null) {
                            if (isDanMuEnabled) {
                                danMuCount += 1
                                danMuAdapter.appendItem(
                                    GiftMessage(
                                        userName = sender?.userName ?: "",
                                        userId = sender?.userId ?: "",
                                        userFlag = sender?.userFlag,
                                        iconUrl = gift?.iconUrl ?: "",
                                        giftName = gift?.giftName ?: "",
                                        quantity = gift?.quantity ?: 0,
                                        receiverName = null,
                                        userTags = sender?.userTags,
                                        bubbleBgUrl = sender?.effects?.bubbleBgUrl,
                                        showGiftTop = sender?.showGiftTop
                                    )
                                )
                                // Gift messages scroll the chat here and again after the when
                                // block, so a shown gift posts two scrolls.
                                postChatScroll(showSmallDanMu)
                            }
                            // Gift playback and the online, wish list and view model refreshes run
                            // whether or not dan mu is enabled, as long as sender and gift are
                            // both present.
                            gift?.let { giftPlayer.enqueue(it.toGift()) }
                            onlineAndBossViewModel.loadOnlineListDefault()
                            wishListViewModel.loadWishList(hostUserIdEx)
                            liveViewModel.onGiftReceived()
                        }
                    }
                }

            }
            is LiveChargeMessage -> {
                if (message.sender != null && isDanMuEnabled) {
                    danMuCount += 1
                    danMuAdapter.appendItem(
                        UserMessageItem(
                            message.sender?.userName ?: "",
                            message.sender?.userId ?: "",
                            message.sender?.userFlag,
                            userTags = message.sender?.userTags,
                            bubbleBgUrl = message.sender?.effects?.bubbleBgUrl,
                            showGiftTop = message.sender?.showGiftTop
                        )
                    )
                }
            }

            is LiveCloseChatMessage -> {
                with(message) {
                    if (sender != null) {
                        // The chat open/closed state changes only when the message has a sender.
                        setChatClosed(isClose)
                    }
                }
            }

            is LivePkContributionMessage -> {
                val contribution = message.message
                // Contribution messages without a payload are ignored.
                if (contribution != null) {
                    updatePkContribution(contribution)
                }
            }
        }
        // Every handled message ends with a chat scroll request, including ones that added
        // nothing.
        postChatScroll(showSmallDanMu)
    }
    /**
     * Holds the uid so handleRemoteUid can run later, when the runnable is executed.
     */
    private inner class UidRunnable(private val uid: Int) : Runnable {
        override fun run() {
            handleRemoteUid(uid)
        }
    }
    private fun showGameBanners(configGameConfigState: GameConfigState){
        // A config that is still loading returns early, so the current banners stay until the load
        // finishes.
        if (configGameConfigState.readLoading()){
            return
        }
        val vos = configGameConfigState.readConfig()?.vos
        (binding.bannerBinding.blurMessageLayout as BannerView<GameConfig>).let {
            // Banners are set even for a null or empty list, and then the view is hidden and its
            // click listener cleared.
            it.setupBanners(vos)
            if (vos.isNullOrEmpty()){
                it.visibility = View.GONE
                it.setOnBannerItemClick(null)
            }else{
                it.visibility = View.VISIBLE
                it.setOnBannerItemClick { _, item ->
                    val gameLinkPlayer = item.gameLinkPlayer
                    // Items without a gameLinkPlayer ignore clicks.
                    if (gameLinkPlayer != null) {
                        this.openGameLink(
                            title = item.title ?: "",
                            radius = if (item.turntable) 18f.dpToPx() else null,
                            scale = if (item.turntable) 1.5f else null,
                            link = gameLinkPlayer,
                            userId = this.clientViewModel.userId()
                        )
                    }
                }
            }
        }
    }
    private fun joinLiveChannel(token: String, channel: String, uid: Int, flag: Boolean) {
        // flag both sets isAudioMuted and makes the canvas use hostUid.parseWithSuffix() instead
        // of the raw hostUid.
        isAudioMuted = flag
        // The handler, scene callback and remote canvas are set up before joinChannel is called.
        LiveCore.setExternalHandler(roomListener)
        LiveCore.setStatusWithCallback(LiveScene.LiveRoom) {
            onLiveSceneInterrupted()
        }
        Logger.info("live_client","viewModel.hostUser.clientType ${liveViewModel.hostUser.clientType}")
        rtcEngine.setupRemoteVideo(
            VideoCanvas(
                remoteTextureView,
                Constants.RENDER_MODE_HIDDEN,
                if (flag) hostUid.parseWithSuffix() else hostUid
            )
        )
        // Agora's joinChannel returns 0 on success and a negative code on failure, which goes to
        // onJoinChannelFail.
        val joinChannelResult = rtcEngine.joinChannel(token, channel, null, uid)
        Logger.info(
            "live_client",
            "joinChannel: result=$joinChannelResult, hostUid=${hostUid}, roomInfo=${roomName2}"
        )
        if (joinChannelResult == 0) {
            inChannel = true
            // When endLiveFlag is set, the host's live status is queried again once the join
            // succeeds.
            if (endLiveFlag){
                liveViewModel.queryLiveStatus(liveViewModel.hostUser.userIdEx)
            }
            // The remote login listener is registered only after a successful join.
            RtmManager.addListener(this)
        } else {
            onJoinChannelFail()
        }
    }

    private fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        // This acts only when an invitation is accepted while a free live call is active. A null
        // state does nothing.
        if (state?.callStatus == CallStatus.Accepted && isFreeLiveCalling) {
            Logger.info("live_client", "onLocalInvitationViewStateChanged Accepted, roomInfo=${roomName2}")
            // The input bar and gift layout are hidden and the dialog is shown before the room is
            // left.
            toggleInputBar(false)
            setGiftLayoutVisible(false)
            FreeLiveDialogFragment.show(supportFragmentManager)
            leaveRoom()
        }
    }

    override fun onKeyboardChanged(i: Int, i2: Int, i3: Int) {
        // The input bar is lifted by i2 pixels.
        inputLayoutRoot.translationY = -i2.toFloat()
        switchChatLayout(true)
        // The bottom margin follows the keyboard only while hostUidCache is 0. For example, i2 =
        // 600 and an input height of 120 give a margin of 720.
        if (hostUidCache == 0) {
            setBottomMargin(i2 + inputLayoutRoot.height)
        }
    }
    private fun hideFreeLiveTip() {
        this.binding.tvFreeLive.visibility = View.GONE
        // Pending posts of delayedRunnable are removed so it cannot run after the tip is hidden.
        binding.root.removeCallbacks(delayedRunnable)
    }
    private fun showLinkEntries(chatItem :ChatItem){
        val atUserName = chatItem.atUserName
        if (atUserName != null) {
            // One link entry opens for each entry in atUserName. A null map opens none.
            for ((key, value) in atUserName) {
                openLinkEntry(key,value)
            }
        }
    }
    private fun showContributeDialog(isPk: Boolean) {
        // Without a pk record id, no dialog is shown.
        val recordId =this.pkInviteResult?.pkRecordId?: return
        val id = recordId.toInt()

        val pkId =
            if (isPk) {
                this.hostUserIdEx
            } else {
                this.pkInviteResult?.userId?:""
            }
        ContributeDialogFragment.show(
            supportFragmentManager,
            id,
            pkId,
            isPk
        ).setUserNumberCallback( MessageClickHandler(this) )
    }
    private fun bindHostInfo() {
        audioMuted = liveViewModel.hostUser.isFollow
        binding.apply {
            hostInfo.ivHostAvatar.loadImage(
                liveViewModel.hostUser.avatarUrl, R.drawable.icon_placeholder, imageSize = ImageSize.S)
            hostInfo.tvHostName.text = liveViewModel.hostUser.nickNameEx
            hostInfo.tvHostName.isSelected=true
            // The cover is shown only while the host has no rtcToken.
            ivCover.visibility = if (liveViewModel.hostUser.rtcToken == null) View.VISIBLE else View.GONE
            val backgrounds = liveViewModel.hostUser.liveBackgrounds
            // The first live background is preferred. With none, the first cover image is used,
            // and an empty url is passed when neither exists.
            if(backgrounds.isNullOrEmpty()){
                ivCover.loadImage(
                    liveViewModel.hostUser.coverImages?.firstOrNull()?.imageUrl?:"", R.drawable.icon_placeholder, imageSize = ImageSize.XXL)
            }else{
                ivCover.loadImage(
                    liveViewModel.hostUser.liveBackgrounds?.firstOrNull()?.imageUrl?:"", R.drawable.icon_placeholder, imageSize = ImageSize.XXL)
            }
            giftWall.setData(liveViewModel.hostUser.selfSpecialEffectsVO?.giftWallInfo)
        }
    }
}
