package com.melnolia.mate.host.live

import app.chat.item.ChatItem

internal class VoiceHostMessageLongClickRef(private val receiver: LiveVoiceHostActivity) :
    (ChatItem) -> Unit {

    /**
     * Long-pressing a chat item hands the whole entity to relayMessageLongClick on the bound activity.
     */
    fun invokeMessageLongClick(chatItem: ChatItem) {
        LiveVoiceHostActivity.relayMessageLongClick(receiver, chatItem)
    }

    override fun invoke(chatItem: ChatItem) {
        invokeMessageLongClick(chatItem)
    }
}
