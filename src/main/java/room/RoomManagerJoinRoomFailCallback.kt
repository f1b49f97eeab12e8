/*
 * Adapts a server join failure to the four-argument failure callback, passing false first and true
 * last around the code and message.
 */
package room

import app.logging.Logger

/**
 * 加入直播间失败接收
 * @param onFail 加入频道失败回调
 */
internal class RoomManagerJoinRoomFailCallback(
    private val onFail: (Boolean, Int, String, Boolean) -> Unit
) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "joinRoom fail: code=$errorCode, message=$message")
        onFail(false, errorCode, message, true)
    }
}
