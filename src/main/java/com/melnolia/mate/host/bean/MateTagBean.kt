/*
 * A parent tag with a nullable list of child tags; id and parentId default to 0.
 */
package com.melnolia.mate.host.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class MateTagBean(
    val childMateTagVos: List<ChildMateTagBean>?,
    val id: Int = 0,
    val parentId: Int = 0,
    val parentName: String?
)
