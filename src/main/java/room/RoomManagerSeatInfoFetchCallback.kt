/*
 * Second step after the server join succeeds: it requests the channel's seat list in the given
 * scope. The success receiver carries the join result forward, and the failure receiver reports
 * through onFail.
 */
package room

import app.logging.Logger
import com.melnolia.channel.R
import com.melnolia.channel.api.data.JoinRoomResult
import com.melnolia.channel.api.data.SeatInfoResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import app.common.ResourceUtils

/**
 * 加入频道成功接收
 * @param scope 协程作用域
 * @param channelId 要加入的频道ID
 * @param onFail 服务端加入失败
 * @param onSuccess RTC和服务端加入都成功
 */
internal class RoomManagerSeatInfoFetchCallback(
    private val scope: CoroutineScope,
    private val channelId: String,
    private val onFail: (Boolean, Int, String, Boolean) -> Unit,
    private val onSuccess: (JoinRoomResult, SeatInfoResult) -> Unit
) : (JoinRoomResult) -> Unit {

    override fun invoke(joinRoomResult: JoinRoomResult) {
        // If the scope is no longer active, no request is made. onFail instead gets code -1, a
        // localized system-error text and false as its last flag, where server failures pass true.
        if (scope.isActive) {
            Logger.info("tag_room", "getSeatInfoData start")
            RoomManager.roomApi.getSeatInfoData(scope, channelId,
                RoomManagerSeatInfoSuccessCallback(onSuccess, joinRoomResult),
                RoomManagerSeatInfoFailCallback(onFail))
        } else {
            Logger.error("tag_room", "getSeatInfoData fail: scope=$scope is not active")
            onFail(true, -1, ResourceUtils.getString(R.string.toast_system_error), false)
        }
    }
}
