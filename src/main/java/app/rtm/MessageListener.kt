/*
 * Base class for peer-message receivers, each holding the action types it accepts.
 */
package app.rtm

import org.json.JSONException

abstract class MessageListener {
  val actions: MutableList<ChatMessageType> = ArrayList()
  @Throws(JSONException::class)
  abstract fun onMessage(peerId: String, message: String?)
}
