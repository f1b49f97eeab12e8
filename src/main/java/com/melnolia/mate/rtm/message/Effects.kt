/*
 * Carries four optional effect strings parsed from JSON by Moshi, and judges whether a mount
 * effect can be shown.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class Effects(
    val admissionEffectsV2: String? = null,
    val mountEffects: String? = null,
    val mountMp4Url: String? = null,
    val bubbleBgUrl: String? = null,
) {

    fun isMountEffectValid(): Boolean {
        // Example: mountEffects " " with mountMp4Url null gives false; either one holding text
        // gives true.
        return if (mountEffects.isNullOrBlank() && mountMp4Url.isNullOrBlank()) {
            false
        } else {
            true
        }
    }
}
