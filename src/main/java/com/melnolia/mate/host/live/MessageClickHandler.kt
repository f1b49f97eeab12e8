package com.melnolia.mate.host.live


/**
 * Passes the clicked message string to onMessageClick on the LiveHostActivity receiver.
 */
internal class MessageClickHandler(private val receiver: Any?) : Function1<String, Unit> {
    override fun invoke(p1: String) {
        LiveHostActivity.onMessageClick(this.receiver as LiveHostActivity, p1)
    }
}
