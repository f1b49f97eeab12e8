/*
 * Holds five nullable JSON values with no defaults, so a missing key leaves its property null.
 */
package com.melnolia.mate.me.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class CheckUpgrade(
    val versionNum: Int?,
    val updateContent: String?,
    val versionShow:String?,
    val downloadUrl: String?,
    val forceUpdate: Int?
)
