package com.melnolia.mate.client.live

import android.view.View
import androidx.core.os.bundleOf
import app.banner.DynamicBannerManager
import app.call.CallHelper
import app.call.LocalInvitationViewState
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.GiftWallMessage
import com.melnolia.mate.ui.widget.banner.BannerView
import com.jeremyliao.liveeventbus.LiveEventBus
import app.audio.LiveCore
import app.follow.UserFollowStatusChangeEvent
import app.scope2.formatCount
import app.scope2.setGone
import app.scope2.dismissSafely
import app.scope2.setVisible
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import app.listener.FragmentHost
import kotlinx.coroutines.Job
import app.tracking2.LiveType
import app.logging.Logger
import app.tracking.PageInfo2
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import live.state.GameConfigState
import state.JoinLiveState
import app.toast.ToastHelper
import util.DimenUtils
import wish.FansClubState
import app.wish.WishTimerHelper

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveCore.LiveListener, FragmentHost, RtmManager.RemoteLoginListener,
    PageInfo2 {

    private var isFreeTime: Boolean? = null

    private var invitePkResult: LiveInvitePkResult? = null

    private var hasRemoteInvitation: Boolean = false

    private var job: Job? = null

    // Set when the room was joined while the host was not live yet
    private var isWaitingForHost: Boolean = false

    private val effectsQueue = ArrayDeque<Effects>()

    /**
     * Wraps a uid so that setUid can be run later as a Runnable.
     */
    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    fun observeViewModels() {
        liveClientViewModel.setListener(this)
        liveClientViewModel.roomState.observe(this, ::onJoinLiveState)
        liveClientViewModel.mainState.observe(this, ::onSendVideoCallResult)
        liveClientViewModel.hostInfo.observe(this, ::onHostInfoChanged)
        liveClientViewModel.liveStatus.observe(this, ::onRoomNotice)
        giftViewModel.menuChanged.observe(this, ::onGiftMenuChanged)
        giftViewModel.sendGifts.observe(this, ::onSendGiftsEvent)
        liveClientViewModel.giftResult.observe(this, ::onSendGiftsResult)
        liveClientViewModel.gameState.observe(this, ::onGameConfigState)
        liveClientViewModel.bannerState.observe(this, ::onLiveActivityChanged)
        CallHelper.callStatusLiveData.observe(this, ::onLocalInvitationStateChanged)
        CallHelper.remoteCallLiveData.observe(this, ::onRemoteInvitationStateChanged)
        LiveCore.errorCodeData.observe(this, ::onKillLiveSign)
        liveClientViewModel.rank(liveClientViewModel.hostUser.userIdEx)
        liveClientViewModel.rankList.observe(this, ::onRankList)
        liveClientViewModel.pkStatus.observe(this, ::onPkStatus)
        liveClientViewModel.pkResult.observe(this, ::onPkResult)
        onlineAndBossViewModel.bossListState.observe(this, ::onBossList)
        giftWallViewModel.giftWallData.observe(this, ::onGiftWallData)
        fansClubViewModel.clubLiveData.observe(this, ::onFansClub)
        fansClubViewModel.joinResultLiveData.observe(this, ::onJoinFansClubResult)
        fansClubViewModel.userLiveData.observe(this, ::onFansClubUser)
        LineStatusUploader.setBackgroundCallback {
            // Audio is muted whenever the uploader reports that the app went to the background.
            setAudioMuted(true)
        }
        DynamicBannerManager.bannerLiveData.observe(this) { bannerInfo ->
            handleBanner(bannerInfo)
        }
        DynamicBannerManager.visibilityLiveData.observe(this) {
            // A visibility change re-renders the activity banner with no new data.
            updateActivityBanner(null)
        }
        // Unread chat count badge
        LiveCore.keyboardEvent.observe(this) { count: Int? ->
            if (count != null) {
                // Zero hides the badge, 1 to 99 show the exact count, and anything else shows the
                // capped "99+" label, so 150 unread messages display as "99+".
                if (count == 0) {
                    mainBinding.tvChatNum.setGone()
                } else if (count in 1..99) {
                    mainBinding.tvChatNum.setVisible()
                    mainBinding.tvChatNum.text = count.toString()
                } else {
                    mainBinding.tvChatNum.setVisible()
                    mainBinding.tvChatNum.text = "99+"
                }
            }
        }
        liveClientViewModel.loadRoomNotice()
        LiveCore.setUserInfoCallback { userInfo ->
            h5DialogFragment?.dismissSafely()
            ChatDialogFragment.show(
                supportFragmentManager, bundleOf(
                    "target_uid" to userInfo.userId,
                    "avatar" to userInfo.avatarUrl,
                    "nickname" to userInfo.nickNameEx,
                    "is_dialog" to true
                )
            )
        }
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java)
            .observe(this) { event ->
                handleRoomEvent(event)
            }
        ClientFollowHelper.setupHeader(
            this,
            liveClientViewModel,
            mainBinding.closeLayout,
            closeHeaderBinding,
            this
        )
        LiveCore.postLiveInfo(liveCoreListener)
        wishListViewModel.wishListData.observe(this) { viewState ->
            if (!viewState.isLoading) {
                // The refresh timer starts only from a finished load, never from a loading state.
                WishTimerHelper.startRefreshWishListTimer(
                    this,
                    viewState.wishListData,
                    ::updateWishList
                )
                handleWishList(viewState.wishListData)
            }
        }
        liveClientViewModel.onlineCount.observe(this) { count ->
            mainBinding.layoutHeader.tvOnlineCount.text = count.formatCount()
        }
    }

    fun onJoinLiveState(state: JoinLiveState?) {
        if (state?.roomInfo != null) {
            // Live status 1: the host is already live
            if (state.roomInfo.liveStatus == 1) {
                setLiveStarted(true)
            } else {
                isWaitingForHost = true
            }
            // This is kept so showContributeDialog can later read the PK record id and the
            // opponent's user id.
            invitePkResult = state.roomInfo.invitePkResult
            LiveCore.setCurrentRoom(state.roomInfo)
            updateRoomInfo(state.roomInfo)
            initRoomViews()
            isFreeTime = state.isFreeTime
            Logger.log(
                "live_voice_client",
                "joinLive freeTimeMillis=" + state.freeTimeMillis + ", roomInfo=" + roomInfoString
            )
            // Zero still counts as a free-time limit and is passed on as a zero delay. Only a
            // negative value cancels a pending leave task.
            if (state.freeTimeMillis >= 0L) {
                postDelayedLeaveTask(state.freeTimeMillis)
            } else {
                cancelLeaveTask()
            }
            onJoinedLive()
            liveClientViewModel.requestGameConfig()
            liveClientViewModel.checkPkStatus()
            liveClientViewModel.reportEnterRoom(LiveType.VOICE_LIVE)
            onlineAndBossViewModel.setRoomInfo(state.roomInfo)
            onlineAndBossViewModel.setUserInfo(liveClientViewModel.hostUser)
            onlineAndBossViewModel.loadOnlineList()
            wishListViewModel.loadWishList(hostUserId)
            updateWishList(null)
            liveClientViewModel.loadActivityBanner()
            fansClubViewModel.loadFansClub(hostUserId)
            toggleChat(true)
        } else if (state?.errorMessage != null) {
            ToastHelper.show(state.errorMessage)
            closeLiveRoom()
        }
    }

    // Shows the contribution list of the current PK, for the host or for the opponent
    fun showContributeDialog(isSelf: Boolean) {
        invitePkResult?.pkRecordId?.let { pkRecordId ->
            val userId = if (isSelf) hostUserId else invitePkResult?.userId ?: ""
            ContributeDialogFragment.show(supportFragmentManager, pkRecordId.toInt(), userId, isSelf)
                .setOnUserClickListener(::onContributeUserClick)
        }
    }

    override fun onGiftWallMessage(message: GiftWallMessage) {
        val noticeType = message.message?.noticeType
        if (noticeType == "check_top") {
            // A top-change notice refreshes the wall only after it has been loaded once, so the
            // notice never triggers the first load.
            if (giftWallViewModel.isLoaded) {
                giftWallViewModel.loadGiftWall(hostUserId)
            }
        } else if (noticeType == "update_setting") {
            // Settings updates take the lit and total counts straight from the message without a
            // reload.
            mainBinding.giftWallView.setData(
                com.melnolia.mate.account.GiftWallInfo(
                    message.message?.giftWallInfo?.litCount,
                    message.message?.giftWallInfo?.totalCount
                )
            )
        }
    }

    fun onGameConfigState(state: GameConfigState) {
        // States that are still loading are ignored, so the banner keeps its previous content
        // until a result arrives.
        if (!state.isLoading) {
            val vos = state.gameConfigResult?.vos
            val view = mainBinding.layoutGame.gameBanner as BannerView<GameConfig>
            if (vos.isNullOrEmpty()) {
                view.visibility = View.GONE
                // The click handler is cleared along with hiding the banner, so no handler tied to
                // old configs stays attached.
                view.setOnBannerItemClick(null)
            } else {
                view.visibility = View.VISIBLE
                view.setupBanners(vos)
                view.setOnBannerItemClick { _: Int, gameConfig: GameConfig ->
                    val gameLinkPlayer = gameConfig.gameLinkPlayer
                    // Items without a player link do nothing when tapped.
                    if (gameLinkPlayer != null) {
                        // Turntable games open with an 18dp corner radius and a 1.5 ratio. Other
                        // games pass null for both.
                        val radius = if (gameConfig.turntable) DimenUtils.dp2px(18f) else null
                        val ratio = if (gameConfig.turntable) 1.5f else null
                        showH5Dialog(
                            gameConfig.title ?: "",
                            gameLinkPlayer,
                            radius,
                            ratio,
                            roomId = liveClientViewModel.roomId
                        )
                    }
                }
            }
        }
    }

    fun showFansClubFragment(info: UserInfo) {
        val fragment = FansClubFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info)
        fragment.setOnCloseListener {
            // Allowing state loss lets the close go through even after the activity state has been
            // saved, where a plain commit would throw.
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        fragment.setOnJoinSuccessListener { user ->
            if (user.userId == hostUserId) {
                fansClubViewModel.loadFansClub(hostUserId)
                updateFansClubState(FansClubState(true))
            }
        }
    }

    override fun onFollowClick() {
        followViewModel.follow(1, hostUserId)
        hideCloseFollow()
    }

    fun onLocalInvitationStateChanged(state: LocalInvitationViewState?) {
        // Leaving requires both an accepted call and the flag. An accepted call alone keeps the
        // viewer in the room.
        if (state?.callStatus == CallStatus.Accepted && hasRemoteInvitation) {
            Logger.log(
                "live_voice_client",
                "onLocalInvitationViewStateChanged Accepted, roomInfo=" + roomInfoString
            )
            // The mic button, keyboard and free-live dialog are reset before closing so no
            // live-room UI stays up during the call.
            updateConnectMicButton(false)
            setKeyboardVisible(false)
            FreeLiveDialogFragment.dismissIfShown(supportFragmentManager)
            closeLiveRoom()
        }
    }

    fun showGiftWallFragment(info: UserInfo) {
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info, currentUser.userId)
    }
}
