package com.melnolia.mate.host.live

import com.melnolia.mate.live.danmu.entity.AbsLiveDanMuItemEntity

internal class MessageLongClickRef(private val receiver: LiveVoiceHostActivity) :
    (AbsLiveDanMuItemEntity) -> Unit {

    /**
     * Long-pressing a chat item hands the whole entity to relayPkStatus on the bound activity.
     */
    fun invokeMessageLongClick(chatItem: AbsLiveDanMuItemEntity) {
        LiveVoiceHostActivity.relayPkStatus(receiver, chatItem)
    }

    override fun invoke(chatItem: AbsLiveDanMuItemEntity) {
        invokeMessageLongClick(chatItem)
    }
}
