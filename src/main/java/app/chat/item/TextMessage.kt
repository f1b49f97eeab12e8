/*
 * Chat entry holding preformatted Spanned text, with empty sender fields and item type 600.
 */
package app.chat.item

import android.text.Spanned
import com.melnolia.mate.rtm.message.UserTag

class TextMessage(val content: Spanned, userTags: List<UserTag>? = null, showGiftTop: Int? = null): ChatItem("", "", null, itemType = 600, userTags = userTags, showGiftTop = showGiftTop) {

}
