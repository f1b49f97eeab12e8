/*
 * A tag with a numeric id that defaults to 0, plus an optional name and type.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class TagBean(
        val id: Int = 0,
        val name: String?,
        val type: String?
)
