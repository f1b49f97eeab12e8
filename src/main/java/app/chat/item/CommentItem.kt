/*
 * Builds a TYPE_COMMENT chat entry carrying the comment text, its mention map and whether the host
 * wrote it; no bubble bitmap is passed to the base.
 */
package app.chat.item

import com.melnolia.mate.rtm.message.UserTag

class CommentItem : ChatItem {

    //评论内容
    val comment: String

    val atUser: Map<String, String>?

    // 是否主播评论
    val isHost: Boolean

    constructor(
        userName: String, userId: String, userFlag: String? = null,
        userTags: List<UserTag>? = null, bubbleBgUrl: String? = null,
        comment: String, atUser: Map<String, String>? = null,
        isHost: Boolean = false,
        isHostLive: Boolean? = null,
        roleCode: String? = null,
        showGiftTop: Int? = null
    ) : super(
        userName, userId, userFlag, bubbleBgUrl, null,
        TYPE_COMMENT, atUser, userTags, isHostLive, roleCode, showGiftTop
    ) {
        this.comment = comment
        // The same map is also passed up as atUserName; atUser stays fixed while that base field
        // can be reassigned.
        this.atUser = atUser
        this.isHost = isHost
    }
}
