/*
 * Holds the server join result and the seat list until the RTC channel join succeeds, then logs
 * and passes both to the final callback. It takes no arguments because both results are captured
 * at construction.
 */
package room

import app.logging.Logger
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.SeatInfoResult

/**
 * RTC加入频道成功接收
 * @param joinRoomResult 加入频道成功结果
 * @param seatInfoResult 麦位列表信息
 * @param onSuccess RTC和服务端加入都成功
 */
internal class RoomManagerRtcJoinSuccessCallback(
    private val onSuccess: (JoinRoomResult, SeatInfoResult) -> Unit,
    private val joinRoomResult: JoinRoomResult,
    private val seatInfoResult: SeatInfoResult
) : () -> Unit {

    override fun invoke() {
        Logger.info("tag_room", "rtc joinChannel success")
        onSuccess(joinRoomResult, seatInfoResult)
    }
}
