/*
 * Copies seven Gift fields by position into GiftWallGiftInfoData, so argument order must match
 * that constructor.
 */
package app.wish

import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.wish.model.GiftWallGiftInfoData

fun Gift.toGiftWallGiftInfoData(): GiftWallGiftInfoData {
    return GiftWallGiftInfoData(
        id,
        diamondsPrice,
        giftType,
        giftName,
        iconUrl,
        effects,
        mp4Url,
    )
}
