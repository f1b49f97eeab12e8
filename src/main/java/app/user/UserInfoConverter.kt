/*
 * Converts between UserInfo and RoomUser; toward RoomUser, null fields become empty strings or 0,
 * while the reverse copies fields, including userType, directly.
 */
package app.user

import com.melnolia.channel.model.data.RoomUser
import com.melnolia.mate.account.UserInfo

fun UserInfo.toRoomUser(): RoomUser {
    return RoomUser(
        userId = userId ?: "",
        accountId = accountId ?: 0,
        nickName = nickName ?: "",
        avatarUrl = avatarUrl ?: "")
}

fun RoomUser.toUserInfo(): UserInfo {
    return UserInfo(
        accountId = accountId,
        userId = userId,
        nickName = nickName,
        avatarUrl = avatarUrl,
        userType = userType)
}
