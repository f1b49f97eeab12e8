/*
 * One page of moments plus the cursor string for the next page.
 */
package com.melnolia.mate.home.ui.moment.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MomentListResult(
    val vos : List<MomentInfo>? = null,
    val cursor : String? = null //下一页光标
)
