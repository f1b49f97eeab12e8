/*
 * Success receiver for the seat-list fetch: it logs the seat list and pairs it with the join
 * result captured earlier, passing both to the callback.
 */
package room

import app.logging.Logger
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.SeatInfoResult

/**
 * 成功获取麦位列表接收
 * @param joinRoomResult 加入频道成功结果
 * @param onSuccess RTC和服务端加入都成功
 */
internal class RoomManagerSeatInfoSuccessCallback(
    private val onSuccess: (JoinRoomResult, SeatInfoResult) -> Unit,
    private val joinRoomResult: JoinRoomResult
) : (SeatInfoResult) -> Unit {

    override fun invoke(seatInfoResult: SeatInfoResult) {
        Logger.info("tag_room", "getSeatInfoData success: seatInfoResult=${seatInfoResult.let { it.toLogString() }}")
        onSuccess(joinRoomResult, seatInfoResult)
    }
}
