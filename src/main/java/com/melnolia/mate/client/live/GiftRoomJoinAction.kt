package com.melnolia.mate.client.live

/**
 * Refreshes the wish list for the host current at invocation.
 */
internal class GiftRoomJoinAction(
    private val activity: LiveClientActivity,
) : () -> Unit {
    override fun invoke() {
        activity.wishListViewModel.refreshWishList(activity.hostUserIdEx)
    }
}
