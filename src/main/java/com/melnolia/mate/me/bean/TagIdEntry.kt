/*
 * parentVo may be null, but allLists is non-null and has no default, so the JSON must supply it.
 */
package com.melnolia.mate.me.bean

import androidx.annotation.Keep
import com.melnolia.mate.account.ParentTag
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class TagIdEntry (
    val parentVo: ParentTag?,
    val allLists: List<ParentTag>
)
