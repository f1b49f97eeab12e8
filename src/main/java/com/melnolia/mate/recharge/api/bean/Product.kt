/*
 * Holds one purchasable product read from JSON, with a selection flag kept out of JSON and a price
 * label for display.
 */
package com.melnolia.mate.recharge.api.bean

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Keep
@JsonClass(generateAdapter = true)
@Parcelize
data class Product(
    val currency: String?,
    val diamondsNumber: Long?,
    val number: String?,
    val price: Double?,
    val productName: String?,
    val tag: Int?,
    val time: Long?,

    @Json(ignore = true)
    var selected: Boolean = false
):Parcelable {
    fun getPriceText():String{
        // A dollar sign goes before the raw price, so 4.99 gives "$4.99" and a null price gives
        // "$null".
        return "$${price}"
    }
}
