/*
 * Chat entry for a gift sent to a single receiver, whose id, name and tags are kept alongside the
 * sender's.
 */
package app.chat.item

import android.graphics.drawable.Drawable
import com.melnolia.mate.rtm.message.UserTag

/**
 * Shares item type 400 with GiftMessage, but passes no bubble URL or showGiftTop, and its drawable
 * is set only at construction.
 */
class TargetGiftMessage(
    userName: String,
    userId: String,
    userFlag: String? = null,
    val targetUserId: String,
    val targetUserName: String,
    val targetUserTag: List<UserTag>? = null,
    val giftIcon: String,
    val giftName: String,
    val giftNum: Int,
    val giftIconDrawable: Drawable? = null,
    isHostLive: Boolean? = null,
    userTags: List<UserTag>? = null,
    roleCode: String? = null
): ChatItem(
    userName,
    userId,
    userFlag,
    itemType = 400,
    userTags = userTags,
    isHostLive = isHostLive,
    roleCode = roleCode
) {}
