/*
 * Hands a chat item to the activity's showLinkEntries, one call per invocation.
 */
package com.melnolia.mate.client.live

import app.chat.item.ChatItem

internal class MessageLongClickHandler(
    private val activity: LiveClientActivity,
) : (ChatItem) -> Unit {
    override fun invoke(p1: ChatItem) = activity.showLinkEntries(p1)
}
