/*
 * Data holder whose menuId, giftNum and serialNo are non-nullable, while all other properties may
 * be null.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DMenu(
	val menuId: Long, 
	val giftNum: Int,
	val mtGiftVO: Gift?,
	val serialNo: Int,
	val text: String?,
	val title: String?,
	val totalValue: Int?
)
