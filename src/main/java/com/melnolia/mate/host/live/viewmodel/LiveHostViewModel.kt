package com.melnolia.mate.host.live.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserManager
import app.audio.LiveCore
import app.live.badge.UserTagHelper
import app.live.state.GameConfigState
import app.live.state.LiveHostViewState
import app.live.state.OnPkListState
import app.live.state.OnPkState
import app.live2.LiveModel
import app.live2.TopBlackOperation
import app.logging.Logger
import app.network.ApiClient
import app.network.api2.LiveRoomApi
import app.rtm.RtmChannelManager
import app.rtm.ChatMessageType
import app.rtm.RtmManager
import app.common.MoshiHelper
import app.event.ChannelEventListener
import com.melnolia.mate.live.api.model.BannerResult
import com.melnolia.mate.rtm.PKReceiveMessage
import com.melnolia.mate.rtm.message.AbsLiveMessage
import com.melnolia.mate.rtm.message.FansClubMessage
import com.melnolia.mate.rtm.message.GiftWallMessage
import com.melnolia.mate.rtm.message.LiveClearDanmuMessage
import com.melnolia.mate.rtm.message.LiveConnectMicMessage
import com.melnolia.mate.rtm.message.LiveKickOutMessage
import com.melnolia.mate.rtm.message.LivePkEndMessage
import com.melnolia.mate.rtm.message.LivePkStartMessage
import com.melnolia.mate.rtm.message.LivePkStateChangeMessage
import com.melnolia.mate.rtm.message.LiveRefreshMute
import com.melnolia.mate.rtm.message.LiveWishListChangeMessage
import com.melnolia.mate.rtm.message.MessageSender
import io.agora.rtm.ErrorInfo
import io.agora.rtm.RtmChannelMember
import io.agora.rtm.RtmMessage
import wallet.WalletModel
import app.ui2.ConsumableValue
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.host.bean.StatisticsDataResult
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.LivePkConfigBGM
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.api.model.LiveRoomInfo
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.rtm.message.Effects
import com.melnolia.mate.rtm.message.UserTag
import kotlinx.coroutines.launch

/**
 * The host side of a live room (video and voice): start and end the live, notice, ranks, PK
 * config, PK list, invitations and status, blacklist and public messages.
 */
class LiveHostViewModel : ViewModel() {

    private val model = LiveModel()

    /** The host is the signed-in user. */
    val currentUser: UserInfo
        get() = UserManager.userInfo ?: UserInfo()
    val hostInfo: UserInfo
        get() = currentUser

    /** The room of the live this host started; null before the start and after the end. */
    var roomInfo: LiveRoomInfo? = null
        private set

    val liveStateData = MutableLiveData<LiveHostViewState>()
    val pkStateData = MutableLiveData<OnPkState>()
    val micMuteData = MutableLiveData<ConsumableValue<Int>?>()
    val rankListData = MutableLiveData<List<Rank>>()
    val invitePkData = MutableLiveData<ConsumableValue<LiveInvitePkResult>?>()
    val pkInfoData = MutableLiveData<ConsumableValue<LiveInvitePkResult>?>()
    val pkConfigLiveData = MutableLiveData<LivePkConfigResult?>()
    val pkListLiveData = MutableLiveData<OnPkListState>()
    val pkEndData = MutableLiveData<PkResult>()
    val roomNoticeLiveData = MutableLiveData<LiveRoomNotice?>()
    val noticeUpdatedLiveData = MutableLiveData<Boolean?>()
    /** The room's game entries (the game banner); loaded by [loadGameConfig]. */
    val gameStartData = MutableLiveData<GameConfigState>()
    /** The host's calls, call seconds and income of today; loaded by [loadStatistics]. */
    val statisticsData = MutableLiveData<StatisticsDataResult>()

    /** The PK background music the host picked; null keeps the default. */
    var pkConfigBgm: LivePkConfigBGM? = null
        private set

    fun setPkConfigBgm(bgm: LivePkConfigBGM?) {
        pkConfigBgm = bgm
    }

    /** Starts the live with the typed title; the room comes back in [liveStateData]. */
    fun startLive(roomType: String = "2", liveName: String, coverUrl: String? = null, micSeatIndex: Int = 0) {
        liveStateData.value = LiveHostViewState(isLoading = true)
        viewModelScope.launch {
            val repo = model.startLive(roomType = roomType, roomTitle = liveName)
            val result = repo?.data
            if (repo == null || !repo.isSuccess || result?.roomNumber == null) {
                liveStateData.value = LiveHostViewState(errorMsg = repo?.messageEx() ?: "network error")
                return@launch
            }
            val info = LiveRoomInfo(
                roomName = result.roomName.orEmpty(),
                roomNumber = result.roomNumber,
                rtcToken = result.rtcToken.orEmpty(),
                roomTitle = result.roomTitle,
                roomType = result.roomType,
                liveBackgrounds = result.liveBackgrounds,
                accountId = result.accountId.orEmpty(),
                pkInfo = result.pkInfo,
                pkResultInfo = result.pkResultInfo,
                agoraVideoConfig = result.agoraVideoInfo
            )
            Logger.info("live_host", "startLive room:${info.roomNumber} cover:$coverUrl mic seat:$micSeatIndex")
            roomInfo = info
            LiveCore.postLiveInfo(info)
            liveStateData.value = LiveHostViewState(roomInfo = info)
            loadRoomInfo()
            loadStatistics()
        }
    }

    /** Loads the games offered in the started room; the state comes back in [gameStartData]. */
    fun loadGameConfig() {
        val info = roomInfo ?: return
        gameStartData.value = GameConfigState(isLoading = true)
        viewModelScope.launch {
            val repo = try {
                ApiClient.getService(LiveRoomApi::class.java).getGameConfig(mapOf("roomNumber" to info.roomNumber))
            } catch (e: Exception) {
                Logger.error("live_host", "loadGameConfig fail", e)
                null
            }
            gameStartData.value = if (repo?.isSuccess == true) GameConfigState(config = repo.data)
            else GameConfigState(errorMsg = repo?.messageEx() ?: "network error")
        }
    }

    /** Loads today's statistics of the signed-in host (as the live starts and as a gift reaches the host) into [statisticsData]. */
    fun loadStatistics() {
        viewModelScope.launch {
            val repo = try {
                ApiClient.getService(LiveRoomApi::class.java).getLiveStatistics(currentUser.userIdEx)
            } catch (e: Exception) {
                Logger.error("live_host", "loadStatistics fail", e)
                null
            }
            if (repo?.isSuccess == true) repo.data?.let { statisticsData.value = it }
        }
    }

    /** The host's own badges for the messages the host sends; the host is this room's anchor. */
    fun buildUserTags(): List<UserTag> {
        val effects = currentUser.selfSpecialEffectsVO ?: return emptyList()
        return UserTagHelper.buildUserTags(
            ArrayList(),
            isAnchorUser = true,
            accountInfo = effects.accountInfo,
            gradeInfo = effects.gradeInfo,
            guardianInfo = effects.guardianInfo,
            nobleInfo = effects.nobleInfo,
            adminInfo = roomInfo?.adminInfo
        )
    }

    /** The host's own entrance, mount and bubble effects for the messages the host sends. */
    val selfEffects: Effects
        get() {
            val effects = currentUser.selfSpecialEffectsVO
            return Effects(
                effects?.mountAndAdmissionInfo?.admissionEffectsV2,
                effects?.mountAndAdmissionInfo?.mountEffects,
                effects?.mountAndAdmissionInfo?.mountMp4Url,
                effects?.bubble?.bubbleBgUrl
            )
        }

    /** The room's RTM channel; set once [enterRoom] has joined it, dropped by [leaveRoom]. */
    var channelClient: RtmChannelManager? = null
        private set

    /** Joins the RTM channel of the started room, which bears the room's name as its RTC channel does. */
    fun enterRoom(userIdEx: String?) {
        val info = roomInfo ?: return
        viewModelScope.launch {
            val channel = RtmManager.createChannel(info.roomName)
            val joined = channel.joinAwait(rtmEventListener)
            Logger.info("live_host", "enterRoom user:$userIdEx room:${info.roomName} joined:$joined")
            if (joined && roomInfo === info) channelClient = channel
            else if (joined) channel.leave()
        }
    }

    /** Ends the live on the server and drops the room. */
    fun leaveRoom() {
        channelClient?.leave()
        channelClient = null
        val info = roomInfo ?: return
        roomInfo = null
        LiveCore.postLiveInfo(null)
        liveStateData.value = LiveHostViewState()
        viewModelScope.launch { model.stopLive(info.roomNumber) }
    }

    /** Loads the notice, the rank strip and the PK config of the current room. */
    fun loadRoomInfo() {
        val chatNumber = currentUser.userId ?: return
        viewModelScope.launch {
            model.getRoomNotice(chatNumber)?.takeIf { it.isSuccess }?.let { roomNoticeLiveData.value = it.data }
            model.rank(chatNumber)?.data?.vos?.let { rankListData.value = it }
            model.getRoomPkConfig()?.takeIf { it.isSuccess }?.let { pkConfigLiveData.value = it.data }
        }
    }

    fun updateRoomNotice(message: String) {
        viewModelScope.launch {
            val ok = model.updateRoomNotice(message)?.isSuccess == true
            if (ok) {
                currentUser.userId?.let { model.getRoomNotice(it) }?.data?.let { roomNoticeLiveData.value = it }
            }
            noticeUpdatedLiveData.value = ok
        }
    }

    fun fetchRoomPkList(current: Int, pageSize: Int) {
        viewModelScope.launch {
            val repo = model.loadPKListUser(current, pageSize)
            pkListLiveData.value = if (repo?.isSuccess == true) OnPkListState(pkList = repo.data)
            else OnPkListState(errorMsg = repo?.messageEx())
        }
    }

    /** Invites a host (type 0) or a random one (type 1) to a PK. */
    fun invitePkDefault(inviteType: Int, userNumber: String, bgmUrl: String, inviteRecur: Boolean = false) {
        viewModelScope.launch {
            val repo = model.invitePK(inviteType, userNumber, bgmUrl, inviteRecur)
            pkStateData.value = if (repo?.isSuccess == true) OnPkState(pkInfo = repo.data)
            else OnPkState(errorMsg = repo?.messageEx())
            // The screen takes the sent invitation from invitePkData: it messages the invited host and shows the waiting tip.
            if (repo?.isSuccess == true) repo.data?.let { invitePkData.value = ConsumableValue(it) }
        }
    }

    /** Sends a PK status change (accept, refuse, end ...); the answer comes back in [pkInfoData]. */
    fun updatePkStatus(callerType: Int, pkStatus: Int, pkRecordId: Int) {
        viewModelScope.launch {
            if (pkStatus == 1) pendingAccepts++
            val repo = model.updatePKStatus(callerType, pkStatus, pkRecordId)
            if (repo?.isSuccess == true) repo.data?.let { pkInfoData.value = ConsumableValue(it) }
        }
    }

    /**
     * Asks the server for this host's PK state again (after an invitation arrives); the answer comes back in
     * [pkStateData], as the audience's selectPkStatus posts it (invitePkData would make the invited host invite back).
     */
    fun queryPkStatus() {
        val userNumber = currentUser.userId ?: return
        viewModelScope.launch {
            val repo = model.selectPkStatus(userNumber)
            pkStateData.value = if (repo?.isSuccess == true) OnPkState(pkInfo = repo.data) else OnPkState(errorMsg = repo?.messageEx())
        }
    }

    fun loadPkResult(pkRecordId: Int) {
        viewModelScope.launch {
            model.getPkResult(pkRecordId)?.takeIf { it.isSuccess }?.data?.let { pkEndData.value = it }
        }
    }

    /** A co-host's voice was heard: the mic is taken as live again. */
    fun onSpeakingDetected() {
        micMuteData.value = ConsumableValue(0)
    }

    fun updateBlack(userId: String, operation: TopBlackOperation) {
        viewModelScope.launch { model.changeStatus(operation, userId) }
    }

    suspend fun getLiveUserInfo(userId: String): Repo<UserInfo>? = model.getLiveUserInfo(userId)

    suspend fun sendLiveMessage(message: String): Repo<LiveMessageResult>? {
        val info = roomInfo ?: return null
        return model.sendLiveMessage(info.roomNumber, message)
    }

    /** The activity that gets this room's RTM messages; set by [attach]. */
    var listener: LiveCore.LiveMessageListener? = null
        private set

    fun attach(listener: LiveCore.LiveMessageListener) {
        this.listener = listener
    }

    /** Routes the room channel's messages to [listener] by their kind. */
    private val rtmEventListener = object : ChannelEventListener {
        override fun onMemberCountUpdated(count: Int) {
            listener?.onMemberCountUpdated(count)
        }

        override fun onMessageReceived(message: RtmMessage, fromMember: RtmChannelMember) {
            val msg = AbsLiveMessage.fromJson(message.text) ?: return
            val target = listener ?: return
            when (msg) {
                is LiveKickOutMessage -> target.onCallHangUp(msg.message)
                is LivePkStartMessage -> target.onPkStarted(msg.message.pkInfoVO)
                is LivePkEndMessage -> target.onPkEnded(msg.message.pkInfoVO)
                is LiveRefreshMute -> target.onMuteMessage(msg.message)
                is LivePkStateChangeMessage -> target.onPkUpdated(msg.message.pkInfoVO)
                is LiveWishListChangeMessage -> target.onWishListUpdate()
                is GiftWallMessage -> target.onGiftWall(msg)
                is FansClubMessage -> target.onFansClub(msg)
                is LiveConnectMicMessage -> target.onConnectMic(msg)
                is LiveClearDanmuMessage -> target.onClearDanmu(msg)
                else -> target.onMessage(msg)
            }
        }
    }

    /** The room's activity banners, loaded by [loadBanners]; null when there are none. */
    val liveEventData = MutableLiveData<BannerResult?>()
    /** The host opened (false) or closed (true) the public chat; each change is handled once. */
    val gameSwitchData = MutableLiveData<ConsumableValue<Boolean>?>()
    /** A page the room asks the host to open. */
    val jumpUrlData = MutableLiveData<String?>()
    /** The prefix of the host's streaming address; blank hides the address. */
    val userIdPrefixData = MutableLiveData<String?>()
    /** Whether the gift panel is shown. */
    val giftEnableData = MutableLiveData<Boolean>()

    /** The id of the room this host broadcasts in, and its live state (1 live, 0 not). */
    var roomId: Int? = null
        private set
    var liveState: Int = 0
        private set

    fun setRoomId(roomId: Int?) {
        this.roomId = roomId
    }

    fun setLiveState(state: Int) {
        liveState = state
    }

    /** Accept requests sent and not yet answered; a second one meanwhile is an error. */
    private var pendingAccepts = 0

    fun isPkAccepting(): Boolean = pendingAccepts > 1

    fun endAcceptTime() {
        pendingAccepts = 0
    }

    fun refreshBalance() {
        WalletModel.loadWallet()
    }

    fun loadBanners() {
        viewModelScope.launch {
            val repo = try {
                ApiClient.getService(LiveRoomApi::class.java).getBannerConfig(mapOf("bannerType" to LIVE_BANNER_TYPE))
            } catch (e: Exception) {
                Logger.error("live_host", "loadBanners fail", e)
                null
            }
            liveEventData.value = if (repo?.isSuccess == true) repo.data else null
        }
    }

    /** The host opens or closes the public chat; the activity tells the room in [gameSwitchData]. */
    fun publicScreen(close: Boolean) {
        gameSwitchData.value = ConsumableValue(close)
    }

    /** Answers (or stops) the PK of [pkRecordId]: 1 accepts, 0 refuses. */
    fun operatePk(pkStatus: Int, pkRecordId: Int) {
        updatePkStatus(0, pkStatus, pkRecordId)
    }

    /** The sender of a clear-danmu notice: this host, tagged with the host's badges. */
    fun getRoomNickNames(users: List<UserInfo>): MessageSender {
        Logger.info("live_host", "clear danmu, gift wall users:${users.map { it.nickNameEx }}")
        return MessageSender(hostInfo.userIdEx, hostInfo.nickNameEx, hostInfo.avatarUrl, hostInfo.userFlag, buildUserTags())
    }

    /** Sends a PK invitation (type 0 or ReceivePK) or an answer (RefusePK ...) to another host as a peer message. */
    fun sendPkMessage(
        peerId: String,
        sendType: Int,
        message: PKReceiveMessage,
        onSuccess: () -> Unit,
        onFailure: (ErrorInfo) -> Unit
    ) {
        val session = RtmManager.session ?: return onFailure(ErrorInfo(-1, "rtm not logged in"))
        val type = if (sendType == 0) ChatMessageType.ReceivePK.type else sendType
        val body = MoshiHelper.getMoshi().adapter(PKReceiveMessage::class.java).toJson(message)
        session.sendPkMessage(peerId, type, body, onSuccess, onFailure)
    }

    companion object {
        /** Banners shown in a live room (the server's bannerType for the live room strip). */
        const val LIVE_BANNER_TYPE = 1
    }
}
