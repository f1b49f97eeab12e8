package com.melnolia.mate.live.wish.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * One row of the gift wall: itemType 1 is a group header, 2 a lit gift, 3 an unlit gift.
 */
@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class GiftWallUseItemData(
    val giftImgUrl: String? = null,
    val giftName: String? = null,
    val userIcon: String? = null,
    val userDesc: String? = null,
    val useGiftsDesc: String? = null,
    val giftNum: String? = null,
    val giftTotalNum: String? = null,
    val giftInfo: GiftWallGiftInfoData? = null,
    val topAvatarUrl: String? = null,
    var itemType: Int = 0,
    val count: Int = 0,
    val finishCount: Int = 0,
    val isAdd: Boolean = false,
    var position: Int = 0
) : Parcelable
