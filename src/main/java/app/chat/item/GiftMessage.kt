/*
 * Chat entry for a gift, which may name several receivers, built as a ChatItem of item type 400.
 */
package app.chat.item

import android.graphics.drawable.Drawable
import com.melnolia.mate.rtm.message.GiftSender
import com.melnolia.mate.rtm.message.UserTag

/**
 * giftIconDrawable is a var, so an icon can be attached after construction, while the other gift
 * fields stay fixed.
 */
class GiftMessage(userName: String, userId: String, userFlag: String? = null, bubbleBgUrl: String? = null, val targetUsers: List<GiftSender>? = null, val giftIcon: String, val giftName: String, val giftNum: Int, var giftIconDrawable: Drawable? = null, isHostLive: Boolean? = null, userTags: List<UserTag>? = null, roleCode: String? = null, showGiftTop: Int? = null): ChatItem(userName, userId, userFlag, bubbleBgUrl, itemType = 400, userTags = userTags, isHostLive = isHostLive, roleCode = roleCode, showGiftTop = showGiftTop) {

}
