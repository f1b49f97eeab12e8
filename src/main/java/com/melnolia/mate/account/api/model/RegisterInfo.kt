/*
 * Holds registration options read from JSON; every field is nullable and falls back to false or
 * null when its key is absent.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class RegisterInfo(
    val isCompletionProfileEnabled: Boolean? = false,
    val isGenderRequired: Boolean? = false,
    val maleAvatar: String? = null,
    val femaleAvatar: String? = null,

)
