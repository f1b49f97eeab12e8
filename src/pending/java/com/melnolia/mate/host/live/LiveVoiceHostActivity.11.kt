package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.audio.AudioMixPlayer
import app.audio.LiveCore
import app.call.LocalInvitationViewState
import app.common.ResourceUtils
import app.ext.dpToPx
import app.ui2.ConsumableValue
import app.scope2.setGone
import app.scope2.setVisible
import app.image.ImageSize
import app.listener.FragmentHost
import app.listener.LiveRoomHost
import app.live.state.GameConfigState
import app.live.state.LiveHostViewState
import app.locale.AppLanguage
import app.logging.Logger
import app.pk.PkStateListener
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.tracking.EventReporter
import app.tracking.PageInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.core.base.banner.BannerListBean
import com.melnolia.mate.host.R
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.GameConfig
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.PKMessage
import com.melnolia.mate.live.dialog.ContributeDialogFragment
import com.melnolia.mate.live.wish.fragment.FansClubFragment
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveBounce
import com.melnolia.mate.ui.dialog.LoadingDialogFragment
import com.melnolia.mate.ui.widget.banner.BannerView
import com.melnolia.mate.webview.H5Activity
import com.melnolia.mate.webview.dialog.ActiveDialogFragment
import io.agora.rtc2.Constants

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), FragmentHost, LiveRoomHost,
    KeyboardHelper.OnKeyboardChangedListener, PageInfo, LiveCore.LiveMessageListener,
    PkStateListener, RtmManager.RemoteLoginListener {
    // True while a mount effect animation is playing
    private var effectPlaying: Boolean = false
    private var roomStartTime: Long = 0
    private var callPending: Boolean = false
    private var callAccepted: Boolean = false

    private var pkState: Int = 0

    private var pkCallerType: Int = 0

    private var pkMessage: PKMessage? = null

    private var currentPkResult: LiveInvitePkResult? = null
    private var nextPkResult: LiveInvitePkResult? = null

    private var unreadMessageCount: Int = 0
    private var callSource: Int = 0
    private var pkCountDownTimer: CountDownTimer? = null
    private var coverImageUrl: String = ""
    private var isInForeground: Boolean = false
    private var connectMicIndex2: Int = 0

    companion object {
        fun start(activity: Activity, pageSource: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra("page_source", pageSource)
            activity.startActivity(intent)
        }
    }

    fun onRoomStateChanged(state: LiveHostViewState) {
        if (state.isLoading) {
            LoadingDialogFragment.show(supportFragmentManager)
        } else {
            LoadingDialogFragment.dismiss(supportFragmentManager)
        }
        val errorMessage = state.errorMessage
        if (errorMessage != null) {
            ToastHelper.showShortToast(errorMessage)
            // An error stops here, after the loading dialog has been updated. The room is not
            // joined and no observers are set up.
            return
        }
        val roomInfo = state.roomInfo ?: return

        val coverImages = roomInfo.coverImages
        if (!coverImages.isNullOrEmpty()) {
            // Only the first cover image is used. A blank URL keeps the previous coverImageUrl and
            // images.
            if (!coverImages.firstOrNull()?.imageUrl.isNullOrEmpty()) {
                coverImageUrl = coverImages.firstOrNull()?.imageUrl ?: ""
                getBinding().ivLocalCover.loadImageSimple(coverImageUrl, R.drawable.icon_placeholder, ImageSize.XXL)
                getPkBgBinding().ivLocalCover.loadImageSimple(coverImageUrl, R.drawable.icon_placeholder, ImageSize.XL)
            }
        }

        val pkInfo = roomInfo.pkInfo
        // This is assigned even when pkInfo is null, so a room without PK info clears any earlier
        // PK result.
        currentPkResult = pkInfo
        if (pkInfo != null) {
            pkMessage = PKMessage(
                avatarUrl = pkInfo.avatarUrl,
                nickName = pkInfo.nickName,
                roomType = pkInfo.roomType ?: 1,
                roomName = pkInfo.roomName.toString(),
                accountId = pkInfo.accountId,
                userId = pkInfo.userId ?: "",
                pkRecordId = pkInfo.pkRecordId,
                liveBgImage = pkInfo.liveBgImage ?: "",
                bgmUrl = pkInfo.bgmUrl
            )
        }
        // LiveCore receives the room before the RTC channel is joined with the room's channel
        // name, uid and token.
        LiveCore.setRoomInfo(roomInfo)
        joinLiveRoom(roomInfo.channelName, roomInfo.rtcUid, roomInfo.rtcToken)
        if (roomInfo.pkInfo != null) {
            setPkMode(true)
        }
        getLiveHostViewModel().setRoomId(roomInfo.roomId)
        getLiveHostViewModel().setLiveState(1)
        getLiveHostViewModel().loadBanners()
        getLiveHostViewModel().loadGameConfig()
        getLiveHostViewModel().loadRoomDetail()
        initRoomObservers()
        getOnlineAndBossViewModel().setRoomInfo(roomInfo)
        getOnlineAndBossViewModel().setUserInfo(getUserInfo())
        getOnlineAndBossViewModel().refreshOnlineUsers()
        getWishListViewModel().loadWishList(getUserInfo().userIdEx)
        updateSeatInfo(null)
    }

    /**
     * Initialize RTC engine
     */
    fun initRtcEngine() {
        // Initialize Agora engine
        getRtcEngine().apply {
            LiveCore.configureCameraDefaults(getRtcEngine())
            setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
            enableAudio()
            enableVideo()

            // Enable/disable local audio and video
            enableLocalAudio(true)
            // This is a voice room. The microphone is on and the camera is off, even though the
            // video module is enabled.
            enableLocalVideo(false)

            // Reset audio mixing playback
            AudioMixPlayer.instance.reset()
        }

        // Keep screen on
        getBinding().root.keepScreenOn = true
    }

    fun onPkInviteResult(event: ConsumableValue<LiveInvitePkResult>?) {
        if (event != null) {
            val result = event.consume()
            // A null event or a null consumed value does nothing, including no change to the
            // invite state.
            if (result != null) {
                // An invite made with no PK running becomes the current PK. One made while pkState
                // is nonzero is kept in nextPkResult, so currentPkResult and the contribution
                // dialog still refer to the running PK.
                if (pkState == 0) {
                    currentPkResult = result
                    relayPkInvite(result.userId, result.pkRecordId, -1)
                    EventReporter.reportLaunchPk(result.pkRecordId.toString(), -1)
                } else {
                    nextPkResult = result
                    relayPkInvite(result.userId, nextPkResult?.pkRecordId, 3, ChatMessageType.ReceivePK.type)
                    EventReporter.reportLaunchPk(result.pkRecordId.toString(), 3)
                }
                updatePkInviteState(true, result.pkRecordId)
            }
        }
    }

    private fun showContributeDialog(isSelf: Boolean) {
        // With no current PK result the dialog is not shown. A missing user id is passed as an
        // empty string.
        val pkRecordId = currentPkResult?.pkRecordId ?: return
        val userId = if (isSelf) {
            getLiveHostViewModel().getHostUser().userId ?: ""
        } else {
            currentPkResult?.userId ?: ""
        }
        ContributeDialogFragment.show(supportFragmentManager, pkRecordId, userId, isSelf)
            .setOnUserClickListener { userInfo -> showUserInfoDialog(userInfo) }
    }

    /**
     * Handle join failure
     */
    fun onJoinChannelFail() {
        Logger.info("live_voice_host", "onJoinChannelFail: uid=${getUserInfo().uid}, roomInfo=${getRoomTitle()}")
        ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
        EventReporter.reportLiveStatusChange(1, 1, 1, 7, callSource)
        // The failure is logged, a toast is shown and the status is reported before the live
        // session is hung up.
        hangUp()
    }

    private fun showFansClub(info: UserInfo) {
        // The host's own profile never opens the fans club.
        if (info.userId == getUserInfo().userId) {
            return
        }
        val fragment = FansClubFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info)
        fragment.setOnUserClickListener { userInfo -> showUserInfoDialog(userInfo) }
    }

    fun onBannerResult(result: BannerResult?) {
        val banners = result?.banners
        @Suppress("UNCHECKED_CAST")
        val view = getBinding().layoutBanner.bannerView as BannerView<BannerListBean>
        // The list is handed over even when it is null or empty. The view is then hidden and its
        // click handler removed.
        view.setupBanners(banners)
        if (banners.isNullOrEmpty()) {
            view.visibility = View.GONE
            view.setOnBannerItemClick(null)
        } else {
            view.visibility = View.VISIBLE
            view.setOnBannerItemClick { _, banner ->
                if (!banner.url.isBlank()) {
                    val intent = Intent(this, H5Activity::class.java)
                    intent.putExtra("url", banner.url)
                    intent.putExtra("title", banner.title)
                    startActivity(intent)
                }
            }
        }
    }

    private fun showGiftWall(info: UserInfo) {
        GiftWallFragment.show(supportFragmentManager, R.id.fl_fragment_container1, info, getUserInfo().userId)
    }

    override fun onLiveBounce(liveBounce: LiveBounce) {
        // Pick the result text matching the app language, falling back to English
        val text = when (AppLanguage.language) {
            "zh_TW" -> liveBounce.textI18N?.zh_TW
            "zh_CN" -> liveBounce.textI18N?.zh_CN
            "en_US" -> liveBounce.textI18N?.en_US
            else -> liveBounce.textI18N?.en_US
        }
        ActiveDialogFragment.show(
            supportFragmentManager,
            ResourceUtils.getString(R.string.text_turn_result),
            text ?: "",
            liveBounce.time
        )
    }

    fun onGameConfigState(state: GameConfigState) {
        // While loading, the game banner keeps its previous content.
        if (state.isLoading) {
            return
        }
        val vos = state.result?.vos
        @Suppress("UNCHECKED_CAST")
        val view = getBinding().layoutBanner.gameBannerView as BannerView<GameConfig>
        view.setupBanners(vos)
        if (vos.isNullOrEmpty()) {
            view.visibility = View.GONE
            view.setOnBannerItemClick(null)
        } else {
            view.visibility = View.VISIBLE
            view.setOnBannerItemClick { _, gameConfig ->
                val gameLink = gameConfig.gameLink
                // Entries without a game link ignore clicks.
                if (gameLink != null) {
                    // Turntable games open in a rounded, taller dialog
                    val cornerRadius = if (gameConfig.turntable) 18f.dpToPx() else null
                    val heightRatio = if (gameConfig.turntable) 1.5f else null
                    showH5Dialog(gameConfig.title ?: "", gameLink, cornerRadius, heightRatio)
                }
            }
        }
    }

    fun showUnreadMessageReminder(count: Int) {
        if (count > 0) {
            getChatRecycleBinding().tvMessageReminder.setVisible()
            getChatRecycleBinding().tvMessageReminder.text = ResourceUtils.formatString(
                R.string.unread_new_message,
                arrayOf(if (count > 99) "99+" else count.toString())
            )
        }
    }

    fun hideUnreadMessageReminder() {
        // The unread counter restarts from zero whenever the reminder is dismissed.
        unreadMessageCount = 0
        getChatRecycleBinding().tvMessageReminder.setGone()
    }

    fun onLocalInvitationViewStateChanged(state: LocalInvitationViewState?) {
        // This acts only for an accepted call while callPending is set. The live session is hung
        // up, callAccepted is marked, and then the activity is closed.
        if (state?.status === CallStatus.Accepted && callPending) {
            Logger.debug("live_voice_host", "onLocalInvitationViewStateChanged Accepted, roomInfo=${getRoomTitle()}")
            EventReporter.reportLiveStatusChange(1, 1, 1, 8, callSource)
            hangUp()
            callAccepted = true
            finish()
        }
    }

    // Plays one mount effect; when it finishes, the next queued effect is played
    private fun playMountEffect(effects: Effects) {
        val giftBinding = getBinding().giftBinding
        // Only one mount effect plays at a time, on either view. A call made while one is running
        // returns at once and leaves the queue untouched. Each completion callback below removes
        // the finished effect from getEffectsFlow() and starts the new head, so effects play in
        // queue order.
        if (effectPlaying || giftBinding.svgaView.isAnimating) return

        effectPlaying = true
        val mountMp4Url = effects.mountMp4Url
        // A non-blank MP4 URL takes priority and plays on the VAP view. Otherwise the SVGA mount
        // effect is played.
        if (!mountMp4Url.isNullOrBlank()) {
            giftBinding.vapView.playVapOnLifecycle(this, effects.mountMp4Url) {
                effectPlaying = false
                getEffectsFlow().remove(effects)
                getEffectsFlow().firstOrNull()?.let { playMountEffect(it) }
            }
        } else {
            giftBinding.svgaView.playSvgaOnLifecycle(this, effects.mountEffects, onFinished = {
                effectPlaying = false
                getEffectsFlow().remove(effects)
                getEffectsFlow().firstOrNull()?.let { playMountEffect(it) }
            })
        }
    }
}
