package com.melnolia.mate.client.live

/**
 * Refreshes the wish list for the room id current at invocation.
 */
internal class GiftRoomJoinAction(
    private val activity: LiveClientActivity,
) : () -> Unit {
    override fun invoke() {
        activity.wishListOf().refresh(activity.roomIdOf())
    }
}
