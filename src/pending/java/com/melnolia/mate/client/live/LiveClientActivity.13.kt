package com.melnolia.mate.client.live

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.AccountManager
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.core.base.util.MyPermissions
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.entrance.EntranceHelper
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.LiveEnterMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.rtm.message.MuteMessage
import app.ext.setTextKeepCursor
import app.listener.FragmentHost
import kotlinx.coroutines.launch
import app.audio.LiveCore
import app.logging.Logger
import app.config.PlaybackControls
import app.push.PushFilter
import app.push.PushHandler
import app.common.ResourceUtils
import app.rtm.RtmManager
import app.toast.ToastHelper
import app.tracking.PageInfo2

@Route(path = "/client/live")
class LiveClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter, PushHandler, PlaybackControls, LiveCore.LiveMessageListener, FragmentHost,
    RtmManager.RemoteLoginListener, PageInfo2 {

    companion object {
        /**
         * roomNumber is used only for the duplicate-room check and is not put on the Intent; host,
         * view event id and page source are the only extras.
         */
        fun start(
            context: Context,
            info: UserInfo?,
            roomNumber: String = "",
            viewEventId: String? = null,
            pageSource: String? = null
        ) {
            // Already watching this room: do not open it a second time
            if (roomNumber.isNotEmpty()) {
                // The check only runs when a live session's info is already set; with no current
                // live info the activity always starts.
                LiveCore.getLiveInfoLiveData().value?.let {
                    // roomNumber.toInt() throws NumberFormatException for a non-numeric room
                    // number, so callers must pass digits or an empty string.
                    if (it.roomNumber == roomNumber.toInt()) return
                }
            }
            val intent = Intent(context, LiveClientActivity::class.java)
            intent.putExtra("key_host_user", info)
            intent.putExtra("view_event_id", viewEventId)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }

    private var entranceHelper: EntranceHelper? = null

    val permissions = MyPermissions.of(this)

    val danmuRecyclerBinding: IncludeDanmuRecyclerBinding by lazy {
        // Binds by position: the root's first child must be a ConstraintLayout whose second child
        // is the danmu include. Reordering the layout breaks this cast or binds the wrong view.
        IncludeDanmuRecyclerBinding.bind(
            (binding.root.getChildAt(0) as ConstraintLayout).getChildAt(
                1
            )
        )
    }
    val closeHeaderBinding: LayoutLiveCloseHeaderBinding by lazy {
        LayoutLiveCloseHeaderBinding.inflate(
            LayoutInflater.from(this)
        )
    }

    val giftViewModel: GiftViewModel by lazy { getViewModel(GiftViewModel::class.java) }
    val followViewModel: FollowViewModel by lazy {
        // The follow uid is set once, on first access; a later change of host user is not picked
        // up.
        getViewModel(FollowViewModel::class.java).apply { setFollowUid(getHostUid()) }
    }

    val onlineAndBossViewModel: OnlineAndBossViewModel by lazy {
        getViewModel(OnlineAndBossViewModel::class.java).apply {
            // liveViewModel.hostUser must be ready before first access, since init runs only once
            // inside the lazy block.
            init(liveViewModel.hostUser)
        }
    }

    val giftWallViewModel: GiftWallViewModel by lazy {
        getViewModel(GiftWallViewModel::class.java)
    }

    val fansClubViewModel: FansClubViewModel by lazy {
        getViewModel(FansClubViewModel::class.java).apply {
            // First access also starts loading fans info for the current host.
            getFansInfo(liveViewModel.hostUser.userIdEx)
        }
    }

    val connectMicViewModel2: ConnectMicViewModel by lazy {
        getViewModel(ConnectMicViewModel::class.java)
    }

    val danMuAdapter: LiveDanMuAdapter by lazy { LiveDanMuAdapter() }

    val currentUser: UserInfo by lazy { AccountManager.getUserInfo() }

    val effectsQueue = ArrayDeque<Effects>()

    var counter = 0

    /**
     * The host uid is captured when the runnable is first created, and every later run dispatches
     * that same uid.
     */
    val uidRunnable: Runnable by lazy { UidRunnable(getHostUid()) }

    fun getChatRecyclerView(): RecyclerView = danmuRecyclerBinding.rcvDanMu

    fun getLeaveLiveLayout(): ConstraintLayout = binding.clLeaveLive

    fun getInputLayoutRoot(): RelativeLayout = binding.inputLayout.root

    fun getPkLayoutRoot(): ConstraintLayout = binding.pkLayout.root

    fun getInputEditText(): EditText = binding.inputLayout.etInput

    fun getHostUid(): Int = liveViewModel.hostUser.uid

    fun getHostUserIdEx(): String = liveViewModel.hostUser.userIdEx

    fun postScrollToBottom(enabled: Boolean) {
        // Posted to the RecyclerView's queue instead of running at once.
        getChatRecyclerView().post { scrollToBottomIfNeeded(enabled) }
    }

    override fun isBlocked() = true

    override fun onMuteMessage(message: MuteMessage) {
        setRemoteVolume(message.mute, message.accountId)
    }

    override fun onMemberCountUpdated(count: Int) {
        onlineAndBossViewModel.refreshOnline()
    }

    override fun onBackClicked() {
        handleBackAction()
    }

    override fun onExitClicked() {
        showExitDialog()
    }

    fun sendEnterMessage() {
        lifecycleScope.launch {
            val channelClient = liveViewModel.channelClient
            if (channelClient == null) {
                Logger.w(
                    "live_client",
                    "sendEnterMessage cancel: channelClient is null, hostUid=" + getHostUid() +
                        ", roomInfo=" + getRoomInfoText()
                )
                ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            val sender = MessageSender(
                currentUser.userIdEx,
                currentUser.nickNameEx,
                currentUser.avatarUrl,
                currentUser.userFlag,
                liveViewModel.userTags,
                level = giftWallViewModel.level,
                effects = liveViewModel.effects
            )
            val message = LiveEnterMessage(sender)
            channelClient.sendMessage(message)
            deliverMessage(message, true)
        }
    }

    fun sendTextMessage() {
        lifecycleScope.launch {
            val text = getInputEditText().text?.toString()
            if (text.isNullOrEmpty()) return@launch
            // The input is cleared before the channel and safety checks, so text that fails either
            // check is not restored.
            getInputEditText().setTextKeepCursor("")
            val channelClient = liveViewModel.channelClient
            if (channelClient == null) {
                Logger.w(
                    "live_client",
                    "sendTextMessage cancel: channelClient is null, hostUid=" + getHostUid() +
                        ", roomInfo=" + getRoomInfoText()
                )
                ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // From here on the text returned by the safety check is used, not the typed text, and
            // it may differ.
            val repo = liveViewModel.checkSafetyMessage(text)
            val message = repo?.data?.message
            if (message == null) {
                Logger.w(
                    "live_client",
                    "sendLiveMessage cancel: safetyMessage is null, hostUid=" + getHostUid() +
                        ", roomInfo=" + getRoomInfoText()
                )
                // The server's message is shown when there is one, otherwise a generic error.
                ToastHelper.show(repo?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // Keep only the mentions still present in the text, plus the grade entry
            val mentions = mentionExtras.filter { (key, _) ->
                message.contains("@$key") || key == "gradeNumber"
            }
            val sender = MessageSender(
                currentUser.userIdEx,
                currentUser.nickNameEx,
                currentUser.avatarUrl,
                currentUser.userFlag,
                liveViewModel.userTags,
                level = giftWallViewModel.level,
                effects = liveViewModel.effects
            )
            val textMessage = LiveTextMessage(sender, message, mentions)
            // Cleared only on a successful send. The filtered map is a separate copy, so clearing
            // it does not affect the outgoing message.
            mentionExtras.clear()
            channelClient.sendMessage(textMessage)
            deliverMessage(textMessage, true)
        }
    }

    inner class UidRunnable(val uid: Int) : Runnable {
        override fun run() {
            dispatchUid(uid)
        }
    }
}
