package com.melnolia.mate.client.live

import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.gift.GiftPlayer
import com.melnolia.mate.chat.gift.GiftWallFragment
import com.melnolia.mate.client.R
import com.melnolia.mate.core.base.banner.DynamicBannerView
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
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
import com.melnolia.mate.rtm.message.UserTag
import com.melnolia.mate.webview.H5DialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import app.config.ClientFollowHelper
import app.config.PlaybackControls
import app.anim.playSvgaOnLifecycle
import app.anim.playVapOnLifecycle
import app.logging.Logger
import app.common.ResourceUtils
import app.scope2.setVisible
import app.account.AppViewModel
import app.live2.toGift
import app.listener.FragmentHost
import app.tracking.PageInfo2
import app.audio.LiveCore
import app.push.PushFilter
import app.push.PushHandler
import app.login.RemoteLoginHelper
import app.scope2.dpToPx
import app.danmu.ChargeChatItem
import app.chat.item.ChatItem
import app.danmu.EnterChatItem
import app.danmu.FollowChatItem
import app.danmu.GiftChatItem
import app.danmu.TextChatItem

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(), KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveCore.LiveListener, FragmentHost,
    RemoteLoginHelper.RemoteLoginListener, PageInfo2 {

    companion object {
        private const val TAG = "live_voice_client"
    }

    private val danmuRecyclerBinding by lazy {
        mainBinding.includeDanmuRv
    }

    private val clientViewModel by vmProvider<LiveClientViewModel>()
    private val wishListViewModel by vmProvider<WishListViewModel>()

    private val onlineAndBossViewModel: OnlineAndBossViewModel by vmProvider()

    private val danMuAdapter by lazy {
        // The adapter must be a LiveDanMuAdapter; any other type throws ClassCastException on
        // first access.
        danmuRecyclerBinding.adapter as LiveDanMuAdapter
    }

    private var chatEnabled = true

    // Number of danmu items added to the chat list
    private var unreadCount = 0

    private var autoScrollEnabled = false

    private var bannerView: DynamicBannerView? = null

    private var entranceHelper: EntranceHelper? = null

    /**
     * Carries a fixed uid so a posted callback calls setUid with that value.
     */
    private inner class UidRunnable(val uid: Int): Runnable {
        override fun run() {
            setUid(uid)
        }
    }

    private val giftPlayer = GiftPlayer()

    // Mount effects waiting to be played; the head of the queue is the one playing
    private val effectsQueue = ArrayDeque<Effects>()

    private var h5Dialog: H5DialogFragment? = null

    private fun <T : AbsLiveMessage> handleLiveMessage(message: T, isNotify: Boolean) {
        if (message is LiveTextMessage) {
            val sender = message.sender
            val messageText = message.text
            if (sender != null && messageText != null) {
                val isSelf = sender.userId == clientViewModel.userInfo.userId

                val toList = arrayListOf<UserTag>()
                val levelBadges = sender.userTags?.filter {
                    it.type == 0
                }
                // A self-sent message without a type-0 level badge gets one built from the account
                // id, placed before the sender's own tags.
                if (isSelf && levelBadges.isNullOrEmpty()) {
                    toList.add(UserTag(0, 0, userInfo.accountId.toString()))
                }
                sender.userTags?.let {
                    toList.addAll(it)
                }

                // With chat disabled the message is dropped and unreadCount is unchanged.
                if (chatEnabled) {
                    unreadCount++
                    danMuAdapter.addMessage(
                        TextChatItem(
                            sender.userName ?: "", sender.userId ?: "", sender.userFlag, toList,
                            sender.effects?.bubbleBgUrl, messageText, message.atUsers, isSelf, false,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                }
            }
        } else if (message is LiveEnterMessage) {
            val sender = message.sender
            if (sender != null && chatEnabled) {
                unreadCount++
                danMuAdapter.addMessage(
                    EnterChatItem(
                        sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                        sender.effects?.bubbleBgUrl, false, sender.userTags,
                        showGiftTop = sender.showGiftTop
                    )
                )
            }

            val effects = sender?.effects
            // Only valid mount effects are queued, and this runs even when chat is disabled.
            if (effects != null && effects.isMountEffectValid()) {
                // Queue first, then try the head: if another effect is playing, the call returns
                // early and this one waits for the end listener.
                effectsQueue.addLast(effects)
                effectsQueue.firstOrNull()?.apply {
                    playMountEffect(this)
                }
            }

            if (sender != null) {
                val admissionEffect = sender.effects?.admissionEffectsV2.orEmpty()
                // No entrance animation for a blank admission effect, and none while
                // entranceHelper is null.
                if (admissionEffect.isNotBlank()) {
                    Logger.info(TAG, "showEntranceEffects start: sender=$sender")
                    entranceHelper?.enqueue(
                        EntranceData(admissionEffect, sender.userName.orEmpty())
                    )
                }
            }
        } else if (message is LiveFollowMessage) {
            val sender = message.sender
            if (sender != null && chatEnabled) {
                unreadCount++
                danMuAdapter.addMessage(
                    FollowChatItem(
                        sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                        sender.userTags, sender.effects?.bubbleBgUrl,
                        showGiftTop = sender.showGiftTop
                    )
                )
            }
        } else if (message is LiveGiftMessage) {
            val sender = message.sender
            val giftInfo = message.gift
            if (sender != null && giftInfo != null) {
                if (chatEnabled) {
                    unreadCount++
                    danMuAdapter.addMessage(
                        GiftChatItem(
                            sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                            sender.effects?.bubbleBgUrl,
                            giftIcon = giftInfo.iconUrl ?: "",
                            giftName = giftInfo.giftName ?: "",
                            giftCount = giftInfo.quantity,
                            receiverName = null,
                            insertDB = false,
                            tag = sender.userTags,
                            showGiftTop = sender.showGiftTop
                        )
                    )
                    updateContribution(notify = isNotify)
                }

                // Gift animation and the online, wish list and client refreshes run even when chat
                // is disabled.
                val forMessage = giftInfo.toGift()
                // Playback order of gifts is left to GiftPlayer's queue.
                giftPlayer.enqueue(forMessage)

                onlineAndBossViewModel.loadOnlineList()
                wishListViewModel.load(hostUserIdEx)
                clientViewModel.refresh()
            }
        } else if (message is LiveChargeMessage) {
            val sender = message.sender
            if (sender != null && chatEnabled) {
                unreadCount++
                danMuAdapter.addMessage(
                    ChargeChatItem(
                        sender.userName ?: "", sender.userId ?: "", sender.userFlag,
                        sender.userTags, sender.effects?.bubbleBgUrl, false,
                        showGiftTop = sender.showGiftTop
                    )
                )
            }
        } else if (message is LiveCloseChatMessage) {
            // A close-chat message without a sender is ignored.
            if (message.sender != null) {
                toggleChat(message.isClose())
            }
        } else if (message is LivePkContributionMessage) {
            message.message?.let { bean ->
                updatePkContribution(bean)
            }
        }
        // Runs after every message type, including unmatched ones, so a gift shown in chat reaches
        // updateContribution twice.
        updateContribution(notify = isNotify)
    }

    private fun showGiftWall() {
        StatisticsCenter.addEvent("giftwall_widget_click", mapOf(
            "anchor_user_id" to hostUserIdEx,
            "room_number" to roomIdString,
            "room_type" to "videoLive"
        ))

        val userId = hostUserIdEx
        GiftWallFragment.launcher.show(supportFragmentManager, R.id.fl_fragment_container1, clientViewModel.userInfo, userId)
    }

    fun onClickAt(d: ChatItem) {
        // Each at-user entry is applied as a parameter; a null map does nothing.
        d.atUserName?.forEach { entry ->
            applyParam(entry.key, entry.value)
        }
    }

    private fun showUnreadCount(newCount: Int) {
        // Zero or negative leaves the reminder as it is.
        if (newCount <= 0) {
            return
        }
        danmuRecyclerBinding.tvMessageReminder.setVisible()
        // Capped for display, e.g. 7 shows "7" and 150 shows "99+".
        val countText = if (newCount > 99) "99+" else newCount.toString()
        danmuRecyclerBinding.tvMessageReminder.text =
            ResourceUtils.getFormattedString(R.string.unread_new_message, arrayOf<Any>(countText))
    }

    private var h5Dialog2: H5DialogFragment? = null

    private fun onRankClick(rankInfo: Rank) {
        // The rank's own URL wins over the configured rank URL.
        val baseUrl = rankInfo.url ?: AppViewModel.instance.getConfig()?.rankInfo?.rankUrl
        if (baseUrl.isNullOrBlank()) {
            Logger.warn(TAG, "onRankClick cancel: rankUrl is empty")
            return
        }
        // statusBarHeight is always 0, e.g.
        // "<base>?chatNumber=<host>&rankType=<type>&statusBarHeight=0".
        val fullUrl =
            "$baseUrl?chatNumber=$hostUserIdEx&rankType=${rankInfo.type}&statusBarHeight=${0}"
        h5Dialog2 = H5DialogFragment.create(url = fullUrl, clickOutsideToClose = true, rounds = 18f.dpToPx)
        h5Dialog2?.show(supportFragmentManager, H5DialogFragment::class.java.simpleName)
        // The event handler is attached after show, on the same dialog instance.
        h5Dialog2?.setEventHandler { method, json ->
            onDialogResult(method, json)
        }
    }

    private fun playMountEffect(
        data: Effects
    ) {
        val animViewBinding = getMainBinding().giftLayout
        // autoScrollEnabled marks a mount effect as playing; with it or the SVGA view busy, this
        // returns, so only one effect plays at a time and calling again with the queue head is
        // harmless.
        if (autoScrollEnabled || animViewBinding.svgaView.isAnimating) return
        autoScrollEnabled = true
        // A blank MP4 URL plays the SVGA mountEffects; otherwise the VAP view plays the MP4.
        if (data.mountMp4Url.isNullOrBlank()) {
            val svgaImageView = animViewBinding.svgaView
            svgaImageView.playSvgaOnLifecycle(this,
                data.mountEffects,
                onEndListener = {
                    autoScrollEnabled = false
                    effectsQueue.remove(data)
                    effectsQueue.firstOrNull()?.apply {
                        playMountEffect(this)
                    }
                }
            )
        } else {
            animViewBinding.vapView.playVapOnLifecycle(this,
                data.mountMp4Url,
                onEndListener = {
                    autoScrollEnabled = false
                    effectsQueue.remove(data)
                    effectsQueue.firstOrNull()?.apply {
                        playMountEffect(this)
                    }
                }
            )
        }
    }

    private fun hideCloseFollow() {
        ClientFollowHelper.setFollowVisible(getMainBinding().closeLayout, false)
        // Drops a pending timeoutRunnable so it cannot fire after the follow prompt is hidden.
        getMainBinding().root.removeCallbacks(timeoutRunnable)
    }

    private var maxVideoWidth = 0

}
