/*
 * Tests whether a chat item came from the host by comparing its userId with the host user's
 * userId.
 */
package com.melnolia.mate.client.live

import app.chat.item.ChatItem

internal class OwnMessageFilter(
    private val activity: LiveClientActivity,
) : (ChatItem) -> Boolean {
    override fun invoke(t: ChatItem): Boolean {
        return t.userId == activity.clientViewModel.hostUser.userId
    }
}
