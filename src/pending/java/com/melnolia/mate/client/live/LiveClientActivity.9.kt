package com.melnolia.mate.client.live

import android.graphics.Color
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.api.model.FollowPopup
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.ChatGiftFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.adapter.PkContributionAdapter
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.wish.model.WishListData
import com.melnolia.mate.rtm.message.LiveChargeMessage
import com.melnolia.mate.rtm.message.LivePkContributionBean
import com.melnolia.mate.rtm.message.LivePkContributionVipSeats
import com.melnolia.mate.rtm.message.MessageSender
import com.aldavia.boba.log.statistics.StatisticsCenter
import io.agora.rtc2.ClientRoleOptions
import io.agora.rtc2.Constants.AUDIENCE_LATENCY_LEVEL_LOW_LATENCY
import io.agora.rtc2.Constants.CLIENT_ROLE_AUDIENCE
import io.agora.rtc2.video.VideoCanvas
import kotlinx.coroutines.launch
import app.listener.FragmentHost
import live.LiveManager
import app.logging.Logger
import page.PageInfo
import app.parse.NumberSuffix
import app.config.PlaybackControls
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.account.UserManager
import app.common.ResourceUtils

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveManager.LiveListener, FragmentHost,
    RtmManager.RemoteLoginListener, PageInfo {

    var audioMuted = false
    var bannerShown = false
    var isRemoteUserJoined = false
    var isCoverShowing = false
    var isFreeLiveActive = false
    var isLiveJoined = false
    var danMuCount = 0
    var entranceHelper: EntranceHelper? = null

    val permissions = MyPermissions.create(this)

    // 以下延迟对象在其余部分中初始化
    val currentUser: Lazy<*>
    val followViewModel: Lazy<*>
    val connectMicViewModel: Lazy<*>
    val roomStateLazy: Lazy<*>
    val panelStateLazy: Lazy<*>

    var followPopup: FollowPopup? = null
    var isDanMuEnabled = false

    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            dispatchV4(this@LiveClientActivity, uid)
        }
    }

    // ===== FansClub lit display =====

    /**
     * 根据粉丝团状态刷新主播详情区的关注/粉丝牌显示
     */
    fun refreshHostFollowView() {
        val binding = getBinding()
        val hostInfo = binding.hostInfo

        // Reset to visible first, because an earlier call may have hidden the whole area.
        hostInfo.flHostFollow.visibility = View.VISIBLE

        val fansClubState = getFansClubViewModel().fansClubState.value
        val fansClub = fansClubState?.fansClub
        val fansClubName = fansClub?.name

        if (audioMuted) {
            // Returning early leaves the child views as an earlier call set them; only the
            // container is hidden.
            if (fansClubName.isNullOrEmpty()) {
                // 粉丝团名为空 → 不展示
                hostInfo.flHostFollow.visibility = View.GONE
                return
            }

            hostInfo.ivFollowAdd.visibility = View.GONE  // 加粉号移走
            val isFollow = fansClub?.isJoined ?: false
            val isLit = fansClub?.isLit ?: false
            // Grade defaults to an empty string when absent.
            val fansLevel = fansClub?.grade ?: ""
            if (isFollow) {
                    // 已进团：显示星级
                    hostInfo.ivFansStatus.visibility = View.VISIBLE
                    hostInfo.tvFansGrade.visibility = View.VISIBLE
                    hostInfo.tvFansGrade.text = fansLevel.toString()
                    hostInfo.ivFansAdd.visibility = View.GONE
                    if (isLit) {
                        // 点亮 → 渐变 + ic_fans_status
                        hostInfo.flHostFollow.shapeDrawableBuilder.apply {
                            setSolidGradientColors(Color.parseColor("#DC01BB"), Color.parseColor("#F90656"))
                        }.intoBackground()
                        hostInfo.ivFansStatus.setImageResource(R.drawable.ic_fans_status)
                    } else {
                        // 未点亮 → 白色 + ic_fans_status_unlit
                        hostInfo.flHostFollow.shapeDrawableBuilder.apply {
                            setSolidColor(ResourceUtils.getColor(R.color.white_20))
                        }.intoBackground()
                        hostInfo.ivFansStatus.setImageResource(R.drawable.ic_fans_status_unlit)
                    }
                } else {
                    // 未进团：隐藏星级，显示加入按钮
                    hostInfo.ivFansStatus.visibility = View.VISIBLE
                    hostInfo.tvFansGrade.visibility = View.GONE
                    hostInfo.ivFansAdd.visibility = View.VISIBLE
                }
        } else {
            // 显示加粉号，隐藏粉丝牌
            hostInfo.ivFollowAdd.visibility = View.VISIBLE
            hostInfo.ivFansStatus.visibility = View.GONE
            hostInfo.ivFansAdd.visibility = View.GONE
            hostInfo.tvFansGrade.visibility = View.GONE
        }
    }

    // ===== Contribution Adapters =====
    var hostContributionAdapter: PkContributionAdapter?  = null
    var guestContributionAdpater: PkContributionAdapter? = null
    /** PK 邀请结果（对方信息 + vipSeats + 送礼贡献） */
    var pkInviteResult: LiveInvitePkResult? = null

    /**
     * 为 PK 对方设置远端视频画布（不绑定 view）
     */
    fun setupPkRemoteVideo() {
        // Without a PK result or its accountId there is no remote user to address, so nothing is
        // set up. accountId must parse as an Int here.
        val remoteAccountId =  pkInviteResult?.accountId ?: return
        // clientType=0 → 直接使用 accountId；否则先转换为实际 uid
        val clientType = pkInviteResult?.clientType
        // A null clientType is treated like any non-zero value, so its accountId goes through
        // NumberSuffix.parseWithSuffix.
        val clientTypeZero = clientType != null && clientType == 0
        val remoteUid = if (clientTypeZero) {
            remoteAccountId.toInt()
        } else {
            NumberSuffix.parseWithSuffix(remoteAccountId.toInt())
        }
        // A null view in the canvas unbinds rendering for this uid. The engine's return code is
        // only logged, not acted on.
        val res = getRtcEngine().setupRemoteVideo(VideoCanvas(null, VideoCanvas.RENDER_MODE_HIDDEN, remoteUid))

        Logger.info("live_client","setupRemoteVideo:置空view setupRemoteVideo="+res)

    }

    fun updatePkViews() {
        val binding = getBinding()

        // INVISIBLE rather than GONE keeps the panels' layout space while hidden.
        binding.topPanel.visibility = if (isFreeLiveActive) View.VISIBLE else View.INVISIBLE
        binding.bottomPanel.visibility = if (isFreeLiveActive) View.VISIBLE else View.INVISIBLE

        getChatRecyclerView().visibility = if (isFreeLiveActive) View.VISIBLE else View.INVISIBLE
    }

    /** 两个条件都满足时 → 隐藏封面，恢复主播的远端音视频 */
    fun showRemoteVideoIfReady() {
        // isCoverShowing is cleared first, so the cover is hidden and the host's audio and video
        // are unmuted only once, whichever of the two conditions becomes true last.
        if (isRemoteUserJoined && isCoverShowing) {
            isCoverShowing = false
            getBinding().ivCover.visibility = View.GONE
            getRtcEngine().muteRemoteAudioStream(getHostUid(), false)
            getRtcEngine().muteRemoteVideoStream(getHostUid(), false)
        }
    }
    /**
     * 处理 PK 送礼贡献数据，更新双方贡献条和贡献榜
     */
    fun updatePkContribution(message: LivePkContributionBean) {
        // 用对方ACCOUNTID、主播uid取对应贡献，显示在对应条上
        message.contributionMap?.let { map ->
            // 保存到 pkInviteResult
            pkInviteResult?.contributionMap = map

            // Contributions are keyed by uid string: the host's own uid for this side, the PK
            // accountId for the other. A missing key shows as 0.
            val hostContribution = map[getLiveViewModel().hostUser.uid.toString()] ?: 0
            val guestContribution = map[pkInviteResult?.accountId] ?: 0
            getBinding().pkLayout.contributionView.updateContribution(hostContribution,guestContribution)
        }
        // vipSeats 贡献榜，不足 3 个时补空位
        message.vipSeats?.let { vipSeats ->
            pkInviteResult?.vipSeats = vipSeats

            // toMutableList makes a copy, so padding below does not change the vipSeats just
            // stored on pkInviteResult.
            val hostVipSeats = vipSeats[getLiveViewModel().hostUser.uid.toString()]?.toMutableList()
            val guestVipSeats = vipSeats[pkInviteResult?.accountId]?.toMutableList()
            // A missing or empty list leaves the adapter showing its previous items. Shorter lists
            // are padded to three with empty seats, e.g. size 1 gets placeholders at index 1 and
            // 2. Longer lists pass through unchanged.
            if (!hostVipSeats.isNullOrEmpty()) {
                if (hostVipSeats.size < 3) {
                    for (i in hostVipSeats.size until 3) {
                        hostVipSeats.add(LivePkContributionVipSeats("","",i))
                    }
                }
                hostContributionAdapter?.replaceItems(hostVipSeats.toList())
            }
            if (!guestVipSeats.isNullOrEmpty()) {
                if (guestVipSeats.size < 3) {
                    for (i in guestVipSeats.size until 3) {
                        guestVipSeats.add(LivePkContributionVipSeats("","",i))
                    }
                }

                guestContributionAdpater?.replaceItems(guestVipSeats)
            }
        }
    }

    /**
     * 根据愿望清单数据更新浮动视图
     * 显示条件：notEmptyItems 非空；否则隐藏
     */
    fun updateWishFloatingView(data: WishListData?) {
        val binding = getBinding()
        val hasWishItems = data != null && data.notEmptyItems.isNotEmpty()
        if (hasWishItems) {
            // The show event is tracked only when the view goes from not visible to visible, so
            // repeated refreshes with items are counted once.
            if (binding.wishFloatingView.visibility != View.VISIBLE) {
                StatisticsCenter.trackEvent(
                    "wish_list_widget_show",
                    mapOf(
                        "anchor_user_id" to getHostUserIdEx(),
                        "room_number" to getRoomIdString(),
                        "room_type" to "videoLive"
                    )
                )
            }
            binding.wishFloatingView.visibility = View.VISIBLE
            // hasWishItems is true only when data is non-null.
            binding.wishFloatingView.bindData(getHostUserIdEx(), data!!)
        } else {
            binding.wishFloatingView.visibility = View.GONE
            // Binding null clears the view's previous data while it is hidden.
            binding.wishFloatingView.bindData(getHostUserIdEx(), null)
        }
    }

    /**
     * 查询用户信息，成功后 updateUserInfo()
     */
    override fun onMessage(message: String?) {
        if (message.isNullOrBlank()) {
            ToastHelper.showShortToastRes(R.string.toast_data_error)
            return
        }

        // Only one lookup runs at a time. bannerShown is reset only on failure, so a later message
        // can retry. After a success, further messages are ignored.
        if (bannerShown) return
        // 拉接口取用户信息
        lifecycleScope.launch {
            bannerShown = true
            val result = getClientViewModel().getLiveUserInfo(message)
            val userInfo = result?.data
            if (userInfo == null) {
                bannerShown = false
                // The server message is used when present, otherwise a generic system error.
                val errMsg = result?.message ?: ResourceUtils.getString4(
                    R.string.toast_system_error
                )
                ToastHelper.showShortToast(errMsg)
                return@launch
            }
            updateUserInfo( userInfo)
        }
    }

    fun initGiftFragment() {
        val giftFragment =  getBinding().giftLayoutBinding.giftContainer.getFragment() as ChatGiftFragment
        giftFragment.setChatType(ChatGiftFragment.ChatTypeN.LiveClient)
        val roomInfo = getLiveViewModel().getRoomInfo()
        val roomNum = roomInfo?.roomNumber?.toString() ?: ""
        giftFragment.setRoomNumber(roomNum)
        giftFragment.setUserInfo(getLiveViewModel().hostUser)
        giftFragment.setGiftWallId(R.id.fl_fragment_container1)

    }

    fun initLive() {
        // 将 TextureView 动态插入 remoteVideoContainer
        getRemoteVideoContainer().removeAllViews()
        getRemoteVideoContainer().addView(getRemoteTextureView())
        Logger.info("live_client","initLive remoteVideoContainer")
        val agoraEngine = getRtcEngine()
        // 1 = 直播频道
        agoraEngine.setChannelProfile(1)
        // 以观众身份加入，低延时
        getRtcEngine().setClientRole(CLIENT_ROLE_AUDIENCE,
            ClientRoleOptions().apply { audienceLatencyLevel = AUDIENCE_LATENCY_LEVEL_LOW_LATENCY })

        agoraEngine.enableVideo()
        agoraEngine.enableAudio()
        // Audio and video are enabled for playback, but the audience never captures its own
        // microphone.
        agoraEngine.enableLocalAudio(false)

        val hostUser = getLiveViewModel().hostUser

        // Without both a token and a room name the channel is not joined and host info is not
        // bound.
        if (hostUser.rtcToken != null && hostUser.roomName != null) {
            val token = hostUser.rtcToken!!
            val channelName = hostUser.roomName!!
            // With no current user the uid is 0, which lets the RTC SDK assign one.
            val uid = UserManager.userInfo?.accountId?.toInt() ?: 0

            joinLiveChannel(
                token,
                channelName,
                uid,
                (hostUser.clientType) == 1
            )
            bindHostInfo()
        }
    }

    /** 初始化 PK 贡献榜适配器（默认 3 个空位） */
    fun initPkAdapters() {
        val pkBinding = getBinding().pkLayout
        pkBinding.flChatNum.visibility = View.VISIBLE
        pkBinding.flChatNum.setOnClickListener { onClickToggle(this, it) }

        pkBinding.hostContributionList.apply {
            layoutManager = LinearLayoutManager(this@LiveClientActivity, LinearLayoutManager.HORIZONTAL, false)
            val initList = mutableListOf<LivePkContributionVipSeats>()
            // 初始化 3 个空 item 占位
            for (i in 0 until 3) {
                initList.add(LivePkContributionVipSeats("", "", i))
            }
            // true marks the host-side adapter, false the guest side; each click passes the same
            // side to setFlagFromActivity.
            hostContributionAdapter = PkContributionAdapter(true, initList).apply {
                setClickAction {
                    setFlagFromActivity(true)
                }
            }
            adapter = hostContributionAdapter
        }
        pkBinding.guestContributionList.apply {
            layoutManager = LinearLayoutManager(this@LiveClientActivity, LinearLayoutManager.HORIZONTAL, false)
            val initList = mutableListOf<LivePkContributionVipSeats>()
            for (i in 0 until 3) {
                initList.add(LivePkContributionVipSeats("", "", i))
            }
            guestContributionAdpater = PkContributionAdapter(false, initList).apply {
                setClickAction { setFlagFromActivity(false) }
            }
            adapter = guestContributionAdpater
        }
    }


    fun sendChargeMessage()
    {
        val channelClient = getLiveViewModel().getChannelClient()
        // Without a channel client nothing is sent and the user only sees a toast.
        if (channelClient==null)
        {
            Logger.warn("live_client", "sendChargeMessage cancel: channelClient is null, hostUid=${getHostUid()}, roomInfo=${getRoomName2()}")
            ToastHelper.showShortToast(ResourceUtils.getString4(R.string.toast_system_error))
            return
        }
        val userInfo = getUserInfo()
        val userIdEx = userInfo.userIdEx
        val userNick = userInfo.nickNameEx
        val avatar = userInfo.avatarUrl
        val userFlag = userInfo.userFlag
        val userTags = getLiveViewModel().buildUserTags()
        // The gift wall level travels with the charge message as giftWallLevel.
        val count = getGiftWallViewModel().getLevel()
        val effect = getLiveViewModel().buildEffects()
        val messageSender = MessageSender(userIdEx, userNick, avatar, userFlag, userTags, effect, giftWallLevel = count)
        val message = LiveChargeMessage(messageSender)

        channelClient.sendMessage(message)
        // The sent message is also handled locally, but only when danmu is enabled.
        if (isDanMuEnabled) {
            handleLiveMessage(message,true)
        }
    }
}
