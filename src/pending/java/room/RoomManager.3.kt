package room

import app.common.ResourceUtils
import app.logging.Logger
import com.melnolia.channel.R
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.OnlineUsersResult
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.api.data.SeatInfoResult
import com.melnolia.channel.model.data.RoomUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

object RoomManager {

    private const val TAG_ROOM = "tag_room"

    private val isPublishingAllowed = LiveEventBus.get<AnchorPermissionEvent>(AnchorPermissionEvent.EVENT_KEY)

    private val isStreaming = LiveEventBus.get<Boolean>(EVENT_KEY_IS_STREAMING)

    private val settingChanged = LiveEventBus.get<Array<Any>>(EVENT_KEY_ROOM_SETTING_CHANGED)

    private val anchorApplyUpdates = LiveEventBus.get<AnchorApplyEvent>(AnchorApplyEvent.EVENT_KEY)

    private val currentUserUpdates = LiveEventBus.get<RoomUser>(EVENT_KEY_CURRENT_USER)

    private val chatMessages = LiveEventBus.get<ChatMessage>(EVENT_KEY_CHAT_MESSAGE)

    private val onlineUserUpdates = LiveEventBus.get<RoomUser>(EVENT_KEY_USER_UPDATED)

    private val audienceApplyUpdates = LiveEventBus.get<AudienceApplyEvent>(AudienceApplyEvent.EVENT_KEY)

    private val roomMessages = LiveEventBus.get<RoomMessage>(EVENT_KEY_ROOM_MESSAGE)

    private val seatEvents = LiveEventBus.get<SeatEvent>(SeatEvent.EVENT_KEY)

    private val roomSessionState = LiveEventBus.get<RoomSessionState>(EVENT_KEY_ROOM_SESSION_STATE)

    private val messageDispatcher =
        EventBus.get<RoomMessageDispatcher, RoomCallbackHandler>("RoomMessageDispatcher") { RoomMessageDispatcher() }
    private val rtcController
        get() = RtcController.get()

    private val callbackHandler =
        EventBus.get<RoomCallbackHandler, RoomCallbackHandler>("RoomCallbackHandler") { RoomCallbackHandler() }
    /**
     * This listener is built once along with the object and passed to every RTC join.
     */
    private val stateListener = RoomStateListener().apply {
        BaseApplication.Companion.instance?.let {
            // The global RTC interceptor is attached only when the application instance exists
            // when the listener is built.
            addRtcListener(ChatApiHelper.getGloballyRtcInterceptor(it))
        } ?: {
            Logger.w(TAG_ROOM, "application is null")
        }
    }
    /**
     * These four fields are set together in onJoinRoomSuccess and reset together in
     * clearRoomState. A value of -1 means no room role.
     */
    private var currentRole: Int = -1
    private var chatRoomInfo: ChatRoomInfo? = null
    private var chatRoomStatus: ChatRoomStatus? = null
    private var seatInfoList: List<SeatInfo> = emptyList()


    /**
     * Join runs in four stages, each started from the previous one's success: a server join, the
     * RTC channel join, a second server join that carries the role and seat info, then the RTM
     * channel join. The room state here is filled in only after the last stage succeeds.
     */
    fun joinChatRoom(
        viewModelScope: CoroutineScope,
        channelId: String,
        role: Int,
        onSuccess: ((user: RoomUser) -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        // Any join failure resets the room; the caller is only notified when shouldNotify is set.
        val onJoinFailure: (tip: Boolean, code: Int, msg: String, shouldNotify: Boolean) -> Unit =
            { tip, code, msg, shouldNotify ->
                if (tip) {
                    // When tip is set, the RTC, RTM and server sides are left before the local
                    // state is reset. clearRoomState runs on every failure path.
                    leaveChatRoom(channelId)
                }
                clearRoomState()
                if (shouldNotify) {
                    onFailure?.invoke(code, msg)
                }
            }
        val rtmJoin: (JoinRoomResult, SeatInfoResult) -> Unit = { joinRoomResult, seatInfoResult ->
            if (viewModelScope.isActive) {
                Logger.i(TAG_ROOM, "rtm joinChannel start")
                joinRtm(joinRoomResult, seatInfoResult, onSuccess, onJoinFailure)
            } else {
                // When the scope is no longer active, the room is reset with shouldNotify false,
                // so neither onSuccess nor onFailure is invoked.
                Logger.e(TAG_ROOM, "rtm joinChannel fail: scope=$viewModelScope is not active")
                onJoinFailure(true, -1, ResourceUtils.getString(R.string.toast_system_error), false)
            }
        }
        val onRtcJoined: (JoinRoomResult, SeatInfoResult) -> Unit = { joinRoom, seatInfo ->
            val isLocalMuted = seatInfo.seatOption?.localMuted ?: false
            rtcController.muteLocalStream(isLocalMuted)
            RoomManager.joinChatRoom(viewModelScope,
                channelId,
                role,
                seatInfo,
                onSuccess = {
                    rtmJoin(joinRoom, seatInfo)
                },
                onFailure = { tip, code, msg ->
                    onJoinFailure(tip, code, msg, false)
                    leaveChatRoom(channelId)
                })
        }
        val rtcJoin: (JoinRoomResult, SeatInfoResult) -> Unit = { joinRoomResult, seatInfoResult ->
            if (viewModelScope.isActive) {
                Logger.i(TAG_ROOM, "rtc joinChannel start")
                rtcController.joinChannel(
                    joinRoomResult.rtcToken,
                    joinRoomResult.chatRoomInfo.channelId,
                    seatInfoResult.currentUser.accountId,
                    stateListener,
                    onSuccess = {
                        onRtcJoined(joinRoomResult, seatInfoResult)
                    },
                    onFailure = {
                        Logger.e(TAG_ROOM, "rtc joinChannel fail")
                        onJoinFailure(true, -1, ResourceUtils.getString(R.string.toast_system_error), true)
                    })
            } else {
                Logger.e(TAG_ROOM, "rtc joinChannel fail: scope=$viewModelScope is not active")
                onJoinFailure(true, -1, ResourceUtils.getString(R.string.toast_system_error), false)
            }
        }
        joinChatRoom(viewModelScope, channelId, rtcJoin, onJoinFailure)
    }

    private fun joinChatRoom(
        viewModelScope: CoroutineScope,
        channelId: String,
        onSuccess: (joinRoom: JoinRoomResult, seatInfo: SeatInfoResult) -> Unit,
        onFailure: (tip: Boolean, code: Int, msg: String, shouldNotify: Boolean) -> Unit
    ) {
        ChatApiHelper.joinChatRoom(viewModelScope, channelId, onSuccess, onFailure)
    }

    private fun joinChatRoom(viewModelScope: CoroutineScope,
        channelId: String,
        role: Int,
        seatInfoResult: SeatInfoResult,
        onSuccess: ((user: RoomUser) -> Unit)? = null,
        onFailure: (tip: Boolean, code: Int, msg: String) -> Unit) {
        ChatApiHelper.joinChatRoom(viewModelScope,
            channelId,
            role,
            seatInfoResult,
            onSuccess,
            onFailure)
    }

    /**
     * The dispatcher and RTC channels are left before the server is told. Local state is not reset
     * here, so callers pair this with clearRoomState.
     */
    fun leaveChatRoom(channelId: String) {
        messageDispatcher.leaveChannel()
        rtcController.leaveChannel()
        ChatApiHelper.leaveChatRoom(channelId)
    }

    /**
     * The RTC and dispatcher sides are told first, then the fields are reset. Observers then get a
     * null user, ROOM_CLOSED events and a Clear seat event with an empty list.
     */
    fun clearRoomState() {
        messageDispatcher.onRoomLeaved()
        rtcController.onRoomLeaved()
        currentRole = -1
        chatRoomInfo = null
        chatRoomStatus = null
        currentUserUpdates.post(null)
        settingChanged.post(BusEvent.ROOM_CLOSED to true)
        anchorApplyUpdates.post(BusEvent.ROOM_CLOSED to -1)
        audienceApplyUpdates.post(BusEvent.ROOM_CLOSED to -1)
        seatInfoList = emptyList()
        postSeatEvent(
            seatInfoList,
            callback = SeatByChannelCallback(CallbackOperation.Clear, emptyList())
        )
    }

    private fun onJoinRoomSuccess(joinRoom: JoinRoomResult, seatInfo: SeatInfoResult) {
        // When currentUser is null the role is -1, the same value clearRoomState writes, so no
        // role is set.
        currentRole = seatInfo.currentUser?.role ?: -1
        chatRoomInfo = joinRoom.chatRoomInfo
        chatRoomStatus = joinRoom.chatRoomStatus
        // A null seat list becomes empty, so observers of the Join seat event never receive null.
        seatInfoList = seatInfo.seatList ?: emptyList()
        postCurrentUserUpdate()
        postSeatEvent(
            seatInfoList, callback = SeatByChannelCallback(CallbackOperation.Join, seatInfoList)
        )
    }

    /**
     * Both checks are false outside a room, because currentRole is -1 there.
     */
    fun isAudience(): Boolean = currentRole == AgoraRole.AUDIENCE

    fun isAnchor(): Boolean = currentRole == AgoraRole.ANCHOR

    fun isPlaying(): Boolean = rtcController.isPlaying()

    /**
     * Callbacks are keyed by callbackId, and removeRoomCallback takes the same id.
     */
    fun registerRoomCallback(callbackId: String, listener: RoomCallback) {
        callbackHandler.addOrUpdateCallback(callbackId, listener)
    }

    fun removeRoomCallback(callbackId: String) {
        callbackHandler.removeCallback(callbackId)
    }

    fun postCurrentUserUpdate() {
        val currentUser = ChatRoomRepoDataHolder.getChatRoomCurrentUser()
        currentUserUpdates.post(currentUser)
    }

    fun updatePublicScreenStatus(
        viewModelScope: CoroutineScope,
        isPublicScreenEnabled: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        // The channelId is read once when the call is made. It is an empty string when no room is
        // joined, and that empty string is still passed to the public screen broadcast.
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: ""
        ChatApiHelper.updatePublicScreenStatus(viewModelScope,
            isPublicScreenEnabled,
            onSuccess = {
                Logger.i(
                    TAG_ROOM,
                    "updatePublicScreenStatus success: channelId=$channelId, isPublicScreenEnabled=$isPublicScreenEnabled"
                )
                chatRoomStatus?.isPublicScreenEnabled = isPublicScreenEnabled
                if (isPublicScreenEnabled) {
                    sendOpenPublicScreen(channelId)
                } else {
                    sendClosePublicScreen(channelId)
                }
                onSuccess?.invoke()
            },
            onFailure = { code: Int, msg: String ->
                Logger.e(
                    TAG_ROOM,
                    "updatePublicScreenStatus fail: channelId=$channelId, isPublicScreenEnabled=$isPublicScreenEnabled, code=$code, message=$msg"
                )
                onFailure?.invoke(code, msg)
            })
    }

    fun getManagerUsers(
        viewModelScope: CoroutineScope,
        onSuccess: ((managerList: List<RoomUser>?) -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: ""
        ChatApiHelper.getManagerUsers(viewModelScope,
            onSuccess = { managerList: List<RoomUser>? ->
                Logger.i(
                    TAG_ROOM, "getManagerUsers success: channelId=$channelId, result=${toJSONString(managerList)}"
                )
                onSuccess?.invoke(managerList)
            },
            onFailure = { code: Int, msg: String ->
                Logger.e(
                    TAG_ROOM, "getManagerUsers fail: channelId=$channelId, code=$code, message=$msg"
                )
                onFailure?.invoke(code, msg)
            })
    }

    fun getOnlineUsers(
        viewModelScope: CoroutineScope,
        onSuccess: ((onlineUsersResult: OnlineUsersResult?) -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: ""
        ChatApiHelper.getOnlineUsers(viewModelScope,
            onSuccess = { onlineUsersResult: OnlineUsersResult? ->
                Logger.i(
                    TAG_ROOM,
                    "getOnlineUsers success: channelId=$channelId, result=${toJSONString(onlineUsersResult)}"
                )
                onSuccess?.invoke(onlineUsersResult)
            },
            onFailure = { code, msg ->
                Logger.e(
                    TAG_ROOM, "getOnlineUsers fail: channelId=$channelId, code=$code, message=$msg"
                )
                onFailure?.invoke(code, msg)
            })
    }

    fun muteLocalAudio(viewModelScope: CoroutineScope, mute: Boolean) {
        // Without a joined channel this returns silently, with no request and no log.
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: return
        ChatApiHelper.muteLocalAudio(viewModelScope, channelId, mute, onSuccess = {
            Logger.i(TAG_ROOM, "muteLocalAudio success: channelId=$channelId, mute=$mute")
            rtcController.muteLocalStream(mute)
            sendEnableMic(mute)
            postCurrentUserUpdate()
        }, onFailure = { code: Int, msg: String ->
            Logger.e(
                TAG_ROOM, "muteLocalAudio fail: channelId=$channelId, mute=$mute, code=$code, message=$msg"
            )
        })
    }

    /**
     * Unlike the callback-based calls, this one suspends and returns its outcome as a Result.
     */
    suspend fun getSeatInfoList(
        channelId: String
    ): Result<List<SeatInfo>> = ChatApiHelper.getSeatInfoList(channelId)

    fun muteSeat(
        viewModelScope: CoroutineScope,
        seatIndex: Int,
        mute: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        // Without a joined channel this returns without calling onSuccess or onFailure.
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: return
        ChatApiHelper.muteSeat(viewModelScope, channelId, seatIndex, mute, onSuccess = {
            Logger.i(TAG_ROOM, "muteSeat success: channelId=$channelId, seatIndex=$seatIndex")
            onSuccess?.invoke()
        }, onFailure = { code: Int, msg: String ->
            Logger.e(
                TAG_ROOM, "muteSeat fail: channelId=$channelId, seatIndex=$seatIndex, code=$code, message=$msg"
            )
            onFailure?.invoke(code, msg)
        })
    }

    fun lockSeat(
        viewModelScope: CoroutineScope,
        seatInfo: SeatInfo,
        isLocked: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        // This channelId is used only in log lines.
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: ""
        ChatApiHelper.updateSeatLockStatus(viewModelScope,
            seatInfo,
            isLocked,
            onSuccess = {
                // Seat status 2 marks a locked seat, 0 a free one.
                seatInfo.seatStatus = if (isLocked) 2 else 0
                updateSeatInfo(seatInfo, null)
                Logger.i(
                    TAG_ROOM, "updateSeatLockStatus success: channelId=$channelId, seatInfo=${toJSONString(seatInfo)}"
                )
                if (isLocked) {
                    sendLockSeat(seatInfo.seatIndex)
                } else {
                    sendUnLockSeat(seatInfo.seatIndex)
                }
                onSuccess?.invoke()
            },
            onFailure = { code: Int, msg: String ->
                Logger.e(
                    TAG_ROOM,
                    "updateSeatLockStatus fail: channelId=$channelId, seatInfo=${toJSONString(seatInfo)}, isLocked=$isLocked, code=$code, message=$msg"
                )
                onFailure?.invoke(code, msg)
            })
    }

    fun leaveSeat(
        viewModelScope: CoroutineScope,
        onSuccess: (() -> Unit)? = null, onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: ""
        val currentUser = ChatRoomRepoDataHolder.getChatRoomCurrentUser() ?: return
        var currentSeatIndex: Int
        var currentSeatInfo: SeatInfo
        // This reads the repo holder's seat list, not the seatInfoList field of this object, which
        // the local name hides.
        val seatInfoList = ChatRoomRepoDataHolder.getChatRoomSeatInfoListOrNull()
        if (seatInfoList != null) {
            val seatInfo = seatInfoList.find { it.seatIndex == currentUser.seatIndex }
            if (seatInfo != null) {
                currentSeatInfo = seatInfo
                currentSeatIndex = currentUser.seatIndex
            } else {
                Logger.e(
                    TAG_ROOM,
                    "No corresponding seatInfo found while leaveSeat. owner id=${currentUser.odUserUid}, seatIndex=${currentUser.seatIndex}"
                )
                // On this early return and the one below, neither onSuccess nor onFailure is
                // invoked. The same happens when there is no current user.
                return
            }
        } else {
            Logger.e(
                TAG_ROOM,
                "Current seatInfoList is null while leaveSeat. owner id=${currentUser.odUserUid}, seatIndex=${currentUser.seatIndex}"
            )
            return
        }
        ChatApiHelper.leaveSeat(
            viewModelScope,
            channelId,
            currentSeatIndex,
            onSuccess = {
                currentUser.seatIndex = currentSeatIndex
                sendLeaveSeat(currentUser)
                currentSeatInfo.currentUserId = null
                currentSeatInfo.seatStatus = 0
                currentUser.seatIndex = -1
                updateSeatInfo(currentSeatInfo, null)
                Logger.i(TAG_ROOM, "leaveSeat success: channelId=$channelId, seatIndex=$currentSeatIndex")
                postCurrentUserUpdate()
                onSuccess?.invoke()
            },
            onFailure = { code, msg ->
                Logger.e(
                    TAG_ROOM,
                    "leaveSeat fail: channelId=$channelId, seatIndex=$currentSeatIndex, code=$code, message=$msg"
                )
                onFailure?.invoke(code, msg)
            })
    }

    fun agreeOrInviteAnchorApply(userId: String, viewModelScope: CoroutineScope) {
        // These requests are skipped when no channel is joined, and they report no result to the
        // caller.
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: return
        ChatApiHelper.agreeOrInviteAnchorApply(viewModelScope, channelId, userId)
    }

    fun processAudienceApply(
        userId: String,
        isAgree: Boolean,
        viewModelScope: CoroutineScope
    ) {
        val channelId = ChatRoomRepoDataHolder.getChatRoomChannelIdOrNull() ?: return
        ChatApiHelper.processAudienceApply(viewModelScope, channelId, userId, isAgree)
    }

    fun sendLockSeat(seatIndex: Int) {
        messageDispatcher.sendLockSeat(seatIndex)
    }

    fun sendUnLockSeat(seatIndex: Int) {
        messageDispatcher.sendUnLockSeat(seatIndex)
    }

    fun sendLeaveSeat(roomUser: RoomUser) {
        messageDispatcher.sendLeaveSeat(roomUser)
    }

    fun sendClosePublicScreen(channelId: String) {
        messageDispatcher.sendClosePublicScreen(channelId)
    }

    fun sendOpenPublicScreen(channelId: String) {
        messageDispatcher.sendOpenPublicScreen(channelId)
    }

    fun sendLockChannel(channelId: String) {
        messageDispatcher.sendLockChannel(channelId)
    }

    fun sendUnLockChannel(channelId: String) {
        messageDispatcher.sendUnLockChannel(channelId)
    }

    fun sendEnableMic(enableMic: Boolean) {
        messageDispatcher.sendEnableMic(enableMic)
    }

    fun sendSystemNotice(systemNotice: String) {
        messageDispatcher.sendSystemNotice(systemNotice)
    }

    fun sendMessage(message: String) {
        messageDispatcher.sendMessage(message)
    }

    fun switchCamera() {
        rtcController.switchCamera()
    }

    fun startPreview() {
        rtcController.startPreview()
    }

    fun stopPreview() {
        rtcController.stopPreview()
    }

    fun setClientRole(clientRole: Int, onFailure: (() -> Unit)? = null): Boolean {
        return rtcController.setClientRole(clientRole, onFailure)
    }

    fun switchRole(clientRole: Int) {
        val result = setClientRole(clientRole) {
            Logger.e(TAG_ROOM, "switchRole setClientRole fail")
        }
        // Video and mute are changed only when setClientRole returns true. Roles other than
        // broadcaster and audience change neither.
        if (result) {
            if (clientRole == RtcConstants.CLIENT_ROLE_BROADCASTER) {
                rtcController.enableLocalVideo(true)
                rtcController.muteLocalStream(false)
            } else if (clientRole == RtcConstants.CLIENT_ROLE_AUDIENCE) {
                rtcController.enableLocalVideo(false)
                rtcController.muteLocalStream(true)
            }
        }
    }

    fun isEnableChannelVideo(isPub: Boolean) {
        rtcController.enableChannelVideo(isPub)
    }

    private fun joinRtm(
        joinRoom: JoinRoomResult,
        seatInfo: SeatInfoResult,
        onSuccess: ((user: RoomUser) -> Unit)?,
        onFailure: (tip: Boolean, code: Int, msg: String, shouldNotify: Boolean) -> Unit
    ) {
        messageDispatcher.joinChannel(joinRoom.chatRoomInfo.channelId, callbackHandler, onSuccess = {
            Logger.i(TAG_ROOM, "rtm joinChannel success")
            onJoinRoomSuccess(joinRoom, seatInfo)
            onSuccess?.invoke(seatInfo.currentUser)
        }, onFailure = {
            val code = -1
            val msg = ResourceUtils.getString(R.string.toast_system_error)
            Logger.e(TAG_ROOM, "rtm joinChannel fail")
            onFailure(true, code, msg, true)
        })
    }

    fun toJSONString(data: Any?): String {
        // A non-list value falls back to toString(), so null gives "null". In lists, null items
        // are dropped and arrays are printed deeply. For example, listOf(1, null, arrayOf(2, 3))
        // gives "[1, [2, 3]]".
        val objectList = data as? List<*> ?: return data.toString()
        return objectList.mapNotNull { item ->
            item?.let { obj ->
                when (obj) {
                    is Collection<*> -> obj.toString()

                    is Array<*> -> obj.contentDeepToString()

                    else -> obj.toString()
                }
            }
        }.joinToString(separator = ", ", prefix = "[", postfix = "]")
    }
}
