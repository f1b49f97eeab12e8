/*
 * Refreshes the wish list for the activity user's userIdEx each time it is invoked.
 */
package com.melnolia.mate.host.live

internal class UserIdExSender(private val activity: LiveHostActivity) : () -> Unit {
    override fun invoke() {
        activity.wishListViewModel.refreshWishList(activity.userInfo.userIdEx)
    }
}
