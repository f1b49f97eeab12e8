/*
 * Keeps the state of the one joined voice room in a singleton and drives it through three
 * channels: server requests on roomApi, the voice engine in rtcController, and the message channel
 * in rtmClient (also reached as messageDispatcher). Joining runs in stages: the server join, then
 * the seat fetch, then the voice channel, then the client role, then the message channel. Only the
 * last stage writes the room state, through onJoinRoomSuccess and onRoomJoined. The current user's
 * own actions work the same way each time: a server request is made, its success callback changes
 * the seats and members in place, tells the listeners through onRoomSeatChanged, and sends a room
 * message. Messages from other members are applied by handleRoomMessage, which skips the sender's
 * own. The seat and member maps, currentUser and the listener list are shared by all of these, and
 * clearRoomState resets the room part of them.
 */
package room

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.common.ResourceUtils
import app.logging.Logger
import app.room.api.RoomService
import app.toast.ToastHelper
import app.user.RoomOperate
import app.user.RoomRole
import app.user.isRole
import com.jeremyliao.liveeventbus.LiveEventBus
import com.melnolia.channel.R
import com.melnolia.channel.api.data.ChatRoomStatus
import com.melnolia.channel.api.data.CheckInResult
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.OnlineUsersResult
import com.melnolia.channel.api.data.RoomStatisticsResult
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.api.data.SeatInfoResult
import com.melnolia.channel.message.RoomActiveSeatMessage
import com.melnolia.channel.message.RoomBanInputMessage
import com.melnolia.channel.message.RoomBanMicMessage
import com.melnolia.channel.message.RoomClearHeartValueMessage
import com.melnolia.channel.message.RoomLeaveSeatMessage
import com.melnolia.channel.message.RoomShieldUserMessage
import com.melnolia.channel.message.RoomUnBanInputMessage
import com.melnolia.channel.message.RoomUnBanMicMessage
import com.melnolia.channel.message.RoomUnLockSeatMessage
import com.melnolia.channel.message.RoomLockChannelMessage
import com.melnolia.channel.message.RoomLockSeatMessage
import com.melnolia.channel.message.RoomUnLockChannelMessage
import com.melnolia.channel.message.RoomClosePublicScreenMessage
import com.melnolia.channel.message.RoomOpenPublicScreenMessage
import com.melnolia.channel.message.RoomOpenMicMessage
import com.melnolia.channel.message.RoomCloseMicMessage
import com.melnolia.channel.message.RoomEditRoomNameMessage
import com.melnolia.channel.message.RoomEditRoomNoticeMessage
import com.melnolia.channel.message.RoomUserRankMessage
import com.melnolia.channel.message.RoomChangeSeatMessage
import com.melnolia.channel.message.RoomHeartValueMessage
import com.melnolia.channel.message.RoomUserRankChangeMessage
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.rtm.message.GiftSender
import com.melnolia.mate.rtm.message.LiveFollowMessage
import com.melnolia.mate.rtm.message.LiveGiftMessage
import androidx.lifecycle.MutableLiveData
import app.live2.toGiftForMessage
import io.agora.rtc2.IRtcEngineEventHandler
import com.melnolia.channel.model.data.RoomInfo
import com.melnolia.channel.model.data.RoomNotice
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.LiveTextMessage
import com.melnolia.mate.rtm.message.MessageSender
import com.melnolia.mate.rtm.message.SystemNoticeMessage
import io.agora.rtc2.Constants as RtcConstants
import event.LeaveRoomEvent
import event.RoomInfoChangedEvent
import event.UserIdBroadcastEvent
import event.UserIdEvent
import foundation.getApplication
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.room.api.RoomHeartHelper
import app.scope2.AppScope
import com.aldavia.boba.log.statistics.StatisticsCenter
import com.melnolia.channel.api.data.BlacklistUsersResult
import com.melnolia.channel.api.data.GameConfig
import com.melnolia.channel.api.data.UserRankResult
import com.melnolia.channel.message.EmojiData
import com.melnolia.channel.message.RoomSeatEmojiMessage
import com.melnolia.channel.model.data.SeatEmoji
import com.melnolia.channel.room.RoomForegroundService
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object RoomManager {

    /**
     * Log tag for the calls in this object; TAG_ROOM further down holds the same text, and the
     * handler classes pass it as a literal.
     */
    private const val TAG = "tag_room"

    /**
     * Told about every seat change and every seat's speaking volume. The seats view and the room
     * screen register while they are shown.
     */
    interface RoomListener {
        /**
         * Every method has an empty default body, so an implementer overrides only what it needs.
         * user is null when a seat was freed, locked or unlocked.
         */
        fun updateSeat(seatInfo: SeatInfo, user: RoomUser?) {}
        fun onRoomSeatVolumeChanged(seatIndex: Int, volume: Int) {}
        fun onLiveMessage(message: AbsLiveMessage) {}
        fun onHistoryMessage(message: AbsLiveMessage) {}
        /**
         * Called from notifyListenersReleased just before the listener list is emptied, so a
         * listener gets no further calls after this unless it registers again.
         */
        fun onReleased() {}
    }

    /**
     * All server requests of the room go through this instance. Results come back through the
     * callback objects or lambdas passed in, which is where local state is changed.
     */
    val roomApi = RoomService()

    /**
     * A copy-on-write list iterates over a snapshot, so a listener may add or remove itself while
     * a notification is running without a ConcurrentModificationException.
     */
    private val listeners = CopyOnWriteArrayList<RoomListener>()

    /**
     * Non-null only between a successful join and clearRoomState. Many methods below return early
     * when it is null, which is how they tell that no room is joined.
     */
    var roomInfo: RoomInfo? = null
        private set
    var chatRoomStatus: ChatRoomStatus? = null
        private set
    /**
     * Points at the same object as the current member's entry in roomUsers: onRoomJoined stores it
     * there, and onRoomSeatChanged replaces both together when a member with the same userId comes
     * in.
     */
    var currentUser: RoomUser? = null
        private set

    /** What the server lets the current user do in this room. */
    var operates: List<RoomOperate> = emptyList()
        /**
         * Filled in onRoomJoined by mapping each entry of userOperateList through getOperate; a
         * null list gives an empty one. It goes back to empty in clearRoomState.
         */
        private set

    /** seatIndex -> seat, and userId -> member for the members on a seat. */
    private val seatInfos = ConcurrentHashMap<Int, SeatInfo>()
    /**
     * Entries are only added or replaced, never removed until clearRoomState. A member who leaves
     * its seat stays here with seatIndex -1, so getRoomUsers without onSeatOnly still lists it.
     */
    private val roomUsers = ConcurrentHashMap<String, RoomUser>()

    /** The current user's own mic (the member's isAllowMic). */
    val isMicOpened: Boolean
        get() = currentUser?.isAllowMic == true

    /**
     * The JVM getter of the roomInfo property is already named getRoomInfo. A function with the
     * same signature would clash with it, so this one is exposed to Java as roomInfoOf.
     */
    @JvmName("roomInfoOf")
    fun getRoomInfo(): RoomInfo? = roomInfo

    @JvmName("currentUserOf")
    fun getCurrentUser(): RoomUser? = currentUser

    /**
     * Null outside a room. Several methods use this value as the point at which they return
     * without making a request.
     */
    fun getCurrentChannelId(): String? = roomInfo?.channelId

    /**
     * Falls back to CommonUser outside a room. isAudience, by contrast, reads currentRole, so it
     * is false outside a room.
     */
    val currentUserRole: RoomRole
        get() = currentUser?.role ?: RoomRole.CommonUser

    @JvmName("currentUserRoleOf")
    fun getCurrentUserRole(): RoomRole = currentUserRole

    /**
     * toSortedMap builds a new map ordered by seatIndex. Only the map is a copy: the SeatInfo
     * values are the same objects as in seatInfos.
     */
    fun getSeatInfos(): Map<Int, SeatInfo> = seatInfos.toSortedMap()

    /** seatIndex -> the member sitting there. */
    fun getSeatUsers(): Map<Int, RoomUser> {
        val users = HashMap<Int, RoomUser>()
        seatInfos.values.forEach { seat ->
            seat.currentUserId?.let { roomUsers[it] }?.let { users[seat.seatIndex] = it }
        }
        return users
    }

    /**
     * A linear scan over all seats. If one userId stood on two seats, the first one met in the
     * map's iteration order would win. A null id gives null.
     */
    fun findSeatByUserId(userId: String?): SeatInfo? =
        if (userId == null) null else seatInfos.values.firstOrNull { it.currentUserId == userId }

    fun findRoomUserById(userId: String?): RoomUser? = if (userId == null) null else roomUsers[userId]

    /**
     * Unknown seats fall back to their index as text, so seat 7 with no SeatInfo gives "7".
     */
    fun getSeatName(seatIndex: Int): String = seatInfos[seatIndex]?.getSeatName() ?: seatIndex.toString()

    fun addListener(listener: RoomListener) {
        // The contains check stops one listener from being added twice and so getting every event
        // twice. Equality is decided by the listener's equals.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: RoomListener) {
        listeners.remove(listener)
    }

    /** The room screen closes while the room stays joined: its listeners are told and let go. */
    fun notifyListenersReleased() {
        // Listeners are told first and the list is emptied after. This leaves the room state, the
        // message channel and the callbacks registered by id untouched.
        listeners.forEach { it.onReleased() }
        listeners.clear()
    }

    /**
     * Writes a seat and the member on it (null for an empty seat) into room state and tells the
     * listeners.
     */
    fun onRoomSeatChanged(seatInfo: SeatInfo, user: RoomUser?) {
        // The seat object passed in replaces whatever sat at that index, so a seat object taken
        // from a server result becomes the one that later changes are made to.
        seatInfos[seatInfo.seatIndex] = seatInfo
        if (user != null) {
            roomUsers[user.userId] = user
            // Keeps currentUser equal to the newest object for the same member, so isMicOpened and
            // currentUserRole read the updated fields.
            if (user.userId == currentUser?.userId) currentUser = user
        }
        // Listeners run after the maps are written, so a listener that calls getSeatUsers or
        // findSeatByUserId already sees the change.
        listeners.forEach { it.updateSeat(seatInfo, user) }
    }

    fun postCurrentUserUpdate() {
        // Posts the member object itself, so an observer reads its fields at the time it handles
        // the event, not at the time of posting.
        currentUserUpdates.post(currentUser)
    }

    /**
     * Enters the room as a listener: server join and seats, the voice channel, then the message
     * channel (joinChatRoom). Room state is set when all of them succeeded.
     */
    fun joinRoom(
        scope: CoroutineScope,
        channelId: String,
        onSuccess: ((RoomUser) -> Unit)? = null,
        onFail: ((Int, String) -> Unit)? = null
    ) {
        // A plain join always asks for the audience client role. The stages and their failure
        // handling are in the public joinChatRoom.
        joinChatRoom(scope, channelId, RtcConstants.CLIENT_ROLE_AUDIENCE, onSuccess, onFail)
    }

    /** Opens the current user's own room, then enters it like joinRoom. */
    fun createRoom(
        scope: CoroutineScope,
        channelId: String,
        channelName: String,
        categoryId: String,
        onSuccess: ((RoomUser) -> Unit)? = null,
        onFail: ((Int, String) -> Unit)? = null
    ) {
        // The first argument, isContinue, is ignored here. State is cleared when isCleanSelfData
        // is set, which OpenRoomFailHandler always passes as true. A null message reaches onFail
        // as an empty text.
        val fail: (Boolean, Int, String?, Boolean) -> Unit = { _, code, message, isCleanSelfData ->
            if (isCleanSelfData) clearRoomState()
            onFail?.invoke(code, message ?: "")
        }
        // The join uses the channelId that the open result returns, not the argument, so the room
        // that is entered is the one the server opened.
        roomApi.openRoom(scope, channelId, channelName, categoryId,
            OpenRoomSuccessHandler { joinRoomResult ->
                joinChatRoom(scope, joinRoomResult.chatRoomInfo.channelId, RtcConstants.CLIENT_ROLE_AUDIENCE, onSuccess, onFail)
            }, OpenRoomFailHandler(fail))
    }

    fun checkIn(
        scope: CoroutineScope,
        onSuccess: ((CheckInResult?) -> Unit)? = null,
        onFail: ((Int, String) -> Unit)? = null
    ) {
        // The two callback classes only log the result and pass it on unchanged.
        roomApi.checkIn(scope, CheckInSuccessCallback(onSuccess), CheckInFailCallback(onFail))
    }

    /**
     * Called from onJoinRoomSuccess once the message channel is joined.
     */
    private fun onRoomJoined(joinRoomResult: JoinRoomResult, seatInfoResult: SeatInfoResult) {
        // Clearing first removes seats and members from any earlier room. It also resets
        // currentRole, chatRoomInfo and seatInfoList, which is why onJoinRoomSuccess sets those
        // only after this call.
        clearRoomState()
        roomInfo = joinRoomResult.chatRoomInfo
        chatRoomStatus = joinRoomResult.chatRoomStatus
        currentUser = seatInfoResult.currentUser
        operates = seatInfoResult.userOperateList.orEmpty().map { it.getOperate() }
        seatInfoResult.seatUserList.orEmpty().forEach { roomUsers[it.userId] = it }
        // Stored after the seated members, so if the current member is also in seatUserList, the
        // entry ends up being the same object as currentUser.
        roomUsers[seatInfoResult.currentUser.userId] = seatInfoResult.currentUser
        joinRoomResult.seatInfoList.forEach { seatInfos[it.seatIndex] = it }
        // gameConfigs and rtcToken are not reset by clearRoomState. They keep the last joined
        // room's values until the next join writes over them.
        gameConfigs = joinRoomResult.gameConfig
        rtcToken = joinRoomResult.rtcToken
        // Every seat is pushed to the listeners, together with its member or null, so an open
        // seats view redraws the whole room once.
        seatInfos.values.forEach { seat -> listeners.forEach { it.updateSeat(seat, seat.currentUserId?.let { id -> roomUsers[id] }) } }
        postCurrentUserUpdate()
    }

    /**
     * Leaves the listeners, rtcToken, gameConfigs, isRtcJoined and the channels as they are.
     * leaveRoom and the join failure path reset isRtcJoined and leave the channels themselves.
     */
    fun clearRoomState() {
        roomInfo = null
        chatRoomStatus = null
        currentUser = null
        operates = emptyList()
        seatInfos.clear()
        roomUsers.clear()
        currentRole = null
        chatRoomInfo = null
        seatInfoList = emptyList()
    }

    /** Takes an empty seat for the current user. */
    fun activateSeat(
        scope: CoroutineScope,
        channelId: String,
        seatIndex: Int,
        successCallback: ((RoomUser) -> Unit)? = null,
        errorCallback: ((Int, String) -> Unit)? = null
    ) {
        // No request is made for a seat index that is not known locally, and neither callback is
        // called in that case.
        val seatInfo = seatInfos[seatIndex] ?: return
        roomApi.activeSeat(scope, channelId, seatIndex,
            ActiveSeatSuccessHandler(seatInfo, channelId, successCallback),
            ActiveSeatFailHandler(channelId, seatInfo, errorCallback))
    }

    /** Leaves the current user's seat, which is then empty. */
    fun leaveSeatOnServer(
        scope: CoroutineScope,
        channelId: String,
        seatIndex: Int,
        successCallback: (() -> Unit)? = null,
        errorCallback: ((Int, String) -> Unit)? = null
    ) {
        // The success lambda changes local state only when both the current member and the seat
        // are known. successCallback runs in either case.
        roomApi.leaveSeat(scope, channelId, {
            val user = currentUser
            val seatInfo = seatInfos[seatIndex]
            if (user != null && seatInfo != null) {
                // The message goes out while user.seatIndex still names the seat; it is set to -1
                // two lines later.
                sendLeaveSeat(user)
                seatInfo.currentUserId = null
                seatInfo.seatStatus = 0
                user.seatIndex = -1
                onRoomSeatChanged(seatInfo, null)
                postCurrentUserUpdate()
            }
            Logger.info(TAG, "leaveSeat success: channelId=$channelId, seatIndex=$seatIndex")
            successCallback?.invoke()
        }, LeaveSeatFailHandler(channelId, seatIndex, errorCallback))
    }

    /** Leaves the voice and message channels and the room on the server, and drops the room state. */
    fun leaveRoom(channelId: String) {
        // The channels and the server room are left first. Room state is cleared only when
        // channelId is the joined room, so leaving another id leaves the current room's state as
        // it was.
        leaveChatRoom(channelId)
        isRtcJoined = false
        stopBackgroundTask()
        if (roomInfo?.channelId == channelId) clearRoomState()
        // An open room screen closes.
        LiveEventBus.get(LeaveRoomEvent::class.java).post(LeaveRoomEvent(channelId))
    }

    fun leaveCurrentRoomIfAny() {
        // Does nothing outside a room.
        getCurrentChannelId()?.let { leaveRoom(it) }
    }

    /** Microphone permission, which a seat needs to speak. */
    fun hasRecordAudioPermission(): Boolean = ContextCompat.checkSelfPermission(
        getApplication(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED

    /**
     * messageDispatcher returns this same client, so every send in this object goes through one
     * connection whatever name it uses.
     */
    private val rtmClient = RoomRtmClient()

    /**
     * Null outside a room, so any message built then carries no sender.
     */
    private fun sender(): MessageSender? =
        currentUser?.let { MessageSender(it.userId, it.nickName, it.avatarUrl, roleCode = it.roleCode) }

    /**
     * Each send below only builds the message with sender() and hands it to the client. No local
     * state is changed by the send methods themselves.
     */
    fun sendActiveSeat(seatUser: RoomUser) = rtmClient.sendMessage(RoomActiveSeatMessage(sender(), seatUser))

    fun sendLeaveSeat(seatUser: RoomUser) = rtmClient.sendMessage(RoomLeaveSeatMessage(sender(), seatUser))

    @JvmName("sendLeaveSeatOf")
    fun RoomUser.sendLeaveSeat() = sendLeaveSeat(this)

    fun sendBanMic(user: RoomUser) = rtmClient.sendMessage(RoomBanMicMessage(sender(), user))

    /**
     * Only the id and the nickname travel in this message, and a missing nickname becomes an empty
     * text.
     */
    fun sendBanInput(user: RoomUser) = rtmClient.sendMessage(RoomBanInputMessage(sender(), user.userId, user.nickName ?: ""))

    fun sendShieldUser(user: RoomUser) = rtmClient.sendMessage(RoomShieldUserMessage(sender(), user.userId, user.nickName ?: ""))

    fun sendClearHeartValue(channelId: String) = rtmClient.sendMessage(RoomClearHeartValueMessage(sender(), channelId))

    fun sendUnBanMic(user: RoomUser) = rtmClient.sendMessage(RoomUnBanMicMessage(sender(), user))

    fun sendUnBanInput(user: RoomUser) = rtmClient.sendMessage(RoomUnBanInputMessage(sender(), user.userId, user.nickName ?: ""))

    /** A member placed on the boss seat is announced like any member taking a seat. */
    fun sendBossSeatUser(seatUser: RoomUser) = sendActiveSeat(seatUser)

    /**
     * rankUsers may be null; it is passed into the message unchanged.
     */
    fun sendUserRank(channelId: String, rankUsers: List<RoomUser>?) =
        rtmClient.sendMessage(RoomUserRankMessage(sender(), channelId, rankUsers))

    fun sendEditRoomName(channelId: String, channelName: String) =
        rtmClient.sendMessage(RoomEditRoomNameMessage(sender(), channelId, channelName))

    fun sendEditRoomNotice(channelId: String, roomNotice: RoomNotice) =
        rtmClient.sendMessage(RoomEditRoomNoticeMessage(sender(), channelId, roomNotice))

    fun sendFollow() = rtmClient.sendMessage(LiveFollowMessage(sender()))

    /** Tells the room that users were given quantity of gift each. */
    fun sendGift(users: List<RoomUser>, gift: Gift, quantity: Int) = rtmClient.sendMessage(
        LiveGiftMessage(sender(), users.map { GiftSender(it.userId, it.nickName ?: "") }, gift.toGiftForMessage(quantity)))

    /** Gives quantity of gift to each of users, then tells the room (the overload above). */
    fun sendGift(
        scope: CoroutineScope,
        channelId: String,
        currentUserId: String,
        gift: Gift,
        quantity: Int,
        users: List<RoomUser>,
        source: String?,
        onSuccess: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) {
        // The server gets only the ids; the success callback also gets the member objects, so it
        // can build the room message from them.
        val targetUserIds = users.map { it.userId }
        roomApi.sendGifts(scope, channelId, currentUserId, gift, quantity, targetUserIds, source,
            RoomManagerSendGiftsSuccessCallback(channelId, gift, quantity, targetUserIds, users, onSuccess),
            RoomManagerSendGiftsFailCallback(channelId, gift, quantity, onFail))
    }

    /** Banners of the room's games; null after a failed fetch. */
    val bannerLiveData = MutableLiveData<BannerResult?>()

    /** One heartbeat for the current room, sent by RoomHeartHelper while a room is joined. */
    fun sendHeartBeat() {
        // Does nothing outside a room. The success and failure callbacks pass null on, so they
        // only log.
        val info = roomInfo ?: return
        roomApi.roomHeart(channelId = info.channelId, onSuccess = RoomHeartSuccessCallback(info, null),
            onFailure = RoomHeartFailCallback(info, null))
    }

    fun isSelfSender(message: AbsLiveMessage): Boolean {
        // Outside a room no message counts as one's own.
        val userId = currentUser?.userId ?: return false
        return message.getSenderId() == userId
    }

    /**
     * Turns the engine's speaker volumes into seat volumes. The engine reports the local user as
     * uid 0 and everyone else by accountId.
     */
    fun notifyRoomSeatVolumeChanged(speakers: Array<out IRtcEngineEventHandler.AudioVolumeInfo>?) {
        // A null array does nothing. A speaker whose member is unknown or not seated is skipped.
        // For example, speaker uid 1234 at volume 80 with member accountId 1234 on seat 2 gives
        // onRoomSeatVolumeChanged(2, 80).
        speakers?.forEach { speaker ->
            val user = if (speaker.uid == 0) currentUser else roomUsers.values.firstOrNull { it.accountId == speaker.uid.toLong() }
            val seat = findSeatByUserId(user?.userId) ?: return@forEach
            listeners.forEach { it.onRoomSeatVolumeChanged(seat.seatIndex, speaker.volume) }
        }
    }

    /** Hands a room message to the room screens, after handleRoomMessage applied it. */
    fun dispatchMessage(message: AbsLiveMessage) {
        // Both sets of receivers get the message: the listeners list and the callbacks registered
        // by id through registerRoomCallback.
        listeners.forEach { it.onLiveMessage(message) }
        callbackHandler.getCallbacks().forEach { it.onLiveMessage(message) }
    }

    /**
     * Applies what another member changed to the room state. The sender's own changes were
     * applied when its request succeeded.
     */
    fun handleRoomMessage(message: AbsLiveMessage) {
        // Messages that arrive outside a room are dropped.
        val info = roomInfo ?: return
        // Own messages are skipped because the request's success callback has already applied the
        // same change, and applying it twice would tell the listeners twice.
        if (isSelfSender(message)) return
        // Seat messages move members between seats; lock and unlock set status 2 or 0 without
        // touching currentUserId. Mic and input messages change one member's flags. A mic ban also
        // closes the mic, while an unban only restores the right to speak, so the mic stays closed
        // until the member opens it. Public-screen messages change only chatRoomStatus, and no
        // listener is told about them.
        when (message) {
            is RoomActiveSeatMessage -> seatUser(message.micUser)
            is RoomChangeSeatMessage -> seatUser(message.micUser)
            is RoomLeaveSeatMessage -> {
                // The member is looked up by the seat it occupies, not by its seatIndex. If it is
                // on no seat, only its seatIndex is reset.
                findSeatByUserId(message.micUser.userId)?.let { seat ->
                    seat.currentUserId = null
                    seat.seatStatus = 0
                    // A member who left its seat stays in roomUsers. The line after sets seatIndex
                    // -1 on the stored object, or on the message's own copy when the member is not
                    // stored.
                    onRoomSeatChanged(seat, null)
                }
                (roomUsers[message.micUser.userId] ?: message.micUser).seatIndex = -1
            }
            is RoomLockSeatMessage -> seatInfos[message.seatIndex]?.let { it.seatStatus = 2; onRoomSeatChanged(it, null) }
            is RoomUnLockSeatMessage -> seatInfos[message.seatIndex]?.let { it.seatStatus = 0; onRoomSeatChanged(it, null) }
            is RoomBanMicMessage -> updateMember(message.micUser.userId) { it.isAllowSpeak = false; it.isAllowMic = false }
            is RoomUnBanMicMessage -> updateMember(message.micUser.userId) { it.isAllowSpeak = true }
            is RoomOpenMicMessage -> updateMember(message.micUser.userId) { it.isAllowMic = true }
            is RoomCloseMicMessage -> updateMember(message.micUser.userId) { it.isAllowMic = false }
            is RoomBanInputMessage -> updateMember(message.targetUserId) { it.isAllowWrite = false }
            is RoomUnBanInputMessage -> updateMember(message.targetUserId) { it.isAllowWrite = true }
            is RoomOpenPublicScreenMessage -> chatRoomStatus?.isPublicScreenEnabled = true
            is RoomClosePublicScreenMessage -> chatRoomStatus?.isPublicScreenEnabled = false
            is RoomEditRoomNameMessage -> if (message.channelId == info.channelId) {
                // Name and notice messages for another channel id are ignored. The change is made
                // on the shared roomInfo object, and observers of RoomInfoChangedEvent reread it.
                info.channelName = message.channelName
                LiveEventBus.get(RoomInfoChangedEvent::class.java).post(RoomInfoChangedEvent(info))
            }
            is RoomEditRoomNoticeMessage -> if (message.channelId == info.channelId) {
                info.roomNotice = message.roomNotice
                LiveEventBus.get(RoomInfoChangedEvent::class.java).post(RoomInfoChangedEvent(info))
            }
            is RoomHeartValueMessage -> if (message.channelId == info.channelId) {
                // updateMember ignores a userId that is not in roomUsers, so heart values of
                // members not yet known are dropped.
                updateMember(message.userId) { it.loverVal = message.loverVal }
            }
            is RoomClearHeartValueMessage -> if (message.channelId == info.channelId) clearAllHeartValues()
            // The owner answers a rank change with the new ranking for everyone.
            is RoomUserRankChangeMessage -> if (message.channelId == info.channelId && currentUserRole == RoomRole.Owner) {
                // Only the owner answers a rank change. It fetches the statistics and broadcasts
                // the ranking through HandleUserRankChangeSuccessCallback, so other members change
                // nothing here.
                roomApi.getRoomStatistics(channelId = info.channelId, onSuccess = HandleUserRankChangeSuccessCallback(info),
                    onFailure = HandleUserRankChangeFailCallback(info))
            }
            else -> Unit
        }
    }

    /** Puts user on the seat its seatIndex names, leaving the seat it had before. */
    private fun seatUser(user: RoomUser) {
        // A member with a null seatIndex, or one pointing at a seat that is not known, is ignored.
        val seat = seatInfos[user.seatIndex ?: return] ?: return
        // The old seat is freed only when it differs from the target. For example, a member moving
        // from seat 1 to seat 4 frees seat 1 and takes seat 4, and the listeners are told twice. A
        // member already on seat 4 is told once.
        findSeatByUserId(user.userId)?.takeIf { it.seatIndex != seat.seatIndex }?.let { old ->
            old.currentUserId = null
            old.seatStatus = 0
            onRoomSeatChanged(old, null)
        }
        seat.currentUserId = user.userId
        seat.seatStatus = 1
        onRoomSeatChanged(seat, user)
    }

    /** Changes a member in room state and redraws its seat, if it sits on one. */
    private fun updateMember(userId: String, change: (RoomUser) -> Unit) {
        // The change is made on the stored object, not on the object in the message. Unknown
        // members are skipped.
        val user = roomUsers[userId] ?: return
        change(user)
        // Only a seated member's seat is redrawn. A member who is not seated still has its change
        // stored.
        findSeatByUserId(userId)?.let { onRoomSeatChanged(it, user) }
        // Observers of the current member hear about changes to it even when it is not seated.
        if (userId == currentUser?.userId) postCurrentUserUpdate()
    }

    /** Game banners of the joined room. */
    private var gameConfigs: List<GameConfig>? = null

    /** Token of the room's voice channel, kept for joining it again from the room menu. */
    private var rtcToken: String? = null

    /** Whether the room's voice channel is joined; the room menu's voice switch follows it. */
    var isRtcJoined: Boolean = false
        private set

    @JvmName("chatRoomStatusOf")
    fun getChatRoomStatus(): ChatRoomStatus? = chatRoomStatus

    /**
     * False outside a room, because chatRoomStatus is null then.
     */
    fun isRoomOnline(): Boolean = chatRoomStatus?.isOnline == true

    fun getGameConfigs(): List<GameConfig>? = gameConfigs

    /** seatIndex -> seat, as getSeatInfos. */
    fun getSeatInfoList(): Map<Int, SeatInfo> = getSeatInfos()

    /** seatIndex -> the member sitting there, as getSeatUsers. */
    fun getSeatUserList(): Map<Int, RoomUser> = getSeatUsers()

    fun seatLabel(seatIndex: Int): String = getSeatName(seatIndex)

    /**
     * The room's members in seat order, only those on a seat when onSeatOnly is set and without
     * the current user when excludeSelf is set.
     */
    fun getRoomUsers(onSeatOnly: Boolean, excludeSelf: Boolean): List<RoomUser> = roomUsers.values
        .filter { !onSeatOnly || findSeatByUserId(it.userId) != null }
        .filter { !excludeSelf || it.userId != currentUser?.userId }
        .sortedWith(RoomManagerSeatIndexComparator())

    fun fetchRoomStatistics(
        scope: CoroutineScope,
        channelId: String,
        onSuccess: ((RoomStatisticsResult) -> Unit)?,
        onFail: ((Int, String) -> Unit)? = null
    ) {
        // The handler classes only log and then pass the result or the error on.
        roomApi.getRoomStatistics(scope, channelId, RoomStatisticsSuccessHandler(channelId, onSuccess),
            RoomStatisticsFailHandler(channelId, onFail))
    }

    fun fetchUserInfo(
        scope: CoroutineScope,
        channelId: String,
        userId: String,
        successCallback: ((RoomUser) -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // Passed straight to the API with no logging and no change to local state.
        roomApi.getUserInfo(scope, channelId, userId, successCallback, errorCallback)
    }

    /** The member named by an @ mention, fetched like any member's card. */
    fun fetchAtUserInfo(
        scope: CoroutineScope,
        channelId: String,
        userId: String,
        onSuccess: ((RoomUser) -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) = fetchUserInfo(scope, channelId, userId, onSuccess, onFail)

    fun fetchManagerList(
        scope: CoroutineScope,
        channelId: String,
        onSuccess: ((List<RoomUser>?) -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) {
        roomApi.getManagerUsers(scope, channelId, onSuccess, onFail)
    }

    fun fetchBlacklistUsers(
        scope: CoroutineScope,
        channelId: String,
        current: Int,
        pageSize: Int,
        onSuccess: ((BlacklistUsersResult?) -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) {
        // current and pageSize page the list. The callbacks log with the channel id and pass the
        // result on.
        roomApi.getBlacklistUsers(scope, channelId, current, pageSize,
            RoomManagerBlacklistUsersSuccessCallback(channelId, onSuccess), RoomManagerBlacklistUsersFailCallback(channelId, onFail))
    }

    fun fetchOnlineUsers(
        scope: CoroutineScope,
        channelId: String,
        pointId: String,
        current: Int,
        pageSize: Int,
        success: ((OnlineUsersResult?) -> Unit)?,
        error: ((Int, String) -> Unit)?
    ) {
        // Success goes to the caller unchanged; only failures are logged, through
        // OnlineUsersFailHandler.
        roomApi.getOnlineUsers(scope, channelId, pointId, current, pageSize, success, OnlineUsersFailHandler(channelId, error))
    }

    fun loadOnlineUsers(
        scope: CoroutineScope,
        channelId: String,
        pointId: String,
        current: Int,
        pageSize: Int,
        onSuccess: ((OnlineUsersResult?) -> Unit)?,
        onFailure: ((Int, String) -> Unit)?
    ) = fetchOnlineUsers(scope, channelId, pointId, current, pageSize, onSuccess, onFailure)

    fun fetchUserRank(
        scope: CoroutineScope,
        channelId: String,
        bizType: Int,
        queryCycle: String,
        current: Int,
        pageSize: Int,
        success: ((UserRankResult?) -> Unit)?,
        error: ((Int, String) -> Unit)?
    ) {
        // Forwarded unchanged. bizType and queryCycle are passed through as they are given.
        roomApi.getUserRank(scope, channelId, bizType, queryCycle, current, pageSize, success, error)
    }

    fun editRoomName(
        scope: CoroutineScope,
        roomId: String,
        name: String,
        onSuccess: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) {
        // roomId is the channel id that the success callback compares with roomInfo before it
        // renames the room and broadcasts the new name.
        roomApi.editRoomName(scope, roomId, name, EditRoomNameSuccessCallback(roomId, name, onSuccess),
            EditRoomNameFailCallback(roomId, name, onFail))
    }

    fun editRoomNotice(
        scope: CoroutineScope,
        roomId: String,
        notice: String,
        onSuccess: (() -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) {
        // The success callback updates the notice and broadcasts it only when roomId matches the
        // joined room. The caller's callback runs either way.
        roomApi.editRoomNotice(scope, roomId, notice, EditRoomNoticeSuccessCallback(roomId, notice, onSuccess),
            EditRoomNoticeFailCallback(roomId, notice, onFail))
    }

    fun setPublicScreen(
        scope: CoroutineScope,
        channelId: String,
        enable: Boolean,
        callback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // After a success the local flag is set and the change is broadcast before callback runs.
        // A failure is only logged and passed on, and the flag stays as it was.
        roomApi.updatePublicScreenStatus(scope, channelId, enable, onSuccess = {
            Logger.info(TAG, "updatePublicScreenStatus success: channelId=$channelId, enable=$enable")
            chatRoomStatus?.isPublicScreenEnabled = enable
            if (enable) sendOpenPublicScreen(channelId) else sendClosePublicScreen(channelId)
            callback?.invoke()
        }, onFailure = { code, message ->
            Logger.warn(TAG, "updatePublicScreenStatus fail: channelId=$channelId, code=$code, message=$message")
            errorCallback?.invoke(code, message)
        })
    }

    fun setSeatLockState(
        scope: CoroutineScope,
        channelId: String,
        seatInfo: SeatInfo,
        lock: Boolean,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // The channelId is used only in this log line. lockSeat sends the joined room's id from
        // getCurrentChannelId.
        Logger.info(TAG, "setSeatLockState: channelId=$channelId, seatIndex=${seatInfo.seatIndex}, lock=$lock")
        lockSeat(scope, seatInfo, lock, successCallback, errorCallback)
    }

    fun changeUserSeat(
        scope: CoroutineScope,
        channelId: String,
        targetSeatIndex: Int,
        successCallback: ((RoomUser) -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // On success the returned member's seatIndex is set to the target before seatUser, because
        // seatUser reads it to find the seat and frees the old one. The current member is then
        // posted and the change is broadcast as a RoomChangeSeatMessage.
        roomApi.changeSeat(scope, channelId, targetSeatIndex, onSuccess = { user ->
            Logger.info(TAG, "changeSeat success: channelId=$channelId, seatUser=${user.toLogString()}")
            user.seatIndex = targetSeatIndex
            seatUser(user)
            postCurrentUserUpdate()
            rtmClient.sendMessage(RoomChangeSeatMessage(sender(), user))
            successCallback?.invoke(user)
        }, onFailure = { code, message ->
            Logger.warn(TAG, "changeSeat fail: channelId=$channelId, targetSeatIndex=$targetSeatIndex, code=$code, message=$message")
            errorCallback?.invoke(code, message)
        })
    }

    /** Puts a member on a seat; the boss seat has its own request. */
    fun holdSeatForUser(
        scope: CoroutineScope,
        channelId: String,
        seatIndex: Int,
        targetUserId: String,
        successCallback: ((RoomUser) -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // No request is made, and no callback is called, for an unknown seat index.
        val seatInfo = seatInfos[seatIndex] ?: return
        // The boss seat uses its own request and handler, which also closes the placed member's
        // mic.
        if (isBossSeat(seatIndex)) {
            roomApi.holdOnBossSeat(scope, channelId, seatIndex, targetUserId,
                HoldOnBossSeatSuccessCallback(seatInfo, targetUserId, channelId, successCallback),
                HoldOnBossSeatFailCallback(channelId, seatIndex, targetUserId, errorCallback))
        } else {
            roomApi.holdOnSeat(scope, channelId, seatIndex, targetUserId,
                RoomManagerHoldOnSeatCallback(seatInfo, targetUserId, channelId, successCallback),
                RoomManagerHoldOnSeatFailCallback(channelId, seatInfo, targetUserId, errorCallback))
        }
    }

    /**
     * False for an unknown seat.
     */
    fun isBossSeat(seatIndex: Int): Boolean = seatInfos[seatIndex]?.isBossSeat() == true

    fun kickUserFromSeat(
        scope: CoroutineScope,
        channelId: String,
        seatIndex: Int,
        targetUserId: String,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // Both the seat and the member must be known locally, or nothing happens and neither
        // callback runs.
        val seatInfo = seatInfos[seatIndex] ?: return
        val user = roomUsers[targetUserId] ?: return
        roomApi.holdOffSeat(scope, channelId, targetUserId,
            HoldOffSeatSuccessCallback(user, seatIndex, seatInfo, channelId, targetUserId, successCallback),
            HoldOffSeatFailCallback(channelId, targetUserId, errorCallback))
    }

    /** Puts the member invited from the seat menu on the seat ("on the mic"). */
    fun muteUserOnSeat(
        scope: CoroutineScope,
        channelId: String,
        seatIndex: Int,
        targetUserId: String,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        Logger.info(TAG, "muteUserOnSeat: channelId=$channelId, seatIndex=$seatIndex, targetUserId=$targetUserId")
        // The placed member returned by holdSeatForUser is dropped, because the caller's success
        // callback takes no argument.
        holdSeatForUser(scope, channelId, seatIndex, targetUserId, { successCallback?.invoke() }, errorCallback)
    }

    fun updateUserMicBan(
        scope: CoroutineScope,
        channelId: String,
        targetUser: RoomUser,
        allowSpeak: Boolean,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // allowSpeak is sent as given. The success handler then updates both the stored member and
        // targetUser and broadcasts a ban or an unban.
        roomApi.updateUserMicStatus(scope, channelId, targetUser.userId, allowSpeak,
            UpdateUserMicSuccessHandler(channelId, targetUser, allowSpeak, successCallback),
            UpdateUserMicFailHandler(channelId, targetUser, allowSpeak, errorCallback))
    }

    fun updateUserInputBan(
        scope: CoroutineScope,
        channelId: String,
        targetUser: RoomUser,
        allowWrite: Boolean,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // allowWrite is sent as given. On success the member's isAllowWrite is updated and a ban
        // or unban input message is sent.
        roomApi.updateUserInput(scope, channelId, targetUser.userId, allowWrite,
            UpdateUserInputSuccessHandler(channelId, targetUser, allowWrite, successCallback),
            UpdateUserInputFailHandler(channelId, targetUser, allowWrite, errorCallback))
    }

    fun shieldUserInRoom(
        scope: CoroutineScope,
        channelId: String,
        targetUser: RoomUser,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // On success the blacklisted member's id is posted as a UserIdEvent and a shield message
        // is broadcast.
        roomApi.addToBlacklist(scope, channelId, targetUser.userId,
            AddToBlacklistSuccessHandler(channelId, targetUser, successCallback),
            AddToBlacklistFailHandler(channelId, targetUser, errorCallback))
    }

    fun removeBlacklistUser(
        scope: CoroutineScope,
        channelId: String,
        targetUserId: String,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // On success the id is posted as a UserIdBroadcastEvent; no room message is sent.
        roomApi.removeFromBlacklist(scope, channelId, targetUserId,
            RemoveFromBlacklistSuccessCallback(channelId, targetUserId, successCallback),
            RemoveFromBlacklistFailCallback(channelId, targetUserId, errorCallback))
    }

    fun clearHeartValue(
        scope: CoroutineScope,
        channelId: String,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // On success every member's heart value is zeroed locally and the clearing is broadcast.
        roomApi.clearRoomHeartValue(scope, channelId, ClearRoomHeartSuccessCallback(channelId, successCallback),
            ClearRoomHeartFailCallback(channelId, errorCallback))
    }

    fun reportRoom(
        scope: CoroutineScope,
        channelId: String,
        reasonId: String,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // reasonId is sent and logged; no local state changes.
        roomApi.reportRoom(scope, channelId, reasonId, ReportRoomSuccessCallback(channelId, reasonId, successCallback),
            ReportRoomFailCallback(channelId, reasonId, errorCallback))
    }

    /** Closes the owner's room for everyone, then leaves it like any member. */
    fun closeRoom(channelId: String, activeCount: Int) {
        Logger.info(TAG, "closeRoom: channelId=$channelId, activeCount=$activeCount")
        // The close request is not waited for: leaveRoom runs at once, and a failure is only
        // logged. activeCount is only logged.
        roomApi.closeRoom(channelId = channelId, onFailure = { code, message ->
            Logger.warn(TAG, "closeRoom fail: channelId=$channelId, code=$code, message=$message")
        })
        leaveRoom(channelId)
    }

    fun sendFollowRequest(
        scope: CoroutineScope,
        targetUser: RoomUser,
        followState: Int,
        onSuccess: ((String) -> Unit)?,
        onFail: ((Int, String) -> Unit)? = null
    ) {
        // followState is passed to the server as given; the success callback receives a text from
        // the result.
        roomApi.followState(scope, targetUser.userId, followState,
            RoomManagerFollowStateCallback(targetUser, followState, onSuccess),
            RoomManagerFollowStateFailCallback(targetUser, followState, onFail))
    }

    /** Sends chat text through the server, which returns the text as the room may show it. */
    fun sendRoomText(
        scope: CoroutineScope,
        channelId: String,
        text: String,
        onSuccess: ((String) -> Unit)?,
        onFail: ((Int, String) -> Unit)?
    ) {
        // The callbacks log with the channel id and text. onSuccess receives the text returned by
        // the server.
        roomApi.sendLiveMessage(scope, channelId, text, RoomManagerSendLiveMessageSuccessCallback(channelId, text, onSuccess),
            RoomManagerSendLiveMessageFailCallback(channelId, text, onFail))
    }

    /** Sends chat text to the room; the own copy reaches the room screens once it is sent. */
    fun sendTextMessage(text: String, atUsers: Map<String, String>?) {
        // The own copy reaches the room screens through dispatchMessage only once the send
        // succeeds. handleRoomMessage would skip it anyway, since the current member is its
        // sender.
        val message = LiveTextMessage(sender(), text, atUsers)
        rtmClient.sendMessage(message, { dispatchMessage(message) })
    }

    /** Shows an emoji on the current member's seat, for the room and for the member itself. */
    fun sendSeatEmoji(emoji: SeatEmoji) {
        // Nothing is sent outside a room. The message carries only the emoji's key.
        val user = currentUser ?: return
        val message = RoomSeatEmojiMessage(sender(), user, EmojiData(emoji.key))
        rtmClient.sendMessage(message, { dispatchMessage(message) })
    }

    /** Opens or closes the current member's own mic on its seat. */
    fun switchSelfMic(
        seatIndex: Int,
        open: Boolean,
        successCallback: (() -> Unit)?,
        errorCallback: ((Int, String) -> Unit)?
    ) {
        // Outside a room no request is made and neither callback runs.
        val channelId = getCurrentChannelId() ?: return
        roomApi.updateSelfMicStatus(channelId = channelId, enabled = open, onSuccess = {
            Logger.info(TAG, "updateSelfMicStatus success: channelId=$channelId, seatIndex=$seatIndex, open=$open")
            currentUser?.let { user ->
                user.isAllowMic = open
                // The seat is redrawn only if the given seatIndex is known. The member's flag
                // changes either way.
                seatInfos[seatIndex]?.let { onRoomSeatChanged(it, user) }
                // open is passed as permissionGranted. Closing still turns audio off, because
                // isAllowMic was just set to false.
                updateSelfRtcStatus(user, open)
            }
            postCurrentUserUpdate()
            sendEnableMic(open)
            successCallback?.invoke()
        }, onFailure = { code, message ->
            Logger.warn(TAG, "updateSelfMicStatus fail: channelId=$channelId, seatIndex=$seatIndex, open=$open, code=$code, message=$message")
            errorCallback?.invoke(code, message)
        })
    }

    /**
     * The caller gets no success callback; only errors are reported.
     */
    fun setSeatMic(seatIndex: Int, micEnable: Boolean, errorCallback: ((Int, String) -> Unit)?) =
        switchSelfMic(seatIndex, micEnable, null, errorCallback)

    /**
     * Puts the engine in the current member's seat state: a seated member broadcasts, and its
     * audio goes out while it may speak, has its mic on and may record (permissionGranted says a
     * grant just came in).
     */
    fun updateSelfRtcStatus(user: RoomUser, permissionGranted: Boolean) {
        // Only the current member and only a joined voice channel are handled; otherwise the
        // engine is left as it is.
        if (user.userId != currentUser?.userId || !isRtcJoined) return
        val seated = findSeatByUserId(user.userId) != null
        // Unseated members only listen. Audio goes out only when all four conditions hold. For
        // example, a seated member who may speak, has its mic on but lacks the permission, with
        // permissionGranted false, broadcasts with audio off.
        rtcController.setLocalBroadcaster(seated)
        rtcController.setLocalAudioEnabled(seated && user.isAllowSpeak && user.isAllowMic &&
                (permissionGranted || hasRecordAudioPermission()))
    }

    /** Joins or leaves the room's voice channel; force acts even when it is already so. */
    fun updateRtcStatus(rtcJoined: Boolean, force: Boolean = false) {
        // Unless force is set, a call that asks for the present state does nothing.
        if (isRtcJoined == rtcJoined && !force) return
        // The channel is left on every call that gets past the check, so a forced rejoin means
        // leaving and then joining.
        rtcController.leaveChannel()
        isRtcJoined = false
        if (!rtcJoined) return
        // A missing room, member or token ends the call with the voice channel left and
        // isRtcJoined false.
        val info = roomInfo ?: return
        val user = currentUser ?: return
        val token = rtcToken ?: return
        // isRtcJoined becomes true only in the engine's success callback, and only then is the
        // member's seat state applied.
        rtcController.joinChannel(token, info.channelId, user.accountId, stateListener, onSuccess = {
            isRtcJoined = true
            updateSelfRtcStatus(user, false)
        })
    }

    /** Room banners of bannerType, fetched into bannerLiveData. */
    fun setGameState(bannerType: Int) {
        // Runs in AppScope, so the fetch is not cancelled when a screen closes.
        AppScope.launch { fetchBannerConfig(bannerType) }
    }

    /** Starts the room's heartbeat and its foreground notification while the room is shown. */
    fun startBackgroundTask(scope: CoroutineScope) {
        // Does nothing outside a room. The heartbeat calls sendHeartBeat, which also needs
        // roomInfo.
        val info = roomInfo ?: return
        Logger.info(TAG, "startBackgroundTask: channelId=${info.channelId}, scope=$scope")
        RoomHeartHelper.startHeart()
        RoomForegroundService.startService(getApplication(), info)
    }

    fun stopBackgroundTask() {
        // Called by leaveRoom. It does not check whether the tasks were ever started.
        RoomHeartHelper.stopHeart()
        RoomForegroundService.stopService(getApplication())
    }

    fun recordEnterRoom(channelId: String, viewEventId: String, source: String) {
        // Outside a room roomNumber is null, and toString on null gives the text "null" in the
        // event.
        StatisticsCenter.addEvent(
            "enter_chatroom",
            mapOf(
                "view_event_id" to viewEventId,
                "channel_id" to channelId,
                "room_number" to roomInfo?.roomNumber.toString(),
                "source" to source,
            )
        )
    }

    /** Zeroes every member's heart value and redraws the seats. */
    fun clearAllHeartValues() {
        // Only members known to roomUsers are zeroed. The listeners then get every seat with its
        // member, or null if it is empty.
        roomUsers.values.forEach { it.loverVal = 0 }
        seatInfos.values.forEach { seat -> listeners.forEach { it.updateSeat(seat, seat.currentUserId?.let { id -> roomUsers[id] }) } }
    }

    /**
     * Handles a successful mic ban or unban. isAllowMic is set to false in both cases, so even an
     * unbanned member starts with its mic closed.
     */
    class UpdateUserMicSuccessHandler(
        private val channelId: String,
        private val targetUser: RoomUser,
        private val isMicEnabled: Boolean,
        private val onSuccessCallback: (() -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            Logger.info(
                "tag_room", "updateUserMicStatus success: " +
                        "channelId=$channelId, " +
                        "targetUser=${targetUser.toLogString()}, " +
                        "isMicEnabled=$isMicEnabled"
            )
            // The stored member is updated and its seat redrawn only when the member is both
            // seated and known.
            val seatInfo = findSeatByUserId(targetUser.userId)
            val roomUser = findRoomUserById(targetUser.userId)
            if (seatInfo != null && roomUser != null) {
                roomUser.isAllowSpeak = isMicEnabled
                roomUser.isAllowMic = false
                onRoomSeatChanged(seatInfo, roomUser)
                // 更新自己的本地数据
                if (currentUser?.userId == targetUser.userId) {
                    postCurrentUserUpdate()
                }
            }
            // The caller's object is changed as well, so it matches even when it is not the stored
            // one. A ban or unban message is then broadcast.
            targetUser.isAllowSpeak = isMicEnabled
            targetUser.isAllowMic = false
            if (isMicEnabled) {
                sendUnBanMic(targetUser)
            } else {
                sendBanMic(targetUser)
            }
            onSuccessCallback?.invoke()
        }
    }

    /**
     * Each fail handler below logs its request's parameters with the code and message, then calls
     * the caller's callback if one was given.
     */
    class UpdateUserMicFailHandler(
        private val channelId: String,
        private val targetUser: RoomUser,
        private val isMicEnabled: Boolean,
        private val callback: ((Int, String) -> Unit)?
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "updateUserMicStatus fail: " +
                        "channelId=${channelId}, " +
                        "targetUser=${targetUser.toLogString()}, " +
                        "isMicEnabled=${isMicEnabled}, " +
                        "code=${code}, " +
                        "message=${message}"
            )
            callback?.invoke(code, message)
        }
    }

    /**
     * The seat index is only logged; no local state is changed on failure.
     */
    class LeaveSeatFailHandler(
        private val channelId: String,
        private val seatIndex: Int,
        private val callback: ((Int, String) -> Unit)?
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "leaveSeat fail: " +
                        "channelId=${channelId}, " +
                        "seatIndex=${seatIndex}, " +
                        "code=${code}, " +
                        "message=${message}"
            )
            callback?.invoke(code, message)
        }
    }

    /**
     * Handles a successful input ban or unban. Only isAllowWrite changes, on the stored member
     * when it is seated and on targetUser in every case.
     */
    class UpdateUserInputSuccessHandler(
        private val channelId: String,
        private val targetUser: RoomUser,
        private val isInputEnabled: Boolean,
        private val onSuccessCallback: (() -> Unit)?
    ) : () -> Unit {
        override fun invoke() {
            Logger.info(
                "tag_room", "updateUserInput success: " +
                        "channelId=$channelId, " +
                        "targetUser=${targetUser.toLogString()}, " +
                        "isInputEnabled=$isInputEnabled"
            )
            val seatInfo = findSeatByUserId(targetUser.userId)
            val roomUser = findRoomUserById(targetUser.userId)
            if (seatInfo != null && roomUser != null) {
                roomUser.isAllowWrite = isInputEnabled
                onRoomSeatChanged(seatInfo, roomUser)
                // 更新自己的本地数据
                if (currentUser?.userId == targetUser.userId) {
                    postCurrentUserUpdate()
                }
            }
            targetUser.isAllowWrite = isInputEnabled
            if (isInputEnabled) {
                sendUnBanInput(targetUser)
            } else {
                sendBanInput(targetUser)
            }
            onSuccessCallback?.invoke()
        }
    }

    class UpdateUserInputFailHandler(
        private val channelId: String,
        private val targetUser: RoomUser,
        private val isInputEnabled: Boolean,
        private val callback: ((Int, String) -> Unit)?
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "updateUserInput fail: " +
                        "channelId=${channelId}, " +
                        "targetUser=${targetUser.toLogString()}, " +
                        "isInputEnabled=${isInputEnabled}, " +
                        "code=${code}, " +
                        "message=${message}"
            )
            callback?.invoke(code, message)
        }

    }

    /**
     * Holds the SeatInfo taken from seatInfos before the request, so success writes to the same
     * object that the seats view shows.
     */
    class ActiveSeatSuccessHandler(
        private val seatInfo: SeatInfo,
        private val channelId: String,
        private val onSuccessCallback: ((RoomUser) -> Unit)?
    ) : (RoomUser) -> Unit {

        override fun invoke(seatUser: RoomUser) {
            onSeatActivated(seatUser)
        }

        /**
         * The seat becomes taken (status 1) by the returned member, and its seatIndex points at
         * that seat.
         */
        fun onSeatActivated(seatUser: RoomUser) {
            seatInfo.currentUserId = seatUser.userId
            seatInfo.seatStatus = 1
            seatUser.seatIndex = seatInfo.seatIndex
            // 没有发言权限或没有录音权限时关闭麦克风
            if (!seatUser.isAllowSpeak || !hasRecordAudioPermission()) {
                // If the member may not speak or the app cannot record, the mic is closed locally
                // and on the server. That request has no callbacks.
                seatUser.isAllowMic = false
                roomApi.updateSelfMicStatus(channelId = channelId, enabled = false)
            }
            // This stores seatUser in roomUsers and replaces currentUser when the ids match,
            // before the post and the broadcast that follow.
            onRoomSeatChanged(seatInfo, seatUser)
            Logger.info(
                "tag_room", "activeSeat success: " +
                        "channelId=${channelId}, " +
                        "seatInfo=${seatInfo.toLogString()}, " +
                        "seatUser=${seatUser.toLogString()}"
            )
            postCurrentUserUpdate()
            sendActiveSeat(seatUser)
            onSuccessCallback?.invoke(seatUser)
        }
    }

    class ActiveSeatFailHandler(
        private val channelId: String,
        private val seatInfo: SeatInfo,
        private val callback: ((Int, String) -> Unit)?
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room",
                "activeSeat fail: " +
                        "channelId=${channelId}, " +
                        "seatInfo=${seatInfo.toLogString()}, " +
                        "code=${code}, " +
                        "message=${message}"
            )
            callback?.invoke(code, message)
        }

    }

    /**
     * Only logs before handing the result to the join that createRoom passes in.
     */
    class OpenRoomSuccessHandler(
        private val onSuccessCallback: (joinRoomResult: JoinRoomResult) -> Unit
    ) : (JoinRoomResult) -> Unit {
        override fun invoke(joinRoomResult: JoinRoomResult) {
            onRoomOpened(joinRoomResult)
        }

        fun onRoomOpened(joinRoomResult: JoinRoomResult) {
            Logger.info(
                "tag_room",
                "openRoom success: joinRoomResult=${joinRoomResult.toLogString()}"
            )
            onSuccessCallback.invoke(joinRoomResult)
        }
    }

    /**
     * Always reports isContinue false and isCleanSelfData true, so the createRoom failure clears
     * room state.
     */
    class OpenRoomFailHandler(
        private val callback: (isContinue: Boolean, code: Int, message: String?, isCleanSelfData: Boolean) -> Unit
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "openRoom fail: " +
                        "code=${code}, " +
                        "message=${message}"
            )
            callback.invoke(false, code, message, true)
        }
    }

    /**
     * Fetches the seats after a server join and passes both results to onSuccessCallback, as long
     * as the scope is still active.
     */
    class SeatInfoFetchHandler(
        private val scope: CoroutineScope,
        private val channelId: String,
        private val onFailCallback: (isContinue: Boolean, code: Int, message: String?, isCleanSelfData: Boolean) -> Unit,
        private val onSuccessCallback: (joinRoomResult: JoinRoomResult?, seatInfoResult: SeatInfoResult?) -> Unit
    ) : (JoinRoomResult) -> Unit {
        override fun invoke(joinRoomResult: JoinRoomResult) {
            onJoinResult(joinRoomResult)
        }

        fun onJoinResult(joinRoomResult: JoinRoomResult) {
            // A scope that is no longer active reports a failure with isContinue true and
            // isCleanSelfData false, without fetching.
            if (scope.isActive) {
                Logger.info(
                    "tag_room",
                    "getSeatInfoData start"
                )
                roomApi.getSeatInfoData(
                    scope,
                    channelId,
                    SeatInfoSuccessHandler(
                        onSuccessCallback,
                        joinRoomResult
                    ),
                    SeatInfoFailHandler(onFailCallback)
                )
            } else {
                Logger.warn(
                    "tag_room",
                    "getSeatInfoData fail: scope=${scope} is not active"
                )
                onFailCallback.invoke(
                    true,
                    -1,
                    ResourceUtils.getString(R.string.toast_system_error),
                    false
                )
            }
        }

        /**
         * A failed seat fetch reports isContinue true and isCleanSelfData true.
         */
        class SeatInfoFailHandler(
            private val callback: (isContinue: Boolean, code: Int, message: String?, isCleanSelfData: Boolean) -> Unit
        ) : (Int, String) -> Unit {
            override fun invoke(code: Int, message: String) {
                onFail(code, message)
            }

            fun onFail(code: Int, message: String) {
                Logger.warn(
                    "tag_room", "getSeatInfoData fail: " +
                            "code=${code}, " +
                            "message=${message}"
                )
                callback.invoke(true, code, message, true)
            }
        }

        /**
         * Holds the join result so that both results reach onSuccessCallback together.
         */
        class SeatInfoSuccessHandler(
            private val onSuccessCallback: (joinRoomResult: JoinRoomResult?, seatInfoResult: SeatInfoResult?) -> Unit,
            private val joinRoomResult: JoinRoomResult?
        ) : (SeatInfoResult) -> Unit {
            override fun invoke(seatInfoResult: SeatInfoResult) {
                onSeatInfoLoaded(seatInfoResult)
            }

            fun onSeatInfoLoaded(seatInfoResult: SeatInfoResult) {
                Logger.info(
                    "tag_room", "getSeatInfoData success: " +
                            "seatInfoResult=${seatInfoResult.toLogString()}"
                )
                onSuccessCallback.invoke(joinRoomResult, seatInfoResult)
            }
        }
    }

    /**
     * Hands on both results once the voice channel is joined; it only logs besides that.
     */
    class JoinChannelSuccessHandler(
        private val onSuccessCallback: (joinRoomResult: JoinRoomResult?, seatInfoResult: SeatInfoResult?) -> Unit,
        private val joinRoomResult: JoinRoomResult?,
        private val seatInfoResult: SeatInfoResult?,
    ) : () -> Unit {
        override fun invoke() {
            Logger.info("tag_room", "rtc joinChannel success")
            onSuccessCallback.invoke(joinRoomResult, seatInfoResult)
        }
    }

    /**
     * Logs the statistics result with the channel id and passes it on.
     */
    class RoomStatisticsSuccessHandler(
        private val channelId: String,
        private val onSuccessCallback: ((RoomStatisticsResult) -> Unit)?
    ) : (RoomStatisticsResult) -> Unit {
        override fun invoke(result: RoomStatisticsResult) {
            onStatisticsLoaded(result)
        }

        fun onStatisticsLoaded(result: RoomStatisticsResult) {
            Logger.info(
                "tag_room", "getRoomStatistics success: "
                        + "channelId=$channelId, "
                        + "result=${result.toLogString()}"
            )
            onSuccessCallback?.invoke(result)
        }

    }

    class RoomStatisticsFailHandler(
        private val channelId: String,
        private val callback: ((Int, String) -> Unit)?
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "getRoomStatistics fail: "
                        + "channelId=$channelId, "
                        + "code=${code}, "
                        + "message=${message}"
            )
            callback?.invoke(code, message)
        }

    }

    /**
     * The result may be null and is passed on as it is.
     */
    class PlatformRanksSuccessHandler(
        private val onSuccessCallback: ((List<Rank>?) -> Unit)?
    ) : (List<Rank>?) -> Unit {
        override fun invoke(result: List<Rank>?) {
            Logger.info(
                "tag_room", "getPlatformRanks success: "
                        + "result=${result.toLogString()}"
            )
            onSuccessCallback?.invoke(result)
        }

    }

    class PlatformRanksFailHandler(private val callback: ((Int, String) -> Unit)?) :
        (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "getPlatformRanks fail: "
                        + "code=${code}, "
                        + "message=${message}"
            )
            callback?.invoke(code, message)
        }
    }

    /**
     * Failures of the online user list are logged with the channel id.
     */
    class OnlineUsersFailHandler(
        private val channelId: String,
        private val callback: ((Int, String) -> Unit)?
    ) : (Int, String) -> Unit {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room", "getOnlineUsers fail: "
                        + "channelId=$channelId, "
                        + "code=${code}, "
                        + "message=${message}"
            )
            callback?.invoke(code, message)
        }

    }

    /**
     * Posts the blacklisted id on the UserIdEvent bus, broadcasts the shield message, then calls
     * the caller back.
     */
    class AddToBlacklistSuccessHandler(
        private val channelId: String,
        private val targetUser: RoomUser,
        private val onSuccessCallback: (() -> Unit)?
    ) : (() -> Unit) {
        override fun invoke() {
            Logger.info(
                "tag_room",
                "addToBlacklist success: channelId=${channelId}, targetUser=${targetUser.toLogString()}"
            )
            LiveEventBus.get(UserIdEvent::class.java).post(UserIdEvent(targetUser.userId))
            sendShieldUser(targetUser)
            onSuccessCallback?.invoke()
        }

    }

    /**
     * Failure leaves local state and the bus untouched.
     */
    class AddToBlacklistFailHandler(
        private val channelId: String,
        private val targetUser: RoomUser,
        private val callback: ((Int, String) -> Unit)?
    ) : ((Int, String) -> Unit) {
        override fun invoke(code: Int, message: String) {
            onFail(code, message)
        }

        fun onFail(code: Int, message: String) {
            Logger.warn(
                "tag_room",
                "addToBlacklist fail: channelId=${channelId}, targetUser=${targetUser.toLogString()}, code=${code}, message=${message}"
            )
            callback?.invoke(code, message)
        }

    }



    // ========== 回调类定义 ==========

    /**
     * checkIn 成功回调
     */
    class CheckInSuccessCallback(
        private val callback: ((CheckInResult?) -> Unit)?
    ) : Function1<CheckInResult?, Unit> {
        /**
         * The result may be null and is passed on unchanged.
         */
        override fun invoke(result: CheckInResult?) {
            Logger.info(TAG, "checkIn success: result=${result.toLogString()}")
            callback?.invoke(result)
        }
    }

    /**
     * checkIn 失败回调
     */
    class CheckInFailCallback(
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            // Logged at error level, then forwarded.
            Logger.error(TAG, "checkIn fail: code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 失败时提示消息
     */
    object ShowFailMessageCallback : Function2<Int, String, Unit> {
        /**
         * Shows the server's message as a toast and ignores the code.
         */
        override fun invoke(code: Int, message: String) {
            ToastHelper.show(message)
        }
    }

    /**
     * 按 accountId 查找房间用户
     */
    object FindUserByAccountId : Function1<Long, RoomUser?> {
        /**
         * A linear search of all members. It returns the first member with that accountId, or
         * null.
         */
        override fun invoke(accountId: Long): RoomUser? {
            return roomUsers.values.firstOrNull { it != null && it.accountId == accountId }
        }
    }

    /**
     * 房间心跳成功回调
     */
    class RoomHeartSuccessCallback(
        private val info: RoomInfo,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        /**
         * Logs the room; its callback is null when called from sendHeartBeat.
         */
        override fun invoke() {
            Logger.info(TAG, "roomHeart success: roomInfo=${info.toLogString()}")
            callback?.invoke()
        }
    }

    /**
     * 房间心跳失败回调
     */
    class RoomHeartFailCallback(
        private val info: RoomInfo,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            // A failed heartbeat is only logged here; nothing changes the room state.
            Logger.error(TAG, "roomHeart fail: roomInfo=${info.toLogString()}, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 刷新房间信息失败回调
     */
    class RefreshRoomFailCallback(
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        /**
         * Logs and forwards the failure.
         */
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "refreshRoomInfo fail: code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 抱走座位成功回调
     */
    class HoldOffSeatSuccessCallback(
        private val user: RoomUser,
        private val seatIndex: Int,
        private val seatInfo: SeatInfo,
        private val channelId: String,
        private val targetUserId: String,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        /**
         * seatIndex is set to the kicked seat before the leave message is sent, then reset to -1.
         * The seat becomes free, status 0.
         */
        override fun invoke() {
            user.seatIndex = seatIndex
            user.sendLeaveSeat()

            seatInfo.currentUserId = null
            seatInfo.seatStatus = 0
            user.seatIndex = -1

            // 通知座位变化
            onRoomSeatChanged(seatInfo, null)

            Logger.info(TAG, "holdOffSeat success: channelId=$channelId, seatInfo=${seatInfo.toLogString()}, targetUserId=$targetUserId")

            // The current member is posted only when it was the one removed.
            if (getCurrentUser()?.userId == targetUserId) {
                postCurrentUserUpdate()
            }
            callback?.invoke()
        }
    }

    /**
     * 抱走座位失败回调
     */
    class HoldOffSeatFailCallback(
        private val channelId: String,
        private val targetUserId: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "holdOffSeat fail: channelId=$channelId, targetUserId=$targetUserId, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 抱上老板位成功回调
     */
    class HoldOnBossSeatSuccessCallback(
        private val seatInfo: SeatInfo,
        private val targetUserId: String,
        private val channelId: String,
        private val callback: ((RoomUser) -> Unit)?
    ) : Function1<RoomUser, Unit> {
        /**
         * The boss seat becomes taken by targetUserId, and the placed member starts with its mic
         * closed.
         */
        override fun invoke(seatUser: RoomUser) {
            seatInfo.currentUserId = targetUserId
            seatInfo.seatStatus = 1
            seatUser.seatIndex = seatInfo.seatIndex
            seatUser.isAllowMic = false

            onRoomSeatChanged(seatInfo, seatUser)

            Logger.info(TAG, "holdOnBossSeat success: channelId=$channelId, seatInfo=${seatInfo.toLogString()}, seatUser=${seatUser.toLogString()}")

            if (getCurrentUser()?.userId == targetUserId) {
                postCurrentUserUpdate()
            }
            // Broadcast as an active-seat message after local state and listeners are updated.
            sendBossSeatUser(seatUser)
            callback?.invoke(seatUser)
        }
    }

    /**
     * 抱上老板位失败回调
     */
    class HoldOnBossSeatFailCallback(
        private val channelId: String,
        private val seatIndex: Int,
        private val targetUserId: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "holdOnBossSeat fail: channelId=$channelId, seatIndex=$seatIndex, targetUserId=$targetUserId, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 处理用户排名变化成功回调
     */
    class HandleUserRankChangeSuccessCallback(
        private val info: RoomInfo
    ) : Function1<RoomStatisticsResult, Unit> {
        /**
         * Broadcasts the ranking returned by the statistics as a RoomUserRankMessage, so the other
         * members receive it.
         */
        override fun invoke(result: RoomStatisticsResult) {
            val channelId = info.channelId
            Logger.error(TAG, "handleUserRankChange success: channelId=$channelId, result=${result.toLogString()}")

            sendUserRank(info.channelId, result.rankUsers)
        }
    }

    /**
     * 处理用户排名变化失败回调
     */
    class HandleUserRankChangeFailCallback(
        private val info: RoomInfo
    ) : Function2<Int, String, Unit> {
        /**
         * Only logs; no ranking is broadcast.
         */
        override fun invoke(code: Int, msg: String) {
            Logger.error(TAG, "handleUserRankChange fail: getRoomStatistics fail, channelId=${info.channelId}, code=$code, msg=$msg")
        }
    }

    /**
     * 举报房间成功回调
     */
    class ReportRoomSuccessCallback(
        private val channelId: String,
        private val reportReason: String,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        override fun invoke() {
            Logger.info(TAG, "reportRoom success: channelId=$channelId, reportReason=$reportReason")
            callback?.invoke()
        }
    }

    /**
     * 举报房间失败回调
     */
    class ReportRoomFailCallback(
        private val channelId: String,
        private val reportReason: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "reportRoom fail: channelId=$channelId, reportReason=$reportReason, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 编辑房间名称成功回调
     */
    class EditRoomNameSuccessCallback(
        private val channelId: String,
        private val channelName: String,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        /**
         * The name changes, the event is posted and the rename is broadcast only if the joined
         * room is this channel. The callback runs either way.
         */
        override fun invoke() {
            Logger.info(TAG, "editRoomName success: channelId=$channelId, channelName=$channelName")

            val info = roomInfo
            if (info != null && info.channelId == channelId) {
                info.channelName = channelName
                LiveEventBus.get(RoomInfoChangedEvent::class.java)
                    .post(RoomInfoChangedEvent(info))
                sendEditRoomName(channelId, channelName)
            }
            callback?.invoke()
        }
    }

    /**
     * 编辑房间名称失败回调
     */
    class EditRoomNameFailCallback(
        private val channelId: String,
        private val channelName: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "editRoomName fail: channelId=$channelId, channelName=$channelName, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 编辑房间公告成功回调
     */
    class EditRoomNoticeSuccessCallback(
        private val channelId: String,
        private val notice: String,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        /**
         * An existing notice object gets its text replaced; a missing one is created. The notice
         * is then broadcast.
         */
        override fun invoke() {
            Logger.info(TAG, "editRoomNotice success: channelId=$channelId, notice=$notice")

            val info = roomInfo
            if (info != null && info.channelId == channelId) {
                if (info.roomNotice != null) {
                    info.roomNotice?.roomNotice = notice
                } else {
                    info.roomNotice = RoomNotice(notice)
                }

                info.roomNotice?.let { sendEditRoomNotice(channelId, it) }
            }
            callback?.invoke()
        }
    }

    /**
     * 编辑房间公告失败回调
     */
    class EditRoomNoticeFailCallback(
        private val channelId: String,
        private val notice: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "editRoomNotice fail: channelId=$channelId, notice=$notice, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 清空房间心跳值成功回调
     */
    class ClearRoomHeartSuccessCallback(
        private val channelId: String,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        /**
         * Zeroes locally first, then broadcasts, then calls back.
         */
        override fun invoke() {
            Logger.info(TAG, "clearRoomHeartValue success: channelId=$channelId")
            clearAllHeartValues()
            sendClearHeartValue(channelId)
            callback?.invoke()
        }
    }

    /**
     * 清空房间心跳值失败回调
     */
    class ClearRoomHeartFailCallback(
        private val channelId: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "clearRoomHeartValue fail: channelId=$channelId, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 从黑名单移除成功回调
     */
    class RemoveFromBlacklistSuccessCallback(
        private val channelId: String,
        private val targetUserId: String,
        private val callback: (() -> Unit)?
    ) : Function0<Unit> {
        /**
         * Posts the removed id on the UserIdBroadcastEvent bus; no room message is sent.
         */
        override fun invoke() {
            Logger.info(TAG, "removeFromBlacklist success: channelId=$channelId, targetUserId=$targetUserId")
            LiveEventBus.get(UserIdBroadcastEvent::class.java).post(UserIdBroadcastEvent(targetUserId))
            callback?.invoke()
        }
    }

    /**
     * 从黑名单移除失败回调
     */
    class RemoveFromBlacklistFailCallback(
        private val channelId: String,
        private val targetUserId: String,
        private val callback: ((Int, String) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            Logger.error(TAG, "removeFromBlacklist fail: channelId=$channelId, targetUserId=$targetUserId, code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }



    private const val TAG_ROOM = "tag_room"

    /**
     * Page size for getOnlineUsers, which always asks for page 1.
     */
    private const val ONLINE_USERS_PAGE_SIZE = 20

    /**
     * Each field below is the LiveEventBus channel for its key or event type. Observers reach the
     * same channel by using the same key.
     */
    private val isPublishingAllowed = LiveEventBus.get<AnchorPermissionEvent>(AnchorPermissionEvent.EVENT_KEY)

    private val isStreaming = LiveEventBus.get<Boolean>(EVENT_KEY_IS_STREAMING)

    private val settingChanged = LiveEventBus.get<Array<Any>>(EVENT_KEY_ROOM_SETTING_CHANGED)

    private val anchorApplyUpdates = LiveEventBus.get<AnchorApplyEvent>(AnchorApplyEvent.EVENT_KEY)

    /**
     * postCurrentUserUpdate posts currentUser here after each change to the current member.
     */
    private val currentUserUpdates = LiveEventBus.get<RoomUser>(EVENT_KEY_CURRENT_USER)

    private val chatMessages = LiveEventBus.get<ChatMessage>(EVENT_KEY_CHAT_MESSAGE)

    private val onlineUserUpdates = LiveEventBus.get<RoomUser>(EVENT_KEY_USER_UPDATED)

    private val audienceApplyUpdates = LiveEventBus.get<AudienceApplyEvent>(AudienceApplyEvent.EVENT_KEY)

    private val roomMessages = LiveEventBus.get<RoomMessage>(EVENT_KEY_ROOM_MESSAGE)

    private val seatEvents = LiveEventBus.get<SeatEvent>(SeatEvent.EVENT_KEY)

    private val roomSessionState = LiveEventBus.get<RoomSessionState>(EVENT_KEY_ROOM_SESSION_STATE)

    private val messageDispatcher
        get() = rtmClient
    private val rtcController = RtcEngineManager()

    /**
     * Receives the message channel's messages once joinRtm joins it. It also keeps the callbacks
     * that dispatchMessage calls, keyed by id.
     */
    private val callbackHandler = RoomManagerLiveMessageListener()
    /**
     * Passed to the engine on every voice join.
     */
    private val stateListener = RoomManagerAudioVolumeCallback()
    /**
     * These four fields are set together in onJoinRoomSuccess and reset together in
     * clearRoomState. A null role means no room role.
     */
    private var currentRole: RoomRole? = null
    private var chatRoomInfo: RoomInfo? = null
    private var seatInfoList: List<SeatInfo> = emptyList()


    /**
     * Stages run in this order: the server join and seat fetch (the call at the end), then
     * rtcJoin, onRtcJoined, the client role, rtmJoin and joinRtm. The lambdas are declared in the
     * reverse order because each refers to the next one.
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
                    // When tip is set, the message channel, the voice channel and the server room
                    // are all left. Every failure resets isRtcJoined and room state.
                    leaveChatRoom(channelId)
                }
                isRtcJoined = false
                clearRoomState()
                if (shouldNotify) {
                    // Called after state is cleared, so the caller sees no room when it handles
                    // the failure.
                    onFailure?.invoke(code, msg)
                }
            }
        // The message channel is joined only while the caller's scope is active. A dead scope
        // clears state without notifying the caller.
        val rtmJoin: (JoinRoomResult, SeatInfoResult) -> Unit = { joinRoomResult, seatInfoResult ->
            if (viewModelScope.isActive) {
                Logger.i(TAG_ROOM, "rtm joinChannel start")
                joinRtm(joinRoomResult, seatInfoResult, onSuccess, onJoinFailure)
            } else {
                Logger.e(TAG_ROOM, "rtm joinChannel fail: scope=$viewModelScope is not active")
                onJoinFailure(true, -1, ResourceUtils.getString(R.string.toast_system_error), false)
            }
        }
        // Local audio follows the member's mic flag from the seat result before the role is set. A
        // failed role reaches onJoinFailure with notify set.
        val onRtcJoined: (JoinRoomResult, SeatInfoResult) -> Unit = { joinRoom, seatInfo ->
            val isLocalMuted = !seatInfo.currentUser.isAllowMic
            rtcController.setLocalAudioEnabled(!isLocalMuted)
            RoomManager.joinChatRoom(viewModelScope,
                channelId,
                role,
                seatInfo,
                onSuccess = {
                    rtmJoin(joinRoom, seatInfo)
                },
                onFailure = { tip, code, msg ->
                    onJoinFailure(tip, code, msg, true)
                })
        }
        // Uses the token from the server join and the member's accountId from the seat result.
        val rtcJoin: (JoinRoomResult, SeatInfoResult) -> Unit = { joinRoomResult, seatInfoResult ->
            if (viewModelScope.isActive) {
                Logger.i(TAG_ROOM, "rtc joinChannel start")
                // isRtcJoined is set before onRtcJoined, so a failure after this point is reset by
                // onJoinFailure.
                rtcController.joinChannel(
                    joinRoomResult.rtcToken,
                    joinRoomResult.chatRoomInfo.channelId,
                    seatInfoResult.currentUser.accountId,
                    stateListener,
                    onSuccess = {
                        isRtcJoined = true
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
        // Starts the chain.
        joinChatRoom(viewModelScope, channelId, rtcJoin, onJoinFailure)
    }

    private fun joinChatRoom(
        viewModelScope: CoroutineScope,
        channelId: String,
        onSuccess: (joinRoom: JoinRoomResult, seatInfo: SeatInfoResult) -> Unit,
        onFailure: (tip: Boolean, code: Int, msg: String, shouldNotify: Boolean) -> Unit
    ) {
        // The seat fetch callback is given the same scope, channel, failure and success, so the
        // seats are fetched only after the server join succeeds.
        roomApi.joinRoom(viewModelScope, channelId,
            RoomManagerJoinRoomSuccessCallback(RoomManagerSeatInfoFetchCallback(viewModelScope, channelId, onFailure, onSuccess)),
            RoomManagerJoinRoomFailCallback(onFailure))
    }

    private fun joinChatRoom(viewModelScope: CoroutineScope,
        channelId: String,
        role: Int,
        seatInfoResult: SeatInfoResult,
        onSuccess: ((user: RoomUser) -> Unit)? = null,
        onFailure: (tip: Boolean, code: Int, msg: String) -> Unit) {
        // The server join already carried the seats; this stage puts the member into its rtc role.
        if (setClientRole(role)) {
            onSuccess?.invoke(seatInfoResult.currentUser)
        } else {
            onFailure(true, -1, ResourceUtils.getString(R.string.toast_system_error))
        }
    }

    /**
     * Leaves the message channel, then the voice channel, then the server room. It does not reset
     * flags or room state; callers do that.
     */
    fun leaveChatRoom(channelId: String) {
        messageDispatcher.leaveChannel()
        rtcController.leaveChannel()
        roomApi.leaveRoom(channelId = channelId)
    }


    private fun onJoinRoomSuccess(joinRoom: JoinRoomResult, seatInfo: SeatInfoResult) {
        // Room state, seat listeners and the current-user update come from onRoomJoined, which
        // clears the old state first, so the fields below are set after it.
        onRoomJoined(joinRoom, seatInfo)
        currentRole = seatInfo.currentUser.role
        chatRoomInfo = joinRoom.chatRoomInfo
        chatRoomStatus = joinRoom.chatRoomStatus
        seatInfoList = joinRoom.seatInfoList
    }

    /**
     * Both checks are false outside a room, because currentRole is null there.
     */
    fun isAudience(): Boolean = currentRole == RoomRole.CommonUser

    fun isAnchor(): Boolean = currentRole == RoomRole.CommonAnchor

    /**
     * Reads the engine and not room state.
     */
    fun isPlaying(): Boolean = rtcController.isRemoteAudioEnabled()

    fun registerRoomCallback(callbackId: String, listener: RoomListener) {
        // Callbacks registered here receive the messages passed to dispatchMessage, beside the
        // listeners list.
        callbackHandler.addOrUpdateCallback(callbackId, listener)
    }

    fun removeRoomCallback(callbackId: String) {
        callbackHandler.removeCallback(callbackId)
    }


    fun updatePublicScreenStatus(
        viewModelScope: CoroutineScope,
        isPublicScreenEnabled: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        val channelId = getCurrentChannelId() ?: ""
        // Works like setPublicScreen but on the joined room. Outside a room the request goes out
        // with an empty channel id.
        roomApi.updatePublicScreenStatus(viewModelScope,
            channelId,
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
        val channelId = getCurrentChannelId() ?: ""
        // toJSONString joins the list's items for the log.
        roomApi.getManagerUsers(viewModelScope,
            channelId,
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
        val channelId = getCurrentChannelId() ?: ""
        // Always the first page, with an empty pointId and ONLINE_USERS_PAGE_SIZE items.
        roomApi.getOnlineUsers(viewModelScope,
            channelId,
            pointId = "",
            current = 1,
            pageSize = ONLINE_USERS_PAGE_SIZE,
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
        val channelId = getCurrentChannelId() ?: return
        // On success the member's flag, the engine audio and the broadcast follow !mute. Unlike
        // switchSelfMic, no seat is redrawn and the record permission is not checked. Failures are
        // only logged.
        roomApi.updateSelfMicStatus(viewModelScope, channelId, !mute, onSuccess = {
            Logger.i(TAG_ROOM, "muteLocalAudio success: channelId=$channelId, mute=$mute")
            currentUser?.isAllowMic = !mute
            rtcController.setLocalAudioEnabled(!mute)
            sendEnableMic(!mute)
            postCurrentUserUpdate()
        }, onFailure = { code: Int, msg: String ->
            Logger.e(
                TAG_ROOM, "muteLocalAudio fail: channelId=$channelId, mute=$mute, code=$code, message=$msg"
            )
        })
    }

    /**
     * Turns the callback request into a suspending call. A missing list gives an empty one, and a
     * failure carries the code and message in an IllegalStateException. seatInfos is not changed.
     */
    suspend fun getSeatInfoList(
        channelId: String
    ): Result<List<SeatInfo>> = suspendCoroutine { continuation ->
        roomApi.refreshRoomInfo(channelId = channelId, onSuccess = {
            continuation.resume(Result.success(it.seatInfoList.orEmpty()))
        }, onFailure = { code, message ->
            continuation.resume(Result.failure(IllegalStateException("code=$code, message=$message")))
        })
    }

    fun muteSeat(
        viewModelScope: CoroutineScope,
        seatIndex: Int,
        mute: Boolean,
        onSuccess: (() -> Unit)? = null,
        onFailure: ((code: Int, msg: String) -> Unit)? = null
    ) {
        val channelId = getCurrentChannelId() ?: return
        // An empty or unknown seat makes no request. On success nothing local changes and nothing
        // is broadcast; only the callback runs.
        val seatUserId = seatInfos[seatIndex]?.currentUserId ?: return
        roomApi.updateUserMicStatus(viewModelScope, channelId, seatUserId, !mute, onSuccess = {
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
        val channelId = getCurrentChannelId() ?: ""
        // On success the status becomes 2 for locked or 0 for unlocked. Listeners get null for the
        // member, and the lock is broadcast.
        roomApi.updateSeatLockStatus(viewModelScope,
            channelId,
            seatInfo.seatIndex,
            isLocked,
            onSuccess = {
                // Seat status 2 marks a locked seat, 0 a free one.
                seatInfo.seatStatus = if (isLocked) 2 else 0
                onRoomSeatChanged(seatInfo, null)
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
        val channelId = getCurrentChannelId() ?: ""
        // The seat is found by the member's seatIndex, not by currentUserId. If no seat matches,
        // no request is made and no callback runs.
        val currentUser = currentUser ?: return
        var currentSeatIndex: Int
        var currentSeatInfo: SeatInfo
        // This reads the room's seats, not the seatInfoList field of this object, which the local
        // name hides.
        val seatInfoList: Collection<SeatInfo>? = seatInfos.values
        if (seatInfoList != null) {
            val seatInfo = seatInfoList.find { it.seatIndex == currentUser.seatIndex }
            if (seatInfo != null) {
                currentSeatInfo = seatInfo
                currentSeatIndex = seatInfo.seatIndex
            } else {
                Logger.e(
                    TAG_ROOM,
                    "No corresponding seatInfo found while leaveSeat. owner id=${currentUser.userId}, seatIndex=${currentUser.seatIndex}"
                )
                return
            }
        } else {
            Logger.e(
                TAG_ROOM,
                "Current seatInfoList is null while leaveSeat. owner id=${currentUser.userId}, seatIndex=${currentUser.seatIndex}"
            )
            return
        }
        // On success seatIndex is set back to the seat before the leave message is sent, and reset
        // to -1 afterwards.
        roomApi.leaveSeat(
            viewModelScope,
            channelId,
            onSuccess = {
                currentUser.seatIndex = currentSeatIndex
                sendLeaveSeat(currentUser)
                currentSeatInfo.currentUserId = null
                currentSeatInfo.seatStatus = 0
                currentUser.seatIndex = -1
                onRoomSeatChanged(currentSeatInfo, null)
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
        val channelId = getCurrentChannelId() ?: return
        // The member goes onto the free seat with the lowest index.
        val seatInfo = seatInfos.values.filter { it.seatStatus == 0 }.minByOrNull { it.seatIndex } ?: return
        // The lowest free seat is chosen: with seat 0 taken, seat 1 locked and seats 2 and 5 free,
        // seat 2. With no free seat nothing happens. Both callbacks get null, so no caller hears
        // the outcome.
        roomApi.holdOnSeat(viewModelScope, channelId, seatInfo.seatIndex, userId,
            RoomManagerHoldOnSeatCallback(seatInfo, userId, channelId, null),
            RoomManagerHoldOnSeatFailCallback(channelId, seatInfo, userId, null))
    }

    fun processAudienceApply(
        userId: String,
        isAgree: Boolean,
        viewModelScope: CoroutineScope
    ) {
        val channelId = getCurrentChannelId() ?: return
        // A refused apply needs no request; an agreed one seats the member like an invite.
        Logger.i(TAG_ROOM, "processAudienceApply: channelId=$channelId, userId=$userId, isAgree=$isAgree")
        // A refusal is only logged.
        if (isAgree) agreeOrInviteAnchorApply(userId, viewModelScope)
    }

    fun sendLockSeat(seatIndex: Int) {
        messageDispatcher.sendMessage(RoomLockSeatMessage(sender(), seatIndex))
    }

    fun sendUnLockSeat(seatIndex: Int) {
        messageDispatcher.sendMessage(RoomUnLockSeatMessage(sender(), seatIndex))
    }


    fun sendClosePublicScreen(channelId: String) {
        messageDispatcher.sendMessage(RoomClosePublicScreenMessage(sender(), channelId))
    }

    fun sendOpenPublicScreen(channelId: String) {
        messageDispatcher.sendMessage(RoomOpenPublicScreenMessage(sender(), channelId))
    }

    fun sendLockChannel(channelId: String) {
        messageDispatcher.sendMessage(RoomLockChannelMessage(sender(), channelId))
    }

    fun sendUnLockChannel(channelId: String) {
        messageDispatcher.sendMessage(RoomUnLockChannelMessage(sender(), channelId))
    }

    fun sendEnableMic(enableMic: Boolean) {
        val user = currentUser ?: return
        // No message is sent outside a room.
        messageDispatcher.sendMessage(if (enableMic) RoomOpenMicMessage(sender(), user) else RoomCloseMicMessage(sender(), user))
    }

    fun sendSystemNotice(systemNotice: String) {
        // This message is built without a sender.
        messageDispatcher.sendMessage(SystemNoticeMessage(systemNotice))
    }

    fun sendMessage(message: String) {
        // Sends text with no mentions, unlike sendTextMessage, and does not dispatch its own copy.
        messageDispatcher.sendMessage(LiveTextMessage(sender(), message))
    }

    /**
     * These three only forward to the engine and change no room state.
     */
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
        // The Boolean result is what the join stage uses to decide between success and failure.
        return rtcController.setClientRole(clientRole, onFailure)
    }

    fun switchRole(clientRole: Int) {
        // Any other role value only sets the role, without changing video or audio.
        val result = setClientRole(clientRole) {
            Logger.e(TAG_ROOM, "switchRole setClientRole fail")
        }
        if (result) {
            if (clientRole == RtcConstants.CLIENT_ROLE_BROADCASTER) {
                rtcController.enableLocalVideo(true)
                rtcController.setLocalAudioEnabled(true)
            } else if (clientRole == RtcConstants.CLIENT_ROLE_AUDIENCE) {
                rtcController.enableLocalVideo(false)
                rtcController.setLocalAudioEnabled(false)
            }
        }
    }

    fun isEnableChannelVideo(isPub: Boolean) {
        // Forwarded to the engine.
        rtcController.enableChannelVideo(isPub)
    }

    private fun joinRtm(
        joinRoom: JoinRoomResult,
        seatInfo: SeatInfoResult,
        onSuccess: ((user: RoomUser) -> Unit)?,
        onFailure: (tip: Boolean, code: Int, msg: String, shouldNotify: Boolean) -> Unit
    ) {
        // Room state is written only here, once the message channel is joined, and then the caller
        // gets the current member. A failure leaves every channel and clears state.
        messageDispatcher.joinChannel(joinRoom.chatRoomInfo.channelId, callbackHandler, success = {
            Logger.i(TAG_ROOM, "rtm joinChannel success")
            onJoinRoomSuccess(joinRoom, seatInfo)
            onSuccess?.invoke(seatInfo.currentUser)
        }, fail = {
            val code = -1
            val msg = ResourceUtils.getString(R.string.toast_system_error)
            Logger.e(TAG_ROOM, "rtm joinChannel fail")
            onFailure(true, code, msg, true)
        })
    }

    /**
     * A non-list is printed with toString, so null gives "null". In a list, null items are dropped
     * and arrays are printed deeply. For example, "a", null and an array of 1 and 2 give "[a, [1,
     * 2]]".
     */
    fun toJSONString(data: Any?): String {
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
