package com.melnolia.mate.live.wish.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

// 礼物墙
@Keep
@JsonClass(generateAdapter = true)
data class GiftWallData(
    val giftsTitleDesc: String? = null,
    val useGiftsDesc: String? = null,
    val litList: List<GiftWallUseItemData?>? = null,
    val unLitList: List<GiftWallUseItemData?>? = null,
    val unUseGiftsDesc: String? = null,
    var totalList: List<GiftWallUseItemData?>? = null,
    val countdownSeconds: Long? = null,
    val canSet: Boolean? = null,
)
