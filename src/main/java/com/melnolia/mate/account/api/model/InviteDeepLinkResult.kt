/*
 * Wraps one nullable deep link string that Moshi converts to and from JSON.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class InviteDeepLinkResult(
    val deepLink: String?
)
