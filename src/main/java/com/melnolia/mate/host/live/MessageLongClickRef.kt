/*
 * Routes a long-pressed chat item to LiveHostActivity.onMessageLongClick; a receiver of another
 * type throws when invoked.
 */
package com.melnolia.mate.host.live

import app.chat.item.ChatItem

internal class MessageLongClickRef(private val receiver: Any) : (ChatItem) -> Unit {
    fun messageLongClickFor(text: ChatItem) {
        (receiver as LiveHostActivity).onMessageLongClick(text)
    }

    override fun invoke(p1: ChatItem) {
        messageLongClickFor(p1)
    }
}
