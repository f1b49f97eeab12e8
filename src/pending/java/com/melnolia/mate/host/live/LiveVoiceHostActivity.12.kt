package com.melnolia.mate.host.live

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.TextureView
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import app.audio.LiveCore
import app.common.ResourceUtils
import app.ext.setTextKeepCursor
import app.listener.FragmentHost
import app.logging.Logger
import app.push.PushFilter
import app.push.PushHandler
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.tracking.PageInfo2

import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.base.push.PushMessage
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.host.live.viewmodel.LiveHostViewModel
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding
import com.melnolia.mate.live.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.rtm.message.MessageSender

import io.agora.rtc2.RtcEngine

import kotlinx.coroutines.launch


@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(), PushFilter, PushHandler,
    KeyboardHelper.OnKeyboardChangedListener,
    FragmentHost,
    PageInfo2,
    LiveCore.LiveMessageListener,
    RtmManager.RemoteLoginListener {

    private val binding by lazy { LayoutLiveVoiceHostActivityBinding.inflate(layoutInflater) }
    private val chatRecycle by lazy { IncludeDanmuRecyclerBinding.bind(binding.danmuLayout.root) }
    /**
     * pkBg and pkBgSecondary are two separate instances of the same layout, each bound on its own.
     */
    private val pkBgBinding  by lazy { LayoutVoicePkBgBinding.bind(binding.danmuLayout.pkBg.root) }
    private val pkBgSecondaryBinding  by lazy { LayoutVoicePkBgBinding.bind(binding.danmuLayout.pkBgSecondary.root) }

    private val onlineAndBossViewModel by viewModels<OnlineAndBossViewModel>()
    private val danmuAdapter by lazy { LiveDanMuAdapter() }
    private val liveHostViewModel by viewModels<LiveHostViewModel>()
    private val wishListViewModel by viewModels<WishListViewModel> ()
    private val giftWallViewModel by viewModels<GiftWallViewModel> ()
    private val fansClubViewModel by viewModels<FansClubViewModel>()
    private val contributionViewModel by viewModels<GiftViewModel>()
    private val connectMicViewModel by viewModels<ConnectMicViewModel> ()

    private val followViewModel by viewModels<FollowViewModel>()
    private val userInfo by lazy { UserInfo.loadFromDisk() }
    private val textureView by lazy {
        TextureView(this)
    }

    var countDownTimer: CountDownTimer? = null

    val effectsFlow = ArrayDeque<Effects>()

    private val inputEditText: EditText
        get() = binding.inputLayout.etInput

    private val inputLayoutRoot: RelativeLayout
        get() = binding.inputLayout.root

    private val pkLayoutRoot: ConstraintLayout
        get() = binding.pkLayout.root

    private val danMuRecyclerView: RecyclerView
        get() = chatRecycle.rcvDanMu

    private val rtcEngine: RtcEngine
        get() = LiveCore.getRtcEngine()

    /**
     * Falls back to an empty title when room info is not loaded yet. It is used only in log lines.
     */
    private val roomTitle: String
        get() {
            val info: LiveRoomInfo? = liveHostViewModel.roomInfo
            return info?.title ?: ""
        }

    override fun shouldSkip(): Boolean = super<PushFilter>.shouldSkip()

    override fun handleMessage(message: PushMessage): Boolean =
        super<PushHandler>.handleMessage(message)

    /**
     * Always blocked, whatever the push content.
     */
    override fun isBlocked(): Boolean = true

    override fun getEnterEventId(): String? {
        return super<PageInfo2>.getEnterEventId()
    }

    override fun getViewEventId(): String? {
        return super<PageInfo2>.getViewEventId()
    }

    /**
     * Only the success path below clears extraParamsMap and sends. The null-client and rejected
     * paths return early and leave it intact.
     */
    fun sendTextMessage() {
        lifecycleScope.launch {
            // Whitespace-only input is not empty, so it still goes to the server.
            val content = inputEditText.text?.toString()
            if (content.isNullOrEmpty()) {
                return@launch
            }
            // The field is cleared before the client check and the server call, so the
            // early-return paths below do not restore the typed text.
            inputEditText.setTextKeepCursor("")
            val channelClient = liveHostViewModel.channelClient
            if (channelClient == null) {
                Logger.warn(
                    "live_voice_host",
                    "sendTextMessage cancel: channelClient is null, hostUid=${userInfo.accountId}, roomInfo=$roomTitle",
                )
                ToastHelper.showShortToast(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // What gets sent is the message text returned by the server, not the raw input. Null
            // data means the text was refused, and the server's own message is preferred for the
            // toast.
            val safetyMessageResult: Repo<LiveMessageResult>? = liveHostViewModel.sendLiveMessage(content)
            val safetyMessage = safetyMessageResult?.data?.message
            if (safetyMessage == null) {
                Logger.warn(
                    "live_voice_host",
                    "sendLiveMessage cancel: safetyMessage is null, hostUid=${userInfo.accountId}, roomInfo=$roomTitle",
                )
                ToastHelper.showShortToast(
                    safetyMessageResult?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                )
                return@launch
            }
            val mentionInfoList: MutableMap<String?, Any?> = mutableMapOf()
            // A mention entry is kept only if "@key" survives in the returned text, while
            // "gradeNumber" is always kept. For example, with keys alice, bob and gradeNumber and
            // returned text "hi @alice", alice and gradeNumber are kept.
            for ((key, value) in extraParamsMap) {
                if (safetyMessage.contains("@${key}") || key == "gradeNumber") {
                    mentionInfoList[key] = value
                }
            }
            val sender = MessageSender(
                liveHostViewModel.currentUser.userIdEx,
                liveHostViewModel.currentUser.nickNameEx,
                liveHostViewModel.currentUser.avatarUrl,
                liveHostViewModel.currentUser.userFlag,
                liveHostViewModel.buildUserTags(),
                liveHostViewModel.selfEffects,
            )
            val message = LiveTextMessage(sender, safetyMessage, mentionInfoList)

            // Cleared before sending so the next message starts with no stale mentions.
            extraParamsMap.clear()
            channelClient.sendMessage(message)
            // The sent message goes through the same relay as received ones, flagged true, while
            // onMessageReceived passes no flag.
            relayLiveMessage(message, true)
        }
    }

    /**
     * The count itself is ignored, and the online list is reloaded instead.
     */
    override fun onMemberCountUpdated(memberCount: Int) {
        onlineAndBossViewModel.refreshOnlineList()
    }

    // Render mode 2 fits the whole frame, 1 crops to fill; mirror mode 0 is automatic.
    fun updateRemoteRenderMode(uid: Int, fit: Boolean) {
        rtcEngine.setRemoteRenderMode(uid, if (fit) 2 else 1, 0)
    }

    override fun onMessageReceived(message: AbsLiveMessage) {
        relayLiveMessage(message)
    }

    fun onGiftVisibilityChanged(visible: Boolean) {
        setGiftVisible(visible)
    }

    companion object {
        fun start(activity: Activity, source: String? = null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            // The source may be null, in which case the extra is stored as null.
            intent.putExtra("page_source", source)
            activity.startActivity(intent)
        }
    }
}
