/*
 * Holds registered listeners and forwards each peer message only to those whose action list
 * contains that message's type. Calling register sets a listener's accepted actions before it
 * joins the list.
 */
package app.rtm

import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONException

/**
 * Dispatches peer messages to the listeners registered for their action.
 */
class PeerMessageDispatcher {
  /**
   * The copy-on-write list lets dispatch iterate while other calls register or unregister
   * listeners, without concurrent-modification errors.
   */
  private val listeners = CopyOnWriteArrayList<MessageListener>()
  @Throws(JSONException::class)
  fun dispatch(action: ChatMessageType, peerId: String, message: String?) {
    listeners.forEach {
      if (it.actions.contains(action)) {
        it.onMessage(peerId, message)
      }
    }
  }

  fun register(actions: List<ChatMessageType>, listener: MessageListener) {
    // Registering again replaces the listener's earlier actions instead of merging them, and the
    // contains check keeps it listed only once.
    listener.actions.clear()
    listener.actions.addAll(actions)
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
  }

  fun clear() {
    listeners.clear()
  }

  fun unregister(listener: MessageListener) {
    listeners.remove(listener)
  }
}
