/*
 * Converts between Gift and GiftForMessage by copying matching fields by name; only the message
 * form carries a quantity.
 */
package app.live2

import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.rtm.GiftForMessage

/**
 * Copies only the listed Gift fields; quantity is kept.
 */
fun Gift.toGiftForMessage(quantity: Int) = GiftForMessage(
    id = id,
    giftType = giftType,
    iconUrl = iconUrl,
    giftName = giftName,
    giftI18N = giftI18N,
    effects = effects,
    diamondsPrice = diamondsPrice,
    cornerIcon = cornerIcon,
    mp4Url = mp4Url,
    quantity = quantity,
)


/**
 * Quantity is not passed on, and the two Gift constructor parameters after cornerIcon are given
 * null, so a round trip does not restore whatever the original Gift held there.
 */
fun GiftForMessage.toGift() = Gift(
    id = id,
    giftType = giftType,
    iconUrl = iconUrl,
    giftName = giftName,
    giftI18N = giftI18N,
    effects = effects,
    diamondsPrice = diamondsPrice,
    cornerIcon = cornerIcon,
    null,
    null,
    mp4Url = mp4Url,
)
