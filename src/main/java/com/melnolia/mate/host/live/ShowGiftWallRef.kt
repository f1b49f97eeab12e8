/*
 * Forwards the selected user to LiveHostActivity.showGiftWall, casting the untyped receiver each
 * time it is invoked.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.account.UserInfo

internal class ShowGiftWallRef(private val receiver: Any) : (UserInfo) -> Unit {
    fun showGiftWallFor(selectedUser: UserInfo) {
        (receiver as LiveHostActivity).showGiftWall(selectedUser)
    }

    override fun invoke(p1: UserInfo) {
        showGiftWallFor(p1)
    }
}
