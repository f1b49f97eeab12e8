package com.melnolia.mate.live.wish.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

// 礼物墙某个礼物的用户排行
@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class GiftWallDataInfo(
    val giftInfo: GiftWallGiftInfoData? = null,
    val list: List<GiftWallUserData?>? = null,
    val currentUser: GiftWallUserData? = null,
    val count: Int? = null,
    val finishCount: Int? = null,
    val isInGiftWall: Boolean? = null,
) : Parcelable
