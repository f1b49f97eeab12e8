/*
 * Holds a gift's icon string, name, count and an optional loaded icon drawable.
 */
package app.chat.item

import android.graphics.drawable.Drawable

data class GiftData(
    val giftIcon: String,
    val giftName: String,
    val giftNum: Int,
    val giftIconDrawable: Drawable? = null
)
