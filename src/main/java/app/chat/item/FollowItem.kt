/*
 * Builds a TYPE_FOLLOW chat entry that keeps an optional FollowTarget, exposed read-only through
 * followTarget; atUserName and isHostLive are left at the base default of null.
 */
package app.chat.item

import com.melnolia.mate.rtm.message.FollowTarget
import com.melnolia.mate.rtm.message.UserTag

class FollowItem : ChatItem {

    /**
     * The getter only forwards the private field set once in the constructor.
     */
    val followTarget: FollowTarget?
        get() = _followTarget

    private val _followTarget:FollowTarget?

    constructor(userName: String, userId: String, userFlag: String? = null,
                userTags: List<UserTag>? = null,
                bubbleBgUrl: String? = null,
                roleCode: String? = null,
                target: FollowTarget? = null,
                showGiftTop: Int? = null
    ) : super(
        userName = userName,
        userId = userId,
        userFlag = userFlag,
        bubbleBgUrl = bubbleBgUrl,
        bubbleBgBitmap = null,
        itemType = TYPE_FOLLOW,
        userTags = userTags,
        roleCode = roleCode,
        showGiftTop = showGiftTop
    ) {
        _followTarget = target
    }
}
