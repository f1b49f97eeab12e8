/*
 * Lets a UserInfo callback reach the activity by forwarding each user to showFansClubFor along
 * with the bound receiver.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.account.UserInfo

internal class ShowFansClubRef(private val receiver: LiveVoiceHostActivity) : (UserInfo) -> Unit {

    fun invokeShowFansClub(userInfo: UserInfo) {
        LiveVoiceHostActivity.showFansClubFor(receiver, userInfo)
    }

    override fun invoke(userInfo: UserInfo) = invokeShowFansClub(userInfo)
}
