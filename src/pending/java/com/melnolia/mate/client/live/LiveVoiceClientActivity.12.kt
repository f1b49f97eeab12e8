package com.melnolia.mate.client.live

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.TextureView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.rtm.RtmChannelManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.base.ui.AbsBaseActivity
import com.melnolia.mate.base.ui.KeyboardHelper
import com.melnolia.mate.chat.vm.GiftViewModel
import com.melnolia.mate.client.R
import com.melnolia.mate.client.databinding.LayoutLiveCloseHeaderBinding
import com.melnolia.mate.client.databinding.LayoutLiveVoiceClientActivityBinding
import com.melnolia.mate.client.live.viewmodel.LiveClientViewModel
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.danmu.adapter.LiveDanMuAdapter
import com.melnolia.mate.live.databinding.IncludeDanmuRecyclerBinding
import com.melnolia.mate.live.databinding.LayoutVoicePkBgBinding
import com.melnolia.mate.live.dialog.vm.ConnectMicViewModel
import com.melnolia.mate.live.dialog.vm.OnlineAndBossViewModel
import com.melnolia.mate.live.follow.FollowViewModel
import com.melnolia.mate.live.wish.model.FansClubViewModel
import com.melnolia.mate.live.wish.model.GiftWallViewModel
import com.melnolia.mate.live.wish.model.WishListViewModel
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.FansClubMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.rtm.message.MuteMessage
import com.melnolia.mate.rtm.message.PKInfo
import com.melnolia.mate.webview.H5DialogFragment
import app.config.PlaybackControls
import app.push.PushFilter
import app.push.PushHandler
import app.logging.Logger
import io.agora.rtc2.Constants
import io.agora.rtc2.RtcEngine
import kotlinx.coroutines.launch
import app.common.ResourceUtils
import app.toast.ToastHelper
import app.listener.FragmentHost
import app.ui2.ConsumableValue
import app.ext.setTextKeepCursor
import app.tracking.PageInfo2
import app.audio.LiveCore

@Route(path = "/client/voice_live")
class LiveVoiceClientActivity : AbsBaseActivity(),
    KeyboardHelper.OnKeyboardChangedListener,
    PushFilter,
    PushHandler,
    PlaybackControls,
    LiveCore.LiveListener,
    FragmentHost,
    RtmChannelManager.RemoteLoginListener,
    PageInfo2 {
    companion object {
        fun launch(
            context: Context,
            userInfo: UserInfo?,
            roomNumber:String = "",
            viewEventId:String? = null,
            pageSource:String? = null
        ) {
            // Skips the launch when the requested room is already the one held in LiveCore, so the
            // same room is not opened twice. An empty roomNumber always launches. A non-numeric
            // roomNumber throws NumberFormatException from parseInt.
            if (roomNumber.isNotEmpty()) {
                val roomInfo = LiveCore.liveInfoLiveData.value
                roomInfo?.let {
                    val roomNum = it.roomNumber
                    if (roomNum== Integer.parseInt(roomNumber)) {
                        return
                    }
                }
            }
            // roomNumber is only used for the duplicate check above and is not put into the
            // intent.
            val intent = Intent(context, LiveVoiceClientActivity::class.java)
            intent.putExtra("key_host_user", userInfo)
            intent.putExtra("view_event_id", viewEventId)
            intent.putExtra("page_source", pageSource)
            context.startActivity(intent)
        }
    }

    /**
     * These lazy holders are assigned later. Calling any getter that reads them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: Lazy<LayoutLiveVoiceClientActivityBinding>
    private lateinit var closeHeaderBinding: Lazy<LayoutLiveCloseHeaderBinding>

    private lateinit var danMuAdapter: Lazy<LiveDanMuAdapter>

    private lateinit var liveClientViewModel: Lazy<LiveClientViewModel>

    private lateinit var userInfo: Lazy<UserInfo>

    private lateinit var danmuRecyclerBinding: Lazy<IncludeDanmuRecyclerBinding>
    private lateinit var videoTextureView: Lazy<TextureView>

    private lateinit var onlineAndBossViewModel: Lazy<OnlineAndBossViewModel>
    private lateinit var connectMicViewModel: Lazy<ConnectMicViewModel>


    private lateinit var giftViewModel: Lazy<GiftViewModel>
    private lateinit var followViewModel: Lazy<FollowViewModel>

    private lateinit var wishListViewModel: Lazy<WishListViewModel>

    private lateinit var fansClubViewModel: Lazy<FansClubViewModel>

    private lateinit var giftWallViewModel: Lazy<GiftWallViewModel>


    private var pendingRunnable: Runnable? = null
    private var serviceIntent: Intent? = null


    private var isChannelJoined = false

    private var isInputShown = false

    private var lastHostUid: Int? = null

    private var autoScrollEnabled = false
    private var messageCount: Int = 0

    private var pkLeftScore = 0
    private var pkRightScore = 0

    private lateinit var delayedRunnable: Lazy<Runnable>


    private var invitePkResult: LiveInvitePkResult? = null

    private var countDownTimer: CountDownTimer? = null

    private var h5Dialog: H5DialogFragment? = null


    private lateinit var pkBgBinding: Lazy<LayoutVoicePkBgBinding>
    private lateinit var pkBgLayoutBinding: Lazy<LayoutVoicePkBgBinding>
    private lateinit var effectsQueue: ArrayDeque<Effects>
    private lateinit var mainHandler: Handler
    fun getDanmuRecyclerView(): RecyclerView = danmuRecyclerBinding.value.rcvDanMu
    fun getInputRootLayout(): RelativeLayout = getMainBinding().inputLayout.root
    fun getDanmuRecyclerBinding() = danmuRecyclerBinding.value
    fun getCloseHeaderBinding() = closeHeaderBinding.value

    fun getMainBinding() = binding.value
    fun getVideoTextureView(): TextureView = videoTextureView.value
    override fun getPageName(): String {
        return "voice_live"
    }

    fun getGiftViewModel() = giftViewModel.value
    fun getFollowViewModel() = followViewModel.value

    fun getDanMuAdapter() = danMuAdapter.value

    fun getInputEditText(): EditText = getMainBinding().inputLayout.etInput


    fun getTimeoutRunnable() = delayedRunnable.value
    fun getFansClubViewModel() = fansClubViewModel.value
    fun getGiftWallViewModel() = giftWallViewModel.value
    fun getWishListViewModel() = wishListViewModel.value
    fun getConnectMicViewModel() = connectMicViewModel.value

    fun getOfflineTextView(): TextView = getMainBinding().shtvOffline
    fun getOnlineAndBossViewModel() = onlineAndBossViewModel.value
    fun getPkLayout(): ConstraintLayout = getMainBinding().pkLayout.root
    fun getPkBgBinding() = pkBgBinding.value
    fun getPkBgLayoutBinding() = pkBgLayoutBinding.value
    fun getEffectsFlow(): ArrayDeque<Effects> = effectsQueue
    /**
     * With no room info this gives the string "null", because toString on a null Int? yields
     * "null".
     */
    private fun getRoomIdString() =
        getClientViewModel().getRoomInfo()?.getRoomNumber().toString()

    /**
     * Falls back to an empty title so the log lines in sendTextMessage never fail on missing room
     * info.
     */
    private fun getRoomTitle() =
        getClientViewModel().getRoomInfo()?.toDebugString() ?: ""

    fun getClientViewModel() = liveClientViewModel.value

    fun getHostUid() = getClientViewModel().getHostUser().uid

    fun getHostUserIdEx() = getClientViewModel().getHostUser().userIdEx

    fun getCurrentUserInfo() = userInfo.value

    fun onRoomUserUpdated(event: ConsumableValue<UserInfo>) {
        refreshHostInfo()
    }

    override fun onReset() {
        getFollowViewModel().setFollowState(1, getHostUserIdEx())
    }

    /**
     * Releasing the core and closing the room both leave the page through the same back handling.
     */
    override fun onRelease() {
        handleBackPressed()
    }

    override fun onRoomClosed() {
        handleBackPressed()
    }

    /**
     * The count passed in is not used; the online list is always reloaded from the source.
     */
    override fun onMemberCountUpdated(num: Int) {
        getOnlineAndBossViewModel().loadOnlineList()
    }

    override fun onPkEnded(pkInfo: PKInfo?) {
        setPkView(0)
    }

    override fun onMute(mute: MuteMessage) {
        setRemoteVolume(mute.mute, mute.accountId)
    }

    override fun onClear() {
        showFinishLiveDialog()
    }

    /**
     * The message content is ignored; fan club data is always fetched again for the current host.
     */
    override fun onFansClub(message: FansClubMessage) {
            getFansClubViewModel().fetchFansClub(getHostUserIdEx())
    }

    override fun onClearDanmu(message: LiveClearDanmuMessage){
        refreshDanMuList()
    }

    override fun onWishListRefresh() {
        getWishListViewModel().refreshWishList(getHostUserIdEx())
    }

    fun stopLiveService(){
        // This does nothing when no service intent has been stored.
        serviceIntent?.let {
            stopService(it)
        }
    }

    fun getRtcEngine(): RtcEngine = LiveCore.getRtcEngine()

    fun updateRemoteRenderMode(remoteUid: Int, fitMode: Boolean) {
        // FIT scales the whole frame inside the view and may leave bars. HIDDEN fills the view and
        // crops the overflow.
        val model = if (fitMode) Constants.RENDER_MODE_FIT else Constants.RENDER_MODE_HIDDEN
        getRtcEngine().setRemoteRenderMode(remoteUid,model,Constants.VIDEO_MIRROR_MODE_AUTO)
    }

    fun forwardMicMute(muted: Boolean) {
        setGiftVisible(muted)
    }

    fun forwardText(message: String) {
        onMessage(message)
    }

    fun postScrollToLatestMessage(z5: Boolean) {
        // Posted to the RecyclerView so the scroll runs on the UI thread after the current pass,
        // once newly added items can be laid out.
        getDanmuRecyclerView().post { scrollToLatestMessage(this, z5) }
    }

    /**
     * Always blocks, whatever push is offered.
     */
    override fun isBlocked(): Boolean {
        return true
    }

    // 1 when left is greater, 2 when right is greater, 3 when both are equal.
    fun compareValues(left: Int, right: Int): Int {
        return when {
            left > right -> 1
            left < right -> 2
            else -> 3
        }
    }

    /**
     * Wraps a uid in a Runnable object so it can be posted and later matched when removed.
     */
    inner class UidRunnable(val uid: Int):Runnable{

        override fun run() {
           setUid(uid)
        }

    }

    fun sendTextMessage() {
        lifecycleScope.launch {
            val text = getInputEditText().text?.toString()
            if (text.isNullOrEmpty()) {
                return@launch
            }
            // Once non-empty text is read, the input is emptied before the channel and server
            // checks run.
            getInputEditText().setTextKeepCursor("")
            val channelClient = getClientViewModel().getChannelClient()
            if (channelClient == null) {
                Logger.warn(
                    "live_voice_client",
                    "sendTextMessage cancel: channelClient is null, hostUid=" + getHostUid() + ", roomInfo=" + getRoomTitle()
                )
                ToastHelper.show(ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // The text that gets broadcast is the message returned by the server, not the raw
            // input. A null result means the send is refused, and the server's own message is
            // shown when it has one.
            val repo = getClientViewModel().sendLiveMessage(text)
            val safetyMessage = repo?.data?.message
            if (safetyMessage == null) {
                Logger.warn(
                    "live_voice_client",
                    "sendLiveMessage cancel: safetyMessage is null, hostUid=" + getHostUid() + ", roomInfo=" + getRoomTitle()
                )
                ToastHelper.show(repo?.message ?: ResourceUtils.getString(R.string.toast_system_error))
                return@launch
            }
            // Keep only the mentions still present in the text, plus the grade number.
            val params = extraParams.filter { (key, _) ->
                safetyMessage.contains("@$key") || key == "gradeNumber"
            }
            val user = getCurrentUserInfo()
            val sender = MessageSender(
                user.userIdEx,
                user.nickNameEx,
                user.avatarUrl,
                user.userFlag,
                getClientViewModel().getUserTags(),
                getClientViewModel().getEffects(),
                giftWallCount = getGiftWallViewModel().getLitCount()
            )
            val message = LiveTextMessage(sender, safetyMessage, params)
            // Mentions are reset after each send, so the next message starts with no extra params.
            extraParams.clear()
            channelClient.sendMessage(message)
            // The message is added to the local list here as well as sent to the channel.
            appendMessage(message, true)
        }
    }

}
