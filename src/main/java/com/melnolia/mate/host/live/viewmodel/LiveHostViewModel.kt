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
import app.rtm.RtmManager
import app.ui2.ConsumableValue
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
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

    /** The PK background music the host picked; null keeps the default. */
    var pkConfigBgm: LivePkConfigBGM? = null
        private set

    fun setPkConfigBgm(bgm: LivePkConfigBGM?) {
        pkConfigBgm = bgm
    }

    /** Starts the live with the typed title; the room comes back in [liveStateData]. */
    fun startLive(roomType: String = "2", liveName: String, micSeatIndex: Int = 0) {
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
            Logger.info("live_host", "startLive room:${info.roomNumber} mic seat:$micSeatIndex")
            roomInfo = info
            LiveCore.postLiveInfo(info)
            liveStateData.value = LiveHostViewState(roomInfo = info)
            loadRoomInfo()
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
            val joined = channel.joinAwait()
            Logger.info("live_host", "enterRoom user:$userIdEx room:${info.roomName} joined:$joined")
            if (joined) channelClient = channel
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
        pkStateData.value = OnPkState(isLoading = true)
        viewModelScope.launch {
            val repo = model.invitePK(inviteType, userNumber, bgmUrl, inviteRecur)
            pkStateData.value = if (repo?.isSuccess == true) OnPkState(pkInfo = repo.data)
            else OnPkState(errorMsg = repo?.messageEx())
        }
    }

    /** Sends a PK status change (accept, refuse, end ...); the answer comes back in [pkInfoData]. */
    fun updatePkStatus(callerType: Int, pkStatus: Int, pkRecordId: Int) {
        viewModelScope.launch {
            val repo = model.updatePKStatus(callerType, pkStatus, pkRecordId)
            if (repo?.isSuccess == true) repo.data?.let { pkInfoData.value = ConsumableValue(it) }
        }
    }

    /** Asks the server for this host's PK state again (after an invitation arrives). */
    fun queryPkStatus() {
        val userNumber = currentUser.userId ?: return
        viewModelScope.launch {
            val repo = model.selectPkStatus(userNumber)
            if (repo?.isSuccess == true) repo.data?.let { invitePkData.value = ConsumableValue(it) }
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
}
