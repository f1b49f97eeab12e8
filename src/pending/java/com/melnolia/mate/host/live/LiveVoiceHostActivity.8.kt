package com.melnolia.mate.host.live

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.LiveCore
import app.click.DebouncedClickListener
import app.common.AppPreferences
import app.common.ResourceUtils
import app.ext.setMaxLength
import app.ext.setTextKeepCursor
import app.image.ImageSize
import app.image.loadImage
import app.listener.FragmentHost
import login.RemoteLoginHelper
import app.push.PushFilter
import app.push.PushHandler
import app.toast.ToastHelper
import tracking.PageInfo
import app.scope2.setOnThrottledClickListener
import app.scope2.trimmedText
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.host.R
import com.melnolia.mate.host.databinding.LayoutLiveVoiceHostActivityBinding
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.UserOnline
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.danmu.adapter.LiveDanMuItemDecoration
import com.melnolia.mate.live.dialog.ConnectMicListFragment
import com.melnolia.mate.live.dialog.OnlineAndBossDialogFragment
import com.melnolia.mate.live.dialog.OutPutStreamingDialogFragment
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.wish.widget.LiveUserRankView
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.webview.H5DialogFragment
import com.aldavia.boba.log.statistics.StatisticsCenter
import com.tencent.qgame.animplayer.util.ScaleType
import io.agora.rtc2.video.ChannelMediaRelayConfiguration

@Route(path = "/host/voice_live")
class LiveVoiceHostActivity : AbsBaseActivity(),PushFilter,PushHandler, KeyboardHelper.OnKeyboardChangedListener,
    PageInfo, LiveCore.LiveMessageListener, FragmentHost, RemoteLoginHelper.RemoteLoginListener {
    companion object {
        const val PAGE_SOURCE = "page_source"

        fun start(activity: Activity,pageSource:String?=null) {
            val intent = Intent(activity, LiveVoiceHostActivity::class.java)
            intent.putExtra(PAGE_SOURCE,pageSource)
            activity.startActivity(intent)
        }
    }

    /**
     * These lazies are not synchronized, so they must be first touched on a single thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { LayoutLiveVoiceHostActivityBinding.inflate(layoutInflater) }
    private val danmuBinding by lazy(LazyThreadSafetyMode.NONE) { binding.chatRecycle }
    private val pkBgBinding by lazy(LazyThreadSafetyMode.NONE) { binding.pkBgLayoutBinding }
    private val chatBinding by lazy(LazyThreadSafetyMode.NONE) { binding.inputLayoutBinding }
    private val giftBinding by lazy(LazyThreadSafetyMode.NONE) { binding.giftLayout }

    private var mediaRelayConfig: ChannelMediaRelayConfiguration? = null
    private lateinit var coverImageUrl: String
    private var h5Dialog: H5DialogFragment? = null
    /**
     * The handler runs on the main looper and is shared with the danmu adapter, so work posted
     * through it runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val danMuAdapter by lazy(LazyThreadSafetyMode.NONE) { LiveDanMuAdapter(handler) }

    var mqttEnabled = false
    lateinit var extraParams: Map<String, String>
    var callPending = false
    var isInForeground = false
    var isInRoom = false

    var pkState = 0
    private var nextPkResult: LiveInvitePkResult? = null
    var pkDuration = 0
    private var entranceHelper: EntranceHelper? = null
    private val effectsFlow = ArrayDeque<Effects>()
    private var isLiveStarted = false
    private var callSource: Int = 0
    private var reconnectStartTime: Long? = null

    private var muteState = 0
    private var connectMicIndex: Int? = null
    private var unreadCount: Int = 0

    private fun initViews() {
        val binding = this.binding
        val giftBinding = binding.giftLayout
        entranceHelper = EntranceHelper(this, giftBinding.entranceView)
        isInRoom = true
        giftBinding.playerView.scaleType = ScaleType.FIT_CENTER
        updatePanels()
        // Caps the live title at 20 characters.
        binding.etLiveName.setMaxLength(20, true)
        binding.etLiveName.setTextKeepCursor(AppPreferences.getVoiceLiveTitle())
        binding.nameText.text = userInfo.nickNameEx
        binding.userIdText.text = "ID:" + userInfo.accountId
        binding.cvAvatar.loadImage(userInfo.avatarUrl, size = ImageSize.S)
        openChatGift()

        // Uses a live background image when there is one, else a cover image.
        coverImageUrl =
            if (userInfo.liveBackgrounds.isNullOrEmpty()) {
                // If the chosen list is null, or the picked entry or its URL is null,
                // coverImageUrl becomes an empty string. This lets the lateinit field always be
                // set.
                userInfo.coverImages?.let { it.firstOrNull() }?.imageUrl.orEmpty()
            } else userInfo.liveBackgrounds?.let { it.firstOrNull() }?.imageUrl.orEmpty()

        binding.inputLayoutBinding.etInput.hint = ResourceUtils.getString(R.string.text_live_message)
        binding.ivLocalCover.loadImage(
            coverImageUrl, R.drawable.icon_placeholder, size = ImageSize.XXL
        )
        pkBgBinding.ivLocalCover.loadImage(
            coverImageUrl, R.drawable.icon_placeholder, size = ImageSize.XL
        )
        binding.radarView.start()
        updateLiveLayout()
        // The title is trimmed before sending. The cover is the URL worked out above, so it must
        // be set before this click can fire.
        binding.liveStartLayout.setOnClickListener(DebouncedClickListener(onClicked = {
            viewModel.startLive(
                "1",
                binding.etLiveName.trimmedText(true),
                coverImageUrl
            )
        }))

        binding.closeSrl.setOnClickListener(DebouncedClickListener(onClicked = {
            showCloseDialog(2)
        }))

        binding.chatSrl.setOnClickListener(DebouncedClickListener(onClicked = {
            showChatInput(true)
        }))

        binding.messageIcon.setOnClickListener(::onChatButtonClick)

        binding.rankView.setOnRankItemClickListener(object :LiveUserRankView.OnRankItemClickListener{
            override fun onOnlineCountClick() {
                val mLiveRoomInfo = viewModel.roomInfo
                // Before room info is loaded, the tap does nothing and no event is reported.
                if (mLiveRoomInfo != null) {
                    StatisticsCenter.reportEvent(
                        "live_online_click",
                        mapOf(
                            "room_type" to "voiceLive",
                            "room_number" to mLiveRoomInfo.roomNumber.toString(),
                            "host" to "1",
                        )
                    )
                    OnlineAndBossDialogFragment.Companion.newInstance(
                        supportFragmentManager,
                        R.id.fl_fragment_container,
                        mLiveRoomInfo
                    )
                }
            }

            override fun onRankUserClick(item: UserOnline) {
                // Tapping a ranked user opens the same online list as tapping the count.
                onOnlineCountClick()
            }

        })

        // Tapping empty space closes any open panel and hides the keyboard for the title field.
        binding.root.setOnClickListener(DebouncedClickListener(onClicked = {
            closePanels()
            KeyboardHelper.hideSoftInput(binding.etLiveName, false)
        }))

        binding.pkLayoutBinding.pkActionView.setOnClickListener(::onPkActionClick)
        binding.moreSrl.setOnClickListener(DebouncedClickListener(onClicked = {
            showMoreMenu()
        }))
        binding.pkSrl.setOnClickListener(DebouncedClickListener(onClicked = PkTipsClickListener(binding,this)))
        binding.giftSrl.setOnClickListener(DebouncedClickListener(onClicked = {
            showGiftPanel(true)
        }))
        binding.nameLayout.setOnClickListener(DebouncedClickListener(onClicked = {
            showUserCard(userInfo.userIdEx)
        }))
        val chatBinding = binding.inputLayoutBinding
        chatBinding.etInput.setOnFocusChangeListener { view, hasFocus ->
            onInputFocusChanged(binding, view, hasFocus)
        }
        chatBinding.etInput.setOnKeyListener(::onInputKey)
        chatBinding.ivEmoji.setOnClickListener(DebouncedClickListener(onClicked = {}))
        // Sending only goes through while chat is enabled. Otherwise the user gets a toast and the
        // input is left untouched.
        chatBinding.tvSend.setOnClickListener(DebouncedClickListener(onClicked = {
            if (isChatEnabled()) {
                sendMessage()
            } else {
                ToastHelper.showShortToastRes(R.string.text_close_chat)
            }
        }))

        val recyclerView = danmuRecyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(LiveDanMuItemDecoration())
        recyclerView.adapter = danMuAdapter
        // Scrolls to the first unread message, which sits unreadCount items from the end. For
        // example, 50 items with 5 unread scrolls to position 45. If unreadCount exceeds the item
        // count, no scroll happens, but the count is still cleared.
        danmuBinding.tvMessageReminder.setOnThrottledClickListener(onClick = {
            var itemCount = danMuAdapter.itemCount - unreadCount
            if (itemCount >= 0) {
                danmuRecyclerView.smoothScrollToPosition(itemCount)
            }
            clearUnreadCount()
        })

        danmuRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false only when the list is at its bottom. Reaching
                // the bottom by hand therefore clears the unread badge too.
                if (!recyclerView.canScrollVertically(1)) {
                    clearUnreadCount()
                }
            }
        })

        // Copies the shown stream text to the clipboard as plain text.
        binding.inStreaming.spCopy.setOnThrottledClickListener(onClick = {
            val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData =
                ClipData.newPlainText("stream", binding.inStreaming.streamText.text.toString())
            clipboardManager.setPrimaryClip(clipData)
            ToastHelper.showShortToastRes(R.string.copy_success_msg)
        })

        // The streaming view is shown on confirm and hidden again when the dialog is dismissed.
        binding.flMore.setOnThrottledClickListener(onClick = {
            OutPutStreamingDialogFragment.show(supportFragmentManager).apply {
                setOnConfirmClickListener(ShowStreamingViewAction(this@LiveVoiceHostActivity))
                setOnDismissListener(HideStreamingViewAction(this@LiveVoiceHostActivity))
            }
        })

        binding.flClose.setOnThrottledClickListener(onClick = {
            finish()
        })
        updateChatPlacement(false)
        binding.rankFloatingView.setOnFloatingItemClick { _, item ->
            onRankItemClick(item)
        }

        binding.wishFloatingView.setOnFloatingItemClick { _, _ ->
            onWishItemClick()
        }

        binding.ivConnectMic.setOnThrottledClickListener(onClick = {
            val liveRoomInfo = viewModel.roomInfo
            liveRoomInfo?.let {
                ConnectMicListFragment.newInstance(
                    supportFragmentManager,
                    R.id.fl_fragment_container,
                    userInfo,
                    liveRoomInfo.roomNumber.toString()
                )
            }
        })

        binding.applyConnectMicView.setPendingClick {
            binding.applyConnectMicView.toggleExpand()
        }
        binding.applyConnectMicView.setAcceptClick {
           acceptConnectMic(it)
        }
        binding.connectMicView.setAvatarClick { message ->
            val startIndex = message.message?.liveMicInfo?.startNumber
            showUserProfile(startIndex)
        }

        binding.connectMicView.setDisconnectClick { callback ->
            disconnectMic(callback)
        }
    }
}
