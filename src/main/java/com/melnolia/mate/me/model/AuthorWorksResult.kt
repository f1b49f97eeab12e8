/*
 * Holds a list of cards and a cursor, and hasMore is true whenever the cursor is neither null nor
 * blank.
 */
package com.melnolia.mate.me.model

import androidx.annotation.Keep

import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class AuthorWorksResult(
    val cursor: String? = null,
    val list: List<Card>? = null
) {
    val hasMore: Boolean
        get() {
            return !cursor.isNullOrBlank()
        }
}
