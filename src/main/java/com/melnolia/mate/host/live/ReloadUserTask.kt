/*
 * Refreshes the wish list for the activity's current userIdEx each time it runs.
 */
package com.melnolia.mate.host.live

internal class ReloadUserTask(private val activity: LiveVoiceHostActivity) : () -> Unit {

    override fun invoke() {
        activity.wishListViewModel.refreshWishList(
            activity.userInfo.userIdEx,
        )
    }
}
