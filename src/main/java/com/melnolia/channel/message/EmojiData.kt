/*
 * Holds one emoji key string, which Moshi reads and writes as JSON.
 */
package com.melnolia.channel.message

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class EmojiData(val key: String)
