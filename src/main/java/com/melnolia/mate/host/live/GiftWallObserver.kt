/*
 * Forwards each UserInfo to the activity's showGiftWall, and invoke lets it serve as a (UserInfo)
 * -> Unit callback.
 */
package com.melnolia.mate.host.live

import com.melnolia.mate.account.UserInfo

class GiftWallObserver(private val receiver: LiveVoiceHostActivity) : (UserInfo) -> Unit {
    fun onUserInfo(userInfo: UserInfo) {
        receiver.showGiftWall(userInfo)
    }

    override fun invoke(userInfo: UserInfo) = onUserInfo(userInfo)
}
