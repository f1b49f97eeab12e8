/*
 * Holds one DMenu together with a selection flag that defaults to false.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DMenuData(
    val data: DMenu,
    val isSelected: Boolean = false,
)
