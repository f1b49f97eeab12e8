/*
 * Holds an anchor's wish list: Moshi parses it from JSON, and it travels between Android
 * components as a Parcelable. Several getters give derived views over its items. Moshi skips
 * anchorUserId, so the caller must set it after parsing.
 */
package com.melnolia.mate.live.wish.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.WishGiftInfo
import com.melnolia.mate.live.api.model.WishUserInfo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class WishListData(
    @Json(ignore = true)
    var anchorUserId: String? = null,
    val wishListVOS: List<WishListItem>? = null,
    val wishGuardianVO: WishUserInfo? = null,
    /**
     * 心愿列表刷新时间，单位：秒
     */
    val refreshTimeSeconds: Long? = null,
) : Parcelable {

    companion object {
        /**
         * 心愿单礼物列表过期剩余时间阈值（毫秒）
         */
        const val REFRESH_REMAINING_TIME_MILLIS = 30 * 60 * 1000L // 30分钟

        /**
         * Maps a catalogue gift onto the wish-list gift shape, keeping only its id, name, icon and
         * price.
         */
        fun Gift.toWishGiftInfo(): WishGiftInfo {
            return WishGiftInfo(
                giftId = id,
                giftName = giftName,
                iconUrl = iconUrl,
                diamondsPrice = diamondsPrice
            )
        }
    }

    /**
     * Drops items whose wishGiftVO is null. A null list gives an empty one.
     */
    val notEmptyItems: List<WishListItem> get() = wishListVOS?.filter {
        null != it.wishGiftVO
    } ?: emptyList()

    val selectedGiftIds: List<Long> get() = wishListVOS?.mapNotNull {
        it.wishGiftVO?.giftId
    } ?: emptyList()

    /**
     * 获取心愿列表所需钻石数
     */
    val totalDiamondsPrice: Int get() = wishListVOS
        ?.map { (it.wishGiftVO?.diamondsPrice ?: 0) * (it.needGiftCount ?: 0) }
        ?.sum() ?: 0

    val allItems: List<WishListItem> get() = wishListVOS ?: emptyList()

    /**
     * Converts seconds to milliseconds, so 90 becomes 90000. A null value gives 0.
     */
    val refreshTimeMs: Long get() = (refreshTimeSeconds ?: 0L) * 1000
}
