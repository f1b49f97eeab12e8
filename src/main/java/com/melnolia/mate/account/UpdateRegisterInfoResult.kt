/*
 * Carries two nullable UserInfo values and a nullable string, each defaulting to null.
 */
package com.melnolia.mate.account

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class UpdateRegisterInfoResult(
    val targetUser: UserInfo? = null,
    val me: UserInfo? = null,
    val doorbell: String? = null,
)
