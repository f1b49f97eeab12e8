/*
 * Asks the activity's wish list view model to reload the wish list, using the host user id read at
 * call time.
 */
package com.melnolia.mate.client.live

class LeaveRoomAction(activity: LiveVoiceClientActivity) : () -> Unit {
    private val activity: LiveVoiceClientActivity = activity

    override fun invoke() {
        activity.wishListViewModel.refreshWishList(
            activity.hostUserIdEx
        )
    }
}
