package com.melnolia.mate.host.live

import com.melnolia.mate.live.danmu.entity.AbsLiveDanMuItemEntity

internal class MessageSelfFilter(private val activity: LiveVoiceHostActivity) :
    (AbsLiveDanMuItemEntity) -> Boolean {

    /**
     * True only when the message author's id equals the current user's userId.
     */
    override fun invoke(message: AbsLiveDanMuItemEntity): Boolean =
        message.getUserId() == LiveVoiceHostActivity.getUserInfo(activity).userId
}
