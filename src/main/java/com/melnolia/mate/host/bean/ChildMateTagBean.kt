/*
 * One child tag read from JSON: id defaults to 0, and name is nullable.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ChildMateTagBean(
    val id: Int = 0,
    val name: String?
)
