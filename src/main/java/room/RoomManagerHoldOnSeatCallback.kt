/*
 * Success receiver for placing a user on a seat. It marks the SeatInfo as held by the target user,
 * copies the seat index onto the returned user and reports the change to RoomManager. It then
 * sends the seat activation and calls the caller back.
 */
package room

import app.logging.Logger
import com.melnolia.channel.api.data.SeatInfo
import com.melnolia.channel.model.data.RoomUser

/**
 * 成功占座接收
 * @param targetUserId 被占座的用户ID
 * @param channelId 占座的频道ID
 * @param onSuccess 占座成功回调
 */
internal class RoomManagerHoldOnSeatCallback(
    private val seatInfo: SeatInfo,
    private val targetUserId: String,
    private val channelId: String,
    private val onSuccess: ((RoomUser) -> Unit)?
) : (RoomUser) -> Unit {

    override fun invoke(seatUser: RoomUser) {
        seatInfo.currentUserId = targetUserId
        seatInfo.seatStatus = 1
        seatUser.seatIndex = seatInfo.seatIndex
        seatUser.isAllowMic = false
        // Runs after the field updates, so RoomManager receives a seat that already holds the
        // user.
        RoomManager.onRoomSeatChanged(seatInfo, seatUser)
        Logger.info("tag_room", "holdOnSeat success: channelId=$channelId, seatInfo=${seatInfo.toLogString()}, seatUser=${seatUser.toLogString()}")
        if (RoomManager.currentUser?.userId == targetUserId) {
            RoomManager.postCurrentUserUpdate()
        }
        RoomManager.sendActiveSeat(seatUser)
        onSuccess?.invoke(seatUser)
    }
}
