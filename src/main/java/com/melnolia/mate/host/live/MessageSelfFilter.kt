/*
 * Predicate that is true when a chat item's userId equals the activity's current userId.
 */
package com.melnolia.mate.host.live

import app.chat.item.ChatItem

internal class MessageSelfFilter(private val activity: LiveVoiceHostActivity) :
    (ChatItem) -> Boolean {

    override fun invoke(message: ChatItem): Boolean =
        message.userId == activity.userInfo.userId
}
