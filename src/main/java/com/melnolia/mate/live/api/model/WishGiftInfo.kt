package com.melnolia.mate.live.api.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * 心愿礼物Model
 *
 * @property giftId 	礼物id
 * @property giftName 	礼物名
 * @property iconUrl 	礼物图标URL
 * @property diamondsPrice 	礼物单价
 * @property giveGiftCount 	已赠送数量
 * @property totalPrice 	礼物总价
 *
 */
@Parcelize
@JsonClass(generateAdapter = true)
@Keep
data class WishGiftInfo (
    val giftId: Long? = null,
    val giftName: String? = null,
    val iconUrl: String? = null,
    val diamondsPrice: Int? = null,
    val giveGiftCount: Int? = null,
    val totalPrice: Int? = null
) : Parcelable
