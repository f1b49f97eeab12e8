/*
 * Failure receiver for placing a user on a seat: it logs the channel, seat, target user, code and
 * message, then forwards the code and message to the optional callback. Unlike the success path,
 * it leaves the SeatInfo unchanged.
 */
package room

import app.logging.Logger
import com.melnolia.channel.api.data.SeatInfo

/**
 * 占座失败接收
 * @param targetUserId 被占座的用户ID
 * @param channelId 占座的频道ID
 * @param onFail 占座失败回调
 */
internal class RoomManagerHoldOnSeatFailCallback(
    private val channelId: String,
    private val seatInfo: SeatInfo,
    private val targetUserId: String,
    private val onFail: ((Int, String) -> Unit)?
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "holdOnSeat fail: channelId=$channelId, seatInfo=${seatInfo.toLogString()}," +
                " targetUserId=$targetUserId, code=$errorCode, message=$message")
        onFail?.invoke(errorCode, message)
    }
}
