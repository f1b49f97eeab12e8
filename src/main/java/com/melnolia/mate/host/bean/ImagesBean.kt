/*
 * One image entry from JSON: id and userId default to 0, and the other fields are nullable.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class ImagesBean(
    val id: Int = 0,
    val imageUrl: String?,
    val name: String?,
    val orderNum: Int?,
    val userId: Int = 0
)
