/*
 * Holds two nullable gift counts, both defaulting to null, and can be read from JSON and
 * parcelled.
 */
package com.melnolia.mate.account

import android.os.Parcelable
import androidx.annotation.Keep
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Keep
@Parcelize
data class GiftWallInfo(
    val litCount: Int? = null,
    val totalCount: Int? = null
) : Parcelable
