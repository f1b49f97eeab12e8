/*
 * Wraps the live-room backend endpoints as suspend calls. Most methods turn their arguments into a
 * key-value parameter map and pass it to one endpoint on a service provider that is created on
 * first use, then return the result. Exceptions thrown during a call are caught and logged. They
 * become null for methods that return a response and false for methods that return a Boolean, so a
 * null result means the request failed, while a returned Repo can still report that the server
 * refused it. Only diamondsRule goes through sdkService; every other request uses apiService. The
 * class keeps no state beyond the two providers, and callOperateNotify is the only non-suspending
 * entry: it runs liveCall on AppScope and forwards the outcome to CallHelper.
 */
package app.live2

import app.account.UserManager
import app.call.CallHelper
import app.core.RegionInfo
import app.logging.Logger
import app.network.api2.LiveRoomApi
import app.scope2.AppScope
import app.tracking2.LiveType
import call.CallType
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.live.api.model.AgoraTokenResult
import com.melnolia.mate.live.api.model.CallStatus
import com.melnolia.mate.live.api.model.ChatCallResult
import com.melnolia.mate.live.api.model.ContributionListResult
import com.melnolia.mate.live.api.model.ContributionRankingResult
import com.melnolia.mate.live.api.model.GifResult
import com.melnolia.mate.live.api.model.JoinOrLeaveLiveResult
import com.melnolia.mate.live.api.model.LiveInvitePkResult
import com.melnolia.mate.live.api.model.LiveMessageResult
import com.melnolia.mate.live.api.model.LivePkConfigResult
import com.melnolia.mate.live.api.model.LivePkListResult
import com.melnolia.mate.live.api.model.LiveRoomInfoResult
import com.melnolia.mate.live.api.model.LiveRoomNotice
import com.melnolia.mate.live.api.model.NobleOnlineResult
import com.melnolia.mate.live.api.model.OnlineInfo
import com.melnolia.mate.live.api.model.OnlineModel
import com.melnolia.mate.live.api.model.PkResult
import com.melnolia.mate.live.api.model.Rank
import com.melnolia.mate.live.api.model.RealTimeRevenue
import com.melnolia.mate.live.api.model.ShowTotalTimeResult
import com.melnolia.mate.live.api.model.UpdateLineStatusResult
import com.melnolia.mate.live.core.entity.LivesListBean
import com.melnolia.mate.recharge.api.bean.Product
import app.recharge2.DiamondRuleApi
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Each instance owns its own pair of providers, so separate LiveModel objects do not share them.
 */
class LiveModel {
    /**
     * By-lazy initialization is synchronized by default, so concurrent first calls from different
     * coroutines still build only one provider per instance.
     */
    val apiService by lazy { ChatServiceProvider() }
    /**
     * Used only by diamondsRule.
     */
    val sdkService by lazy { ApiServiceProvider() }

    // 在线观众
    suspend fun loadOnlineUsers(roomNumber: Long): Repo<OnlineModel>? {
        // Here the room number is sent as a Long, while joinLive and loadOnlineInfo send an Int.
        return try {
            val params = mapOf("roomNumber" to roomNumber)
            apiService.getLiveRoomUsers(params)
        } catch (e: Exception) {
            Logger.e("LiveModel", e.message, e)
            null
        }
    }

    // 加载PK列表用户
    suspend fun loadPKListUser(
        current: Int,
        pageSize: Int
    ): Repo<LivePkListResult>? {
        return try {
            val params = mapOf("current" to current, "pageSize" to pageSize)
            apiService.getPkList(params)
        } catch (e: Exception) {
            Logger.e("loadPKListUser", e.message, e)
            null
        }
    }

    // 在线贵族用户
    suspend fun nobleOnline(roomType: LiveType, roomNumber: String): Repo<NobleOnlineResult>? {
        return try {
            // A chat room goes through the generic chat-room operation endpoint, keyed by
            // channelId and a fixed operateType. Any other room type uses the noble-online
            // endpoint with the room type's own code.
            val params = if (roomType == LiveType.CHAT_ROOM) {
                mutableMapOf<String, Any>("channelId" to roomNumber,
                    "operateType" to "533")
            } else {
                mutableMapOf<String, Any>("roomType" to roomType.type, "roomNumber" to roomNumber)
            }
            // The same room-type check is repeated here, so the map built above always matches the
            // endpoint it is sent to.
            if (roomType == LiveType.CHAT_ROOM) {
                apiService.operateChatRoom(params)
            } else {
                apiService.getNobleOnlineUsers(params)
            }
        } catch (e: Exception) {
            Logger.e("loadContributionRanking", e.message, e)
            null
        }
    }

    // 查看房间排行榜
    suspend fun rank(chatNumber: String): Repo<PageInfo<Rank>>? {
        return try {
            val params = mapOf("chatNumber" to chatNumber)
            apiService.getRank(params)
        } catch (e: Exception) {
            Logger.w("rank", e.message, e)
            null
        }
    }

    /**
     * Unlike most methods here, this returns only the unwrapped data. A failed request and a
     * successful response with no data both come back as null.
     */
    suspend fun realTimeRevenue(chatType: CallType, roomNumber: Int): RealTimeRevenue? {
        try {
            // The server expects the room number as text. For example, 1024 is sent as "1024".
            val params = mapOf("chatType" to chatType.value, "roomNumber" to roomNumber.toString())
            return apiService.getRealTimeRevenue(params).data
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 获取PK状态
    suspend fun selectPkStatus(userNumber: String): Repo<LiveInvitePkResult>? {
        return try {
            val params = mapOf("userNumber" to userNumber)
            apiService.getPkInfoStatus(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun sendGifts(
        roomNumber: Int,
        sceneType: Int,
        targetId: String,
        giftId: Long,
        giftNum: Int,
        uniqueKey: String,
        gameLogId: Int = 0,
        giveType: Int = 0,
        sendType: Int,
        source: String? = null,
    ): Repo<GifResult>? {
        return try {
            // The map is mutable so that the optional keys can be added below. The key source is
            // always present, with a null value when the caller gave none.
            val params = mutableMapOf("roomNumber" to roomNumber,
                "sceneType" to sceneType,
                "targetId" to targetId,
                "giftId" to giftId,
                "giftNum" to giftNum,
                "uniqueKey" to uniqueKey,
                "sendType" to sendType,
                "source" to source)
            // giveType and gameLogId travel together and only when giveType is non-zero. For
            // example, giveType = 0 with gameLogId = 5 sends neither key, so gameLogId alone has
            // no effect.
            if(giveType != 0){
                params["giveType"] = giveType
                params["gameLogId"] = gameLogId
            }
            apiService.sendGifts(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun sendLiveMessage(roomNumber: Int, message: String): Repo<LiveMessageResult>? {
        return try {
            val params = mapOf("roomNumber" to roomNumber, "message" to message)
            apiService.sendLiveMessage(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 查看黑名单
    suspend fun showBlackList(): Repo<PageInfo<UserInfo>>? {
        return try {
            apiService.getBlackList()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 查看总时长
    suspend fun showTotalTime(targetId: String, type: Int): Repo<ShowTotalTimeResult>? {
        return try {
            // The target and type are passed straight through without checks.
            apiService.getShowTotalTime(mapOf("targetId" to targetId, "type" to type))
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 开始直播
    suspend fun startLive(
        roomType: String = "2",
        roomTitle: String,
        clientType: Int = 0
    ): Repo<LiveRoomInfoResult>? {
        return try {
            // type "0" asks the room-info endpoint to open a show. stopLive closes it through a
            // different endpoint with type "1".
            val params =
                mapOf("type" to "0", "roomType" to roomType, "roomTitle" to roomTitle, "clientType" to clientType)
            apiService.getLiveRoomInfo(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 结束直播
    suspend fun stopLive(roomNumber: Int, endType: Int? = null): Boolean {
        // Reduces the response to its success flag, so the caller cannot tell a thrown exception
        // from a refused request; both give false.
        return try {
            val params = mutableMapOf<String, Any>()
            params["type"] = "1"
            params["roomNumber"] = roomNumber
            // endType is sent only when given, so the server's default applies when it is omitted.
            if(endType != null){
                params["endType"] = endType
            }
            apiService.startOrEndLiveShow(params).isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // 更新 lineStatus
    suspend fun updateLineStatus(
        loginUser: UserInfo,
        lineStatus: UserStatus,
        isLiving: Boolean? = null,
        isCalling: Boolean? = null
    ): Repo<UpdateLineStatusResult>? {
        return try {
            val params = mutableMapOf<String, Any>()
            // The status code is sent as text, for example 1 becomes "1".
            params["lineStatus"] = lineStatus.status.toString()
            // Null means the flag is left out of the request rather than sent as false. This lets
            // a caller change one flag without touching the other.
            if (isLiving != null) {
                params["isLiving"] = isLiving
            }
            if (isCalling != null) {
                params["isCalling"] = isCalling
            }
            apiService.updateLineStatus(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 更新PK
    suspend fun updatePKStatus(
        callerType: Int,
        pkStatus: Int,
        pkRecordId: Int
    ): Repo<LiveInvitePkResult>? {
        return try {
            // Only the status and the record id are sent to the server.
            val params = mutableMapOf<String, Any>("pkStatus" to pkStatus, "pkRecordId" to pkRecordId)
            apiService.updatePkStatus(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // PK更改静音
    suspend fun updatePkMute(
        muteStatus: Int,
        pkRecordId: Int
    ): Repo<Any>? {
        return try {
            // muteStatus and pkRecordId identify the PK session and the mute state to apply.
            val params = mapOf("muteStatus" to muteStatus, "pkRecordId" to pkRecordId)
            apiService.updatePkMuteStatus(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 更新房间公告
    suspend fun updateRoomNotice(message: String): Repo<Any>? {
        return try {
            // The notice goes out as a list with a single entry, tagged with the device's current
            // region code as its language. Notices in other languages are not sent from here.
            val dtos = mutableListOf<Map<String, String>>()
            dtos.add(mapOf("language" to RegionInfo.regionCode, "message" to message))
            val params = mutableMapOf<String, Any>("dtos" to dtos)
            apiService.updateRoomNotice(params)
        } catch (e: Exception) {
            Logger.e("updateRoomNotice", e.message, e)
            return null
        }
    }

    // 提交屏蔽词
    suspend fun addTabooLog(params: Map<String, Any>): Repo<Any>? {
        return try {
            // The caller builds the whole parameter map. It is forwarded unchanged.
            apiService.addTabooLog(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 黑，白名单
    suspend fun changeStatus(method: TopBlackOperation, userId: String): Repo<Any>? {
        return try {
            // The operation's method code decides whether the target user is added to or removed
            // from a list.
            val params = mutableMapOf<String, Any>("methodType" to method.method, "targetUserId" to userId)
            apiService.changeUserStatus(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun deduction(chatType: CallType, roomNumber: Int): Boolean {
        return try {
            // A new random uniqueKey is generated on every call, so two calls for the same room
            // are always two distinct deduction requests.
            val params = mapOf(
                "chatType" to chatType.value,
                "roomNumber" to roomNumber.toString(),
                "uniqueKey" to UUID.randomUUID().toString()
            )
            apiService.deductCost(params).isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    // 获取钻石价格列表
    suspend fun diamondsRule(channel: Int = 2): List<Product>? {
        return try {
            val params = mapOf("channel" to channel)
            // The chain collapses a null response or null data to a null list, the same value a
            // thrown exception gives.
            sdkService.fetchDiamondRules(params)?.data?.vos
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun getAgoraToken(roomName: String): Repo<AgoraTokenResult>? {
        return try {
            // The user is read at call time, so the token matches whoever is logged in when the
            // request is made.
            val userInfo = UserManager.userInfo
            val params =
                mapOf("roomName" to roomName, "tokenType" to "rtc", "uid" to userInfo?.uid.toString())
            apiService.getAgoraToken(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun getHostDetail(chatUserId: String): Repo<UserInfo>? {
        return try {
            // Fetches the host's profile by chat user id. getLiveUserInfo instead uses the in-room
            // detail endpoint keyed by userId.
            apiService.getUserDetail(mapOf("chatUserId" to chatUserId))
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun getLiveUserInfo(
        userId: String,
    ): Repo<UserInfo>? {
        return try {
            val params = mapOf("userId" to userId)
            apiService.getUserDetailInRoom(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 获取PC直播配置
    suspend fun getPcLiveConfig(): Repo<Any>? {
        return try {
            // The response body is untyped, so callers must interpret the data themselves.
            apiService.getPcLiveInfo()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun getPkResult(
        pkRecordId: Int
    ): Repo<PkResult>? {
        return try {
            val params = mapOf("pkRecordId" to pkRecordId)
            // Looks up the outcome of one PK by its record id.
            apiService.getPkResult(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun getRoomNotice(
        chatNumber: String
    ): Repo<LiveRoomNotice>? {
        return try {
            val params = mapOf("chatNumber" to chatNumber)
            // Reads the notice of the room identified by its chat number. The text is written by
            // updateRoomNotice.
            apiService.getRoomNotice(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    // 获取PK配置
    suspend fun getRoomPkConfig(): Repo<LivePkConfigResult>? {
        return try {
            // Takes no parameters; the server picks the config for the current session.
            apiService.getPkConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun invitePK(
        inviteType: Int,
        userNumber: String,
        bgmUrl: String,
        inviteRecur: Boolean
    ): Repo<LiveInvitePkResult>? {
        return try {
            // All four values are always sent. inviteRecur is sent as a Boolean, not as text.
            val params = mapOf(
                "inviteType" to inviteType,
                "userNumber" to userNumber,
                "bgmUrl" to bgmUrl,
                "inviteRecur" to inviteRecur
            )
            apiService.invitePk(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun joinLive(roomNumber: Int): Repo<JoinOrLeaveLiveResult>? {
        return try {
            // joinLive and leaveLive share one endpoint, told apart by type "0" for join and "1"
            // for leave.
            val params = mapOf("type" to "0", "roomNumber" to roomNumber)
            apiService.joinOrLeaveLive(params)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun joinRtcError(errorCode: String, errorMessage: String, roomNumber: String): Boolean {
        return try {
            val data = mutableMapOf<String, Any>(
                "errorCode" to errorCode,
                "errorMessage" to errorMessage,
                "roomNumber" to roomNumber
            )
            // Reports a failed real-time channel join to the server. Only whether the report was
            // accepted is returned.
            apiService.recordAgoraJoinError(data).isSuccess
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    suspend fun jumpWeb(roomNumber: String): Repo<Any>? {
        return try {
            val params = mapOf("roomNumber" to roomNumber)
            // Requests the official website jump for the given room number.
            apiService.jumpOfficialWebsite(params)
        } catch (e: Exception) {
            Logger.e("jumpWeb", e.message, e)
            null
        }
    }

    suspend fun leaveLive(roomNumber: Int): Boolean {
        return try {
            val params = mapOf("type" to "1", "roomNumber" to roomNumber)
            // Only the success flag is kept. Any data in the leave response is dropped.
            apiService.joinOrLeaveLive(params).isSuccess
        } catch (e: Exception) {
            Logger.e("LiveModel", e)
            false
        }
    }

    suspend fun liveCall(
        chatType: CallType,
        callStatus: CallStatus,
        user2Id: String,
        roomNumber: Int? = null,
        endType: Int? = null
    ): Repo<ChatCallResult>? {
        return try {
            // Required keys are always set. roomNumber and endType are added only when non-null,
            // so a call outside a room sends no room key.
            val params = mutableMapOf<String, Any>()
            params["chatType"] = chatType.value
            // The call status is sent under the key functionType.
            params["functionType"] = callStatus.value
            params["user2Id"] = user2Id
            if(roomNumber != null){
                params["roomNumber"] = roomNumber
            }
            if(endType != null){
                params["endType"] = endType
            }
            apiService.requestVoiceVideo(params)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // 直播列表
    suspend fun livesChat(current: Int, pageSize: Int): Repo<LivesListBean>? {
        return try {
            // Page-based listing: current picks the page and pageSize the number of entries on it.
            val params = mutableMapOf<String, Any>("current" to current, "pageSize" to pageSize)
            apiService.getLivesList(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    suspend fun loadContribution(pkId: Int, userNumber: String): Repo<ContributionListResult>? {
        return try {
            val params = mapOf("pkId" to pkId, "userNumber" to userNumber)
            // Contribution list for one PK, keyed by the PK id and the user number.
            apiService.getPkContribution(params)
        } catch (e: Exception) {
            Logger.e("loadContribution", e.message, e)
            return null
        }
    }

    suspend fun loadContributionRanking(
        roomNumber: Long,
        slug: String,
    ): Repo<ContributionRankingResult>? {
        return try {
            // slug is passed as given and selects which ranking the server returns for the room.
            val params = mapOf("roomNumber" to roomNumber,
                "slug" to slug)
            apiService.getContributionRanking(params)
        } catch (e: Exception) {
            Logger.e("loadContributionRanking", e.message, e)
            return null
        }
    }

    suspend fun loadOnlineInfo(roomNumber: Int): Repo<OnlineInfo>? {
        return try {
            val params = mapOf("roomNumber" to roomNumber)
            // Returns the room's online info for the given room number.
            apiService.getLiveRoomNum(params)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun callOperateNotify(
        chatType: CallType,
        functionType: CallStatus,
        user2Id: String,
        roomNumber: Int,
        endType: Int?
    ) {
        // Runs on the app-wide scope, so the request outlives the caller's screen and the function
        // returns at once.
        AppScope.launch {
            val res = liveCall(chatType, functionType, user2Id, roomNumber, endType)
            // Used only for the debug log. A thrown exception and a refused request both read as
            // false.
            val r = res?.isSuccess ?: false
            // When the server returns data, its chatType and callStatus are replaced with the
            // values sent, so listeners see what this side requested. If the response or its data
            // is null, the fallback below builds a result from the arguments, so a listener is
            // still notified when the request fails.
            res?.data?.let { data ->
                CallHelper.callResultListener(
                    data.copy(
                        chatType = chatType,
                        callStatus = functionType
                    )
                )
            } ?: CallHelper.callResultListener(ChatCallResult(chatType, functionType, user2Id))
            // Logs whether the call-operation request succeeded.
            Logger.d("callOperateNotify: $r")
        }
    }
}
