/*
 * Builds a TYPE_ROOM chat entry from sender details alone, with no message body of its own; the
 * bubble bitmap is passed as null and atUserName is left null.
 */
package app.chat.item

import com.melnolia.mate.rtm.message.UserTag

class RoomMessageItem : ChatItem {
    constructor(userName: String, userId: String, userFlag: String? = null,
                bubbleBgUrl: String? = null,
                isHostLive: Boolean? = null,
                userTags: List<UserTag>? = null,
                roleCode: String? = null,
                showGiftTop: Int? = null
    ) : super(
        userName,
        userId,
        userFlag,
        bubbleBgUrl,
        null,
        TYPE_ROOM,
        userTags = userTags,
        isHostLive = isHostLive,
        roleCode = roleCode,
        showGiftTop = showGiftTop
    ) {
    }

}
