/*
 * Holds four nullable host strings that Moshi converts to and from JSON.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class GameInfo(
    val gameHost: String?,
    val gameWsHost: String?,
    val gameHostAbroad: String?,
    val gameHostCn: String?
)
