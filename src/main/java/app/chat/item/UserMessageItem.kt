/*
 * Builds a TYPE_USER chat entry carrying only sender details; it differs from RoomMessageItem in
 * its item type and in the position of userTags relative to bubbleBgUrl and isHostLive among the
 * parameters.
 */
package app.chat.item

import com.melnolia.mate.rtm.message.UserTag

class UserMessageItem : ChatItem {
    constructor(
        userName: String,
        userId: String,
        userFlag: String? = null,
        userTags: List<UserTag>? = null,
        bubbleBgUrl: String? = null,
        isHostLive: Boolean? = null,
        roleCode: String? = null,
        showGiftTop: Int? = null
    ) : super(
        userName,
        userId,
        userFlag,
        bubbleBgUrl,
        null,
        TYPE_USER,
        userTags = userTags,
        isHostLive = isHostLive,
        roleCode = roleCode,
        showGiftTop = showGiftTop
    )
}
