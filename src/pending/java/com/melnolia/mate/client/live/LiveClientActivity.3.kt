package com.melnolia.mate.client.live

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.GiftWallInfo
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.client.live.dialog.FreeLiveDialogFragment
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.dialog.LiveUserInfoDialogFragment
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.rtm.message.GiftWallMessage
import com.melnolia.mate.rtm.message.PKInfo
import io.agora.rtc2.RtcEngine
import app.audio.LiveCore
import app.config.PlaybackControls
import app.listener.FragmentHost
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import login.RemoteLoginHelper
import app.tracking.PageInfo2
import app.toast.ToastHelper
import app.common.ResourceUtils
import fansclub.FansClubDataResult
import fansclub.FansClubJoinResult
import app.banner.DynamicBannerManager
import app.scope2.removeFromParent
import app.scope2.setGone
import rtc.toAgoraUid

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener, PushFilter, PushHandler,
    PlaybackControls, LiveCore.LiveListener, FragmentHost, RemoteLoginHelper.RemoteLoginListener, PageInfo2 {

    private val liveViewModel: LiveClientViewModel by lazy {
        getFragmentScopeViewModel(LiveClientViewModel::class.java)
    }

    private val followViewModel by lazy {
        getFragmentScopeViewModel(FollowViewModel::class.java)
    }

    private val giftWallViewModel: GiftWallViewModel by lazy {
        getFragmentScopeViewModel(GiftWallViewModel::class.java)
    }

    private val danmuRecyclerBinding: IncludeDanmuRecyclerBinding by lazy {
        IncludeDanmuRecyclerBinding.bind(binding.danmuRecyclerView.root)
    }

    private val remoteTextureView: TextureView by lazy { RtcEngine.CreateTextureView(this) }

    private var isAudioMuted = false
    private var danMuCount: Int = 0

    private var guestUidCache = 0
    private var hostUidCache = 0

    private var maxRetries = 0

    private var isFreeLiveActive = false

    private var audioMuted = false

    private var interactive = false

    private var isFollowed = false

    private var isHostOnline = false

    private var pendingRunnable: Runnable? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var countDownTimer: CountDownTimer? = null

    private val permissions: MyPermissions = MyPermissions.of(this)

    inner class UidRunnable(private val uid: Int) : Runnable {
        override fun run() {
            handleDelayedUid(uid)
        }
    }

    private var pkInviteResult: LiveInvitePkResult? = null

    private var followPopup: FollowPopup? = null

    private var pendingHostUid: Int = -1

    override fun onPkUpdated(info: PKInfo?) {
        // A null PK update is ignored and leaves the current PK view as it is.
        if (info == null) return

        when (info.status) {
            // Status 3 starts the punish countdown only while hostUidCache, which setPkView sets
            // to its pk argument, is below 2.
            3 -> {
                if (hostUidCache < 2) {
                    startPunishCountdown(maxRetries + 1)
                }
            }

            5 -> {
                val nextPkId = info.newPkRecordId
                if (nextPkId != null) {
                    // 有下一局，先复位当前 PK 视图再开始新一局
                    setPkView(pk = 0, keepPkInfo = true)
                    Logger.d(
                        "live_client",
                        "pkCountDown  nextPk:${info.newPkRecordId}"
                    )
                    Logger.d("live_client", "setPkView===再来一局 pkInfo== $pkInviteResult")

                    // 换成新一局的记录 id，并把第 13、16 项分别重置为 0 和 null
                    pkInviteResult = pkInviteResult?.let {
                        // A null pkInviteResult stays null, so the setPkView(1) call below falls
                        // back to Agora uid 0 and room type 2.
                        it.copy(
                            it.component1(), it.component2(), it.component3(), info.newPkRecordId, it.component5(),
                            it.component6(), it.component7(), it.component8(), it.component9(), it.component10(),
                            it.component11(), it.component12(), 0L, it.component14(), it.component15(),
                            null, it.component17(), it.component18(), it.component19(), it.component20(),
                            it.component21()
                        )
                    }

                    setPkView(pk = 1, keepPkInfo = true)
                } else {
                    // 无下一局，正常结束
                    Logger.i("pk complete end")
                    setPkView(0)
                }
            }
        }
    }

    /**
     * The live room is left before the view model is released and the banner cleared. finish comes
     * last.
     */
    fun leaveRoom() {
        leaveLiveRoom(true)
        liveViewModel.release()
        DynamicBannerManager.clearCurrentBannerView()
        stopServiceIfRunning()
        finish()
    }

    fun setPkView(pk: Int, keepPkInfo: Boolean = false) {
        Logger.d(
            "live_client",
            "setPkView=== isPk==${pk}===  $pkInviteResult"
        )
        // onPkUpdated reads this value for status 3, so it must follow every PK view change.
        hostUidCache = pk
        // -1 matches the branch of updatePkVictoryView that hides the win and lose views, so a new
        // or ended PK starts with no result.
        pendingHostUid = -1
        if (pk >= 1) {
            val userInfo = pkInviteResult

            // A muteStatus above 0 silences the peer. With no invite info it defaults to 0 and the
            // peer is heard.
            setRemoteVolume(userInfo?.muteStatus ?: 0, userInfo?.accountId?.toInt())

            setupPkRemoteVideo()

            if (isBottomPanelVisible()) {
                updateBottomPanel(true)
            }
            remoteVideoContainer.removeAllViews()

            binding.pkLayout.let {
                // A View can have only one parent, and addView throws if it already has one. It is
                // detached only when it sits in another container, because removeAllViews below
                // clears it from this one.
                if (remoteTextureView.parent != it.localRemoteContainer) remoteTextureView.removeFromParent()
                if (isAudioMuted) {
                    rtcEngine.setRemoteRenderMode(
                        hostUid.toAgoraUid(),
                        if (interactive) 2 else 1,
                        0
                    )
                }
                it.localRemoteContainer.removeAllViews()
                it.localRemoteContainer.addView(remoteTextureView)

                // For clientType 0 the account id is used as the Agora uid unchanged. Other client
                // types are mapped with toAgoraUid, and a missing id gives 0.
                val agoraUid = if (pkInviteResult?.clientType == 0) {
                    pkInviteResult?.accountId?.toInt() ?: 0
                } else {
                    pkInviteResult?.accountId?.toInt()?.toAgoraUid() ?: 0
                }

                val info = pkInviteResult
                if (info != null) {
                    updateRemoteVideo(
                        agoraUid,
                        info.roomType ?: 2,
                        info.liveBgImage ?: ""
                    )
                } else {
                    updateRemoteVideo(agoraUid, 2)
                }

                Logger.d("live_client", "setLocalPkView ")
            }
        } else {
            binding.pkLayout.apply {
                resetPkRemoteVideo()
                setRemoteVolume(0, pkInviteResult?.accountId?.toInt())

                pkCountDownView.reset()

                // The new-round path in onPkUpdated keeps the invite info so it can be copied with
                // the next record id.
                if (!keepPkInfo) pkInviteResult = null

                countDownTimer?.cancel()

                // setRemoteVolume writes this field, so it is reset here along with the peer
                // volume.
                guestUidCache = 0
                roomName2Container.visibility = View.INVISIBLE
                localRemoteContainer.removeAllViews()
                localRemoteContainer2.removeAllViews()
            }
            if (liveViewModel.isPcLive()) {
                if (isAudioMuted) {
                    rtcEngine.setRemoteRenderMode(
                        hostUid.toAgoraUid(),
                        1,
                        0
                    )
                }
                updatePcScreen()
            } else {
                // The view is moved back only when it is elsewhere, which avoids detaching and
                // reattaching it when it is already in place.
                if (remoteTextureView.parent != remoteVideoContainer) {
                    Logger.d("live_client", "setpkview remoteVideoContainer")
                    remoteTextureView.removeFromParent()
                    remoteVideoContainer.removeAllViews()
                    remoteVideoContainer.addView(remoteTextureView)
                }
            }
        }
        switchChatLayout()
    }

    private var flChatContainer: FrameLayout? = null

    fun updatePcScreen() {
        if (interactive) {
            flChatContainer?.removeAllViews()

            Logger.d("live_client", "setPcScreen pcVideoContainer")
            flChatContainer = binding.pcVideoContainer
            // The same single-parent rule applies. flChatContainer stays null until this method
            // first runs.
            if (remoteTextureView.parent != flChatContainer) {
                remoteTextureView.removeFromParent()
                flChatContainer?.removeAllViews()
                flChatContainer?.addView(remoteTextureView)
            }
        } else {
            flChatContainer?.removeAllViews()
            flChatContainer = remoteVideoContainer

            Logger.d("live_client", "setPcScreen remoteVideoContainer")

            if (remoteTextureView.parent != flChatContainer) {
                remoteTextureView.removeFromParent()
                flChatContainer?.removeAllViews()
                flChatContainer?.addView(remoteTextureView)
            }
        }
    }

    override fun onGiftWall(message: GiftWallMessage) {

        // A missing message maps to "", which matches no branch, so it does nothing.
        when (message.message?.noticeType ?: "") {
            "check_top" -> {
                // The top check runs only when isTop is already set on the view model.
                if (giftWallViewModel.isTop) giftWallViewModel.checkTop(hostUserIdEx)
            }

            "update_setting" -> {
                binding.giftWallFloatingView.setData(
                    GiftWallInfo(
                        message.message?.giftWallInfo?.litCount,
                        message.message?.giftWallInfo?.totalCount
                    )
                )
            }
        }
    }

    fun showRank(list: List<Rank>) {
        binding.rankFloatingView.apply {
            visibility = View.VISIBLE
            setRank(list)
        }
    }

    fun setRemoteVolume(remoteVolume: Int, accountId: Int?) {
        // The last remoteVolume value passed is kept in this field, and setPkView resets it to 0
        // on PK end.
        guestUidCache = remoteVolume
        binding.pkLayout.ivVoice.setImageDrawable(
            ResourceUtils.getDrawable(
                if (remoteVolume > 0) R.mipmap.icon_close_voice else R.mipmap.icon_open_voice
            )
        )

        // With Agora playback signal volume, 0 silences this user and 100 keeps the original
        // level. With no account id only the icon changes.
        accountId?.let { id ->
            rtcEngine.adjustUserPlaybackSignalVolume(
                id, if (remoteVolume > 0) 0 else 100
            )
        }
    }

    fun clearMessageReminder() {
        danMuCount = 0
        danmuRecyclerBinding.tvMessageReminder.setGone()
    }

    fun onHostOffline() {
        Logger.d(
            "live_client", "onHostOffline: hostUid=$hostUid, roomInfo=${roomName2}"
        )
        isHostOnline = false
        LiveUserInfoDialogFragment.dismissIfShowing(supportFragmentManager)
        // When the host stream is kept, only the online flag and the user info dialog change.
        if (!shouldKeepHostStream()) {
            rtcEngine.muteRemoteAudioStream(hostUid, true)
            rtcEngine.muteRemoteVideoStream(hostUid, true)
            // The activity is kept open to show the host-left view, unlike leaveRoom, which
            // finishes it.
            leaveLiveRoom(false, false)
            showHostLeftView()
        }
    }

    fun onJoinChannelFail() {
        Logger.w(
            "live_client", "onJoinChannelFail: hostUid=$hostUid, roomInfo=${roomName2}"
        )

        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        // A failed join always ends the screen after the toast.
        leaveRoom()
    }

    override fun onPrepare() {
        followViewModel.queryFollowStatus(1, hostUserIdEx)
        handleBackAction()
    }

    fun updateContribution(result: PkResult) {
        val contributionMap = result.contributionMap ?: return

        val myScore = contributionMap[liveViewModel.getUserInfo().uid.toString()] ?: 0
        // A null accountId becomes the key "null", which finds no entry, so the peer score is 0.
        val peerScore = contributionMap[pkInviteResult?.accountId.toString()] ?: 0

        // A result of 1 shows the local side as winner and 2 as loser. -1 and 3 hide the result,
        // and any other value leaves the views unchanged.
        updatePkVictoryView(compareInts(myScore, peerScore))
    }

    fun updatePkVictoryView(result: Int) {
        // The last result shown is kept in this field, and setPkView resets it to -1.
        pendingHostUid = result
        when (result) {
            1, 2 -> {
                val (myState, peerState) = if (result == 1) {
                    R.drawable.icon_pk_win to R.drawable.icon_pk_lose
                } else {
                    R.drawable.icon_pk_lose to R.drawable.icon_pk_win
                }
                val (myColor, peerColor) = if (result == 1) {
                    R.color.color_ffd565 to R.color.color_a4a4a4
                } else {
                    R.color.color_a4a4a4 to R.color.color_ffd565
                }

                binding.pkLayout.ivVictory.apply {
                    visibility = View.VISIBLE
                    setImageResource(myState)
                }
                binding.pkLayout.vVictory.apply {
                    visibility = View.VISIBLE
                    setBackgroundColor(ResourceUtils.getColor(myColor))
                }
                binding.pkLayout.ivFail.apply {
                    visibility = View.VISIBLE
                    setImageResource(peerState)
                }
                binding.pkLayout.vFail.apply {
                    visibility = View.VISIBLE
                    setBackgroundColor(ResourceUtils.getColor(peerColor))
                }
            }

            -1, 3 -> {
                binding.pkLayout.ivVictory.visibility = View.GONE
                binding.pkLayout.vVictory.visibility = View.GONE
                binding.pkLayout.ivFail.visibility = View.GONE
                binding.pkLayout.vFail.visibility = View.GONE
            }
        }
    }

    fun onFansClubDataResult(result: FansClubDataResult) {
        liveViewModel.setFansClubData(result.data)
        // The chat layout is switched before the null check, so it refreshes even when loading the
        // fans club data fails.
        switchChatLayout(false)
        if (result.data != null) {
            refreshFansClubView()
        } else {
            Logger.e("live_voice_client", "onFansClubDataResult error ${result.code} ${result.message}")
        }
    }

    fun onFansClubJoinResult(result: FansClubJoinResult) {
        // Follow status is queried again whenever the user is not followed, whether or not the
        // join succeeded.
        if (!isFollowed) {
            followViewModel.queryFollowStatus(1, hostUserIdEx)
        }
        if (result.success == true) {
            ToastHelper.showShortToastRes(R.string.text_fans_join_success)
            refreshFansClubView()
        } else {
            ToastHelper.showShortToast(result.message)
        }
    }

    /**
     * The remote state is cleared and the views are hidden before the dialog, so the live view
     * stays hidden while it is open.
     */
    fun showFreeLiveEnd() {
        showCoverAndMuteRemote()
        clearRemoteState()
        hideFreeLiveTip()
        isFreeLiveActive = false
        refreshHostFollowView()
        chatRecyclerView.visibility = View.GONE
        binding.ivCover.visibility = View.GONE
        remoteVideoContainer.visibility = View.GONE
        flChatContainer?.visibility = View.GONE
        toggleInputBar(false)
        setGiftLayoutVisible(false)

        binding.tvFreeLive.visibility = View.VISIBLE

        // With no product to offer, the ended dialog is shown and the room is left straight away.
        val product = liveViewModel.getFreeLiveProduct()
        if (product != null) {
            FreeLiveDialogFragment.show(
                supportFragmentManager,
                product
            ).setOnActionListener(object : FreeLiveDialogFragment.OnActionListener {
                override fun onConfirm(product: Product) {
                    onFreeLiveConfirm()
                }

                override fun onCancel() {
                    onFreeLiveCancel()
                }
            })
        } else {
            FreeLiveDialogFragment.showEnded(supportFragmentManager)
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_client_free_live_end))
            leaveRoom()
        }
    }

}
