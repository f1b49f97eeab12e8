/*
 * Success receiver for the server join: it logs the result and passes the same JoinRoomResult to
 * the callback, which is required here rather than optional.
 */
package room

import app.logging.Logger
import com.melnolia.channel.api.data.JoinRoomResult

/**
 * 成功加入直播间接收
 * @param onSuccess 加入频道成功回调
 */
internal class RoomManagerJoinRoomSuccessCallback(
    private val onSuccess: (JoinRoomResult) -> Unit
) : (JoinRoomResult) -> Unit {

    override fun invoke(joinRoomResult: JoinRoomResult) {
        Logger.info("tag_room", "joinRoom success: joinRoomResult=${joinRoomResult.let { it.toLogString() }}")
        onSuccess(joinRoomResult)
    }
}
