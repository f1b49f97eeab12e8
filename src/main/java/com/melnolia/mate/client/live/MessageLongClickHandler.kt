package com.melnolia.mate.client.live

import danmu.AbsLiveDanMuItemEntity

/**
 * Passes the long-pressed message entity to the activity unchanged.
 */
internal class MessageLongClickHandler(
    private val activity: LiveClientActivity,
) : (AbsLiveDanMuItemEntity) -> Unit {
    override fun invoke(p1: AbsLiveDanMuItemEntity) = activity.onMessageLongClick(p1)
}
