/*
 * Holds one optional text per locale key, zh_CN, zh_TW and en_US, each nullable.
 */
package com.melnolia.mate.rtm.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class TextI18N(
        val zh_CN: String?,
        val zh_TW: String?,
        val en_US: String?
)
