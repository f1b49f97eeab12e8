/*
 * Single-method callback through which a live message is delivered to its receiver.
 */
package room

import com.melnolia.mate.rtm.message.AbsLiveMessage

fun interface LiveMessageListener {

    fun onMessage(message: AbsLiveMessage)
}
