/*
 * Chat entry with content and a jump URL; the sender fields stay empty, and type (default 500)
 * becomes the item type.
 */
package app.chat.item

import com.melnolia.mate.rtm.message.UserTag

class LinkMessage(val messageType: String="", val content: String, val jumpUrl: String="", val type: Int=500, isHostLive: Boolean?=null, userTags: List<UserTag>? = null): ChatItem("", "", null, itemType = type, userTags = userTags, isHostLive = isHostLive) {
}
