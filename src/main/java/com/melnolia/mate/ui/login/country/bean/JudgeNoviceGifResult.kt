/*
 * diNumber defaults to 0 when a caller omits it; both strings may be null.
 */
package com.melnolia.mate.ui.login.country.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class JudgeNoviceGifResult(
    val detailedLeveOne: String?,
    val detailedLeveTwo: String?,
    val diNumber: Int = 0
)
