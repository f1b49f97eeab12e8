package app.audio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import app.account.UserManager
import app.call.CallHelper
import app.core.AppConfig
import app.live2.LiveScene
import app.rtc.RtcEventHandler
import app.rtm.RtmManager
import app.tracking2.LiveType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.live.api.model.LiveRoomInfo
import io.agora.rtc2.Constants
import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.internal.LastmileProbeConfig
import io.agora.rtc2.video.VideoEncoderConfiguration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The live session shared by the live rooms, calls and voice rooms: the one RTC engine, the scene
 * the app is in (hosting, watching, calling) and the data the live screens share.
 */
object LiveCore {

    private const val LIVE_CLIENT_ACTIVITY = "com.melnolia.mate.client.live.LiveClientActivity"
    private const val VOICE_LIVE_CLIENT_ACTIVITY = "com.melnolia.mate.client.live.LiveVoiceClientActivity"
    private const val JOIN_ROOM_ACTIVITY = "com.melnolia.channel.room.JoinRoomActivity"
    private const val PROFILE_ACTIVITY = "com.melnolia.mate.me.ui.ProfileActivity"

    private const val RECONNECT_TIPS_MILLIS = 5_000L
    private const val RECONNECT_TIMEOUT_MILLIS = 30_000L

    interface LiveListener {
        /** The current live was ended from outside the screen (another live or scene took over). */
        fun onLiveStateChanged() {}

        /** A user id whose card the screen in front shows. */
        fun onMessage(message: String?) {}

        /** True while the listener's screen is in front and handles user cards itself. */
        fun isBlocked(): Boolean = false
    }

    /** Live-room channel messages as the room view models hand them on; every method but onMessage is optional. */
    interface LiveMessageListener : room.LiveMessageListener {
        fun onMemberCountUpdated(count: Int) {}
        fun onBanner(bannerInfo: com.melnolia.mate.rtm.message.BannerInfo) {}
        fun onGameState(gameState: com.melnolia.mate.rtm.message.GameState) {}
        fun onCallHangUp(message: com.melnolia.mate.rtm.message.CallHangUpMessage) {}
        fun onPkStarted(pkInfo: com.melnolia.mate.rtm.message.PKInfo?) {}
        fun onPkEnded(pkInfo: com.melnolia.mate.rtm.message.PKInfo?) {}
        fun onPkUpdated(pkInfo: com.melnolia.mate.rtm.message.PKInfo?) {}
        fun onMuteMessage(message: com.melnolia.mate.rtm.message.MuteMessage) {}
        fun onWishListUpdate() {}
        fun onGiftWall(message: com.melnolia.mate.rtm.message.GiftWallMessage) {}
        fun onFansClub(message: com.melnolia.mate.rtm.message.FansClubMessage) {}
        fun onConnectMic(message: com.melnolia.mate.rtm.message.LiveConnectMicMessage) {}
        fun onClearDanmu(message: com.melnolia.mate.rtm.message.LiveClearDanmuMessage) {}
    }

    interface StateListener {
        fun onStateChanged()
    }

    interface SendGiftListener

    var currentStatus: LiveScene = LiveScene.Other
        private set

    private var statusCallback: (() -> Unit)? = null

    /** The channel joined through [joinLive], null when none. */
    var currentChannel: String? = null
        private set

    private var appContext: Context? = null
    private var engine: RtcEngine? = null
    private var externalHandler: IRtcEngineEventHandler? = null
    private val listeners = CopyOnWriteArrayList<LiveListener>()
    private var userInfoCallback: ((UserInfo) -> Unit)? = null
    private var clientReady = false

    val liveInfoLiveData = MutableLiveData<LiveRoomInfo?>()
    val bundleData = MutableLiveData<Bundle>()
    val audioEnabledData = MutableLiveData<Boolean>()
    val videoEnabledData = MutableLiveData<Boolean>()
    val micEnabledData = MutableLiveData<Boolean>()
    val micStateLiveData = MutableLiveData<Boolean>()
    val memberCountData = MutableLiveData<Int>()
    val errorCodeData = MutableLiveData<Int>()
    val keyboardEvent = MutableLiveData<Int>()
    val lastmileProbeData = MutableLiveData<IRtcEngineEventHandler.LastmileProbeResult>()

    private val coreHandler = object : RtcEventHandler() {
        override fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?) {
            result ?: return
            lastmileProbeData.postValue(result)
        }

        override fun onLocalAudioStateChanged(state: Int, reason: Int) {
            micStateLiveData.postValue(state != Constants.LOCAL_AUDIO_STREAM_STATE_STOPPED)
        }
    }

    /** The engine, created over the application context on first use. */
    @Synchronized
    fun getRtcEngine(): RtcEngine {
        engine?.let { return it }
        val context = appContext ?: AppConfig.app
        return RtcEngine.create(context, context.packageName, coreHandler).also { engine = it }
    }

    /**
     * Sets the scene the app is in. Another scene that was active is ended first through its own
     * callback, and the registered listeners learn that their live ended.
     */
    fun setStatusWithCallback(scene: LiveScene, callback: () -> Unit) {
        if (currentStatus != LiveScene.Other && currentStatus != scene) {
            interruptCurrent()
        }
        currentStatus = scene
        statusCallback = callback
    }

    private fun interruptCurrent() {
        val callback = statusCallback
        statusCallback = null
        callback?.invoke()
        listeners.forEach { it.onLiveStateChanged() }
    }

    /** Back to no scene: the callback is dropped and the screen's handler removed. */
    fun resetState() {
        currentStatus = LiveScene.Other
        statusCallback = null
        currentChannel = null
        clientReady = false
        setExternalHandler(null)
    }

    /** Leaves the channel, keeping the engine for the next live. */
    fun release() {
        engine?.leaveChannel()
        resetState()
    }

    /** Leaves the channel and destroys the engine. */
    fun destroyLive() {
        if (currentStatus != LiveScene.Other) {
            interruptCurrent()
        }
        resetState()
        if (engine != null) {
            RtcEngine.destroy()
            engine = null
        }
        liveInfoLiveData.postValue(null)
    }

    /** The handler of the screen in front; a new one replaces the one set before. */
    fun setExternalHandler(handler: IRtcEngineEventHandler?) {
        val engine = if (handler != null) getRtcEngine() else engine
        externalHandler?.let { engine?.removeHandler(it) }
        externalHandler = handler
        handler?.let { engine?.addHandler(it) }
    }

    /** A handler that stays registered beside the screen's one. */
    fun addStatusListener(handler: IRtcEngineEventHandler) {
        getRtcEngine().addHandler(handler)
    }

    fun addListener(listener: LiveListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: LiveListener) {
        listeners.remove(listener)
    }

    /**
     * Joins the host's live: the engine leaves any channel and is set up for an audience, and the
     * live screen of the room's [roomType] (the voice live room for a voice live, else the video
     * one) is started with the host; the screen joins the channel with the room's token.
     * Nothing is joined while hosting or calling; a live already joined in the same room is not
     * joined twice, and another live is ended first.
     */
    fun joinLive(
        context: Context,
        userId: String,
        roomName: String,
        endNotice: String? = null,
        onEnd: (() -> Unit)? = null,
        viewEventId: String? = null,
        source: String? = null,
        from: String? = null,
        roomType: Int? = null,
    ): Boolean {
        if (currentStatus == LiveScene.OpenLiving || currentStatus == LiveScene.Calling) {
            return false
        }
        if (roomName.isBlank() || roomType == null) {
            // No room or no type given: the user's live is asked of the app's API; when the user is
            // live, the given room, else the user's room, is joined as the user's room type.
            UserManager.getLatestUserInfo(userId) { user ->
                val room = roomName.ifBlank { user.roomName }.takeIf { user.isLive }
                if (!room.isNullOrBlank()) {
                    val type = user.roomType ?: LiveType.VIDEO_LIVE.type
                    joinLive(context, userId, room, endNotice, onEnd, viewEventId, source, from, type)
                } else {
                    if (endNotice != null) Toast.makeText(context, endNotice, Toast.LENGTH_SHORT).show()
                    onEnd?.invoke()
                }
            }
            return false
        }
        if (currentStatus == LiveScene.LiveRoom && currentChannel == roomName) {
            return false
        }
        appContext = context.applicationContext
        if (currentStatus == LiveScene.LiveRoom) {
            interruptCurrent()
        }
        val engine = getRtcEngine()
        engine.leaveChannel()
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
        engine.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)
        currentChannel = roomName
        currentStatus = LiveScene.LiveRoom
        statusCallback = null
        val screen = if (roomType == LiveType.VOICE_LIVE.type) VOICE_LIVE_CLIENT_ACTIVITY else LIVE_CLIENT_ACTIVITY
        val intent = Intent().setClassName(context, screen)
            .putExtra("key_host_user", UserInfo(userId = userId, roomName = roomName))
            .putExtra("view_event_id", viewEventId)
            .putExtra("page_source", source)
            .putExtra("from", from)
        start(context, intent)
        return true
    }

    /** Opens the voice room of the channel. */
    fun navigateToRoom(channelId: String?, extras: Bundle? = null) {
        if (channelId.isNullOrEmpty()) return
        val context = appContext ?: AppConfig.app
        val intent = Intent().setClassName(context, JOIN_ROOM_ACTIVITY)
        extras?.let { intent.putExtras(it) }
        intent.putExtra("channelId", channelId)
        start(context, intent)
    }

    fun openPersonProfile(userId: String?, pageSource: String? = null) {
        if (userId.isNullOrEmpty()) return
        val context = appContext ?: AppConfig.app
        val intent = Intent().setClassName(context, PROFILE_ACTIVITY)
            .putExtra("userId", userId)
            .putExtra("page_source", pageSource)
        start(context, intent)
    }

    /** The live screen in front shows the user's card; elsewhere the profile opens. */
    fun openUserInfo(id: String, activity: FragmentActivity) {
        val blocking = listeners.firstOrNull { it.isBlocked() }
        if (blocking != null) {
            blocking.onMessage(id)
        } else {
            appContext = activity.applicationContext
            openPersonProfile(id)
        }
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun getLiveInfo(): LiveRoomInfo? = liveInfoLiveData.value

    fun postLiveInfo(info: LiveRoomInfo?) {
        liveInfoLiveData.postValue(info)
    }

    fun isSelfLive(): Boolean = currentStatus == LiveScene.OpenLiving

    fun isInLive(): Boolean = currentStatus == LiveScene.LiveRoom || currentStatus == LiveScene.OpenLiving

    fun markClientReady() {
        clientReady = true
    }

    fun isClientMemberPlaying(): Boolean = clientReady && currentChannel != null

    fun setUserInfoCallback(callback: (UserInfo) -> Unit) {
        userInfoCallback = callback
    }

    fun clearUserInfoCallback() {
        userInfoCallback = null
    }

    fun postErrorCode(code: Int) {
        errorCodeData.postValue(code)
    }

    fun reconnectTipsMillis(): Long = RECONNECT_TIPS_MILLIS

    fun reconnectTimeoutMillis(): Long = RECONNECT_TIMEOUT_MILLIS

    fun getOfflineTimeoutMs(): Long = RECONNECT_TIMEOUT_MILLIS

    fun setAudioEnabled(enabled: Boolean) {
        val engine = getRtcEngine()
        engine.enableLocalAudio(enabled)
        engine.muteLocalAudioStream(!enabled)
        micStateLiveData.postValue(enabled)
    }

    /** The camera setup of a video live or call: video on, portrait encoding, local preview. */
    fun configureCamera(engine: RtcEngine) {
        engine.enableVideo()
        engine.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                720, 1280, VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15, 0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
            )
        )
        engine.startPreview()
    }

    /** Media played on the page itself is heard over a live running behind it. */
    fun enableLocalEffect() {
        engine?.adjustPlaybackSignalVolume(0)
    }

    fun startLastmileProbe() {
        getRtcEngine().startLastmileProbeTest(LastmileProbeConfig().apply {
            probeUplink = true
            probeDownlink = true
            expectedUplinkBitrate = 100_000
            expectedDownlinkBitrate = 100_000
        })
    }

    fun stopProbeTest() {
        engine?.stopLastmileProbeTest()
    }

    /**
     * Hands the RTM call events of the logged-in user to CallHelper (invitations, accept, hang-up and recharge
     * messages of a call); the call screens end a running live as they set the Calling scene. Called after each
     * RTM login.
     */
    fun observeCallStatus() {
        CallHelper.registerListeners()
    }
}
