package room

import app.common.ResourceUtils
import app.logging.Logger
import com.melnolia.channel.R
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.RoomStatisticsResult
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.api.data.SeatInfoResult
import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.live.api.model.Rank
import com.jeremyliao.liveeventbus.LiveEventBus
import event.UserIdEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Holds the success and failure handlers passed to room requests. Each is a function object, so it
 * fits straight into a callback slot, and each logs under "tag_room" before forwarding to the
 * caller's callback.
 */
object RoomManager {

    /**
     * Applies a confirmed mic change to two copies of the user: the entry found by id in room
     * state, and the targetUser passed in, which is not assumed to be the same object. Both get
     * isAllowSpeak set and allowMic cleared.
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
            val seatInfo = findSeatByUserId(targetUser.userId)
            val roomUser = findRoomUserById(targetUser.userId)
            // Seat listeners are notified only when the user is both seated and in the room user
            // list. Otherwise only targetUser is changed, and the ban or unban message below is
            // still sent.
            if (seatInfo != null && roomUser != null) {
                roomUser.isAllowSpeak = isMicEnabled
                roomUser.allowMic = false
                onRoomSeatChanged(seatInfo, roomUser)
                // 更新自己的本地数据
                if (currentUser?.userId == targetUser.userId) {
                    postCurrentUserUpdate()
                }
            }
            // Runs even when the lookup above succeeded, since roomUser and targetUser may be
            // different instances.
            targetUser.isAllowSpeak = isMicEnabled
            targetUser.allowMic = false
            if (isMicEnabled) {
                sendUnBanMic(targetUser)
            } else {
                sendBanMic(targetUser)
            }
            // The caller's callback runs last, after local state and the broadcast message are
            // updated.
            onSuccessCallback?.invoke()
        }
    }

    /**
     * The fail handlers route invoke through onFail, so the same logging and forwarding happen
     * whether they are passed as a function or called directly.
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
     * Same flow as UpdateUserMicSuccessHandler but for allowWrite only; the speak and mic flags
     * are left untouched.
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
                roomUser.allowWrite = isInputEnabled
                onRoomSeatChanged(seatInfo, roomUser)
                // 更新自己的本地数据
                if (currentUser?.userId == targetUser.userId) {
                    postCurrentUserUpdate()
                }
            }
            targetUser.allowWrite = isInputEnabled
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
     * Writes the activated seat into local state and broadcasts it. Unlike the mic and input
     * handlers, it posts the current-user update without checking who seatUser is.
     */
    class ActiveSeatSuccessHandler(
        private val seatInfo: SeatInfo,
        private val channelId: String,
        private val onSuccessCallback: ((RoomUser) -> Unit)?
    ) : (RoomUser) -> Unit {

        override fun invoke(seatUser: RoomUser) {
            onSeatActivated(seatUser)
        }

        fun onSeatActivated(seatUser: RoomUser) {
            // Seat and user are linked both ways before onRoomSeatChanged, so listeners see the
            // seat already holding seatUser.
            seatInfo.currentUserId = seatUser.userId
            seatInfo.seatStatus = 1
            seatUser.seatIndex = seatInfo.seatIndex
            // 没有发言权限或没有录音权限时关闭麦克风
            if (!seatUser.isAllowSpeak || !hasRecordAudioPermission()) {
                seatUser.allowMic = false
                roomApi.updateUserInput(channelId = channelId, enabled = false)
            }
            // Runs after the permission check, so the reported change carries the final allowMic
            // value.
            onRoomSeatChanged(seatInfo, seatUser)
            Logger.info(
                "tag_room", "activeSeat success: " +
                        "channelId=${channelId}, " +
                        "seatInfo=${seatInfo.toLogString()}, " +
                        "seatUser=${seatUser.toLogString()}"
            )
            postCurrentUserUpdate()
            // The broadcast goes out after local state and the current-user update, and before the
            // caller's callback.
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
     * An open failure is final: the caller gets isContinue false and isCleanSelfData true.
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
     * Second step of entering a room: once the join result arrives, it fetches seat data and hands
     * both results to onSuccessCallback together.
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
            // A cancelled scope starts no seat request. The caller gets code -1 with a local error
            // text, isContinue true and isCleanSelfData false, unlike the server failure paths.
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
                // A seat fetch failure reports isContinue true, unlike an open failure, but still
                // asks for own data to be cleaned.
                callback.invoke(true, code, message, true)
            }
        }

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
     * Carries the join and seat results captured earlier, so they reach onSuccessCallback only
     * after the rtc channel join succeeds.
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

    class PlatformRanksSuccessHandler(
        private val onSuccessCallback: ((List<Rank>?) -> Unit)?
    ) : (List<Rank>?) -> Unit {
        /**
         * A null rank list is logged and forwarded unchanged; it is not treated as a failure.
         */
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
            // The UserIdEvent is posted before the shield message and the caller's callback, so
            // bus subscribers learn of the blocked user first.
            LiveEventBus.get(UserIdEvent::class.java).post(UserIdEvent(targetUser.userId))
            sendShieldUser(targetUser)
            onSuccessCallback?.invoke()
        }

    }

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

}
