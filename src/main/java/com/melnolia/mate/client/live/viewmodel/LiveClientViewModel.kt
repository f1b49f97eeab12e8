/*
 * Runs a viewer's live-room screen. It joins the host's room through the LiveModel repository and
 * a real-time messaging channel, turns pushed channel messages into listener callbacks or
 * room-state updates, and sends gifts, calls and chat. joinLive is the entry point: it fills
 * roomState with a LiveRoomInfo, and several other methods read that room through getRoomInfo and
 * do nothing, or return null, until it exists. Results reach the UI through LiveData fields, while
 * pushed channel events go to the listener. Leaving runs through leaveRoom or release, which clear
 * channelClient, and the statistics events are recorded in pairs by reportEnterRoom and
 * reportLeaveRoom.
 */
package com.melnolia.mate.client.live.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserManager
import app.audio.LiveCore
import app.chat.message.IMReceiver
import app.common.GsonHelper
import app.event.ChannelEventListener
import app.live.badge.UserTagHelper
import app.live2.LiveModel
import com.melnolia.mate.db.DBManager
import app.banner.DynamicBannerManager
import bannerstore.BannerStore
import app.network.getErrorCode
import app.network.getErrorMessage
import app.live2.TopBlackOperation
import app.live2.toGiftForMessage
import app.rtm.RtmManager
import app.tracking2.LiveType
import app.ui2.ConsumableValue
import app.network.api2.LiveRoomApi
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import live.state.LiveClientViewState
import live.state.SendGiftsResult
import live.state.SendVideoCallViewState
import app.live.state.OnPkState
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.live.R
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.GameConfigResult
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.core.entity.LivesListBean
import com.melnolia.mate.live.wish.model.FansClub
import com.melnolia.mate.recharge.api.bean.Product
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.FansClubMessage
import com.melnolia.mate.rtm.message.GameStateMessage
import com.melnolia.mate.rtm.message.GiftWallMessage
import com.melnolia.mate.rtm.message.LiveBannerMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LiveDetailMessage
import com.melnolia.mate.rtm.message.LiveExitMessage
import com.melnolia.mate.rtm.message.LiveKickOutMessage
import com.melnolia.mate.rtm.message.LivePkEndMessage
import com.melnolia.mate.rtm.message.LivePkStartMessage
import com.melnolia.mate.rtm.message.LivePkStateChangeMessage
import com.melnolia.mate.rtm.message.LiveRefreshMute
import com.melnolia.mate.rtm.message.LiveWishListChangeMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.rtm.message.UserTag
import com.kunminx.architecture.ui.callback.UnPeekLiveData
import com.aldavia.boba.log.statistics.StatisticsCenter
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import live.state.GameConfigState
import app.logging.Logger as LiveLog
import app.network.ApiClient
import app.rtm.RtmChannelManager
import app.toast.ToastHelper
import app.common.ResourceUtils
import java.io.IOException
import java.util.UUID

/**
 * The SavedStateHandle must carry the host under key_host_user. The view event id and source keys
 * are optional and read as empty strings when they are absent.
 */
class LiveClientViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    companion object {
        const val TAG = "live_client"
    }

    /**
     * Set only after joinRtmChannel succeeds and cleared by leaveRtmChannel, so a non-null value
     * means this view model is in a joined channel. sendExitMessage sends nothing while it is
     * null.
     */
    var channelClient: RtmChannelManager? = null
        private set

    /**
     * Filled by joinLive with the first entry of the repository's diamond rules. It stays null if
     * the join stops early or that list is empty.
     */
    var minProduct: Product? = null
        private set

    /**
     * Replaced as a whole on every update. joinLive writes either a full room or an error state,
     * and a LiveDetailMessage rebuilds the room from the pushed details plus fields carried over
     * from the previous value.
     */
    val roomState = UnPeekLiveData<LiveClientViewState>()

    /**
     * Set on the main thread by sendGifts, once per completed send, with either the count that
     * succeeded or the failing code and message.
     */
    val giftResult = MutableLiveData<ConsumableValue<SendGiftsResult>?>(null)

    /**
     * Emitted only when joinLive or queryLiveStatus fetch fresh host details, never for the host
     * passed in through saved state.
     */
    val hostInfo = MutableLiveData<ConsumableValue<UserInfo>?>(null)

    /**
     * Starts idle. sendVideoCall switches it to a loading state before the call request, then
     * replaces it with the host and call data, or with an error message.
     */
    val videoCallState = MutableLiveData(SendVideoCallViewState())

    /**
     * Written only by fetchGameConfig, which posts a loading state before the result.
     */
    val gameConfigState = MutableLiveData(GameConfigState())

    val bannerResult = MutableLiveData<BannerResult?>()

    /**
     * Receives every pushed channel event. Events that arrive while it is null are dropped, and
     * release clears it.
     */
    var listener: LiveCore.LiveMessageListener? = null

    val roomNotice = MutableLiveData<LiveRoomNotice?>(null)

    /**
     * Read by buildUserTags at send time, so the value current when a message is built is the one
     * that goes into the sender's tags.
     */
    var fansClub: FansClub? = null

    /**
     * Receives each page from livesChat, or null when loading that page fails.
     */
    val livesList = UnPeekLiveData<LivesListBean?>()

    /**
     * All room, gift, PK, rank and call requests here go through this single repository instance.
     */
    private val repository = LiveModel()

    /**
     * Read from saved state when the view model is created; checkNotNull throws
     * IllegalStateException if the key is missing. joinLive and queryLiveStatus replace it with
     * freshly fetched details, and fetchRank rereads its userId on every loop.
     */
    var hostUser: UserInfo = checkNotNull(savedStateHandle.get<UserInfo>("key_host_user"))

    /**
     * Set when the enter event is recorded and reset on leave. The leave event's watch_duration is
     * the difference in milliseconds: entering at 1,000,000 and leaving at 1,090,000 reports
     * 90,000.
     */
    private var watchStartTime = 0L

    /**
     * Posted by rank() only when the response holds a list, so a failed poll keeps the last
     * ranking on screen.
     */
    var rankList = MutableLiveData<List<Rank>?>()
        private set

    val pkConfig = MutableLiveData<LivePkConfigResult?>(null)

    val pkResult = MutableLiveData<PkResult?>()

    val pkStatus = UnPeekLiveData<OnPkState>()

    /**
     * Starts at 0 and changes only when fetchOnlineStatus gets data back.
     */
    val onlineCount = MutableLiveData(0)

    /**
     * Called after every successful gift by onGiftSent. The response is discarded here, and an
     * exception is only logged.
     */
    fun fetchLiveStatistics(userIdEx: String?) {
        viewModelScope.launch {
            try {
                ApiClient.getService(LiveRoomApi::class.java).getRealTimeRevenue(mapOf("userIdEx" to userIdEx))
            } catch (e: Exception) {
                LiveLog.exception(TAG, "getRealTimeRevenue exception", e)
            }
        }
    }

    fun fetchOnlineStatus() {
        viewModelScope.launch {
            // Without a joined room there is no room number, and the coroutine ends without
            // sending a request.
            val roomNumber = getRoomInfo()?.roomNumber ?: return@launch
            // A null response or null data leaves onlineCount unchanged.
            repository.loadOnlineInfo(roomNumber)?.data?.let { onlineCount.value = it.num }
        }
    }

    private val savedState: SavedStateHandle get() = savedStateHandle

    fun getViewEventId(): String {
        // Both this method and getEnterSource return an empty string when the key is missing, so
        // the statistics maps always get a value.
        return savedState.get("view_event_id") ?: ""
    }

    /**
     * Computed once, on first access, and fixed after that. If it is read before roomState holds a
     * room, the room's client type counts as 0, and only the host's clientType can make it true.
     */
    private val audioRoomFlag by lazy {
        (getRoomInfo()?.clientType ?: 0) == 1 || hostUser.clientType == 1
    }

    val isAudioRoom get() = audioRoomFlag

    fun getEnterSource(): String {
        return savedState.get("source") ?: ""
    }

    /**
     * Non-empty between a recorded enter event and the next leave. It stops reportEnterRoom from
     * sending a second enter event, and it links the leave event to its enter event.
     */
    private var enterEventId: String = ""

    /**
     * Repeated calls while already entered do nothing. Watch time starts here, not when joinLive
     * finishes. Before a room is known, room_number is the text "null", because toString is called
     * on a null Int.
     */
    fun reportEnterRoom(roomType: LiveType) {
        if (enterEventId.isEmpty()) {
            watchStartTime = System.currentTimeMillis()
            enterEventId = StatisticsCenter.addEvent(
                "enter_liveroom",
                mapOf(
                    "view_event_id" to getViewEventId(),
                    "room_type" to roomType.type,
                    "room_number" to getRoomInfo()?.roomNumber.toString(),
                    "source" to getEnterSource(),
                )
            )
        }
    }

    /**
     * Sends the leave event only when an enter event is pending, but always resets the timer and
     * the id, so the next reportEnterRoom starts a fresh pair.
     */
    fun reportLeaveRoom(roomType: LiveType) {
        if (enterEventId.isNotEmpty()) {
            StatisticsCenter.addEvent(
                "leave_liveroom",
                mapOf(
                    "view_event_id" to getViewEventId(),
                    "room_type" to roomType.type,
                    "room_number" to getRoomInfo()?.roomNumber.toString(),
                    "watch_duration" to System.currentTimeMillis() - watchStartTime,
                    "enter_event_id" to enterEventId,
                    "source" to getEnterSource(),
                )
            )
        }
        watchStartTime = 0L
        enterEventId = ""
    }

    /**
     * Logs the target user and sends the block-list change through the repository; the result is
     * not checked.
     */
    fun blockUser(userId: String, type: TopBlackOperation) {
        LiveLog.info("block_user", "userId: $userId")
        viewModelScope.launch {
            repository.changeStatus(type, userId)
        }
    }

    /**
     * Bound to the channel by joinRtmChannel. It reads listener on each callback, so replacing the
     * listener or calling release takes effect at once.
     */
    private val rtmEventListener = object : ChannelEventListener {
        override fun onMemberCountUpdated(count: Int) {
            LiveLog.debug(TAG, "onMemberCountUpdated $count")
            listener?.onMemberCountUpdated(count)
        }

        override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
            LiveLog.trace(
                "onMessageReceived: message=${message.text}"
            )
            // Text that AbsLiveMessage cannot parse into a message yields null and is ignored. A
            // parsed message reaches the generic onMessage only when none of the specific branches
            // below match its type.
            val msg = AbsLiveMessage.fromJson(message.text)
            if (msg != null) {
                when (msg) {
                    is LiveBannerMessage -> {

                        // Only banners that report isNotify reach the banner manager and the
                        // listener, but every banner message is stored below.
                        if (msg.isNotify()) {
                            DynamicBannerManager.liveBannerCallback.invoke(msg)
                            listener?.onBanner(msg.message)
                        }

                        // If serialization returns null, an empty string is saved.
                        val bannerInfo = msg.message
                        val json = GsonHelper.toJson(bannerInfo)
                        BannerStore.saveBanner(json ?: "")

                    }
                    is GameStateMessage -> {

                        listener?.onGameState(msg.message)
                    }

                    is LiveDetailMessage -> {

                        // Keeps the RTC token, room type, mic permission and admin info from the
                        // current room. The public-screen permission is set to 0, and the account
                        // id comes from the logged-in user. Fields not passed here, such as
                        // pkInfo, liveMicInfo, roomTitle and hasFollowHistory, are not carried
                        // over from the earlier state.
                        val value = roomState.value
                        roomState.value = LiveClientViewState(
                            roomInfo = LiveRoomInfo(
                                roomName = msg.message.roomName ?: "",
                                roomNumber = msg.message.roomNumber?.toInt() ?: 0,
                                rtcToken = value?.roomInfo?.rtcToken ?: "",
                                canPublicScreen = 0,
                                roomType = value?.roomInfo?.roomType,
                                accountId = UserManager.userInfo?.accountId?.toString() ?: "",
                                clientType = msg.message.clientType ?: 0,
                                canLiveMic = value?.roomInfo?.canLiveMic,
                                adminInfo = value?.roomInfo?.adminInfo,
                            ),
                            freeTimeMillis = value?.freeTimeMillis ?: -1L,
                        )
                    }

                    is LiveKickOutMessage -> {
                        // A kick-out is reported through the same callback as a hung-up call.
                        listener?.onCallHangUp(msg.message)
                    }

                    is LivePkStartMessage -> {
                        // pk开始消息
                        listener?.onPkStarted(msg.message.pkInfoVO)
                    }

                    is LivePkEndMessage -> {
                        // pk结束消息
                        listener?.onPkEnded(msg.message.pkInfoVO)
                    }

                    is LiveRefreshMute -> {
                        listener?.onMuteMessage(msg.message)
                    }

                    is LivePkStateChangeMessage -> {
                        listener?.onPkUpdated(msg.message.pkInfoVO)
                    }

                    is LiveWishListChangeMessage -> {
                        listener?.onWishListUpdate()
                    }

                    is GiftWallMessage -> {
                        listener?.onGiftWall(msg)
                    }

                    is FansClubMessage -> {
                        listener?.onFansClub(msg)
                    }

                    is LiveConnectMicMessage -> {
                        listener?.onConnectMic(msg)
                    }
                    is LiveClearDanmuMessage -> {
                        listener?.onClearDanmu(msg)
                    }
                    else -> {
                        listener?.onMessage(msg)
                    }
                }
            }
        }
    }


    /**
     * Returns null when no user is logged in. Otherwise the tags and effects are rebuilt from the
     * current profile on every call, and showGiftTop is passed through unchanged.
     */
    fun createMessageSender(showGiftTop: Int?): MessageSender? {
        val accountInfo = UserManager.userInfo
        return if (accountInfo != null) MessageSender(
            accountInfo.userIdEx,
            accountInfo.nickNameEx,
            accountInfo.avatarUrl,
            accountInfo.userFlag,
            buildUserTags(),
            buildEffects(),
            showGiftTop = showGiftTop
        ) else null
    }

    /**
     * Returns an empty list when the logged-in user or their special-effects data is absent.
     * Otherwise UserTagHelper fills the list from that data, the current fansClub and the room's
     * admin info, which is null before a room is joined.
     */
    fun buildUserTags(): List<UserTag> {
        return ArrayList<UserTag>().apply {
            val myself = UserManager.userInfo
            val selfSpecialEffectsVo = myself?.selfSpecialEffectsVO
            if (selfSpecialEffectsVo != null) {
                UserTagHelper.buildUserTags(
                    this,
                    accountInfo = selfSpecialEffectsVo.accountInfo,
                    gradeInfo = selfSpecialEffectsVo.gradeInfo,
                    guardianInfo = selfSpecialEffectsVo.guardianInfo,
                    nobleInfo = selfSpecialEffectsVo.nobleInfo,
                    fansClub = fansClub,
                    adminInfo = getRoomInfo()?.adminInfo
                )
            }
        }
    }

    /**
     * Creates a channel for the given name and suspends until the join finishes. channelClient is
     * set only on success; a failed join returns null and the channel is not stored.
     */
    private suspend fun joinRtmChannel(channelName: String): RtmChannelManager? {
        val rtmChannel = RtmManager.createChannel(channelName)
        val joinRoomResult = rtmChannel.joinAwait(rtmEventListener)
        return if (joinRoomResult) {
            channelClient = rtmChannel
            rtmChannel
        } else null
    }

    /**
     * The exit message must go out before leaveRtmChannel, because that call clears channelClient
     * and sendExitMessage would then send nothing. Outside engine mode only the server-side leave
     * runs, and the channel stays joined.
     */
    fun leaveRoom(isEngineMode: Boolean) {
        leaveLiveIfNeed()
        if (isEngineMode) {
            sendExitMessage()
            leaveRtmChannel()
        }
    }

    /**
     * Skips the request when no room is known. The room is captured before launching, so a later
     * change to roomState does not change which room is left.
     */
    fun leaveLiveIfNeed() {
        val roomInfo = getRoomInfo()
        if (roomInfo == null) return
        viewModelScope.launch {
            val leave = repository.leaveLive(roomInfo.roomNumber)
            LiveLog.info(TAG, "leaveLive: $leave")
        }
    }

    /**
     * 离开RTM
     */
    fun leaveRtmChannel() {
        // A second call finds channelClient already null and does nothing.
        channelClient?.let {
            LiveLog.info(TAG, "leaveRtmChannel run")
            it.leave()
            channelClient = null
        }
    }

    /**
     * On either kind of failure the list is set to null. A failed response also shows its message
     * as a toast, while an exception is only logged.
     */
    fun livesChat(page: Int, size: Int) {
        LiveLog.debug(TAG, "livesChat start")
        viewModelScope.launch {
            try {
                val result: Repo<LivesListBean>? = repository.livesChat(page, size)
                if (result != null && result.isSuccess) {
                    LiveLog.debug(TAG, "livesChat onSuccess: $result")
                    livesList.postValue(result.data)
                } else {
                    LiveLog.error(TAG, "livesChat onFail: ${result?.message}")
                    livesList.postValue(null)
                    ToastHelper.show(result?.message)
                }
            } catch (e: Exception) {
                livesList.postValue(null)
                LiveLog.error(TAG, "livesChat onFail: ${e.message}")
            }
        }
    }

    private fun onGiftSendFailed(
        anchorUserId: String?,
        gift: Gift,
        giftNum: Int,
        pathway: Int = 0,
        style: Int = 0,
        session: String? = null
    ) {
    }

    /**
     * Pathway 4 counts as a gift sent from the wish-list widget and gets its own statistics event.
     * Every success then calls fetchLiveStatistics for the anchor.
     */
    private fun onGiftSent(
        anchorUserId: String?,
        gift: Gift,
        giftNum: Int,
        pathway: Int = 0,
        style: Int = 0,
        session: String? = null
    ) {
        if (pathway == 4) {
            StatisticsCenter.addEvent(
                "wish_list_widget_gift_success",
                mapOf(
                    "gift_id" to gift.id,
                    "anchor_user_id" to anchorUserId
                )
            )
        }
        fetchLiveStatistics(anchorUserId)
    }

    /**
     * Needs a joined room and returns silently otherwise. Each call sends a new random UUID, so
     * two calls with the same gift are two separate requests.
     */
    fun sendGifts(
        gift: Gift,
        giftNum: Int,
        pathway: Int = 0,
        style: Int = 0,
        session: String? = null
    ) {
        val roomInfo = getRoomInfo() ?: return
        viewModelScope.launch {
            val result = repository.sendGifts(
                roomInfo.roomNumber,
                1,
                hostUser.userIdEx,
                gift.id,
                giftNum,
                UUID.randomUUID().toString(),
                style,
                pathway,
                gift.sendType,
                session
            )
            // On success the reported count is succeedCount, or 0 when it is missing: sending 10
            // with a succeedCount of 7 reports 7 and saves a gift message for 7. On failure the
            // requested giftNum is reported together with the server's code and message.
            if (result != null && result.isSuccess) {
                onGiftSent(hostUser.userIdEx, gift, giftNum, pathway, style, session)
                LiveCore.videoEnabledData.postValue(true)
                val succeedCount = result.data?.succeedCount
                giftResult.value = ConsumableValue(SendGiftsResult(gift, succeedCount ?: 0, true))
                IMReceiver.saveGiftMessage(
                    hostUser,
                    gift.toGiftForMessage(succeedCount ?: 0),
                    result.data?.logId ?: 0L
                )
            } else {
                onGiftSendFailed(hostUser.userIdEx, gift, giftNum, pathway, style, session)
                giftResult.value = ConsumableValue(SendGiftsResult(gift, giftNum, false, result?.code, result?.message))
            }
        }
    }

    //  查询打赏榜数据
    private suspend fun rank() {
        // Returns early, without a request, when the host has no userId. Exceptions are caught and
        // logged, so the polling loops that call this keep running.
        try {
            val userId = hostUser.userId ?: return
            val result = repository.rank(userId)
            result?.data?.vos?.let {
                rankList.postValue(it)
            }
        } catch (e: Exception) {
            LiveLog.exception("LiveHostModel", "rank exception", e)
        }
    }

    // 刷新直播间热度
    fun refreshLiveHotValue() {
        // Without a room the request is skipped and only a warning is logged. The popularity
        // result is logged but not stored.
        val roomNumber = getRoomInfo()?.roomNumber
        if (roomNumber == null) {
            LiveLog.warn(TAG, "refreshLiveHotValue cancel: roomInfo=${getRoomInfo()}")
            return
        }
        viewModelScope.launch {
            try {
                val result = repository.apiService.getPopularity(roomNumber.toString())
                LiveLog.info(TAG, "refreshLiveHotValue: num=${roomNumber}, result=${result}")
            } catch (e: Exception) {
                LiveLog.exception(TAG, "refreshLiveHotValue exception", e)
            }
        }
    }

    /**
     * The sender fields come from the logged-in user and are null if nobody is logged in. Nothing
     * is sent unless a channel is joined, so this must run before leaveRtmChannel.
     */
    fun sendExitMessage() {
        val userInfo = UserManager.userInfo
        val message = LiveExitMessage(
            MessageSender(
                userInfo?.userIdEx,
                userInfo?.nickNameEx,
                userInfo?.avatarUrl,
                userInfo?.userFlag,
            )
        )
        channelClient?.sendMessage(message)
    }

    /**
     * Each field is null when the user, their effects data or that particular effect is missing.
     */
    fun buildEffects(): Effects {
        val accountInfo = UserManager.userInfo
        return Effects(
            accountInfo?.selfSpecialEffectsVO?.mountAndAdmissionInfo?.admissionEffectsV2,
            accountInfo?.selfSpecialEffectsVO?.mountAndAdmissionInfo?.mountEffects,
            accountInfo?.selfSpecialEffectsVO?.mountAndAdmissionInfo?.mountMp4Url,
            accountInfo?.selfSpecialEffectsVO?.bubble?.bubbleBgUrl
        )
    }

    /**
     * Uses the host from saved state directly when it already has an RTC token, a room name and a
     * room number; otherwise it fetches the host detail first. Each step that fails writes an
     * error state to roomState and ends the coroutine.
     */
    fun joinLive(userId: String) {
        viewModelScope.launch {
            var roomName = hostUser.roomName
            var roomNumber = hostUser.roomNumber
            var hasFollowHistory = hostUser.hasFollowHistory
            val hostRtcToken = hostUser.rtcToken
            // Any one of the three being missing triggers a fetch: a host with a name and a number
            // but an empty token is still fetched again.
            if (hostRtcToken.isNullOrEmpty() || roomName.isNullOrEmpty() || roomNumber == null) {
                val hostUserInfo = repository.getHostDetail(userId)?.data
                roomName = hostUserInfo?.roomName
                roomNumber = hostUserInfo?.roomNumber
                hasFollowHistory = hostUserInfo?.hasFollowHistory
                // A missing detail, or one with no room name or no room number, is treated as the
                // host being offline.
                if (hostUserInfo == null || roomName.isNullOrEmpty() || roomNumber == null) {
                    roomState.value = LiveClientViewState(
                        errorMsg = ResourceUtils.getString(R.string.text_live_host_offline)
                    )
                    return@launch
                }
                // The fetched host replaces hostUser and is emitted through hostInfo. Its line
                // status, defaulting to 0, is written to the conversation table.
                hostUser = hostUserInfo
                hostInfo.value = ConsumableValue(hostUserInfo)
                DBManager.submitSafe {
                    DBManager.getOrCreateDatabase().conversationDao()
                        .updateLineStatus(hostUserInfo.userIdEx, hostUserInfo.lineStatus ?: 0)
                }
            }
            val joinRepo = repository.joinLive(roomNumber)
            val joinLiveResult = joinRepo?.data
            // The room's RTC token comes from this join response, not from the host record checked
            // above.
            val rtcToken = joinLiveResult?.rtcToken
            if (joinLiveResult == null || rtcToken.isNullOrEmpty()) {
                roomState.value = LiveClientViewState(
                    errorMsg = joinRepo?.message ?: ResourceUtils.getString(R.string.toast_system_error)
                )
                return@launch
            }
            // The messaging channel is named after the room name. A failed channel join ends the
            // setup with a generic error.
            if (joinRtmChannel(roomName) == null) {
                roomState.value = LiveClientViewState(
                    errorMsg = ResourceUtils.getString(R.string.toast_system_error)
                )
                return@launch
            }
            // Runs only after both joins have succeeded, so minProduct stays null after any
            // earlier failure.
            minProduct = repository.diamondsRule()?.firstOrNull()
            LiveLog.info(TAG, "getMinProduct: $minProduct")
            val selfSpecialEffectsVO = joinLiveResult.selfSpecialEffectsVO
            if (selfSpecialEffectsVO != null) {
                // Updates the shared logged-in profile, so buildUserTags and buildEffects use the
                // effects returned by this join.
                UserManager.userInfo?.selfSpecialEffectsVO = selfSpecialEffectsVO
            }
            UserManager.userInfo?.judgeVIP = joinLiveResult.judgeVIP
            // The PK info from the join response is changed in place to carry the contribution map
            // and VIP seats from the separate PK result. Both are set to null when that result is
            // absent.
            val pkInfo = joinLiveResult.pkInfo?.apply {
                contributionMap = joinLiveResult.pkResultInfo?.contributionMap
                vipSeats = joinLiveResult.pkResultInfo?.vipSeats
            }
            val roomInfo = LiveRoomInfo(
                roomName = roomName,
                roomNumber = roomNumber,
                rtcToken = rtcToken,
                canPublicScreen = joinLiveResult.canPublicScreen ?: 0,
                roomTitle = joinLiveResult.roomTitle,
                roomType = joinLiveResult.roomType,
                accountId = joinLiveResult.accountId ?: "",
                pkInfo = pkInfo,
                clientType = joinLiveResult.clientType,
                canLiveMic = joinLiveResult.canLiveMic,
                liveMicInfo = joinLiveResult.liveMicInfo,
                adminInfo = joinLiveResult.adminInfo,
            )
            // freeTime is in seconds and is converted to milliseconds: 30 becomes 30000, and a
            // missing value becomes -1.
            val freeTime = joinLiveResult.freeTime?.toLong()?.times(1000L) ?: -1L
            // Written last, so observers see the room only after the channel is joined and the
            // user profile has been updated.
            roomState.value = LiveClientViewState(
                roomInfo = roomInfo,
                freeTimeMillis = freeTime,
                hasFollowHistory = hasFollowHistory,
            )
        }
    }

    /**
     * 获取PK房间配置信息
     */
    fun fetchPkConfig() {
        // A successful response without data leaves pkConfig unchanged; failures and exceptions
        // are only logged.
        viewModelScope.launch {
            try {
                val result = repository.getRoomPkConfig()
                if (result?.isSuccess == true) {
                    val data = result.data
                    if (data != null) pkConfig.postValue(data)
                } else {
                    LiveLog.error("LiveHostModel", "getRoomPkConfig exception ${result?.message}")
                }
            } catch (e: Exception) {
                LiveLog.exception("LiveHostModel", "getRoomPkConfig exception", e)
            }
        }
    }

    /**
     * 获取PK结果
     */
    fun fetchPkResult(roomNumber: Int) {
        // Same pattern as fetchPkConfig: data is posted only on success, and everything else is
        // only logged.
        viewModelScope.launch {
            try {
                val result = repository.getPkResult(
                    roomNumber
                )
                if (result?.isSuccess == true) {
                    val data = result.data
                    if (data != null) pkResult.postValue(data)
                } else {
                    LiveLog.error("LiveHostModel", "getPkResult exception ${result?.message}")
                }
            } catch (e: Exception) {
                LiveLog.exception("LiveHostModel", "getPkResult exception", e)
            }
        }
    }

    /**
     * Posts null when an exception is thrown, and a response without data also sets the notice to
     * null.
     */
    fun getRoomNotice(chatNumber: String) {
        viewModelScope.launch {
            try {
                val result = repository.getRoomNotice(chatNumber)
                roomNotice.postValue(result?.data)
            } catch (e: Exception) {
                roomNotice.postValue(null)
            }
        }
    }

    /**
     * Each outcome posts exactly one state: pkInfo on success, otherwise the error message from
     * the response or from the exception.
     */
    fun selectPkStatus(userNumber: String) {
        viewModelScope.launch {
            try {
                val result = repository.selectPkStatus(userNumber)
                val resultData = result?.data
                if (result?.isSuccess == true) {
                    pkStatus.postValue(OnPkState(pkInfo = resultData))
                } else {
                    pkStatus.postValue(OnPkState(errorMsg = result?.message))
                }
            } catch (e: IOException) {
                pkStatus.postValue(OnPkState(errorMsg = e.message))
            } catch (e: Exception) {
                pkStatus.postValue(OnPkState(errorMsg = e.message))
            }
        }
    }

    /**
     * Polls the ranking every 5 seconds while the host has a non-blank userId, which is checked
     * again before every round. Each call starts another loop; otherwise a loop ends only when
     * viewModelScope is cancelled.
     */
    fun fetchRank() {
        viewModelScope.launch {
            while (true) {
                if (hostUser.userId.isNullOrBlank()) {
                    break
                }
                LiveLog.debug("LiveHost", "fetchRank")
                rank()
                delay(5000)
            }
        }
    }


    /**
     * The room number is null when no room is known. The state becomes loading first, then carries
     * either the host and the call data or the error message.
     */
    fun sendVideoCall() {
        viewModelScope.launch {
            videoCallState.value = SendVideoCallViewState(true)
            val receiverUserId = hostUser.userIdEx
            val callResult = repository.liveCall(CallType.Video, CallStatus.Call, receiverUserId, getRoomInfo()?.roomNumber)
            videoCallState.value = if (callResult?.isSuccess == true) {
                SendVideoCallViewState(false, hostUser, callResult.data)
            } else SendVideoCallViewState(false, errorMsg = callResult?.message)
        }
    }

    /**
     * Polls the ranking every 5 seconds until viewModelScope is cancelled, without the
     * blank-userId check that fetchRank makes.
     */
    fun startPolling(isGiftVisible: Int) {
        viewModelScope.launch {
            while (true) {
                rank()
                delay(5000)
            }
        }
    }

    /** Re-reads the host's detail; observers of hostInfo see whether the host is still live. */
    fun queryLiveStatus(userIdEx: String) {
        viewModelScope.launch {
            // When the detail request returns no data, hostUser and hostInfo are left as they
            // were.
            val user = repository.getHostDetail(userIdEx)?.data ?: return@launch
            hostUser = user
            hostInfo.value = ConsumableValue(user)
        }
    }

    /** 1 once a game-state message arrived for this room. */
    var gameRoomState = 0
        private set

    /**
     * Stores any value as given; nothing here checks it against 0 or 1.
     */
    fun setRoomState(state: Int) {
        gameRoomState = state
    }

    /** Client type 0 is the PC live client, whose account id is its RTC uid. */
    fun isPcLive(): Boolean = hostUser.clientType == 0

    /**
     * Leaves the channel without sending the exit message or the server-side leave that leaveRoom
     * performs, then drops the listener.
     */
    fun release() {
        leaveRtmChannel()
        listener = null
    }

    /**
     * Null until joinLive or a LiveDetailMessage stores a room; many actions here check this
     * first.
     */
    fun getRoomInfo(): LiveRoomInfo? {
        return roomState.value?.roomInfo
    }

    /**
     * Throws through getLoginUser when no user is logged in. userTags and effects below are
     * rebuilt on every read.
     */
    val userInfo: UserInfo
        get() = getLoginUser()

    val userTags: List<UserTag>
        get() = buildUserTags()

    val effects: Effects
        get() = buildEffects()

    /**
     * requireNotNull throws IllegalArgumentException when no user is logged in.
     */
    fun getLoginUser(): UserInfo {
        return requireNotNull(UserManager.userInfo)
    }

    /**
     * 跳转H5页面
     */
    fun jumpWeb() {
        viewModelScope.launch {
            val roomInfo = getRoomInfo()
            repository.jumpWeb(roomInfo?.roomNumber?.toString() ?: "null")
        }
    }

    /**
     * Returns null without a request when no room is joined; otherwise it logs the repository
     * result together with the text and returns that result.
     */
    suspend fun sendLiveMessage(message: String): Repo<LiveMessageResult>? {
        val roomInfo = getRoomInfo() ?: return null
        val result = repository.sendLiveMessage(roomInfo.roomNumber, message)
        LiveLog.info(TAG, "sendLiveMessage: $result, $message")
        return result
    }

    suspend fun getLiveUserInfo(userId: String): Repo<UserInfo>? {
        val result = repository.getLiveUserInfo(userId)
        LiveLog.info(TAG, "getLiveUserInfo: $result")
        return result
    }

    /**
     * 获取游戏配置信息
     */
    fun fetchGameConfig(roomNumber: Int) {
        viewModelScope.launch {
            // Posts a loading state first, then exactly one success or failure state. Because both
            // use postValue, an observer may see only the final state if the two are posted close
            // together.
            gameConfigState.postValue(GameConfigState(true, null, null))
            var result: Repo<GameConfigResult>? = null
            // A caught exception is kept, and getErrorMessage uses it to build the failure message.
            var e: Exception? = null
            try {
                val api = ApiClient.getService(LiveRoomApi::class.java)
                result = api.getGameConfig(
                    mapOf(
                        "roomNumber" to roomNumber,
                    )
                )
            } catch (exception: Exception) {
                e = exception
            }
            if (result?.isSuccess == true) {
                val data = result.data
                LiveLog.info(TAG, "getGameConfig success: roomNumber=${roomNumber}, result=${data}")
                gameConfigState.postValue(
                    GameConfigState(false, data, null)
                )
            } else {
                // Both a response that is not successful and a thrown exception land here.
                // getErrorCode reads only the response, while the message can also come from the
                // exception kept above.
                val code: Int = getErrorCode(result)
                val message: String? = getErrorMessage(result, e)
                LiveLog.warn(TAG, "getGameConfig fail: roomNumber=${roomNumber}, code=${code}, message=${message}")
                gameConfigState.postValue(
                    GameConfigState(false, null, message)
                )
            }
        }
    }
}
