/*
 * Adapts a seat-list fetch failure to the four-argument failure callback, passing true first,
 * where the join failure passes false, and true last.
 */
package room

import app.logging.Logger

/**
 * 获取麦位列表失败接收
 * @param onFail 获取麦位列表失败回调
 */
internal class RoomManagerSeatInfoFailCallback(private val onFail: (Boolean, Int, String, Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(errorCode: Int, message: String) {
        Logger.error("tag_room", "getSeatInfoData fail: code=$errorCode, message=$message")
        onFail(true, errorCode, message, true)
    }
}
