package com.melnolia.mate.client.live

import app.chat.item.ChatItem

class MessageOwnerFilter(activity: LiveVoiceClientActivity) :
    (ChatItem) -> Boolean {
    private val activity: LiveVoiceClientActivity = activity

    /**
     * True only for items posted by the room's host, read per call.
     */
    override fun invoke(it: ChatItem): Boolean {
        return it.userId == activity.liveClientViewModel
            .hostUser.userId
    }
}
