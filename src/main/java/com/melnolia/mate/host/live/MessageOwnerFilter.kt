/*
 * Predicate that is true exactly when a chat item's userId equals the activity user's userId.
 */
package com.melnolia.mate.host.live

import app.chat.item.ChatItem

internal class MessageOwnerFilter(private val activity: com.melnolia.mate.host.live.LiveHostActivity) :
    (ChatItem) -> Boolean {
    override fun invoke(message: ChatItem): Boolean {
        return message.userId == activity.userInfo.userId
    }
}
