/*
 * Holds whether the user guards others; the value defaults to null when absent.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GuardianInfo(
    /**
     * 是否守护他人
     */
    val isGuardian: Boolean? = null

)
