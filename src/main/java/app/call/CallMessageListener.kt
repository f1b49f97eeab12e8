/*
 * Callback interface for gift and DMenu messages received during a call. Both methods default to
 * no-ops, so implementers override only what they need.
 */
package app.call

import androidx.annotation.MainThread
import com.melnolia.mate.rtm.DMenuForMessage
import com.melnolia.mate.rtm.GiftForMessage

interface CallMessageListener {
    /**
     * [en] Call on Receive gift message
     */
    @MainThread
    fun onGiftReceived(peerId: String, gift: GiftForMessage) {}

    @MainThread
    fun onDMenuReceived(peerId: String, dmenu: DMenuForMessage) {}
}
