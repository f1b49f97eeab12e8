/*
 * Pairs a Gift with a separate mutable selection flag held outside it.
 */
package com.melnolia.mate.live.api.model

import androidx.annotation.Keep

@Keep
data class GiftItem(
    var isSelected: Boolean = false,
    val gift: Gift
)
