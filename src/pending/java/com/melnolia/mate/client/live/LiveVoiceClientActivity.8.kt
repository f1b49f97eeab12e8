package com.melnolia.mate.client.live

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.DebouncedClickListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.client.R
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.ReportHostDialogFragment
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.melnolia.mate.notification.BottomNotificationDialogFragment
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.webview.H5DialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import com.tencent.qgame.animplayer.util.ScaleType
import dialogstyle.DialogStyle
import giftmessage.toGiftForMessage
import giftresult.GiftSendResult
import liveroom.LiveRoomManager
import app.logging.Logger
import app.tracking.PageInfo2
import app.config.PlaybackControls
import app.push.PushFilter
import app.push.PushHandler
import app.common.ResourceUtils
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.scope2.formatCount
import app.scope2.setOnThrottledClickListener

// 语音直播间观众端
@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveRoomManager.LiveListener,
    GiftSendResult,
    RtmManager.RemoteLoginListener,
    PageInfo2 {

    private var isEntranceReady = false

    private var isClosing = false

    private var entranceHelper: EntranceHelper? = null
    private var h5Dialog2: H5DialogFragment? = null

    private var isChannelJoined = false

    private var cachedFlag: Boolean? = null

    private var invitePkResult: LiveInvitePkResult? = null
    private var hasRemoteInvitation: Boolean = false

    private var hasFooterItem: Boolean = false

    lateinit var extraParams: Map<String, String>

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val effectsQueue = ArrayDeque<Effects>()

    /**
     * Carries a fixed uid to setUid so the call can be queued, for example on the main-thread
     * handler.
     */
    private inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    private fun sendFollowMessage() {
        // Without a channel client the follow is not announced and the bottom notification is not
        // shown. Only a log line and a generic error toast remain.
        val channelClient = liveClientViewModel.getChannelManager() ?: run {
            Logger.w(
                "live_client",
                "sendFollowMessage cancel: channelClient is null, hostUid=$hostUid, roomInfo=${roomTitle}"
            )
            ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
            return
        }
        val sender = MessageSender(
            userIdEx = userInfo.userIdEx,
            nickNameEx = userInfo.nickNameEx,
            avatarUrl = userInfo.avatarUrl,
            userFlag = userInfo.userFlag,
            tags = liveClientViewModel.getUserTags(),
            giftWallCount = giftWallViewModel.getCount(),
            effects = liveClientViewModel.getEffects(),
        )
        val message = LiveFollowMessage(sender)
        channelClient.sendMessage(message = message)
        // Passed to handleLiveMessage with the same flag as the gift path, right after the room
        // send.
        handleLiveMessage(message, true)

        // 显示关注底部通知弹窗
        BottomNotificationDialogFragment.show(
            context = this,
            containerId = R.id.root_view,
            dialogStyle = DialogStyle.Live,
            trackPosition = "live_room",
            avatarUrl = liveClientViewModel.getHostInfo().avatarUrl,
        )
    }

    private fun initViews() {
        binding.apply {
            /**
             * 礼物效果层初始化
             */
            entranceHelper = EntranceHelper(this@LiveVoiceClientActivity, giftLayout.entranceView)
            // Set only after entranceHelper exists, so code that checks this flag can rely on the
            // helper being present.
            isEntranceReady = true
            giftLayout.entranceImage.setScaleType(ScaleType.FIT_CENTER)

            // 顶部状态图标初始化
            refreshTopPanel()
            offlineTextView.visibility = View.GONE

            binding.closeLayout.rlFollow.visibility = View.GONE
            // Host details are refreshed only once an account id is known. Before that, the host
            // panel keeps its initial state, including the zero follow count set below.
            if (liveClientViewModel.getHostInfo().accountId != null) {
                refreshHostInfo()
            }
            messageText.setOnClickListener(DebouncedClickListener {
                setMicEnabled(true)
            })
            inputLayout.flChat.setOnThrottledClickListener {
                setMicEnabled(false)
            }
            giftButton.setOnClickListener(DebouncedClickListener {
                showGiftPanel(true)
            })
            binding.root.setOnClickListener(DebouncedClickListener {
                toggleLocalMic()
            })
            // 更多
            moreLayout.setOnClickListener(DebouncedClickListener {
                ReportHostDialogFragment.newInstance(
                    fragmentManager = supportFragmentManager,
                    hostUid = liveClientViewModel.getHostInfo().userIdEx,
                    roleTags = liveClientViewModel.getViewState().value?.getRoomInfo()?.readAdminInfo()?.permissions,
                ).setListener(ReportHostCallback(this@LiveVoiceClientActivity))
            })
            liveUserRankView.setOnRankItemClickListener(object : LiveUserRankView.OnRankItemClickListener {
                override fun onOnlineCountClick() {
                    // With no room info yet, neither the click is tracked nor the dialog opened.
                    val roomInfo: LiveRoomInfo = liveClientViewModel.getRoomInfo() ?: return
                    StatisticsCenter.track(
                        "live_online_click",
                        mapOf(
                            "room_type" to "voiceLive",
                            "room_number" to getRoomIdString(),
                            "host" to "0"
                        )
                    )
                    OnlineAndBossDialogFragment.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        roomInfo
                    )
                }

                override fun onRankUserClick(userOnline: UserOnline) {
                    // Clicking any ranked user opens the same online list; the clicked user is not
                    // used.
                    onOnlineCountClick()
                }
            })
            messageRefreshImage.setOnClickListener {
                openChatDialog(it)
            }
            // 麦位开关
            ivConnectMic.setOnThrottledClickListener {
                // A missing fans-club state counts as not joined and not lit. Only a member who is
                // both joined and lit gets the connect-mic list; everyone else goes to
                // forwardUserEnter.
                val currentJoined = fansClubViewModel.getState().value?.getFansClub()?.isJoined == true
                val currentLighting = fansClubViewModel.getState().value?.getFansClub()?.isLit == true
                if (currentJoined && currentLighting) {
                    ConnectMicListFragment.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        liveClientViewModel.getHostInfo(),
                        getRoomIdString()
                    )
                } else {
                    forwardUserEnter(liveClientViewModel.getHostInfo())
                }
            }
            // Starts at zero until real host data replaces it.
            hostInfo.tvFollowCount.text = formatCount(0)
            // 关注主播
            hostInfo.flHostFollow.setOnThrottledClickListener {
                // An existing follow turns this button into an entry to the host instead of a
                // second follow request.
                if (liveClientViewModel.getHostInfo().isFollow) {
                    forwardUserEnter(liveClientViewModel.getHostInfo())
                } else {
                    followViewModel.follow(followType = 1, hostUserIdEx)
                }
            }
            hostInfo.root.setOnClickListener(DebouncedClickListener {
                sendMessageToHost(hostUserIdEx)
            })
            setupGiftFragment()

            // 底部输入相关
            inputLayout.apply {
                etInput.onFocusChangeListener =
                    View.OnFocusChangeListener { v, hasFocus ->
                        onInputFocusChanged(
                            mainBinding = binding, view = v, hasFocus = hasFocus
                        )
                    }
                etInput.setOnKeyListener { v, keyCode, event ->
                    onInputKey(v, keyCode, event)
                }
                ivEmoji.setOnClickListener(DebouncedClickListener(onClicked = EmojiClickListener))
                tvSend.setOnClickListener(DebouncedClickListener {
                    // Sending is only allowed while isPkReady() holds; otherwise the user gets the
                    // closed-chat toast.
                    if (isPkReady()) onInputRefresh() else ToastHelper.showShortToastRes(R.string.text_close_chat)
                })
            }

            binding.pkBinding.tvJumpRoom.setOnClickListener {
                showJumpRoomNotice(it)
            }

            // 消息列表
            danmuRecyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(LiveDanMuItemDecoration())
                adapter = danMuAdapter
            }
            chatRecycle.tvMessageReminder.setOnThrottledClickListener {
                // Scrolls back by volumeLevel items from the end. For example, 10 items and
                // volumeLevel 3 target position 7. A negative result skips the scroll, but the
                // reminder is still reset.
                val itemCount = danMuAdapter.itemCount - volumeLevel
                if (itemCount >= 0) {
                    danmuRecyclerView.smoothScrollToPosition(itemCount)
                }
                resetMessageReminder()
            }
            danmuRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 检查是否滚动到了底部
                    if (!recyclerView.canScrollVertically(1)) {
                        // 如果滚动到底部，隐藏提醒视图
                        resetMessageReminder()
                    }
                }
            })
            // The chat container starts in its collapsed (false) state.
            updateChatContainer(false)
            binding.rankFloatingView.setOnFloatingItemClick { _, item ->
                handleRankEvent(item)
            }
            // 礼物墙
            binding.giftWallFloatingView.setOnFloatingItemClick {
                forwardRefreshState()
            }
            // 许愿
            binding.wishFloatingView.setOnFloatingItemClick { _, _ ->
                onFreeLiveEnd()
            }
            // 连麦
            binding.connectMicView.apply {
                setAvatarClick {
                    onConnectMicAvatarClick()
                }
                setDisconnectClick {
                    onDisconnectMicClick(it)
                }
            }
            binding.ivConnectMicStatus.setOnThrottledClickListener {
                onPkEnd()
            }
        }
    }

    /**
     * 赠送礼物
     */
    fun sendGiftMessage(gift: Gift, count: Int) {
        val sender = MessageSender(
            userIdEx = userInfo.userIdEx,
            nickNameEx = userInfo.nickNameEx,
            avatarUrl = userInfo.avatarUrl,
            userFlag = userInfo.userFlag,
            tags = liveClientViewModel.getUserTags(),
            giftWallCount = giftWallViewModel.getCount(),
            effects = liveClientViewModel.getEffects()
        )
        val giftForMessage = gift.toGiftForMessage(count)
        val message = LiveGiftMessage(
            userSender = sender,
            gift = giftForMessage
        )
        // 礼效播放
        handleLiveMessage(message, true)
        // 发送礼物消息
        val channelClient = liveClientViewModel.getChannelManager()
        // The effect above is already shown locally whatever happens here. With a joined channel
        // and a channel client, the gift goes to the room. Otherwise it falls back to a direct RTM
        // action message to the host. If there is no RTM session, nothing is sent at all.
        if (isChannelJoined && channelClient != null) {
            channelClient.sendMessage(
                message = message,
                startCallback = GiftSentLogger(gift, this),
                finishCallback = GiftSendFailLogger(gift, this)
            )
        } else {
            val rtmClient = RtmManager.getSession()
            rtmClient?.sendActionMessage(
                toAccountId = liveClientViewModel.getHostInfo().userIdEx,
                actionType = ChatMessageType.Gift,
                extraData = null,
                giftForMessage = gift.toGiftForMessage(count),
                responseCallback = GiftSendResultLogger(gift, this)
            )
        }
    }
}
