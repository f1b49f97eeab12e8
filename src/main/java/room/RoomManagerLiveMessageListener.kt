package room

import com.melnolia.mate.rtm.message.AbsLiveMessage

internal class RoomManagerLiveMessageListener : LiveMessageListener {

    /**
     * 接收消息
     * @param message 直播间消息
     */
    override fun onMessage(message: AbsLiveMessage) {
        // Room state handling runs before the message is dispatched onward.
        RoomManager.handleRoomMessage(message)
        RoomManager.dispatchMessage(message)
    }
}
