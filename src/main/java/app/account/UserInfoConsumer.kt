/*
 * Single-method callback that is handed a UserInfo object.
 */
package app.account

import com.melnolia.mate.account.UserInfo

fun interface UserInfoConsumer {
    fun onUserInfo(userInfo: UserInfo)
}
