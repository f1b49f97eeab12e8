package com.melnolia.mate.client.live

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.view.View
import androidx.core.os.bundleOf
import app.audio.LiveCore
import app.call.CallHelper
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.core.base.banner.BannerListBean
import app.banner.DynamicBannerManager
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.core.LineStatusUploader
import com.melnolia.mate.live.dialog.ChatDialogFragment
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import com.melnolia.mate.webview.H5DialogFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import app.follow.UserFollowStatusChangeEvent
import app.scope2.formatCount
import app.scope2.setGone
import app.scope2.removeIfAdded
import app.scope2.setVisible
import app.image.ImageSize
import app.image.loadImageSimple
import io.agora.rtc2.video.VideoCanvas
import app.listener.FragmentHost
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import live.state.LiveClientViewState
import app.logging.Logger
import login.RemoteLoginWatcher
import app.tracking.PageInfo2
import app.push.PushFilter
import app.push.PushHandler
import app.tracking2.LiveType
import app.toast.ToastHelper
import app.wish.WishTimerHelper

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener, PushFilter, PushHandler, PlaybackControls, LiveCore.LiveListener, FragmentHost, RemoteLoginWatcher.RemoteLoginListener,
    PageInfo2 {

    var preVideoState: Int = 0
    /**
     * Stays null until a successful join result supplies the follow history.
     */
    var cachedFlag: Boolean? = null
    val permissions = MyPermissions.attach(this)
    /**
     * The uid is captured at construction, so a posted runnable handles the uid it was created
     * for.
     */
    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            handleRemoteUid(uid)
        }
    }
    var activeH5Dialog: H5DialogFragment? = null
    var pkInviteResult: LiveInvitePkResult? = null
    var entranceHelper: EntranceHelper? = null

    val closeHeaderBindingLazy: Lazy<*>
    val giftViewModelLazy: Lazy<*>
    val giftWallViewModelLazy: Lazy<*>
    val localTextureViewLazy: Lazy<*>
    var endLiveFlag: Boolean = false
    var hasResumed: Boolean = false
    var leaveOnJoinError: Boolean = false

    // When set, the remote PK video is fitted unless the opponent's client type is 0.
    var fitRemoteVideo: Boolean = false
    lateinit var connectionListener: ConnectionListener

    fun observeViewModels() {
            liveViewModel.setListener(this)
            liveViewModel.roomState.observe(this, { onJoinLiveResult(it) })
            liveViewModel.videoCallState.observe(this, { onVideoCallStateChanged(it) })
            liveViewModel.getHostInfo().observe(this, { onHostInfoChanged(it) })
            giftViewModel.sendGiftResult.observe(this, { onSendGiftResult(it) })
            giftViewModel.guardUserState.observe(this, { onGuardUserStateChanged(it) })
            liveViewModel.giftResult.observe(this, { onMessage(it)})
            liveViewModel.gameConfigState.observe(this, { onGameState(it)})
            liveViewModel.bannerResult.observe(this, { getBannerList(it)})
            CallHelper.callStatusLiveData.observe(this, { onCallStatusChanged(it) })
            CallHelper.remoteCallLiveData.observe(this, { onRemoteCallChanged(it) })
            LiveCore.micStateLiveData.observe(this, { onMicStateChanged(it) })
            liveViewModel.setHostUserId(liveViewModel.hostUser.userIdEx)
            liveViewModel.rankList.observe(this, { onRankListChanged(it) })
            liveViewModel.roomNotice.observe(this, { onRoomNoticeChanged(it) })
            liveViewModel.pkResult.observe(this, { updateContribution(it)})
            // A null PK status is passed with false to hide the PK view.
            liveViewModel.pkStatus.observe(this, { setPkView(it, it != null)})
            onlineAndBossViewModel.getOnlineListState().observe(this, { onOnlineListChanged(it) })
            giftWallViewModel.giftWallState.observe(this, { onGiftWallChanged(it) })
            fansClubViewModel.fansClubInfo.observe(this, { onLiveClosed(it)})
            fansClubViewModel.joinResult.observe(this, { handleUserSwitchClick(it)})
            fansClubViewModel.upgradeResult.observe(this, { upgradeFansClub(it)})
            LineStatusUploader.setBackgroundCallback { setLoading(it) }
        DynamicBannerManager.getBannerLiveData().observe(this, { showBannerInfo(it)})
        // The emitted visibility value is not used; any change resets the banner view with null.
        DynamicBannerManager.getVisibilityLiveData().observe(this, { setBannerView(null)})
        LiveCore.getRoomCountLiveData().observe(this, { count ->
            if (count == null) return@observe
            // For example, a count of 5 shows "5", 100 shows "99+", and 0 hides the badge
            // entirely.
            when (count) {
                0 -> binding.tvChatNum.setGone()
                in 1..99 -> {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = count.toString()
                }
                else -> {
                    binding.tvChatNum.setVisible()
                    binding.tvChatNum.text = "99+"
                }
            }
        })
        LiveCore.setUserInfoCallback {
            // Any open H5 dialog is removed first, so the chat dialog is not stacked over it.
            activeH5Dialog?.removeIfAdded()
            ChatDialogFragment.show(supportFragmentManager, bundleOf("target_uid" to it.userId, "avatar" to it.avatarUrl, "nickname" to it.nickNameEx, "is_dialog" to true))
        }
        liveViewModel.loadNoticeOrFallback()
        LiveEventBus.get(UserFollowStatusChangeEvent::class.java).observe(this, { onLiveStatusUpdate(it)})
        ClientFollowHelper.initLive(this, liveViewModel, binding.closeLayout, closeHeaderBinding, this)
        LiveCore.addListener(connectionListener)
        wishListViewModel.wishListState.observe(this, {
            // Loading emissions are skipped. Each settled state restarts the wish-list refresh
            // timer before the list is applied.
            if (it.isLoading) return@observe
            WishTimerHelper.startRefreshWishListTimer(this, it.wishListData, { wishListViewModel.loadWishList(hostUserIdEx) })
            applyWishList(it.wishListData)
        })
        liveViewModel.onlineCount.observe(this, { binding.giftCount.countText.text = it.formatCount() })
    }

    fun getBannerList(result: BannerResult?) {
        val bannerList = result?.getBanners()
        val dynamicBannerView = binding.bannerHolder.bannerView as BannerView<BannerListBean>
        // The list is passed in before the empty check, so a null or empty result still replaces
        // any banners shown earlier.
        dynamicBannerView.setupBanners(bannerList)
        if (bannerList.isNullOrEmpty()) {
            dynamicBannerView.setVisibility(View.GONE)
            // The click handler is cleared along with hiding the view, so old banners cannot open
            // links.
            dynamicBannerView.setOnBannerItemClick(null)
            return
        }
        dynamicBannerView.setVisibility(View.VISIBLE)
        dynamicBannerView.setOnBannerItemClick { pos, banner ->
            val link = banner.link
            // Banners with a blank link are not clickable targets; the tap is ignored.
            if (link.isBlank()) {
                return@setOnBannerItemClick
            }
            Intent(this, H5Activity::class.java).apply {
                putExtra("url", link)
                putExtra("title", banner.heading)
                startActivity(this)
            }
        }

    }

    fun updateRemoteVideo(uid: Int, state: Int, url: String?) {
        val pkBinding = binding.pkBinding
        when (state) {
            2 -> {
                // FIT is used only when fitRemoteVideo is set and the client type is not 0; with
                // no PK invite stored, the type reads as null, so the flag alone decides.
                val renderMode = if (pkInviteResult?.clientType == 0 || !fitRemoteVideo) VideoCanvas.RENDER_MODE_HIDDEN else VideoCanvas.RENDER_MODE_FIT
                val value = rtcEngine.setupRemoteVideo(VideoCanvas(localTextureView, renderMode, uid))
                // The container is emptied first so it always holds exactly one child, whether the
                // video surface or the audio placeholder.
                pkBinding.localRemoteContainer2.removeAllViews()
                pkBinding.localRemoteContainer2.addView(localTextureView)
                Logger.d("live_client", "onRemoteVideoStateChanged: uid=$uid setupRemoteVideo=$value")
            }
            else -> {
                viewRemoteBinding.ivLocalCover.loadImageSimple(url, R.drawable.icon_placeholder, ImageSize.XL)
                viewRemoteBinding.ivAudio.visibility = View.VISIBLE
                (viewRemoteBinding.ivAudio.drawable as AnimationDrawable).start()
                pkBinding.localRemoteContainer2.removeAllViews()
                pkBinding.localRemoteContainer2.addView(viewRemoteBinding.root)
            }
        }
    }

    fun onJoinLiveResult(viewState: LiveClientViewState?) {
        // A non-null roomInfo means the join succeeded. errorMsg is only checked when roomInfo is
        // null. If both are null, nothing happens.
        if (viewState?.roomInfo != null) {
            // Room type 1 marks the session as interrupted; every other type sets endLiveFlag
            // instead.
            if (viewState.roomInfo.type == 1) {
                setInterruptedFlag(true)
            } else {
                endLiveFlag = true
            }
            // This is stored before the room is set up, so a later updateRemoteVideo picks its
            // render mode from this room's PK invite.
            pkInviteResult = viewState.roomInfo.pkInvite
            Logger.d("live_client", pkInviteResult.toString())
            LiveCore.setLiveInfo(viewState.roomInfo)
            initRoom(viewState.roomInfo)
            startLiveService()
            cachedFlag = viewState.hasFollowHistory
            Logger.d("live_client", "joinLive freeTimeMillis=${viewState.freeTimeMillis}, roomInfo=${getRoomName2()}")

            // Zero still schedules the refresh; only a negative value hides the free-time tip.
            if (viewState.freeTimeMillis >= 0) {
                postDelayedRefresh(viewState.freeTimeMillis)
            } else {
                hideFreeLiveTip()
            }
            initGiftFragment()
            liveViewModel.fetchRank()
            liveViewModel.fetchPkConfig()
            liveViewModel.reportEnterRoom(LiveType.VIDEO_LIVE)
            onlineAndBossViewModel.setRoomInfo(viewState.roomInfo)
            onlineAndBossViewModel.setUserInfo(liveViewModel.hostUser)
            onlineAndBossViewModel.loadOnlineList()
            wishListViewModel.loadWishList(hostUserIdEx)
            updateWishFloatingView(null)
            liveViewModel.refreshLiveHotValue()
            fansClubViewModel.joinFansClub(hostUserIdEx)
            setGiftLayoutVisible(true)
        } else if (viewState?.errorMsg != null) {
            ToastHelper.showShortToast(viewState.errorMsg)
            // leaveOnJoinError decides whether a failed join closes the room or falls back to the
            // host-offline state.
            if (leaveOnJoinError) {
                leaveRoom()
            } else {
                onHostOffline()
            }
        }
    }

}
