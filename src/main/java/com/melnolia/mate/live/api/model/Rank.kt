/*
 * Holds a ranking entry decoded from JSON and derives display text and a non-null position from
 * its nullable rank.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.melnolia.mate.live.R
import app.common.ResourceUtils
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Rank(
    val title: String?,
    val type: Int?,
    val rank: Int?,
    val url: String?
) {
    val rankValue2: String
    get() {
        // Null becomes -1, so null, zero, negative values and values above 50 all show 50+; for
        // example, rank 7 shows 7.
        return when(val rankValueNotNull = rank ?: -1) {
            in 1..50 -> ResourceUtils.getString(R.string.text_rank_value, rankValueNotNull.toString())
            else -> ResourceUtils.getString(R.string.text_rank_value, "50+")
        }

    }
    val rankValue: Int
    get() {
        return rank ?: 0
    }
}
