/*
 * Callback receiving updated user info and a flag saying whether it changed.
 */
package app.account

import com.melnolia.mate.account.UserInfo

fun interface UserInfoChangeListener {
    fun onUserInfoChanged(userInfo: UserInfo, isChanged: Boolean)
}
