/*
 * Passes the selected user to LiveHostActivity.showFansClub; any other receiver type makes the
 * cast throw.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.account.UserInfo

internal class FansClubRef(private val receiver: Any) : (UserInfo) -> Unit {
    fun showFansClubFor(selectedUser: UserInfo) {
        (receiver as LiveHostActivity).showFansClub(selectedUser)
    }

    override fun invoke(p1: UserInfo) {
        showFansClubFor(p1)
    }
}
