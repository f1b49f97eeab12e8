package com.melnolia.mate.live.api.model

import androidx.annotation.Keep
import com.melnolia.mate.account.SelfSpecialEffectsVO
import com.squareup.moshi.JsonClass

/**
 * @property specialEffectsVO 个人特效
 *
 */
@JsonClass(generateAdapter = true)
@Keep
data class VosResult(
    val specialEffectsVO: SelfSpecialEffectsVO? = null,
    val totalValue: Int = 0,
    val userNumber: String? = null
)
