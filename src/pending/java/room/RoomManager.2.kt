package room

import com.melnolia.channel.api.data.CheckInResult
import com.melnolia.channel.api.data.RoomStatisticsResult
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.model.data.RoomInfo
import com.melnolia.channel.model.data.RoomNotice
import com.melnolia.channel.model.data.RoomUser
import com.jeremyliao.liveeventbus.LiveEventBus
import app.logging.Logger
import app.toast.ToastHelper
import event.RoomInfoChangedEvent
import event.UserIdBroadcastEvent

/**
 * 房间管理类
 * 功能：管理房间内座位与用户
 */
object RoomManager {

    /**
     * All log lines in this object share this tag.
     */
    private const val TAG = "tag_room"

    // ========== 回调类定义 ==========

    /**
     * checkIn 成功回调
     */
    class CheckInSuccessCallback(
        private val callback: ((CheckInResult?) -> Unit)?
    ) : Function1<CheckInResult?, Unit> {
        /**
         * The fail, heart, report and blacklist wrappers follow the same pattern as this one: log
         * first, then forward. A null callback leaves only the log line.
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
            Logger.error(TAG, "checkIn fail: code=$code, message=$message")
            callback?.invoke(code, message)
        }
    }

    /**
     * 失败时提示消息
     */
    object ShowFailMessageCallback : Function2<Int, String, Unit> {
        /**
         * The code is ignored and only the message is shown, so an empty message still produces a
         * toast.
         */
        override fun invoke(code: Int, message: String) {
            ToastHelper.show(message)
        }
    }

    /**
     * 按 accountId 查找房间用户
     */
    object FindUserByAccountId : Function1<Long, RoomUser?> {
        override fun invoke(accountId: Long): RoomUser? {
            // Null entries in roomUsers are skipped. If several users share an accountId, the
            // first found in values order wins. When there is no match, null is returned.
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
        override fun invoke() {
            // sendLeaveSeat runs while seatIndex still holds the seat being vacated. Only after
            // that are the seat and the user reset, so the user ends at -1 whatever index it had
            // before.
            user.seatIndex = seatIndex
            user.sendLeaveSeat()

            // Clearing currentUserId goes with seatStatus 0. HoldOnBossSeatSuccessCallback pairs a
            // set currentUserId with 1, and the two fields are always changed together.
            seatInfo.currentUserId = null
            seatInfo.seatStatus = 0
            user.seatIndex = -1

            // 通知座位变化
            onRoomSeatChanged(seatInfo, null)

            Logger.info(TAG, "holdOffSeat success: channelId=$channelId, seatInfo=${seatInfo.toLogString()}, targetUserId=$targetUserId")

            // The current user's update is posted only when the moved user is the current user. If
            // there is no current user, the null userId never matches, so nothing is posted.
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
        override fun invoke(seatUser: RoomUser) {
            // Seat and user are linked both ways: the seat gets targetUserId and the user gets the
            // seat's index. Both are set before onRoomSeatChanged reads them.
            seatInfo.currentUserId = targetUserId
            seatInfo.seatStatus = 1
            seatUser.seatIndex = seatInfo.seatIndex
            // A user placed on the boss seat this way always starts with allowMic false.
            seatUser.allowMic = false

            onRoomSeatChanged(seatInfo, seatUser)

            Logger.info(TAG, "holdOnBossSeat success: channelId=$channelId, seatInfo=${seatInfo.toLogString()}, seatUser=${seatUser.toLogString()}")

            if (getCurrentUser()?.userId == targetUserId) {
                postCurrentUserUpdate()
            }
            // Local seat state, listeners and the current-user update all come before
            // sendBossSeatUser. The caller's callback runs last.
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
        override fun invoke() {
            Logger.info(TAG, "editRoomName success: channelId=$channelId, channelName=$channelName")

            // roomInfo is read once, so the check and the write act on the same object. If the
            // room changed after the request, the name is not applied and nothing is sent, but the
            // callback still runs.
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
        override fun invoke() {
            Logger.info(TAG, "editRoomNotice success: channelId=$channelId, notice=$notice")

            // Same rule as the name edit: a reply for a channelId other than the current room only
            // reaches the callback.
            val info = roomInfo
            if (info != null && info.channelId == channelId) {
                // An existing notice is updated in place. A new RoomNotice is created only when
                // none exists, so the let below finds a notice.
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
        override fun invoke() {
            Logger.info(TAG, "clearRoomHeartValue success: channelId=$channelId")
            // Local heart values are cleared before the clear is sent, and both happen only after
            // the server reports success.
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
        override fun invoke() {
            Logger.info(TAG, "removeFromBlacklist success: channelId=$channelId, targetUserId=$targetUserId")
            // Only the targetUserId is broadcast. channelId appears in the log but not in the
            // event.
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

}
