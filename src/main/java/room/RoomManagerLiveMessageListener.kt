package room

import java.util.concurrent.ConcurrentHashMap
import com.melnolia.mate.rtm.message.AbsLiveMessage

internal class RoomManagerLiveMessageListener : LiveMessageListener {

    /** Room listeners registered under an id; registering an id again replaces its listener. */
    private val callbacks = ConcurrentHashMap<String, RoomManager.RoomListener>()

    fun addOrUpdateCallback(callbackId: String, callback: RoomManager.RoomListener) {
        callbacks[callbackId] = callback
    }

    fun removeCallback(callbackId: String) {
        callbacks.remove(callbackId)
    }

    fun getCallbacks(): Collection<RoomManager.RoomListener> = callbacks.values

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
