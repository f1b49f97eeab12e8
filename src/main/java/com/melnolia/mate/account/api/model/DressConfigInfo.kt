/*
 * Holds four strings for JSON mapping. Only dressUrl is required; the title and inventory fields
 * may be null.
 */
package com.melnolia.mate.account.api.model

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class DressConfigInfo(
        val dressTitle:String?,
        val dressUrl:String,
        val dressInventoryTitle:String?,
        val dressInventoryUrl:String?
)
