package com.melnolia.mate.client.live

import danmu.AbsLiveDanMuItemEntity

/**
 * Returns true when the message's user id equals the host's user id.
 */
internal class OwnMessageFilter(
    private val activity: LiveClientActivity,
) : (AbsLiveDanMuItemEntity) -> Boolean {
    override fun invoke(t: AbsLiveDanMuItemEntity): Boolean {
        return t.getUserId() == activity.clientViewModel.hostInfo().getUserId()
    }
}
